/*
 * Shows saved search keys as rows. Tapping a row hands its key to the listener kept by
 * SearchKeyAdapter. Tapping the delete icon removes the key from SearchHistoryStore and from the
 * items list, then animates the row out. The list passed in is held by reference, so the caller's
 * list loses those entries too.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;

import app.store.model.PcEntry;
import app.store.data.SearchHistoryStore;

import java.util.List;

public class SearchHistoryAdapter extends SearchKeyAdapter {
    public Context context;
    public List<PcEntry> items;

    public SearchHistoryAdapter(Context context, List<PcEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from onCreateViewHolder below; the null check only
        // covers a null holder.
        final HistoryHolder historyHolder = (HistoryHolder) holder;
        if (historyHolder == null) {
            return;
        }

        // Both listeners capture this entry, so each click acts on the entry bound at this time
        // until the row is bound again.
        final PcEntry entry = items.get(position);
        historyHolder.keyText.setText(entry.key);

        historyHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored record is removed by id first, whatever adapter position the row
                // turns out to have.
                SearchHistoryStore.removeKey(entry.id);
                // positions shift after earlier removals, so use the holder's current one
                int current = historyHolder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION && items.size() > current) {
                    items.remove(current);
                    notifyItemRemoved(current);
                }
            }
        });

        historyHolder.searchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchItemClick(view, entry.key);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout parameters on the root of the item layout are
        // not applied.
        View view = View.inflate(context, R.layout.list_item_search_history, null);
        return new HistoryHolder(view);
    }

    public static class HistoryHolder extends RecyclerView.ViewHolder {
        public View searchItem;
        public ImageView deleteButton;
        public TextView keyText;

        public HistoryHolder(View view) {
            super(view);
            searchItem = view.findViewById(R.id.search_item);
            keyText = (TextView) view.findViewById(R.id.tv_search_key);
            deleteButton = (ImageView) view.findViewById(R.id.img_delete_item);
        }
    }
}
