/*
 * Shows the battery level, the remaining charge time and the current date on a charge screen, with
 * the wave tinted by colorHex. initViews inflates the layout, writes the date, configures and
 * animates the wave, and pushes a BatteryMonitor snapshot through updateBattery. It then registers
 * with both BatteryMonitor and TimeTicker. After that, onBatteryChanged feeds updateBattery and
 * onTimeChanged rewrites the date text. Attach re-adds both listeners, refreshes the battery
 * values and restarts the animator; detach cancels the animator and removes both listeners.
 */
package com.valviria.mrfile.activity.chargescreen;

import app.util.DisplayUtils;
import app.net.AppUtils;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.wave.WaveBatteryView;

import app.common.core.util.BatteryMonitor;
import app.core.base.util.TimeTicker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BatteryLayoutHorizontal2 extends RelativeLayout implements TimeTicker.TimeListener {

    // 波形图
    public WaveBatteryView waveView = null;

    public View remainTimeLayout = null;

    /**
     * Hour and minute numbers plus the hour label. The hour number and label are hidden when under
     * one hour remains.
     */
    public TextView hoursValue = null;
    public TextView minutesValue = null;
    public TextView hoursLabel = null;

    // 电池电量
    public TextView levelText = null;
    // 日期
    public TextView dateText = null;

    // 颜色
    public String colorHex = "#52c870";

    /**
     * Sweeps waveShiftRatio from 1 to 0 every 2000 ms, forever. It is started in initViews and on
     * attach, and cancelled on detach.
     */
    private ObjectAnimator waveShiftAnim = null;

    public BatteryLayoutHorizontal2(Context context) {
        super(context);
        initViews(context);
    }

    public BatteryLayoutHorizontal2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BatteryLayoutHorizontal2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Registers with two singletons, BatteryMonitor and TimeTicker. onDetachedFromWindow removes
     * both and onAttachedToWindow adds them again.
     */
    public void initViews(Context context) {
        inflate(context, R.layout.layout_battery_horizontal2, this);
        waveView = (WaveBatteryView) findViewById(R.id.baterry_view);
        remainTimeLayout = findViewById(R.id.layout_remain_time);

        hoursLabel = (TextView) findViewById(R.id.tv_remain_time_hours);

        hoursValue = (TextView) findViewById(R.id.tv_remain_time_hours_value);
        hoursValue.setTypeface(DisplayUtils.getTypeface(context));

        minutesValue = (TextView) findViewById(R.id.tv_remain_time_minutes_value);
        minutesValue.setTypeface(DisplayUtils.getTypeface(context));

        levelText = (TextView) findViewById(R.id.tv_level);
        levelText.setTypeface(DisplayUtils.getTypeface(context));

        dateText = (TextView) findViewById(R.id.tv_date);
        dateText.setTypeface(DisplayUtils.getTypeface(context));

        // The pattern gives a zero-padded four-digit year, two-digit month and two-digit day, each
        // followed by a unit character. It uses the default locale and time zone, and
        // onTimeChanged repeats the same pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        dateText.setText(date);

        waveView.setShowWave(true);
        waveView.setShapeType(WaveBatteryView.WaveShape.SQUARE);
        waveView.setWaveLengthRatio(2);
        waveView.setBorder(AppUtils.dpToPx(getContext(), 2), 0);
        // 设置波形颜色
        waveView.setColors(Color.parseColor(colorHex), Color.parseColor(colorHex));
        int level = BatteryMonitor.getInstance().getLevel();
        // The level is a percentage: 73 gives a fill ratio of 0.73 and the text "73".
        waveView.setWaterLevelRatio(level / 100.0f);
        levelText.setText("" + level);
        // Linear interpolation keeps the wave moving at an even speed, so repeats join without a
        // pause.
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
        // Registers this view itself as the TimeListener, so onTimeChanged runs on each tick.
        TimeTicker.getInstance().addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach; both singletons ignore a listener already added.
        BatteryMonitor.getInstance().addListener(listener);
        TimeTicker.getInstance().addListener(this);
        updateBattery(BatteryMonitor.getInstance().getChargeState(),
                BatteryMonitor.getInstance().getLevel(),
                BatteryMonitor.getInstance().getRemainTime());
        if (waveShiftAnim != null && !waveShiftAnim.isStarted()) {
            waveShiftAnim.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the infinite animator while off-screen. Removing both listeners keeps the two
        // singletons from calling into a detached view.
        if (waveShiftAnim != null) {
            waveShiftAnim.cancel();
        }
        BatteryMonitor.getInstance().removeListener(listener);
        TimeTicker.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Example: 5,430,000 ms gives 5430 s, hour 1 and minute 1830 / 60 = 30, so "1" and "30" show.
     * Another: 1,800,000 ms gives hour 0, so only "30" shows. Under 60 s is raised to 60 and shows
     * as 1 minute.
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
            // With no whole hours, the hours number and label are hidden and only the minutes
            // remain.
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

        // FULL hides the remaining-time row; the three charging states show it.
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

    /**
     * Formats the current system time rather than the passed date, using the same pattern as
     * initViews. A new SimpleDateFormat is built on each tick.
     */
    @Override
    public void onTimeChanged(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String dates = formatter.format(new Date(System.currentTimeMillis()));
        dateText.setText(dates);
    }
}
