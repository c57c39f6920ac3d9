/*
 * Linear layout that inflates the charge-screen news resource into itself from either constructor,
 * stores the context and keeps a bar height set by callers. waitForLayout registers a global
 * layout listener on a given view, and the listener removes itself once that view reports a
 * non-zero height.
 */
package com.valviria.mrfile.ui.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.valviria.mrfile.R;

public class ChargeScreenNewsLayout extends LinearLayout {

    public final static String TAG = "ChargeScreenNewsLayout";
    public Context context = null;
    public int barHeight = 0;

    public ChargeScreenNewsLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.news_layout_chargescreen, this, true);
        init();
    }


    public ChargeScreenNewsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.news_layout_chargescreen, this, true);
        init();
    }

    private void init() {
    }

    /**
     * Layout passes that leave the view at height zero keep the listener registered, so it runs
     * again on the next pass.
     */
    public void waitForLayout(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (view.getHeight() > 0) {
                    // removeOnGlobalLayoutListener exists from API 16; older platforms only have
                    // the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                }
            }
        });
    }


    public void setSetBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }
}
