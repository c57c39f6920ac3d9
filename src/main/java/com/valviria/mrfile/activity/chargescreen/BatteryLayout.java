/*
 * Shows the battery level and charging state on a charge screen. initViews inflates the layout,
 * sets up a square wave view, starts an endlessly repeating wave-shift animation and registers a
 * BatteryMonitor listener. Every update goes through updateBattery: the snapshot read at setup,
 * the one read on attach, and each onBatteryChanged callback. updateBattery sets the fill ratio,
 * the level digits, the remaining-time text and the alpha of the quick, continuous and trickle
 * indicators. Attach and detach pair the listener registration with the animator's start and
 * cancel.
 */
package com.valviria.mrfile.activity.chargescreen;

import app.util.DisplayUtils;
import app.net.AppUtils;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.wave.WaveBatteryView;

import app.common.core.util.BatteryMonitor;

public class BatteryLayout extends RelativeLayout {

    // 波形图
    public WaveBatteryView waveView = null;

    public View remainTimeLayout = null;

    public TextView remainTimeTitle = null;
    public TextView remainTimeValue = null;

    // 电池电量
    public TextView levelText = null;

    // 快充
    public ImageView quickBg = null;
    public ImageView quickImg = null;

    // 连续充电
    public ImageView continuousBg = null;
    public ImageView continuousImg = null;

    // 涓流充电
    public ImageView trickleBg = null;
    public ImageView trickleImg = null;

    /**
     * Container of the three indicator pairs; updateBattery hides it in the FULL state and shows
     * it in every other state.
     */
    public View statusLayout = null;

    /**
     * Moves the wave view's waveShiftRatio from 1 to 0 every 2000 ms, repeating forever. It is
     * created in initViews, started again on attach and cancelled on detach.
     */
    private ObjectAnimator waveShiftAnim = null;

    public BatteryLayout(Context context) {
        super(context);
        // The listener field's initializer has already run by the time a constructor body reaches
        // this call, so initViews registers a non-null listener.
        initViews(context);
    }

    public BatteryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BatteryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Meant to run once per instance, from a constructor. It looks up every child view that
     * updateBattery writes to, so updateBattery must not run before it. Calling it again would
     * inflate a second copy of the layout into this view.
     */
    public void initViews(Context context) {
        inflate(context, R.layout.layout_battery, this);

        waveView = (WaveBatteryView) findViewById(R.id.baterry_view);
        remainTimeLayout = findViewById(R.id.layout_remain_time);
        remainTimeTitle = (TextView) findViewById(R.id.tv_remain_time_title);
        remainTimeValue = (TextView) findViewById(R.id.tv_remain_time_value);
        levelText = (TextView) findViewById(R.id.tv_level);
        levelText.setTypeface(DisplayUtils.getTypeface(context));

        statusLayout = findViewById(R.id.layout_status);
        quickBg = (ImageView) findViewById(R.id.status_quick_bg);
        quickImg = (ImageView) findViewById(R.id.status_quick_img);
        continuousBg = (ImageView) findViewById(R.id.status_continuous_bg);
        continuousImg = (ImageView) findViewById(R.id.status_continuous_img);
        trickleBg = (ImageView) findViewById(R.id.status_trickle_bg);
        trickleImg = (ImageView) findViewById(R.id.status_trickle_img);

        waveView.setShowWave(true);
        waveView.setShapeType(WaveBatteryView.WaveShape.SQUARE);
        waveView.setWaveLengthRatio(2);
        waveView.setBorder(AppUtils.dpToPx(getContext(), 2), 0);
        // The level is read as a percentage: 73 gives a water level ratio of 0.73 and the text
        // "73".
        int level = BatteryMonitor.getInstance().getLevel();
        waveView.setWaterLevelRatio(level / 100.0f);
        levelText.setText("" + level);
        // ObjectAnimator drives the wave view through its setWaveShiftRatio setter. Sweeping 1 to
        // 0 with a linear interpolator keeps the speed even, so each repeat joins the next without
        // a pause.
        waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 1f, 0f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(2000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        waveShiftAnim.start();

        // Pushes the current state once, so the indicators and remaining time are correct before
        // the first callback arrives.
        updateBattery(BatteryMonitor.getInstance().getChargeState(),
                BatteryMonitor.getInstance().getLevel(),
                BatteryMonitor.getInstance().getRemainTime());

        BatteryMonitor.getInstance().addListener(listener);
    }

    /**
     * Brings the continuous indicator to full alpha and spins its background about its own centre
     * once every 500 ms. The getAnimation check keeps a repeated call from restarting the rotation
     * at 0 degrees on every battery update. showQuickStatus clears the animation, so the next call
     * here starts a fresh spin.
     */
    private void showContinuousStatus() {
        continuousBg.setAlpha(1.0f);
        continuousImg.setAlpha(1.0f);

        if (continuousBg.getAnimation() == null) {
            continuousBg.setImageResource(R.mipmap.charging_continuous_bg);
            RotateAnimation rotateAnim = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setDuration(500);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            continuousBg.startAnimation(rotateAnim);
        }
    }

    /**
     * Dims the continuous indicator to half alpha, swaps in the static background and stops the
     * spin, leaving getAnimation null for showContinuousStatus.
     */
    private void showQuickStatus() {
        continuousBg.setAlpha(0.5f);
        continuousImg.setAlpha(0.5f);

        continuousBg.setImageResource(R.mipmap.battery_status_bg);
        continuousBg.clearAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach, without adding the listener twice.
        BatteryMonitor.getInstance().removeListener(listener);
        BatteryMonitor.getInstance().addListener(listener);
        updateBattery(BatteryMonitor.getInstance().getChargeState(),
                BatteryMonitor.getInstance().getLevel(),
                BatteryMonitor.getInstance().getRemainTime());
        if (waveShiftAnim != null && !waveShiftAnim.isStarted()) {
            waveShiftAnim.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the listener stops the BatteryMonitor singleton from calling into a detached
        // view. cancel halts the infinite animator, which would otherwise keep running off-screen.
        BatteryMonitor.getInstance().removeListener(listener);
        if (waveShiftAnim != null) {
            waveShiftAnim.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Converts millis to whole seconds, then to hours and leftover minutes, flooring at each step.
     * Example: 5,430,000 ms gives 5430 s, hour 1 and minute 1830 / 60 = 30. Another: 20,000 ms
     * gives 20 s, raised to 60, so hour 0 and minute 1.
     */
    private void updateBattery(BatteryMonitor.ChargeState state, int level, long leftTimeMillis) {
        waveView.setWaterLevelRatio(level / 100.0f);
        levelText.setText("" + level);
        long leftSecond = leftTimeMillis / 1000L;
        String leftTime;
        // 至少显示一分钟
        if (leftSecond < 60L) {
            leftSecond = 60L;
        }
        if (leftSecond > 0L) {
            int hour = (int) (leftSecond / 3600L);
            int minute = (int) (leftSecond % 3600L / 60L);
            // The format resource receives hour, then minute, as its two arguments.
            leftTime = String.format(getContext().getString(R.string.battery_remain_time_value), hour, minute);
        } else {
            leftTime = "N/A";
        }

        // TRICKLE lights all three indicators. QUICK dims trickle and leaves continuous at half.
        // CONTINUOUS dims trickle and spins continuous at full alpha.
        switch (state) {
            case TRICKLE:
                remainTimeLayout.setVisibility(VISIBLE);
                remainTimeValue.setText(leftTime);
                statusLayout.setVisibility(VISIBLE);
                quickBg.setAlpha(1.0f);
                quickImg.setAlpha(1.0f);
                showQuickStatus();
                trickleBg.setAlpha(1.0f);
                trickleImg.setAlpha(1.0f);
                break;
            case QUICK:
                remainTimeLayout.setVisibility(VISIBLE);
                remainTimeValue.setText(leftTime);
                statusLayout.setVisibility(VISIBLE);
                quickBg.setAlpha(1.0f);
                quickImg.setAlpha(1.0f);
                showQuickStatus();
                trickleBg.setAlpha(0.25f);
                trickleImg.setAlpha(0.5f);
                break;
            case CONTINUOUS:
                remainTimeLayout.setVisibility(VISIBLE);
                remainTimeValue.setText(leftTime);
                statusLayout.setVisibility(VISIBLE);
                quickBg.setAlpha(1.0f);
                quickImg.setAlpha(1.0f);
                showContinuousStatus();
                trickleBg.setAlpha(0.25f);
                trickleImg.setAlpha(0.5f);
                break;
            // FULL hides both the remaining-time row and the indicators. It still stops the
            // continuous spin, so a later CONTINUOUS update starts a fresh rotation.
            case FULL:
                remainTimeLayout.setVisibility(GONE);
                showQuickStatus();
                remainTimeValue.setText(leftTime);
                statusLayout.setVisibility(GONE);
                remainTimeTitle.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Acts only on onBatteryChanged, which it forwards to updateBattery. It is registered in
     * initViews and on attach, and removed on detach.
     */
    public BatteryMonitor.BatteryListener listener = new BatteryMonitor.BatteryListener() {
        @Override
        public void onBatteryChanged(BatteryMonitor.ChargeState state, int level, long leftTimeMillis) {
            updateBattery(state, level, leftTimeMillis);
        }

        @Override
        public void onPowerConnected() {
            // do nothing
        }

        @Override
        public void onPowerDisconnected() {
            // do nothing
        }

        @Override
        public void onBatteryFull() {
            // do nothing
        }

        @Override
        public void onBatteryLow() {
            // do nothing
        }
    };
}
