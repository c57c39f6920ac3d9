/*
 * Shows selectable files grouped under collapsible headers, built on ExpandableAdapter: group rows
 * are DrawableItem headers with name, expand state, check state and the total size of their
 * checked children, and child rows are AdDetail entries with title, size, source label, check box
 * and icon. onCreateItemViewHolder picks a GroupHolder or FileViewHolder by view type, bindItem
 * fills it, and bindIcon chooses the icon source from the mode set through setMode. Group and
 * child clicks are reported to the listener and then every row is redrawn, so header totals stay
 * current. Tapping a file row asks FileUtils for an intent that opens the file.
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.recyclerview.expandable.ExpandableAdapter;
import com.valviria.mrfile.ui.recyclerview.expandable.ExpandableViewHolder;
import com.valviria.mrfile.ui.recyclerview.layoutmanager.CatchedLinearLayoutManager;

import com.bumptech.glide.Glide;
import app.plugin.cache.WeChatCacheCleaner;
import ad.model.AdDetail;
import ad.model.DrawableItem;
import app.config.ui.list.expandable.ExpandableItem;
import app.config.ui.list.expandable.BaseItem;
import app.util.SizeFormatter;

import app.data.FileUtils;

import java.util.List;

/**
 * 展开列表适配器
 * <p>
 * 分几个模式：1.音频，2.视频和图片，3.按文件类型
 */
public class FoldFileAdapter extends ExpandableAdapter {

    /**
     * Icon scheme used by bindIcon: 1 a fixed music icon, 2 the file itself loaded as an image, 3
     * an icon chosen per file type, anything else the generic file icon; it stays 0 until setMode
     * is called.
     */
    public int mode;

    /**
     * Header row holder that gives the base class two overlay views as its expand area and item
     * area, next to the toggle and check box that show the state.
     */
    public static class GroupHolder extends ExpandableViewHolder {
        public TextView titleView;
        public CompoundButton expandToggle;
        public CompoundButton checkBox;
        public TextView sizeView;
        public View toggleEffect; //展开checkbox覆盖
        public View checkEffect; //选中覆盖层

        public GroupHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.head_text);
            expandToggle = (CompoundButton) itemView.findViewById(R.id.btn_expand_toggle);
            checkBox = (CompoundButton) itemView.findViewById(R.id.item_check);
            sizeView = (TextView) itemView.findViewById(R.id.head_size);

            //展开覆盖层
            toggleEffect = itemView.findViewById(R.id.toggle_effect);
            checkEffect = itemView.findViewById(R.id.check_effect);
        }

        @Override
        public View getExpandArea() {
            return toggleEffect;
        }

        @Override
        public CompoundButton getExpandCheckBox() {
            return expandToggle;
        }

        @Override
        public View getItemArea() {
            return checkEffect;
        }

        @Override
        public CompoundButton getCheckBox() {
            return checkBox;
        }
    }

    /**
     * File row holder; both expand getters return null, so a file row has no expand area or
     * toggle, only the check overlay and check box.
     */
    public class FileViewHolder extends ExpandableViewHolder {
        public View itemBack; //展示该项所在的item容器
        public TextView titleView;
        public ImageView iconView;
        public TextView fromView;
        public TextView sizeView;
        public CheckBox checkBox;
        public View checkEffect; //选中效果覆盖

        public FileViewHolder(View itemView) {
            super(itemView);

            itemBack = itemView.findViewById(R.id.layoutItemBack);
            sizeView = (TextView) itemView.findViewById(R.id.item_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_check);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            //显示文件属性
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            //来源
            fromView = (TextView) itemView.findViewById(R.id.item_from);
            checkEffect = itemView.findViewById(R.id.check_effect);
        }

        @Override
        public View getExpandArea() {
            return null;
        }

        @Override
        public CompoundButton getExpandCheckBox() {
            return null;
        }

        @Override
        public View getItemArea() {
            return checkEffect;
        }

        @Override
        public CompoundButton getCheckBox() {
            return checkBox;
        }
    }

    /**
     * Installs its own layout manager on the passed RecyclerView, replacing any the caller set
     * before.
     */
    public FoldFileAdapter(Context context, RecyclerView recyclerView, List<BaseItem> datas) {
        super(context, recyclerView, datas);

        recyclerView.setLayoutManager(new CatchedLinearLayoutManager(context));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Both click callbacks report through onChildChecked and then rebind every row, because a
     * selection change alters the total shown in a group header, which only bindItem recomputes.
     */
    @Override
    public void onGroupClick(BaseItem group) {
        if (listener != null) {
            listener.onChildChecked(group);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onChildClick(ExpandableItem child) {
        if (listener != null) {
            listener.onChildChecked(child);
        }

        notifyDataSetChanged();
    }

    @Override
    public void bindItem(ExpandableViewHolder holder, ExpandableItem abstractItem) {

        // isGroup decides the casts below; they hold only if onCreateItemViewHolder made type 1
        // holders for groups and type 2 holders for files.
        if (abstractItem.isGroup()) {

            GroupHolder groupHolder = (GroupHolder) holder;
            DrawableItem item = (DrawableItem) abstractItem;

            groupHolder.titleView.setText(item.getName());
            groupHolder.expandToggle.setChecked(item.expanded);
            // The header text is the wechat_item_select format filled with the formatted sum from
            // getSelectedSize, recomputed on every bind.
            groupHolder.sizeView.setText(String.format(context.getString(R.string.wechat_item_select), SizeFormatter.formatSize(getSelectedSize(item))));
            groupHolder.checkBox.setChecked(item.checked);

        } else {
            FileViewHolder fileHolder = (FileViewHolder) holder;
            AdDetail detail = (AdDetail) abstractItem;

            // The item keeps a link to the holder now showing it, and the check box tag points
            // back to the item, so the click handler below finds the current item even after the
            // holder is recycled.
            detail.setViewHolder(fileHolder);
            fileHolder.checkBox.setTag(detail);

            fileHolder.titleView.setText(detail.getSlotId());
            // getStartTime() is the value formatted as this row's size; getSelectedSize sums the
            // same value for the header.
            fileHolder.sizeView.setText(SizeFormatter.formatSize(detail.getStartTime()));
            bindIcon(detail, fileHolder.iconView);

            fileHolder.checkBox.setChecked(detail.checked);
            // The source line is the deep_clean_from label followed directly by the title, with no
            // separator added.
            fileHolder.fromView.setText(context.getString(R.string.deep_clean_from)+detail.getTitle());

            //开启本地文件
            fileHolder.itemBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item back from the check box tag set during bind; a null tag means
                    // the tap does nothing.
                    View checkBox = v.findViewById(R.id.item_check);
                    AdDetail detail = (AdDetail) checkBox.getTag();

                    if (detail != null) {
                        try {
                            // getPlacement() is passed as the file to open; a null intent is
                            // skipped silently, while any thrown exception, including a missing
                            // handler activity from startActivity, shows the open-failure toast.
                            Intent intent = FileUtils.getOpenFileIntent(detail.getPlacement(), context);
                            if( intent != null ){
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.deep_clean_open_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sums getStartTime() over checked children only, e.g. checked 1024 and 2048 plus an unchecked
     * 500 gives 3072. Null children give 0, and any exception, such as a child that is not an
     * AdDetail, makes the whole result 0 rather than a partial sum.
     */
    public Long getSelectedSize(DrawableItem item) {
        Long result = 0L;

        try {
            List<ExpandableItem> children = item.getChildren();
            if (children != null) {
                for (ExpandableItem child:children ) {
                    if (child.checked) {
                        result += ((AdDetail) child).getStartTime();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }

        return result;
    }

    @Override
    public ExpandableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // 1为分组，2为文件
        if (viewType == 1) {
            return new GroupHolder(View.inflate(context, R.layout.listview_wechat_group, null));
        } else if (viewType == 2) {
            return new FileViewHolder(View.inflate(context, R.layout.list_big_file_item, null));
        }
        // Any other view type yields a null holder.
        return null;
    }

    /**
     * 绑定文件图标
     */
    public void bindIcon(AdDetail detail, ImageView iconView) {
        if (mode == 1) {
            Glide.with(context).load(R.mipmap.deep_clean_music).into(iconView);
        } else if (mode == 2) {
            // The file path is loaded by Glide as an image, falling back to the generic file icon
            // when it cannot be decoded.
            Glide.with(context).load(detail.getPlacement()).error(R.mipmap.wechat_item_file).into(iconView);
        } else if (mode == 3) {
            loadApkIcon(detail, iconView);
        } else {
            Glide.with(context).load(R.mipmap.wechat_item_file).into(iconView);
        }
    }

    /**
     * 按文件类型加载图标
     */
    private void loadApkIcon(AdDetail detail, ImageView iconView) {
        // Mode 3 dispatches on file type: videos and images get a thumbnail of the file, voice
        // gets the music icon, APKs get the icon read from the package, and every other type gets
        // the generic file icon.
        if( detail.getType() == WeChatCacheCleaner.FileType.VIDEO || detail.getType() == WeChatCacheCleaner.FileType.IMAGE ){
            Glide.with(context).load(detail.getPlacement()).error(R.mipmap.wechat_item_file).into(iconView);
        }else if( detail.getType() == WeChatCacheCleaner.FileType.VOICE ){
            Glide.with(context).load(R.mipmap.deep_clean_music).into(iconView);
        }else if( detail.getType() == WeChatCacheCleaner.FileType.APK ){
            // Cancels any Glide request still bound to this recycled view so it cannot later
            // overwrite the icon that is set directly below.
            Glide.clear(iconView);
            detail.getFormat();
            //从安装包读取图标，读取不到时显示默认图标
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(detail.getPlacement(), PackageManager.GET_ACTIVITIES);
            if(info != null){
                ApplicationInfo appInfo = info.applicationInfo;
                // An archive that is not installed has no source paths set, so both are pointed at
                // the file so that loadIcon can read the icon from its resources.
                appInfo.sourceDir = detail.getPlacement();
                appInfo.publicSourceDir = detail.getPlacement();
                try{
                    Drawable icon = appInfo.loadIcon(pm);
                    if( icon == null ){
                        iconView.setImageResource(R.mipmap.file_apk);
                    }else{
                        iconView.setImageDrawable(icon);
                    }
                }catch(Exception e){
                    // The exception is logged, and the default APK icon is shown.
                    Log.e("ApkIconLoader",e.toString());
                    iconView.setImageResource(R.mipmap.file_apk);
                }
            }
            else
            {
                // An archive that cannot be parsed also gets the default APK icon.
                iconView.setImageResource(R.mipmap.file_apk);
            }
        }else{
            Glide.with(context).load(R.mipmap.wechat_item_file).into(iconView);
        }
    }
}
