/*
 * Hosts RecommendFragment, UpdateFragment and UninstallFragment as tabs chosen by a radio group
 * and shown one at a time in a single container. Fragments are created on first use and kept in a
 * map keyed by radio button id, and the id as a string is used as the fragment tag, so after
 * recreation the existing fragments are found by tag and reused. The starting tab comes from the
 * intent's "type" extra. When AdConfig reports the store as not shown, the tabs are hidden and
 * only the uninstall tab is shown.
 */
package com.lornerex.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jzvd.JZVideoPlayer;

import com.valviria.mrfile.R;

import app.adconfig.AdConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStoreActivity extends AppBaseMenuActivity {
    /**
     * Values of the intent's "type" extra read in restoreTab; a missing extra defaults to 0, the
     * recommend tab.
     */
    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_UPDATE = 1;
    public static final int TAB_UNINSTALL = 2;
    /**
     * Keyed by radio button id; a cached fragment is shown again instead of being created anew.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
    private Fragment currentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store2);

        // After recreation the fragment manager still holds the fragments under their id tags, so
        // they are put back into the cache before any tab is shown.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment f = fragmentManager.findFragmentByTag(R.id.rbUpdate + "");
            if (f != null) {
                fragmentCache.put(R.id.rbUpdate, f);
            }

            f = fragmentManager.findFragmentByTag(R.id.rbRecommend + "");
            if (f != null) {
                fragmentCache.put(R.id.rbRecommend, f);
            }
            f = fragmentManager.findFragmentByTag(R.id.rbUninstall + "");
            if (f != null) {
                fragmentCache.put(R.id.rbUninstall, f);
            }
        }

        RadioGroup rg = (RadioGroup) findViewById(R.id.rgTab);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                showTab(checkedId);
            }
        });


        if (!AdConfig.isAppStoreShown(this)) {
            rg.setVisibility(View.GONE);
            showTab(R.id.rbUninstall);
        } else {
            ((RadioButton) findViewById(R.id.rbRecommend)).setChecked(true);
            restoreTab(rg);

        }
    }

    /**
     * rg.check fires the listener, which creates and shows the tab; the following showTab call
     * then returns early because that fragment is already current.
     */
    private void restoreTab(RadioGroup rg) {
        int tab = getIntent().getIntExtra("type", 0);
        if (tab == TAB_UPDATE) {
            rg.check(R.id.rbUpdate);
            showTab(R.id.rbUpdate);
        } else if (tab == TAB_UNINSTALL) {
            rg.check(R.id.rbUninstall);
            showTab(R.id.rbUninstall);
        }
    }

    /**
     * On a cache miss the fragment is created, cached and shown; an id matching no case leaves f
     * null and changes nothing. On a hit the transaction is skipped when that fragment is already
     * current.
     */
    private void showTab(int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fragmentCache.get(checkedId);
        if (f == null) {
            switch (checkedId) {
                case R.id.rbRecommend:
                    f = new RecommendFragment();
                    break;
                case R.id.rbUpdate:
                    f = new UpdateFragment();
                    break;
                case R.id.rbUninstall:
                    // The uninstall tab uses the intent's "uninstallList" and "uninstallTotalSize"
                    // extras when a list is present, with the size defaulting to 0.
                    if (getIntent().getSerializableExtra("uninstallList") != null) {
                        f = UninstallFragment.newInstance((List) getIntent().getSerializableExtra("uninstallList")
                                , getIntent().getLongExtra("uninstallTotalSize", 0));
                    } else {
                        f = new UninstallFragment();
                    }
                    break;
            }
            if (f != null) {
                fragmentCache.put(checkedId, f);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, f, checkedId + "");
                ft.commit();
                currentFragment = f;
            }
        } else {
            if (currentFragment == f) {
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, f, checkedId + "");
            ft.commit();
            currentFragment = f;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The video player gets the back key first; if it does not consume it, the activity
        // finishes with its custom exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JZVideoPlayer.backPress()) {
                return true;
            }
            finish();
            overridePendingTransition(R.anim.activity_no, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
