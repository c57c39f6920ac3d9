/*
 * Holds the views of one recommended-app card row: icon, download progress button, name, download
 * count and a detail layout. Each view is looked up once when the holder is built, so binding code
 * can set them directly without repeated lookups.
 */
package com.lornerex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.R;

import com.valviria.mrfile.ui.button.ProgressButton;

public class RecommendCardListHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public ProgressButton downloadButton;
    public TextView name,downNum;
    public LinearLayout detailAffect;
    /**
     * Free-form marker that binding code may set; nothing in this class reads it.
     */
    public String tag;

    public RecommendCardListHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        downloadButton = (ProgressButton) itemView.findViewById(com.valviria.mrfile.R.id.download);
        name = (TextView) itemView.findViewById(com.valviria.mrfile.R.id.name);
        downNum=itemView.findViewById(com.valviria.mrfile.R.id.down_num);
        detailAffect=itemView.findViewById(com.valviria.mrfile.R.id.detail_affect);

    }
}
