/*
 * Caches the views of a row that shows a recommendation label, a status text and a nested
 * RecyclerView of apps, found once in the constructor for later binding.
 */
package com.lornerex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class RecommendListHolder extends RecyclerView.ViewHolder {
    public TextView status, recommend;
    public RecyclerView appList;
    public String tag;

    public RecommendListHolder(View itemView) {
        super(itemView);
        recommend = (TextView) itemView.findViewById(R.id.recommend);
        appList = (RecyclerView) itemView.findViewById(R.id.app_list);
        status = (TextView) itemView.findViewById(R.id.status);
    }
}
