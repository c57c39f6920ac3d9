/*
 * A row of a dot, a progress spinner and a label shows one check step as idle, loading, success or
 * error. Each show method toggles the dot and the spinner and sets the dot's background for that
 * state. The hint from the sc_hint attribute acts as the label's placeholder when idle. Loading
 * and success copy the label's current hint into its text so the step name stays visible. Error
 * keeps whatever text the label already had, and the Text variants override the label only with
 * non-empty text.
 */
package com.evtatra.wifi.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class StateCheckView extends LinearLayout {
    public View dotView;
    public ProgressBar progressBar;
    public TextView stateText;
    public Context context;
    public ObjectAnimator animator;
    /**
     * The hint is kept so that showIdle can restore it after other states have replaced the label.
     */
    public String hint;

    public StateCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    public void clearState() {
    }

    public void showLoading() {
        dotView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        resetLoadingState();
        // The label's hint is copied into its text so the step name stays readable while the
        // spinner runs.
        stateText.setText(stateText.getHint());
    }

    public void showSuccess() {
        progressBar.setVisibility(GONE);
        clearState();
        dotView.setVisibility(VISIBLE);
        dotView.setBackgroundResource(R.drawable.wifi_check_gou);
        stateText.setText(stateText.getHint());
    }

    public void showSuccessText(String text) {
        // An empty or null text keeps the hint text set by showSuccess.
        showSuccess();
        if (!TextUtils.isEmpty(text)) {
            stateText.setText(text);
        }
    }

    /**
     * The label text is left unchanged here; only the dot turns red.
     */
    public void showError() {
        progressBar.setVisibility(GONE);
        clearState();
        dotView.setVisibility(VISIBLE);
        dotView.setBackgroundResource(R.drawable.wifi_circle_bg_red);
    }

    public void showErrorText(String text) {
        showError();
        if (!TextUtils.isEmpty(text)) {
            stateText.setText(text);
        }
    }

    /**
     * Clearing the text lets the hint show as the placeholder. If no sc_hint was given, the hint
     * is null and the label ends up blank.
     */
    public void showIdle() {
        clearState();
        progressBar.setVisibility(GONE);
        dotView.setVisibility(VISIBLE);
        dotView.setBackgroundResource(R.drawable.wifi_circle_bg_grey);
        stateText.setText("");
        stateText.setHint(hint);
    }


    private void initViews(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.wifi_view_state_check, this);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_id);
        stateText = (TextView) rootView.findViewById(R.id.tv_state);
        dotView = rootView.findViewById(R.id.view_dot);

        // attrs is null when the view is created in code, so it then has no hint.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateCheck);
            hint = typedArray.getString(R.styleable.StateCheck_sc_hint);
            typedArray.recycle();
            if (!TextUtils.isEmpty(hint)) {
                stateText.setHint(hint);
            }
        }
    }

    private void resetLoadingState() {
    }
}
