/*
 * Gives every app-store screen the same action bar, with a search item and a download-center item
 * whose red dot marks pending downloads. onCreate registers a download listener and onDestroy
 * removes it, while onCreateOptionsMenu creates the red-dot provider, so the listener and focus
 * callbacks must tolerate a provider that is still null. The dot is turned on by the first window
 * focus scan or by an added download. It is turned off by opening the task center, by a result
 * code of 1, or by the download list becoming empty.
 */
package com.lornerex.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;

import app.adconfig.AdConfig;
import app.util.Analytics;
import app.store.download.DownloadListener2;
import app.store.state.DownloadState;

/*保证AppStore里的页面有相同的菜单栏*/
public class AppBaseMenuActivity extends BaseActivity {
    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the menu is built; that is why
     * every other user checks it first.
     */
    public RedPointActionProvider redPointProvider;
    /**
     * Makes the initial download scan in onWindowFocusChanged run only once per activity instance.
     */
    public boolean firstFocus = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code, so any activity returning code 1 clears the
        // dot.
        if (resultCode == 1 && redPointProvider != null) {
            redPointProvider.setRedPointVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the menu exists, so add and remove events can arrive while
        // redPointProvider is still null.
        DownloadManagerAidl.getInstance().addListener(downloadListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appstore, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        MenuItem downItem = menu.findItem(R.id.downcenter);
        // The cast relies on menu_appstore declaring a RedPointActionProvider on the downcenter
        // item.
        redPointProvider = (RedPointActionProvider) MenuItemCompat.getActionProvider(downItem);
        redPointProvider.setIcon(R.mipmap.appstore_download);
        // Hiding the items keeps the provider set up, so the listener callbacks still toggle its
        // dot while it is invisible.
        if (!AdConfig.isAppStoreShown(this)) {
            searchItem.setVisible(false);
            downItem.setVisible(false);
        }
        redPointProvider.setOnClickListener(0, new RedPointActionProvider.OnRedPointClickListener() {
            @Override
            public void onClick2(int id) {
                Analytics.getInstance().trackEvent(AppBaseMenuActivity.this, 300003);
                Intent in = new Intent(AppBaseMenuActivity.this, TaskCenterActivity.class);
                // Starts the task center with request code 1 and hides the dot at once, without
                // waiting for a result.
                startActivityForResult(in, 1);
                redPointProvider.setRedPointVisible(false);
            }
        });
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // If the provider is still null on the first focus gain, firstFocus stays true and a later
        // focus gain retries the scan.
        if (redPointProvider != null && firstFocus && hasFocus) {
            firstFocus = false;
            // One app in WAIT, DOWN or START is enough to show the dot; the loop stops at the
            // first match, and an empty list leaves the dot unchanged.
            for (AppInfo info : DownloadManagerAidl.getInstance().get91AppInfos()) {
                if (info.getState() == DownloadState.WAIT ||
                        info.getState() == DownloadState.DOWN ||
                        info.getState() == DownloadState.START) {
                    redPointProvider.setRedPointVisible(true);
                    break;
                }
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onStateChanged(DownInfo downInfo, DownloadState state) {
        }

        @Override
        public void onRemoved(DownInfo downInfo) {
            // The dot is cleared only when no entries remain, so removing one of several downloads
            // keeps it lit.
            if (DownloadManagerAidl.getInstance().get91AppInfos().size() == 0 && redPointProvider != null) {
                redPointProvider.setRedPointVisible(false);
            }
        }

        @Override
        public void onAdded(DownInfo downInfo) {
           // Any added download lights the dot, whatever its state.
           if(redPointProvider != null) redPointProvider.setRedPointVisible(true);
        }

        @Override
        public void onStart(DownInfo downInfo) {
        }

        @Override
        public void onStop(DownInfo downInfo) {
        }

        @Override
        public void onError(DownInfo downInfo, String errorString) {
        }

        @Override
        public void onPause(DownInfo downInfo) {
        }

        @Override
        public void onProgress(DownInfo ai, long speed, long readLength, long countLength) {
        }

        @Override
        public void onComplete(DownInfo downInfo) {
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // The search screen opens only on Honeycomb or later; on older versions the tap just
            // falls through to super.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                startActivity(new Intent(this, AppListSearchActivity.class));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManagerAidl.getInstance().removeListener(downloadListener);
    }
}
