/*
 * Holds the views of one app row, looked up by id once when the row is created, so that binding
 * code can reach them as plain fields.
 */
package com.lornerex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.R;

public class AppStoreHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView titleView;
    public ImageView iconView;
    public TextView downloadButton;
    public TextView infoView;
    public TextView detailView;
    public ProgressBar progressBar;
    public RelativeLayout processLayout;
    public TextView rateView;
    public TextView downloadSizeView;
    public TextView deleteButton;
    /**
     * Holds the resource id of the app currently bound. AppAdapter compares it before applying
     * late results, because this holder may have been recycled for another app.
     */
    public Object tag;

    /**
     * The ids come from two different R classes. Each lookup must find an id in the inflated item
     * layout, or else findViewById leaves that field null.
     */
    public AppStoreHolder(View view) {
        super(view);
        rootView = view;
        titleView = (TextView) view.findViewById(R.id.title);
        iconView = (ImageView) view.findViewById(R.id.icon);
        downloadButton = (TextView) view.findViewById(com.valviria.mrfile.R.id.download);
        infoView = (TextView) view.findViewById(R.id.info);
        detailView = (TextView) view.findViewById(com.valviria.mrfile.R.id.detail);
        progressBar = (ProgressBar) view.findViewById(com.valviria.mrfile.R.id.progress);
        processLayout = (RelativeLayout) view.findViewById(com.valviria.mrfile.R.id.processLayout);
        rateView = (TextView) view.findViewById(com.valviria.mrfile.R.id.rate);
        downloadSizeView = (TextView) view.findViewById(com.valviria.mrfile.R.id.downloadSize);
        deleteButton = (TextView) view.findViewById(com.valviria.mrfile.R.id.delete);
    }
}
