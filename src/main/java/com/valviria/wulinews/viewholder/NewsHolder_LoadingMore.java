package com.valviria.wulinews.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The "loading more" row at the end of the list.
 */
public class NewsHolder_LoadingMore extends RecyclerView.ViewHolder {

    public NewsHolder_LoadingMore(View itemView) {
        super(itemView);
    }
}
