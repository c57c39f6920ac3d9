/*
 * Supplies an action-bar view made of an icon and a red-dot indicator, and forwards taps to a
 * listener together with the integer given to setOnClickListener. setIcon and setRedPointVisible
 * store their values in fields and apply them at once only if the views already exist.
 * onCreateActionView applies the stored values when it builds the view, so either setter may be
 * called before or after the view is created.
 */
package com.lornerex.ui;

import app.net.AppUtils;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatra.wifi.R;


/**
 * 带有小红点的 ActionProvider
 */

public class RedPointActionProvider extends ActionProvider {
    public ImageView mIvIcon;
    public TextView mRedPoint;
    public int mIconId = 0;
    public boolean mIsRedPointVisible = false;

    public int clickWhat;
    public OnRedPointClickListener onClickListener;

    public RedPointActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // The button is a square whose side is the action-bar height minus a margin on each side;
        // for a 56dp bar and 4dp padding it is 48dp wide with 4dp around it, filling the bar's
        // 56dp.
        int actionBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        int padding = AppUtils.dpToPx(getContext(), 4.0F);
        int w = actionBarHeight - 2 * padding;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
        params.setMargins(padding, padding, padding, padding);
        View view = LayoutInflater.from(getContext()).inflate(com.valviria.mrfile.R.layout.red_point_action_button, null, false);
        view.setLayoutParams(params);
        mIvIcon = (ImageView) view.findViewById(com.valviria.mrfile.R.id.iv_icon);
        mRedPoint = (TextView) view.findViewById(com.valviria.mrfile.R.id.redPoint);
        view.setOnClickListener(onViewClickListener);
        // An icon id of 0 means none was set, so the layout's own image is left in place.
        if (mIvIcon != null && mIconId != 0) {
            mIvIcon.setImageResource(mIconId);
        }
        if (mRedPoint != null) {
            mRedPoint.setVisibility(mIsRedPointVisible ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }

    public View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps made with no listener set are ignored.
            if (onClickListener != null) {
                onClickListener.onClick2(clickWhat);
            }
        }
    };

    public void setIcon(@DrawableRes int resId) {
        mIconId = resId;
        if (mIvIcon != null) {
            mIvIcon.setImageResource(resId);
        }
    }

    public void setOnClickListener(int what, OnRedPointClickListener listener) {
        clickWhat = what;
        onClickListener = listener;
    }

    public void setRedPointVisible(boolean visible) {
        mIsRedPointVisible = visible;
        if (mRedPoint != null) {
            mRedPoint.setVisibility(mIsRedPointVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public interface OnRedPointClickListener {
        public void onClick2(int what);
    }
}
