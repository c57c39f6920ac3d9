package com.valviria.wulinews.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.valviria.wulinews.R;

import app.news.model.Message2;

/**
 * An ad row: shows the feed ad, else the banner ad, given to it; with neither (no fill) the row
 * stays empty, without height. Its close button asks the dismiss listener to drop the row.
 */
public class NewsHolder_QQNativeAD extends RecyclerView.ViewHolder {

    public interface DismissListener {
        void onDismiss(int position);
    }

    public FrameLayout adContainer;
    public View closeView;
    public DismissListener dismissListener;

    public NewsHolder_QQNativeAD(View itemView) {
        super(itemView);
        adContainer = (FrameLayout) itemView.findViewById(R.id.adContainer);
        closeView = itemView.findViewById(R.id.ivClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    dismissListener.onDismiss(getAdapterPosition());
                }
            }
        });
    }

    public void bindAd(Context context, Message2 message, NativeExpressADView firstAdView, NativeExpressADView secondAdView) {
        NativeExpressADView adView = firstAdView != null ? firstAdView : secondAdView;
        adContainer.removeAllViews();
        closeView.setVisibility(adView == null ? View.GONE : View.VISIBLE);
        if (adView == null) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView);
        adView.render();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
