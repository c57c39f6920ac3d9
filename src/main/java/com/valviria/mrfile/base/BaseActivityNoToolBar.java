package com.valviria.mrfile.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import app.core.base.component.ActiveCallback;
import app.plugin.cache.ActivityStack;

/**
 * Base of the screens without a toolbar. Each one is kept in the ActivityStack while it lives and
 * reports itself active between onResume and onPause.
 */
public abstract class BaseActivityNoToolBar extends AppCompatActivity implements ActiveCallback {
	public Context mContext;
	public boolean active = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().add(this);
	}

	/** The layout given to setContentView. */
	public View getContentView() {
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	public void onPause() {
		active = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		ActivityStack.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public boolean isActive() {
		return active;
	}
}
