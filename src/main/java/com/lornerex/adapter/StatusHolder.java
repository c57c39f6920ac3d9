/*
 * Holds a single status text view for rows that only show a status message, looked up once at
 * construction.
 */
package com.lornerex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class StatusHolder extends RecyclerView.ViewHolder {
    public TextView status;

    public StatusHolder(View itemView) {
        super(itemView);
        status = (TextView) itemView.findViewById(R.id.status);
    }
}
