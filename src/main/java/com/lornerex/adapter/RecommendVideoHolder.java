/*
 * Caches the views of a recommendation row that pairs a video player with the promoted app's icon,
 * name, category, download button and detail layout, so binding code reaches each view directly.
 */
package com.lornerex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornerex.view.MyJZVideoPlayerStandard;
import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.button.ProgressButton;

public class RecommendVideoHolder extends RecyclerView.ViewHolder {
    public MyJZVideoPlayerStandard videoPlayer;
    public String tag;

    public ProgressButton downloadButton;
    public TextView name, recommend, category;
    public ImageView icon;
    public RelativeLayout detailAffect;

    public RecommendVideoHolder(View itemView) {
        super(itemView);
        //视频推广
        recommend = (TextView) itemView.findViewById(R.id.recommend);
        // No cast is needed here because the generic findViewById infers the player type from the
        // field.
        videoPlayer = itemView.findViewById(R.id.jz_video);

        //应用视频
        icon = (ImageView) itemView.findViewById(R.id.icon);
        downloadButton = (ProgressButton) itemView.findViewById(R.id.download);
        name = (TextView) itemView.findViewById(R.id.name);
        category = (TextView) itemView.findViewById(R.id.category);
        // The generic lookup casts on assignment, so the layout's detail_affect view must be a
        // RelativeLayout or this line throws ClassCastException.
        detailAffect = itemView.findViewById(R.id.detail_affect);

    }
}
