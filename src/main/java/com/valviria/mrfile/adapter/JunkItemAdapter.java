package com.valviria.mrfile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valviria.mrfile.R;

import ad.model.ProcessNode;
import app.util.SizeFormatter;

import java.util.List;

/**
 * The junk result list: group rows (depth 0) and the items under them. An item is ticked while
 * its node is expanded; ticking a group ticks or unticks every item up to the next group.
 */
public class JunkItemAdapter extends RecyclerView.Adapter<JunkItemAdapter.Holder> {

    public interface AdapterCallback {
        void onAdapterChanged();
    }

    public List<ProcessNode> items;
    public AdapterCallback callback;

    public JunkItemAdapter(List<ProcessNode> items) {
        this.items = items;
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView size;
        public CheckBox check;

        public Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            size = (TextView) view.findViewById(R.id.size);
            check = (CheckBox) view.findViewById(R.id.check);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getDepth() == 0 ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.listview_junk_group : R.layout.listview_junk_item;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ProcessNode node = items.get(position);
        holder.name.setText(node.getName());
        holder.size.setText(SizeFormatter.formatSize(node.getDuration()));
        holder.check.setChecked(isTicked(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                boolean tick = !isTicked(at);
                if (node.getDepth() == 0) {
                    for (int i = at + 1; i < items.size() && items.get(i).getDepth() != 0; i++) {
                        items.get(i).setExpanded(tick);
                    }
                } else {
                    node.setExpanded(tick);
                }
                notifyDataSetChanged();
                if (callback != null) {
                    callback.onAdapterChanged();
                }
            }
        });
    }

    /** A group is ticked when all its items are. */
    private boolean isTicked(int position) {
        if (items.get(position).getDepth() != 0) {
            return items.get(position).isExpanded();
        }
        for (int i = position + 1; i < items.size() && items.get(i).getDepth() != 0; i++) {
            if (!items.get(i).isExpanded()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
