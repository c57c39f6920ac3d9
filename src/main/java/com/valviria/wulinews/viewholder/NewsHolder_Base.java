package com.valviria.wulinews.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valviria.wulinews.R;
import com.valviria.wulinews.ui.WebViewActivity;

import app.news.model.Message2;

/**
 * A news row: title, source and as many of the message's images as the row's layout has image
 * views. A tap opens the article in WebViewActivity and tells the click listener.
 */
public class NewsHolder_Base extends RecyclerView.ViewHolder {

    public interface ClickListener {
        void onClick();
    }

    public TextView titleView;
    public TextView originView;
    public ImageView[] imageViews;
    public Message2 message;
    public ClickListener clickListener;

    public NewsHolder_Base(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        originView = (TextView) itemView.findViewById(R.id.tvOrigin);
        imageViews = new ImageView[]{(ImageView) itemView.findViewById(R.id.ivImage1),
                (ImageView) itemView.findViewById(R.id.ivImage2), (ImageView) itemView.findViewById(R.id.ivImage3)};
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message == null) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                intent.putExtra("url", message.getShareLink());
                v.getContext().startActivity(intent);
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bind(Context context, Message2 message) {
        this.message = message;
        titleView.setText(message.getTitle());
        originView.setText(message.getOrigin());
        for (int i = 0; i < imageViews.length; i++) {
            if (imageViews[i] != null && message.getImages() != null && i < message.getImages().size()) {
                Glide.with(context).load(message.getImages().get(i).getUrl()).into(imageViews[i]);
            } else if (imageViews[i] != null) {
                Glide.with(context).load((String) null).into(imageViews[i]);
            }
        }
    }
}
