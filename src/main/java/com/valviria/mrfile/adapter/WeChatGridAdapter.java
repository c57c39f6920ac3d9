/*
 * Shows WeChat images and videos as a four-column grid of thumbnails under full-width group
 * headers. The constructor installs the grid manager, a span lookup and spacing. bindItem fills
 * header rows with the name and checked size, and fills cells with a Glide thumbnail and a video
 * marker.
 */
package com.valviria.mrfile.adapter;

import app.net.AppUtils;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.recyclerview.expandable.ExpandableViewHolder;
import com.valviria.mrfile.ui.recyclerview.expandable.GridSpacingItemDecoration;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedGridLayoutManager;

import ad.model.AdDetail;
import ad.model.DrawableItem;
import app.plugin.cache.WeChatCacheCleaner;
import com.bumptech.glide.Glide;
import app.config.ui.list.expandable.ExpandableItem;
import app.config.ui.list.expandable.BaseItem;
import app.util.SizeFormatter;

import java.io.File;
import java.util.List;

/**
 * The adapter for "wechat gallery/video".
 */
public class WeChatGridAdapter extends WeChatBaseAdapter {

    public WeChatGridAdapter(Context context, final RecyclerView recyclerView, List<BaseItem> data) {
        super(context, recyclerView, data);
        final GridLayoutManager layoutManager = new CatchedGridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        // Items take 1 of the 4 spans, so each row holds up to four thumbnails.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // group headers take the whole row
                return (getItemViewType(position) == 1) ? 4 : 1;
            }
        });
        // The spacing is 4 dp converted to pixels, applied across 4 columns. The decoration also
        // receives visibleItems.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(visibleItems, 4, AppUtils.dpToPx(this.context, 4.0F));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public ExpandableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates a header and type 2 a grid cell. Other types yield null.
        if (viewType == 1) {
            return new GroupHolder(ViewGroup.inflate(context, R.layout.listview_wechat_group, null));
        } else if (viewType == 2) {
            return new ItemGridHolder(ViewGroup.inflate(context, R.layout.listview_wechat_item_grid, null));
        }
        return null;
    }

    @Override
    public void bindItem(ExpandableViewHolder baseHolder, ExpandableItem adapterItem) {
        if (adapterItem.isGroup()) {
            GroupHolder holder = (GroupHolder) baseHolder;
            DrawableItem folder = (DrawableItem) adapterItem;
            holder.headText.setText(folder.getName());
            holder.expandToggle.setChecked(folder.expanded);
            holder.sizeView.setText(String.format(context.getString(R.string.wechat_item_select), SizeFormatter.formatSize(sumCheckedSize(folder))));
            holder.checkBox.setChecked(folder.checked);
        } else {
            ItemGridHolder holder = (ItemGridHolder) baseHolder;
            AdDetail image = (AdDetail) adapterItem;
            // getPlacement is loaded as a file path. The gray placeholder shows until loading
            // ends, and a thumbnail at 20% size appears first.
            Glide.with(context).
                    load(new File(image.getPlacement())).
                    placeholder(R.mipmap.wechat_gray).
                    thumbnail(0.2F).
                    into(holder.imageView);
            holder.checkBox.setChecked(image.checked);
            // Visibility is set in both branches because a recycled cell may still show the video
            // marker from a previous item.
            if (image.getType() == WeChatCacheCleaner.FileType.VIDEO) {
                holder.videoView.setVisibility(View.VISIBLE);
            } else {
                holder.videoView.setVisibility(View.GONE);
            }
        }
    }
}
