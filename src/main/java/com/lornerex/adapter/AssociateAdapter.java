/*
 * Lists suggested search words as tappable rows, and a tap hands the word to dispatchItemClick,
 * which is inherited from SearchKeyAdapter.
 */
package com.lornerex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valviria.mrfile.R;

import java.util.List;

public class AssociateAdapter extends SearchKeyAdapter {

    public Context context;
    /**
     * Read on every count and bind, so a change to this list appears only after a notify call.
     */
    public List<String> words;

    public AssociateAdapter(Context context, List<String> list) {
        super();
        this.context = context;
        this.words = list;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssociateHolder associateHolder = (AssociateHolder) holder;
        // The final local lets the click listener capture this bind's word. A recycled row gets a
        // new listener on its next bind.
        final String word = words.get(position);
        associateHolder.wordView.setText(word);
        associateHolder.associateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(v, word);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewGroup.inflate(context, R.layout.list_item_associate, null);
        AssociateHolder holder = new AssociateHolder(view);
        return holder;
    }

    /**
     * Caches one row's clickable container and its word text so that binding does not look them up
     * again.
     */
    public static class AssociateHolder extends RecyclerView.ViewHolder {

        public View associateItem;
        public TextView wordView;

        public AssociateHolder(View itemView) {
            super(itemView);
            associateItem = itemView.findViewById(R.id.associate_item);
            wordView = (TextView) itemView.findViewById(R.id.tv_associate_word);
        }
    }
}
