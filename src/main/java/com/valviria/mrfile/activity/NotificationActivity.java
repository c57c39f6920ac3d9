/*
 * Displays an in-app notification banner built from a NotifyData extra and dismisses it by itself
 * after a delayed fade. onCreate binds the views, loads the data, wires the banner click and
 * starts the fade, while onNewIntent reloads the data and restarts the fade on the same instance.
 * Tapping the banner cancels the system notification with the same id and delivers the stored
 * intent as an activity, a broadcast or a service. A touch outside the banner closes the screen.
 */
package com.valviria.mrfile.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivityNoToolBar;
import com.valviria.mrfile.util.notify.NotifyData;

import app.core.base.util.StatusBarUtil;

public class NotificationActivity extends BaseActivityNoToolBar {
    public TextView titleView;
    public ImageView actionImage;
    public TextView describeView;
    public RelativeLayout notificationArea;

    /**
     * Set while a fade is being started so that the end callback of a cleared animation does not
     * close the screen, and cleared again once the new animation begins.
     */
    public boolean keepAlive = false;

    public NotifyData notifyData;

	private void setupClickListener() {
        notificationArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (notifyData != null) {
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Removes the matching status bar notification before acting, so it does not
                    // remain after the banner has been used.
                    manager.cancel(notifyData.notifyId);

                    try {
                        switch (notifyData.openType) {
                            case ACTIVITY:
                                startActivity(notifyData.intent);
                                break;
                            case BROADCAST:
                                sendBroadcast(notifyData.intent);
                                break;
                            case SERVICE:
                                startService(notifyData.intent);
                                break;
                        }
                    }catch (Exception e){
                        // A failure to launch is only printed, and the screen still finishes
                        // below.
                        e.printStackTrace();
                    }

                }
                finish();
			}
		});
	}
    
    private void loadNotifyData(){
        notifyData = getIntent().getParcelableExtra("data");
        if(notifyData==null) {
            finish();
        }else {
            // The HTML content goes into titleView and the plain title goes into describeView.
            titleView.setText(Html.fromHtml(notifyData.content));
            describeView.setText(notifyData.title);
            // A zero or negative resource id means there is no icon, so the image is hidden.
            if (notifyData.iconRes > 0) {
                actionImage.setImageResource(notifyData.iconRes);
            }else {
                actionImage.setVisibility(View.GONE);
            }
        }
    }

	private void initViews() {
        StatusBarUtil.setTranslucent(this);

        notificationArea = (RelativeLayout)findViewById(R.id.rl_notification_area);

        titleView = (TextView)findViewById(R.id.title);
        describeView = (TextView)findViewById(R.id.describe);
        actionImage = (ImageView)findViewById(R.id.btnAction);
	}

    private void startFadeAnimation() {
        keepAlive = true;
        // keepAlive is already true when the old animation is cleared, so its end callback does
        // not finish the screen when a new intent restarts the fade.
        notificationArea.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(1,0);
        animation.setFillAfter(true);
        animation.setDuration(1500);
        // The banner stays visible for 5000 ms and then fades over 1500 ms, so the screen closes
        // about 6.5 s after the fade starts.
        animation.setStartOffset(5000);
        notificationArea.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keepAlive = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!keepAlive)
                    finish();
            }
        });
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        initViews();
        loadNotifyData();
        setupClickListener();

        startFadeAnimation();
	}

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        loadNotifyData();
        startFadeAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	    // A press that reaches the activity itself, outside any view that consumes touches,
	    // dismisses the banner.
	    if(event.getAction()==MotionEvent.ACTION_DOWN)
	        finish();
        return super.onTouchEvent(event);
    }
}
