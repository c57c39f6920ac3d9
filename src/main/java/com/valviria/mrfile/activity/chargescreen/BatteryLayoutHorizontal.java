/*
 * Shows the battery level on a wave view and the remaining charge time as separate hour and minute
 * numbers, with no charge-mode indicators. Setup, attach and every onBatteryChanged callback all
 * pass through updateBattery. updateBattery fills the wave, writes the level, writes the numbers
 * and decides whether the hours pair is visible. Attach re-registers the BatteryMonitor listener
 * and restarts the wave animator; detach removes the listener and cancels the animator.
 */
package com.valviria.mrfile.activity.chargescreen;

import app.util.DisplayUtils;
import app.net.AppUtils;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.wave.WaveBatteryView;

import app.common.core.util.BatteryMonitor;

public class BatteryLayoutHorizontal extends RelativeLayout {

    // 波形图
    public WaveBatteryView waveView = null;

    public View remainTimeLayout = null;

    public TextView remainTimeTitle = null;

    /**
     * Hour and minute numbers and their unit labels. The hour pair is hidden whenever the
     * remaining time is under one hour.
     */
    public TextView hoursValue = null;
    public TextView minutesValue = null;
    public TextView hoursLabel = null;
    public TextView minutesLabel = null;

    // 电池电量
    public TextView levelText = null;

    /**
     * Sweeps the wave view's waveShiftRatio from 1 to 0 every 2000 ms, repeating forever. It is
     * started in initViews and on attach, and cancelled on detach.
     */
    private ObjectAnimator waveShiftAnim = null;

    public BatteryLayoutHorizontal(Context context) {
        super(context);
        initViews(context);
    }

    public BatteryLayoutHorizontal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BatteryLayoutHorizontal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Meant to run once per instance, from a constructor. It finds every view that updateBattery
     * writes to, so updateBattery must not run before it.
     */
    public void initViews(Context context) {
        inflate(context, R.layout.layout_battery_horizontal, this);

        waveView = (WaveBatteryView) findViewById(R.id.baterry_view);
        remainTimeLayout = findViewById(R.id.layout_remain_time);
        remainTimeTitle = (TextView) findViewById(R.id.tv_remain_time_title);

        hoursLabel = (TextView) findViewById(R.id.tv_remain_time_hours);
        minutesLabel = (TextView) findViewById(R.id.tv_remain_time_minutes);

        hoursValue = (TextView) findViewById(R.id.tv_remain_time_hours_value);
        hoursValue.setTypeface(DisplayUtils.getTypeface(context));

        minutesValue = (TextView) findViewById(R.id.tv_remain_time_minutes_value);
        minutesValue.setTypeface(DisplayUtils.getTypeface(context));

        levelText = (TextView) findViewById(R.id.tv_level);
        levelText.setTypeface(DisplayUtils.getTypeface(context));

        waveView.setShowWave(true);
        waveView.setShapeType(WaveBatteryView.WaveShape.SQUARE);
        waveView.setWaveLengthRatio(2);
        // The border width is 2 dp converted to pixels for the current display density.
        waveView.setBorder(AppUtils.dpToPx(getContext(), 2), 0);
        int level = BatteryMonitor.getInstance().getLevel();
        // A level of 73 fills the wave to 0.73 and shows "73".
        waveView.setWaterLevelRatio(level / 100.0f);
        levelText.setText("" + level);
        waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 1f, 0f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(2000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        waveShiftAnim.start();

        // Pushes the current state once, so the time row is right before the first callback.
        updateBattery(BatteryMonitor.getInstance().getChargeState(),
                BatteryMonitor.getInstance().getLevel(),
                BatteryMonitor.getInstance().getRemainTime());

        BatteryMonitor.getInstance().addListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means the listener ends up registered exactly once, whether or not the
        // registration from initViews is still in place.
        BatteryMonitor.getInstance().removeListener(listener);
        BatteryMonitor.getInstance().addListener(listener);
        updateBattery(BatteryMonitor.getInstance().getChargeState(),
                BatteryMonitor.getInstance().getLevel(),
                BatteryMonitor.getInstance().getRemainTime());
        // waveShiftAnim is assigned in initViews, which every constructor calls, so it is non-null
        // here. The isStarted check avoids restarting an animator that never stopped.
        if (!waveShiftAnim.isStarted()) {
            waveShiftAnim.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        BatteryMonitor.getInstance().removeListener(listener);
        // Stops the infinite animator while the view is off-screen; the BatteryMonitor singleton
        // no longer calls into the detached view.
        waveShiftAnim.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Example: 5,430,000 ms gives 5430 s, hour 1 and minute 30, so both numbers show, "1" and
     * "30". Another: 1,800,000 ms gives hour 0 and minute 30, so only "30" and its label remain.
     * Anything under 60 s is raised to 60 and shows as 1 minute.
     */
    private void updateBattery(BatteryMonitor.ChargeState state, int level, long leftTimeMillis) {
        waveView.setWaterLevelRatio(level / 100.0f);
        levelText.setText("" + level);
        long leftSecond = leftTimeMillis / 1000L;
        // 至少显示一分钟
        if (leftSecond < 60L) {
            leftSecond = 60L;
        }
        if (leftSecond > 0L) {
            int hour = (int) (leftSecond / 3600L);
            int minute = (int) (leftSecond % 3600L / 60L);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan((float) 2.4);
            // With no whole hours, the hours number and its label are hidden and only the minutes
            // show.
            if(hour == 0) {
                minutesValue.setText(String.valueOf(minute));
                hoursLabel.setVisibility(GONE);
                hoursValue.setVisibility(GONE);
            } else {
                hoursValue.setText(String.valueOf(hour));
                minutesValue.setText(String.valueOf(minute));
                hoursLabel.setVisibility(VISIBLE);
                hoursValue.setVisibility(VISIBLE);
            }

        } else {
            minutesValue.setText("N/A");
            hoursLabel.setVisibility(GONE);
            hoursValue.setVisibility(GONE);
        }

        // Only the row's visibility depends on the state. Every charging state shows it, and FULL
        // hides it while making the title visible.
        switch (state) {
            case TRICKLE:
                remainTimeLayout.setVisibility(VISIBLE);
                break;
            case QUICK:
                remainTimeLayout.setVisibility(VISIBLE);
                break;
            case CONTINUOUS:
                remainTimeLayout.setVisibility(VISIBLE);
                break;
            case FULL:
                remainTimeLayout.setVisibility(GONE);
                remainTimeTitle.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Acts only on onBatteryChanged, forwarding it to updateBattery; the other callbacks are
     * no-ops.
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
