package com.lornerex.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The player of the video cards. A card without a video shows only its cover: disablePlay hides
 * the start button and drops the source a recycled card may still hold.
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enablePlay() {
        startButton.setVisibility(VISIBLE);
    }

    public void disablePlay() {
        dataSourceObjects = null;
        startButton.setVisibility(GONE);
    }
}
