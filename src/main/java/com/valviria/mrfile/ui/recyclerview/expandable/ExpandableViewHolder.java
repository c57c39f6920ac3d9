/*
 * Holds the whole item view and an arbitrary data object; subclasses supply the check area, check
 * box, expand area and expand check box that the adapter wires to toggling and expanding.
 */
package com.valviria.mrfile.ui.recyclerview.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

public abstract class ExpandableViewHolder extends RecyclerView.ViewHolder {

    public Object data;
    public View rootView;

    /**
     * The root view is the whole item view, which the adapter uses for the detail click.
     */
    public ExpandableViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public View getRootView() {
        return rootView;
    }

    public abstract View getItemArea();

    public abstract CompoundButton getCheckBox();

    public abstract View getExpandArea();

    public abstract CompoundButton getExpandCheckBox();
}
