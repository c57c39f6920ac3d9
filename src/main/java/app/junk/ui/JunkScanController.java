/*
 * Runs the junk scanning screen. It finds the scan views once at construction, and startWave then
 * installs a ScanListener on the activity, the stop confirmation and the wave animation. Progress
 * callbacks update the size readout and fade in deeper background layers as the found size crosses
 * thresholds. The final result packs the background colour and the stop button's screen bounds
 * into a Bundle through sendScanEvent. resetScanView and hideScanViews end the scan visuals;
 * waveAnimator exists only after startWave, which waveStarted records.
 */
package app.junk.ui;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.junk.JunkFilesActivity;
import com.valviria.mrfile.ui.wave.WaveView;

import app.util.Analytics;
import app.ui.dialog.ConfirmDialog;
import ad.model.ProcessNode;
import app.files.core.widget.wave.WaveAnimHelper;
import app.util.SizeFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class JunkScanController {
    public static final String SCAN_KEY = "scan";
    public TextView sizeTotalView;
    public TextView suffixView;
    public TextView scanAppView;
    public Button stopButton;
    public WaveView waveView;
    public LinearLayout topLayout;
    public WaveAnimHelper waveAnimator;
    public AlphaAnimation fadeInFirst, fadeInSecond, fadeInThird;
    /**
     * Set on the first progress update with a positive size; after that, results are sent with
     * LIST_KEY instead of complete.
     */
    public boolean scanning = false;
    /**
     * Only the three colour resources tested in sendScanEvent trigger an analytics event.
     */
    public int backgroundColor = R.drawable.scan_background_start;
    public ObjectAnimator animator = null;
    /**
     * Shared bundle filled by sendScanEvent and returned by getExtras; each call overwrites the
     * same keys.
     */
    public Bundle extras = new Bundle();
    public JunkFilesActivity activity;
    /**
     * Guards slideTopLayout, because waveAnimator is created in bindListeners and is null before
     * startWave.
     */
    public boolean waveStarted = false;

    public JunkFilesActivity getActivity() {
        return activity;
    }

    public Button getStopButton() {
        return stopButton;
    }

    public TextView getScanAppView() {
        return scanAppView;
    }

    public boolean isScanning() {
        return scanning;
    }

    public Bundle getExtras() {
        return extras;
    }

    public JunkScanController(JunkFilesActivity junkActivity) {
        this.activity = junkActivity;
        initViews(activity.getContentView());
    }


    /**
     * Moves the top layout up by the margin_top_height dimension over 300 ms, and fill-after keeps
     * it there; the wave is stopped only if it was started.
     */
    private void slideTopLayout() {
        float distance = activity.getResources().getDimension(R.dimen.margin_top_height);
        TranslateAnimation dismiss = new TranslateAnimation(0, 0, 0, -distance);
        dismiss.setDuration(300);
        dismiss.setFillAfter(true);
        dismiss.setRepeatMode(TranslateAnimation.RESTART);
        dismiss.setInterpolator(new LinearInterpolator());
        topLayout.startAnimation(dismiss);
        waveView.clearAnimation();
        if (waveStarted) {
            waveAnimator.stop();
        }
    }

    public void resetScanView() {
        stopButton.setVisibility(View.GONE);
        scanAppView.setText(activity.getString(R.string.scan_tip));
        slideTopLayout();
        // Clears the activity's field, so this controller's ScanListener is no longer held there.
        activity.progressListener = null;
    }

    /**
     * Does nothing when the list is null or empty.
     */
    public void showListOrComplete() {
        if (activity.junkItems != null && activity.junkItems.size() > 0) {
            sendScanEvent(isScanning() ? JunkCleanController.LIST_KEY : "complete", extras);
        }
    }

    /**
     * Uses the same rounding as the clean button: above 100 no decimals, up to 100 one decimal,
     * and zero or less shows 0.
     */
    public void updateSizeText() {
        SizeFormatter.SizeResult result = SizeFormatter.toSizeResult(activity.junkTotal);

        if (result.value > 100) {
            sizeTotalView.setText(new DecimalFormat("#").format(result.value).toString());
        } else {
            sizeTotalView.setText(result.value > 0 ? new DecimalFormat("#.0").format(result.value).toString() : "0");
        }
        suffixView.setText(result.unit);
    }

    /**
     * hideScanViews stops waveAnimator directly, so this must have run before it.
     */
    public void startWave() {
        waveStarted = true;
        bindListeners(activity.getContentView());
    }

    public void hideScanViews() {
        topLayout.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        waveAnimator.stop();
    }

    public void bindListeners(View rootView) {
        // Progress callbacks can reach this controller only after this assignment; a new helper
        // and listener are made on each call.
        activity.progressListener = new ScanListener();

        stopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitleText(activity.getString(R.string.dialog_title_note));
                dialog.setMessageText(activity.getString(R.string.scan_stop_tip));
                dialog.setPositiveButtonText(activity.getString(R.string.dialog_button_yes));
                dialog.setNegativeButtonText(activity.getString(R.string.dialog_button_cancel));
                // Confirming disables the stop button so the stop request goes out once, asks the
                // scan helper to stop and closes the dialog.
                dialog.setOnPositiveClickListener(new ConfirmDialog.ConfirmListener() {
                    public void onConfirm(ConfirmDialog confirmDialog) {
                        getStopButton().setEnabled(false);
                        activity.junkScanHelper.stop();
                        confirmDialog.cancel();
                        Analytics.getInstance().trackEvent(activity, 220002);
                    }
                });
                dialog.show();
            }
        });

        waveView.setShapeType(WaveView.WaveShape.SQUARE);
        waveView.setColors(Color.parseColor("#0Fffffff"), Color.parseColor("#08ffffff"));
        waveAnimator = new WaveAnimHelper(waveView);
        waveAnimator.start();


    }

    public void initViews(View rootView) {
        sizeTotalView = (TextView) rootView.findViewById(R.id.tvSizeTotal);
        suffixView = (TextView) rootView.findViewById(R.id.tvSuffix);
        scanAppView = (TextView) rootView.findViewById(R.id.tvScanApp);
        stopButton = (Button) rootView.findViewById(R.id.btnStop);
        waveView = (WaveView) rootView.findViewById(R.id.waveView);
        topLayout = (LinearLayout) rootView.findViewById(R.id.layoutTop);

        // There is one animation object per background layer; animateBack starts each at most once
        // by checking hasStarted.
        fadeInFirst = new AlphaAnimation(0, 1);
        fadeInFirst.setDuration(1000);
        fadeInFirst.setFillAfter(true);
        fadeInSecond = new AlphaAnimation(0, 1);
        fadeInSecond.setDuration(1000);
        fadeInSecond.setFillAfter(true);
        fadeInThird = new AlphaAnimation(0, 1);
        fadeInThird.setDuration(2000);
        fadeInThird.setFillAfter(true);
    }


    public class ScanListener implements JunkFilesActivity.ScanCallback {
        @Override
        public void onProgressUpdate(int progress, long value, String lable) {
            // The label is updated even while the size is still zero.
            getScanAppView().setText(getActivity().getString(R.string.scan_progress, lable));
            // Returns before scanning is set, so a scan that never measured a positive size is
            // sent as complete.
            if (SizeFormatter.toSizeResult(value).value <= 0) {
                return;
            }
            scanning = true;
            updateSizeText();
            int id = R.id.back_1;
            // At 100 percent or more only the readout is refreshed, and the background layer stays
            // as it is.
            if (progress >= 100) {
                return;
            }
            // Picks the layer from the raw value: below the first threshold back_2, below the
            // second back_3, otherwise back_4. Example: 150000000 falls in the middle range, so it
            // clears back_2's animation and selects back_3.
            if (value > 0 && (value < 104857600L)) {
                id = R.id.back_2;
            } else if (value >= 104857600L && (value < 204857600L)) {
                getActivity().getContentView().findViewById(R.id.back_2).clearAnimation();
                id = R.id.back_3;
            } else if (value >= 204857600L) {
                id = R.id.back_4;
                getActivity().getContentView().findViewById(R.id.back_3).clearAnimation();
            }
            animateBack(id);
        }

        @Override
        public void onResult(long result, List<ProcessNode> junkList) {
            updateSizeText();
            // The command depends on whether any progress update reported a positive size.
            sendScanEvent(isScanning() ? JunkCleanController.LIST_KEY : "complete", getExtras());
        }
    }

    /**
     * Always returns true.
     */
    public boolean sendScanEvent(String command, Bundle extras) {
        extras.putInt("color", backgroundColor);
        if (backgroundColor == R.color.candy_blue) {
            Analytics.getInstance().trackEvent(activity, 220003);
        } else if (backgroundColor == R.color.candy_orange) {
            Analytics.getInstance().trackEvent(activity, 220004);
        } else if (backgroundColor == R.color.candy_red) {
            Analytics.getInstance().trackEvent(activity, 220005);
        }
        Rect rect = new Rect();
        // The stop button's bounds in screen coordinates go into the bundle as left, top, right,
        // bottom.
        stopButton.getGlobalVisibleRect(rect);
        extras.putIntArray("rect", new int[]{rect.left, rect.top, rect.right, rect.bottom});
        return true;
    }

    private void createFadeIn(AlphaAnimation fadeInSecond2) {
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
    }

    private void animateBack(int id) {
        // Runs only on API 11 and higher; on older versions no layer fades in.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            View root = activity.getContentView();
            View view = root.findViewById(id);
            AlphaAnimation anim;
            switch (id) {
                case R.id.back_2:
                    anim = fadeInFirst;
                    if (anim != null && !anim.hasStarted()) {
                        view.startAnimation(fadeInFirst);
                    }
                    break;
                case R.id.back_3:
                    anim = fadeInSecond;
                    if (anim != null && !anim.hasStarted()) {
                        // Moving to the next layer cancels the earlier fade and sets that view
                        // visible, so the lower layer stays shown without relying on the
                        // animation's fill-after.
                        fadeInFirst.cancel();
                        root.findViewById(R.id.back_2).clearAnimation();
                        root.findViewById(R.id.back_2).setVisibility(View.VISIBLE);
                        view.startAnimation(fadeInSecond);
                    }
                    break;
                case R.id.back_4:
                    anim = fadeInThird;
                    if (anim != null && !anim.hasStarted()) {
                        fadeInSecond.cancel();
                        fadeInFirst.cancel();
                        root.findViewById(R.id.back_3).clearAnimation();
                        root.findViewById(R.id.back_3).setVisibility(View.VISIBLE);
                        view.startAnimation(fadeInThird);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
