/*
 * Shows a notification's content as a dialog-styled screen that closes on its own after a delayed
 * fade. The NotifyData parcel under "data" supplies the text, icon, button label and the intent to
 * fire. The OK button cancels the matching notification, then starts an activity, starts a service
 * or sends a broadcast with that intent according to its open type. A new intent rebinds the data
 * and restarts the fade.
 */
package com.valviria.mrfile.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivityNoToolBar;
import com.valviria.mrfile.util.notify.NotifyData;

import app.core.base.util.StatusBarUtil;

public class VirtualDialogActivity extends BaseActivityNoToolBar {

    public TextView titleText;
    public Button cancelButton;
    public Button okButton;
    public LinearLayout dialogLayout;
    public ImageView iconImage;
    /**
     * Set when a fade is requested and cleared when that fade's animation starts. An animation-end
     * callback closes the screen only while it is false.
     */
    public boolean keepOpen = false;

    public NotifyData notifyData;

    private void findViews() {
        StatusBarUtil.setTranslucent(this);
        iconImage = (ImageView) findViewById(R.id.imageCenter);
        titleText = (TextView) findViewById(R.id.txtTitle);
        cancelButton = (Button) findViewById(R.id.cancel);
        okButton = (Button) findViewById(R.id.ok);
        dialogLayout = (LinearLayout) findViewById(R.id.layoutDialog);
    }

    private void bindData() {
        // A missing parcel finishes the screen; onCreate still goes on to start the fade.
        notifyData = (NotifyData) getIntent().getParcelableExtra("data");
        if (notifyData == null) {
            finish();
        } else {
            okButton.setText(notifyData.buttonText);
            titleText.setText(Html.fromHtml(notifyData.content));
            // Zero or negative hides the icon.
            if (notifyData.iconRes > 0) {
                iconImage.setImageResource(notifyData.iconRes);
            } else {
                iconImage.setVisibility(View.GONE);
            }
        }

    }

    private void bindClickListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notifyData != null) {
                    NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // The notification is cancelled before the intent is fired, so it is removed
                    // even if firing throws.
                    notifyManager.cancel(notifyData.notifyId);
                    try {
                        // openType picks how the stored intent is delivered. A failure is only
                        // printed, and the screen still closes below.
                        switch (notifyData.openType) {
                            case ACTIVITY:startActivity(notifyData.intent);break;
                            case SERVICE:startService(notifyData.intent);break;
                            case BROADCAST:sendBroadcast(notifyData.intent);break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 设置背景消失动画
     */
    private void startFadeOut() {
        // keepOpen is set before clearAnimation, so an end callback from the fade being cleared
        // does not close the screen.
        keepOpen = true;
        dialogLayout.clearAnimation();
        // Fades from fully opaque to transparent over 1500 ms, starting 10 × 1000 = 10000 ms after
        // this call. setFillAfter keeps the layout transparent until finish.
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0F);
        animation.setFillAfter(true);
        animation.setDuration(1500);
        animation.setStartOffset(10 * 1000);
        dialogLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keepOpen = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!keepOpen) {
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_dialog);
        findViews();
        bindData();
        bindClickListeners();
        startFadeOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that reaches the activity, rather than being consumed by a child view,
        // closes the screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that bindData reads its "data" parcel instead of the
        // old one.
        setIntent(intent);
        bindData();
        startFadeOut();
    }
}
