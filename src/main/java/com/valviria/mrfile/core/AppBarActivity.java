/*
 * Base activity that wraps each layout passed to setContentView(int) in a ToolbarLayout, installs
 * that layout's toolbar as the support action bar with the up button shown, and makes the status
 * bar translucent and tinted where StatusBarTint reports support. Subclasses can lay a full-size
 * guide view over the content frame with showGuide and take it off with hideGuide, and both toggle
 * the guide flag on the helper's guide layout. setContentView(int) must run before the toolbar,
 * guide or pause and resume helpers are used, because those fields stay null until then.
 */
package com.valviria.mrfile.core;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valviria.mrfile.R;

import app.plugin.cache.StatusBarTint;
import app.plugin.cache.ToolbarLayout;

public abstract class AppBarActivity extends AppCompatActivity {
	public FrameLayout contentLayout;
	public Toolbar toolbar;
	public ToolbarLayout actionBarHelper;

	public Boolean guideShown = false;
	public View guideView = null;

	private void initStatusBar() {
		if (StatusBarTint.isSupported()) {
			// 沉浸式状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			StatusBarTint tint = new StatusBarTint(this);
			tint.setStatusBarVisible(true);
			tint.setStatusBarDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		}
    }

	public void initToolbar(Toolbar tlBar) {
		// Zeroes the start and end content insets so toolbar content begins at the edge; it is
		// public and non-final, so subclasses can override it to style the toolbar further.
		tlBar.setContentInsetsRelative(0, 0);
	}

	@Override
	public void setContentView(int layoutResID) {
		actionBarHelper = new ToolbarLayout(this, layoutResID);
		toolbar = actionBarHelper.getToolbar();
		contentLayout = actionBarHelper.getRootLayout();

		// This resolves to the View overload of setContentView, not this int overload, so there is
		// no recursion.
		setContentView(contentLayout);
		setSupportActionBar(toolbar);
		// getSupportActionBar only returns the toolbar after setSupportActionBar, so these two
		// lines must stay in this order.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initToolbar(toolbar);
	}

	public View getContentLayout() {
		return contentLayout;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	public void pauseHelper() {
		actionBarHelper.hideToolbar();
	}

	public void hideGuide() {
		// Any exception, such as a null helper when no layout has been set yet, is printed and
		// swallowed.
		try {
			guideShown = false;
			if (guideView != null) {
				actionBarHelper.getGuideLayout().setIsGuide(false);
				contentLayout.removeView(guideView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initStatusBar();
	}

	public void resumeHelper() {
		actionBarHelper.showToolbar();
	}

	public void showGuide(int layout) {
		// Inflating with a null parent drops the root's own layout params, so lp below makes the
		// guide fill the content frame.
		guideView = LayoutInflater.from(this).inflate(layout, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(guideView, lp);
		actionBarHelper.getGuideLayout().setIsGuide(true);
		guideShown = true;
	}
}
