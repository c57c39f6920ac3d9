/*
 * Base adapter for search-key lists that keeps one optional click listener and forwards a clicked
 * key to it.
 */
package com.lornerex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SearchKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void dispatchItemClick(View view, String key) {
        // The field is read once, so the null check and the call see the same listener; without a
        // listener the click is ignored.
        OnItemClickListener l = listener;
        if (l != null) {
            l.onItemClick(view, key);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String key);
    }
}
