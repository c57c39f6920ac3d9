package com.valviria.mrfile.ui.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that catches the IndexOutOfBoundsException RecyclerView throws when the
 * adapter's data changed without a matching notify, so the list lays out again instead of crashing.
 */
public class CatchedLinearLayoutManager extends LinearLayoutManager {

    public CatchedLinearLayoutManager(Context context) {
        super(context);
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
