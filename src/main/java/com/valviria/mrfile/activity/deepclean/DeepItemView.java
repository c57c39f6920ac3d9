/*
 * A card view that inflates its row layout into itself and looks up its child views once. Each
 * setter forwards a single value to one child: the name, message and description text, the action
 * button's text, colour, enabled state, visibility and click listener, the progress bar's
 * visibility, the left panel colour and the icon. The message and description take Spanned so
 * styled text can be shown.
 */
package com.valviria.mrfile.activity.deepclean;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valviria.mrfile.R;

import com.bumptech.glide.Glide;

public class DeepItemView extends LinearLayout {
    public Context context;
    public TextView nameText;
    public TextView messageText;
    /**
     * 描述信息栏
     */
    public TextView describeText;
    public ImageView iconView;
    public Button actionButton;
    public ProgressBar progressBar;
    public View leftPanel;


    public DeepItemView(Context context) {
        super(context);
        initViews(context);
    }

    public DeepItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DeepItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors call this, so the child fields are set whichever constructor the
     * inflater uses.
     */
    private void initViews(Context cxt){
        this.context = cxt;
        //inflate
        LayoutInflater.from(context).inflate(R.layout.layout_deep_item, this, true);
        nameText = (TextView) findViewById(R.id.txtName);
        messageText = (TextView) findViewById(R.id.txtMessage);
        iconView = (ImageView) findViewById(R.id.imageIcon);
        actionButton = (Button) findViewById(R.id.btnAction);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        leftPanel = findViewById(R.id.leftPanel);
        describeText = (TextView) findViewById(R.id.txtDescribe);
    }

    public void setName(String name) {
        nameText.setText(name);
    }
    public void setMessage(Spanned message) {
        messageText.setText(message);
    }
    public void setButtonText(String text) {
        actionButton.setText(text);
    }
    public void setButtonTextColor(int textColor) {
        actionButton.setTextColor(textColor);
    }
    public void setButtonEnable(boolean isEnable) {
        actionButton.setEnabled(isEnable);
    }
    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, as do the other
     * visibility setters.
     */
    public void setButtonVisiable(int visibility) {
        actionButton.setVisibility(visibility);
    }
    public void setProgressBarVisable(int visibility) {
        progressBar.setVisibility(visibility);
    }
    public void setDescribeText(Spanned message){
        describeText.setText(message);
    }
    public void setTxtDescribeVisible(int visibility) {
        describeText.setVisibility(visibility);
    }
    public void setButtonListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /**
     * The value goes straight to setBackgroundColor, so it must be a colour value, not a resource
     * id.
     */
    public void setLeftPanelColor(int resColor) {
        leftPanel.setBackgroundColor(resColor);
    }

    public void setIcon(int resId) {
        // Glide loads the drawable resource into iconView asynchronously, tied to this view's
        // context.
        Glide.with(this.context).load(Integer.valueOf(resId)).into(iconView);
    }
}
