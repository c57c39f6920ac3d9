package com.valviria.mrfile.base;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valviria.mrfile.R;

/**
 * A list screen with a check-all item (R.id.check) in its toolbar: tapping it calls
 * toggleAllChecked, and the screen sets the item's icon and visibility.
 */
public abstract class BaseCheckActivity extends BaseActivity {
	public Menu checkMenu;

	public abstract void toggleAllChecked();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_check, menu);
		checkMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.check) {
			toggleAllChecked();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setCheckIcon(int resId) {
		if (checkMenu != null) {
			checkMenu.findItem(R.id.check).setIcon(resId);
		}
	}

	/** View.VISIBLE shows the check-all item; GONE or INVISIBLE hides it. */
	public void setCheckVisibility(int visibility) {
		if (checkMenu != null) {
			checkMenu.findItem(R.id.check).setVisible(visibility == View.VISIBLE);
		}
	}
}
