/*
 * Shows WeChat files as a vertical expandable list of group headers and file rows, and animates a
 * row's icon while its voice item plays. bindItem links each AdDetail to its holder through
 * setViewHolder and the icon's tag. startVoicePlayback and stopVoicePlayback use that link to find
 * the row and swap its icon.
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.recyclerview.expandable.ExpandableViewHolder;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import ad.model.AdDetail;
import ad.model.DrawableItem;
import app.config.ui.list.expandable.ExpandableItem;
import app.config.ui.list.expandable.BaseItem;
import lib.cleaner.core.util.FileIconMapper;
import app.util.SizeFormatter;

import java.util.List;

/**
 * The adapter for "wechat file".
 */

public class WeChatFileAdapter extends WeChatBaseAdapter {

    public WeChatFileAdapter(Context context, final RecyclerView recyclerView, List<BaseItem> data) {
        super(context, recyclerView, data);
        CatchedLinearLayoutManager layoutManager = new CatchedLinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public ExpandableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a group header and 2 a file row. Any other type yields null, so only
        // these two types may be produced.
        if (viewType == 1) {
            return new GroupHolder(ViewGroup.inflate(context, R.layout.listview_wechat_group, null));
        } else if (viewType == 2) {
            return new ItemListHolder(ViewGroup.inflate(context, R.layout.listview_wechat_item_list, null));
        }
        return null;
    }

    @Override
    public void bindItem(ExpandableViewHolder baseHolder, ExpandableItem adapterItem) {
        if (adapterItem.isGroup()) {
            GroupHolder holder = (GroupHolder) baseHolder;
            DrawableItem wrapper = (DrawableItem) adapterItem;
            holder.headText.setText(wrapper.getName());
            holder.expandToggle.setChecked(wrapper.expanded);
            // The header's size text is this group's sumCheckedSize total, formatted and inserted
            // into the wechat_item_select string.
            holder.sizeView.setText(String.format(context.getString(R.string.wechat_item_select), SizeFormatter.formatSize(sumCheckedSize(wrapper))));
            holder.checkBox.setChecked(wrapper.checked);
        } else {
            ItemListHolder holder = (ItemListHolder) baseHolder;
            AdDetail wrapper = (AdDetail) adapterItem;
            // Storing the holder on the item, and the item as the icon's tag, lets the playback
            // methods find this row later and tell whether it has been rebound.
            wrapper.setViewHolder(holder);
            holder.iconView.setTag(wrapper);
            holder.titleView.setText(wrapper.getTitle());
            holder.sizeView.setText(SizeFormatter.formatSize(wrapper.getStartTime()));
            holder.iconView.setImageResource(FileIconMapper.getIconRes(wrapper.getTitle()));
            holder.checkBox.setChecked(wrapper.checked);
        }
    }

    public void startVoicePlayback(AdDetail wrapper) {
        // Without a holder of the list kind, the item has no file row to animate.
        if (wrapper.getViewHolder() == null || !(wrapper.getViewHolder() instanceof ItemListHolder)) {
            return;
        }
        ItemListHolder holder = (ItemListHolder) wrapper.getViewHolder();
        // A recycled holder tagged with another item now shows a different file, so animating it
        // would mark the wrong row.
        if (holder.iconView.getTag() != wrapper) {
            return;
        }
        holder.iconView.setImageResource(R.drawable.animation_wechat_voice_play);
        AnimationDrawable drawable = (AnimationDrawable) holder.iconView.getDrawable();
        drawable.start();
    }

    public void stopVoicePlayback(AdDetail wrapper) {
        if (wrapper.getViewHolder() == null || !(wrapper.getViewHolder() instanceof ItemListHolder)) {
            return;
        }
        ItemListHolder holder = (ItemListHolder) wrapper.getViewHolder();
        if (holder.iconView.getTag() != wrapper) {
            return;
        }
        // The instanceof check skips stopping when no animation is showing. In either case the
        // title's file icon is restored.
        if (holder.iconView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) holder.iconView.getDrawable();
            drawable.stop();
        }
        holder.iconView.setImageResource(FileIconMapper.getIconRes(wrapper.getTitle()));
    }
}
