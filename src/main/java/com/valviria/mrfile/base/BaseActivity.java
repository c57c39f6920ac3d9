package com.valviria.mrfile.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.valviria.mrfile.core.AppBarActivity;

import butterknife.ButterKnife;

/**
 * The screens' base: core.AppBarActivity (toolbar wrapper, translucent status bar, guide layer)
 * whose setContentView also binds the subclass's @Bind views.
 */
public abstract class BaseActivity extends AppBarActivity {
	/** This activity, under the two names the screens use. */
	public Context context;
	public Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ButterKnife.bind(this);
	}

	/** The toolbar's up arrow closes the screen. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
