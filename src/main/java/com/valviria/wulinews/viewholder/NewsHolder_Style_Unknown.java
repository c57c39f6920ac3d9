package com.valviria.wulinews.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A message of a kind the list does not show: an empty row.
 */
public class NewsHolder_Style_Unknown extends RecyclerView.ViewHolder {

    public NewsHolder_Style_Unknown(View itemView) {
        super(itemView);
    }
}
