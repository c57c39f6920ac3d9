/*
 * Gives every list item the same offset of half the spacing on each side, so two neighbouring
 * items end up a full spacing apart.
 */
package com.valviria.mrfile.ui.recyclerview.expandable;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.config.ui.list.expandable.ExpandableItem;

import java.util.List;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public List<ExpandableItem> items;
    public int spanCount;
    public int spacing;
    public GridSpacingItemDecoration(List<ExpandableItem> items, int spanCount, int spacing) {
        this.items = items;
        this.spanCount = spanCount;
        this.spacing = spacing;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 给每个 item 统一设置边距
        outRect.left = spacing / 2;
        // For example, a spacing of 10 gives 5 on each side, so neighbours are 10 apart and the
        // outer edges get 5.
        outRect.top = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing / 2;
    }
}
