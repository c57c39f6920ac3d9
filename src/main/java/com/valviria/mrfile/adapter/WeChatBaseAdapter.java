/*
 * Shared base for list adapters built on ExpandableAdapter. It defines three view holders, a grid
 * cell, a list row and a group header. Each one hands the base class its item area and check box,
 * and the group header also hands over an expand toggle and that toggle's area. Group and child
 * clicks redraw the whole list, and sumCheckedSize totals a group's checked children.
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.recyclerview.expandable.ExpandableAdapter;
import com.valviria.mrfile.ui.recyclerview.expandable.ExpandableViewHolder;

import ad.model.AdDetail;
import ad.model.DrawableItem;
import app.config.ui.list.expandable.BaseItem;
import app.config.ui.list.expandable.ExpandableItem;

import java.util.List;

public abstract class WeChatBaseAdapter extends ExpandableAdapter {

    public WeChatBaseAdapter(Context context, RecyclerView recyclerView, List<BaseItem> items) {
        super(context, recyclerView, items);
    }

    /**
     * Grid cell with image and video views for subclasses to fill. Its check_effect view is what
     * it reports as the item area.
     */
    public static class ItemGridHolder extends ExpandableViewHolder {

        public ImageView imageView;
        public ImageView videoView;

        public CompoundButton checkBox;
        public View effectView;

        public ItemGridHolder(View itemView) {
            super(itemView);
            videoView = (ImageView) itemView.findViewById(R.id.item_video);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            checkBox = (CompoundButton) itemView.findViewById(R.id.item_check);
            effectView = (View) itemView.findViewById(R.id.check_effect);
        }

        @Override
        public View getItemArea() {
            return effectView;
        }

        /**
         * Both leaf holders return null for the expand area and the expand check box; only
         * GroupHolder supplies expand views.
         */
        @Override
        public View getExpandArea() {
            return null;
        }

        @Override
        public CompoundButton getExpandCheckBox() {
            return null;
        }

        @Override
        public CompoundButton getCheckBox() {
            return checkBox;
        }
    }

    /**
     * List row with icon, title, size and check box. Like ItemGridHolder it reports check_effect
     * as its item area and has no expand views.
     */
    public static class ItemListHolder extends ExpandableViewHolder {

        public TextView titleView;
        public TextView sizeView;

        public ImageView iconView;
        public CompoundButton checkBox;
        public View effectView;

        public ItemListHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            checkBox = (CompoundButton) itemView.findViewById(R.id.item_check);
            sizeView = (TextView) itemView.findViewById(R.id.item_size);
            effectView = (View) itemView.findViewById(R.id.check_effect);
        }

        @Override
        public View getItemArea() {
            return effectView;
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
        public CompoundButton getCheckBox() {
            return checkBox;
        }
    }

    /**
     * Group header whose expand control, expandToggle, and that control's area, toggleEffect, are
     * separate from the check box and its check_effect area.
     */
    public static class GroupHolder extends ExpandableViewHolder {

        public TextView headText;
        public TextView sizeView;

        public CompoundButton expandToggle;
        public CompoundButton checkBox;
        public View toggleEffect;
        public View effectView;

        public GroupHolder(View itemView) {
            super(itemView);
            headText = (TextView) itemView.findViewById(R.id.head_text);
            expandToggle = (CompoundButton) itemView.findViewById(R.id.btn_expand_toggle);
            checkBox = (CompoundButton) itemView.findViewById(R.id.item_check);
            sizeView = (TextView) itemView.findViewById(R.id.head_size);
            toggleEffect = (View) itemView.findViewById(R.id.toggle_effect);
            effectView = (View) itemView.findViewById(R.id.check_effect);
        }

        @Override
        public View getItemArea() {
            return effectView;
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
        public CompoundButton getCheckBox() {
            return checkBox;
        }
    }

    /**
     * Any group or child click redraws every row, so rows whose state depends on the clicked one
     * are refreshed too.
     */
    @Override
    public void onGroupClick(BaseItem group) {
        notifyDataSetChanged();
    }

    @Override
    public void onChildClick(ExpandableItem group) {
        notifyDataSetChanged();
    }


    /**
     * Adds getStartTime of each checked child, casting every child to AdDetail, and returns the
     * sum boxed; a null children list gives 0. Any exception, such as a checked child that is not
     * an AdDetail, is printed and 0 is returned, dropping any partial sum. Example: checked
     * children of 100 and 250 plus one unchecked child give 350.
     */
    public Long sumCheckedSize(final DrawableItem group) {
        try {
            List<ExpandableItem> children=group.getChildren();
            long totalSize = 0L;
            if(children!=null){
                for (ExpandableItem ad : children) {
                    if (ad.checked) {
                        totalSize += ((AdDetail) ad).getStartTime();
                    }
                }
            }
            return totalSize;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0L;
    }
}
