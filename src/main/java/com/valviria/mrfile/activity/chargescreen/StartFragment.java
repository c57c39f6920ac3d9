/*
 * Shows the charging-screen start page: a screen-high clock with the date, weekday and lunar date,
 * a settings button and an optional red-envelope image. onCreateView inflates the layout, and
 * initViews wires the views, fills the clock once and registers with the shared TimeTicker, which
 * then calls onTimeChanged. onDestroy removes that registration. onResume may post a shake message
 * to ShakeHandler, whose horizontal shake queues a vertical one, and a stored timestamp limits
 * this to once per day.
 */
package com.valviria.mrfile.activity.chargescreen;

import app.util.DisplayUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.SettingActivity;

import app.adconfig.AdConfig;
import app.core.base.handler.WeakHandler;
import app.core.base.util.AppInfo2;
import app.core.base.util.EventLogger;
import app.core.base.util.LunarCalendar;
import app.core.base.util.ResourceUtils;
import app.core.base.util.TimeTicker;
import com.bumptech.glide.Glide;
import app.util.TimeUtils;
import app.settings.SettingsStore;

import java.util.Date;

public class StartFragment extends Fragment implements TimeTicker.TimeListener{
    public static final String TAG = "ChargeScreenActivity";
    /**
     * Message codes for ShakeHandler; the horizontal shake is the one posted first, and its end
     * queues the vertical one.
     */
    public static final int MSG_SHAKE_HORIZONTAL = 1;
    public static final int MSG_SHAKE_VERTICAL = 2;

    public Context context;
    public View rootView;
    public RelativeLayout contentLayout;
    public BatteryLayout batteryLayout;
    public TextView timeView;
    public TextView dateView;
    public TextView chineseDateView;
    public ImageView redEnvelopeView;
    public ImageView settingView;
    /**
     * Built with this fragment so that handleMessage gets it back as its first argument and can
     * reach redEnvelopeView.
     */
    public ShakeHandler handler = new ShakeHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_charge_screen_start, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in initViews so the ticker stops calling onTimeChanged for a
        // destroyed fragment.
        TimeTicker.getInstance().removeListener(this);
    }

    private void initViews() {
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_content);
        // Screen height in pixels, from getSize on API 13 and later and from getHeight below it;
        // the content layout is then forced to this height so it fills one screen.
        int height ;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build .VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
             Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            height =size.y;
        } else {
            height = wm.getDefaultDisplay().getHeight();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        params.height = height;
        contentLayout.setLayoutParams(params);

        batteryLayout = (BatteryLayout) rootView.findViewById(R.id.layout_battery);
        timeView = (TextView) rootView.findViewById(R.id.tvTime);
        timeView.setTypeface(DisplayUtils.getTypeface(context));
        dateView = (TextView) rootView.findViewById(R.id.tvDate);
        chineseDateView = (TextView) rootView.findViewById(R.id.tvChineseDate);
        redEnvelopeView = (ImageView) rootView.findViewById(R.id.imgRedEnvelope);
        settingView = (ImageView) rootView.findViewById(R.id.iv_setting);

        // Fills the clock right away instead of leaving it blank until the ticker's first
        // callback.
        onTimeChanged(new Date());
        TimeTicker.getInstance().addListener(this);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting settings and then finishing the host activity closes the charging
                // screen behind it.
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();

            }
        });
        // When AdConfig turns the red envelope off, the view is GONE, so its click listener below
        // never fires.
        if (AdConfig.isChargingRedEnvelopeShown(context)) {
            redEnvelopeView.setVisibility(View.VISIBLE);
            Glide.with(context).load(AdConfig.getChargingRedEnvelopeImage(context)).into(redEnvelopeView);
        } else {
            redEnvelopeView.setVisibility(View.GONE);
        }

        redEnvelopeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo2.openUrl(context, AdConfig.getChargingRedEnvelopeUrl(context), "");
                EventLogger.logEvent(getContext(), "charge_screen_red_envelope");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shakes at most once per calendar day: the message is posted 2 s after resume, but the
        // time is stored at once, so a second resume that day is skipped even before the shake
        // plays.
        if (AdConfig.isChargingRedEnvelopeShown(context) && isRedEnvelopeShakeDue()) {
            handler.sendEmptyMessageDelayed(MSG_SHAKE_HORIZONTAL, 2000l);
            SettingsStore.putLong(getContext(), "red_envelope_shaked_time", System.currentTimeMillis());
        }
    }

    private boolean isRedEnvelopeShakeDue() {
        // True when the stored time of the last shake falls on a different day from now; the
        // default 0 means no shake has been recorded.
        return !TimeUtils.isSameDay(SettingsStore.getLong(getContext(), "red_envelope_shaked_time", 0l)
                , System.currentTimeMillis());

    }
    /**
     * Runs the two-step shake on the UI thread; each step is a TranslateAnimation of the
     * red-envelope view, and the end of the horizontal step posts the vertical step.
     */
    public static class ShakeHandler extends WeakHandler<StartFragment> {

        public ShakeHandler(StartFragment ref) {
            super(ref);
        }

        @Override
        public void handleMessage(final StartFragment view, Message msg) {
            switch (msg.what) {
                case MSG_SHAKE_HORIZONTAL: {
                    // Moves from 10 px left to 10 px right; at 50 ms per pass, 10 repeats give 11
                    // passes, about 550 ms, and setFillAfter(false) leaves the view back in its
                    // place.
                    TranslateAnimation translateAnimation = new TranslateAnimation(-10, 10, 0, 0);
                    translateAnimation.setFillAfter(false);
                    translateAnimation.setRepeatCount(10);
                    translateAnimation.setDuration(50);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Posted on this handler, so the vertical shake starts 2 s after the
                            // horizontal one ends.
                            sendEmptyMessageDelayed(MSG_SHAKE_VERTICAL, 2000l);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    view.redEnvelopeView.startAnimation(translateAnimation);
                    break;
                }
                case MSG_SHAKE_VERTICAL: {
                    // Same timing on the y axis; nothing is posted after it, so the sequence ends
                    // here.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -10, 10);
                    translateAnimation.setFillAfter(false);
                    translateAnimation.setRepeatCount(10);
                    translateAnimation.setDuration(50);
                    view.redEnvelopeView.startAnimation(translateAnimation);
                    break;
                }
            }
        }
    }

    @Override
    public void onTimeChanged(Date date) {
        // Zero-padded 24-hour time, e.g. hour 9 and minute 5 give 09:05.
        String time = String.format("%1$02d:%2$02d", date.getHours(), date.getMinutes());
        timeView.setText(time);

        // getMonth counts from 0, so January becomes 1; this 1-based month also feeds the lunar
        // calls below.
        int month = date.getMonth()+1;
        // getDay returns 0 for Sunday through 6 for Saturday and indexes the week_day array, which
        // is found by name, so that array needs seven entries in that order.
        int arrId = ResourceUtils.getIdentifier(context, "week_day", "array" );
        String weekDay = context.getResources().getStringArray(arrId)[date.getDay()];
        String fullDate = month + "月" + date.getDate() + "日 " + weekDay;
        dateView.setText(fullDate);

        LunarCalendar calendar = new LunarCalendar();
        // getYear counts from 1900, so adding 1900 gives the full year that LunarCalendar expects.
        int year = date.getYear() + 1900;
        String chineseDate = calendar.getGanZhi(year, month, date.getDate()) + " " + calendar.getLunarDate(year,
                month, date.getDate());
        chineseDateView.setText(chineseDate);
    }
}
