/*
 * Lists ProcessNode items with a checkbox, name, size and icon; tapping the check area toggles the
 * node's expanded flag, which serves as its checked state, and reports the new state to
 * OnCheckChangeListener. Nodes that have a label show a warning TipDialog before being checked,
 * while unchecking and unlabeled nodes toggle at once. The node is stored as the checkbox tag, so
 * the click handler always works on the node the recycled row currently shows.
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;

import ad.model.ProcessNode;
import app.util.SizeFormatter;
import app.ui.dialog.TipDialog;

import java.util.List;

public class AppSpecialCleanAdapter extends RecyclerView.Adapter<AppSpecialCleanAdapter.CleanViewHolder> {

    public List<ProcessNode> items;
    public Context context;
    public OnCheckChangeListener listener;

    public AppSpecialCleanAdapter(Context context, List<ProcessNode> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CleanViewHolder holder, int position) {
        ProcessNode item = items.get(position);

        holder.titleView.setText(item.getName());
        // The node's duration value is what is formatted and shown as the size.
        String size = SizeFormatter.formatSize(item.getDuration());
        holder.sizeView.setText(size);
        holder.iconView.setImageDrawable(item.getIcon());
        holder.checkBox.setChecked(item.isExpanded());
        // The handler reads the node back from this tag instead of the bound variable, so a
        // recycled row acts on its current node.
        holder.checkBox.setTag(item);
        holder.effectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search starts from the clicked view, so the checkbox must lie inside the
                // check_effect view.
                final CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_check);
                final ProcessNode clicked = (ProcessNode) checkBox.getTag();
                // The warning only appears when checking a labeled node; cancelling the dialog
                // leaves the state unchanged, and confirming does the same toggle as the else
                // branch.
                if (clicked.getLabel() != null && !clicked.isExpanded()) {
                    String tip = clicked.getLabel() + context.getString(R.string.deep_clean_delete_tip_suffix);
                    final TipDialog dialog = new TipDialog(context, R.style.style_common_dialog, tip);
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clicked.setExpanded(!clicked.isExpanded());
                            checkBox.setChecked(clicked.isExpanded());
                            if (listener != null) {
                                listener.onCheckChanged(clicked.isExpanded(), clicked);
                            }
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                } else {
                    clicked.setExpanded(!clicked.isExpanded());
                    checkBox.setChecked(clicked.isExpanded());
                    if (listener != null) {
                        listener.onCheckChanged(clicked.isExpanded(), clicked);
                    }
                }
            }
        });
    }

    @Override
    public CleanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and attachToRoot false, as RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_app_clean_item, parent, false);
        CleanViewHolder vh = new CleanViewHolder(view);
        return vh;
    }


    public class CleanViewHolder extends RecyclerView.ViewHolder {

        public TextView sizeView;
        public CheckBox checkBox;
        public ImageView iconView;
        public TextView titleView;
        public View effectView;

        public CleanViewHolder(View itemView) {
            super(itemView);
            sizeView = (TextView) itemView.findViewById(R.id.item_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_check);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            effectView = itemView.findViewById(R.id.check_effect);
        }
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean value, ProcessNode item);
    }

    public void setListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }
}
