package com.valviria.mrfile.ui.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A GridLayoutManager that catches RecyclerView's IndexOutOfBoundsException on inconsistent
 * data, as CatchedLinearLayoutManager does.
 */
public class CatchedGridLayoutManager extends GridLayoutManager {

    public CatchedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
