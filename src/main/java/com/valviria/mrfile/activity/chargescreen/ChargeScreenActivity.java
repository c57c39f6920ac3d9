/*
 * A charging screen built on a two-page ViewPager. Page 0 is an empty fragment, and page 1 shows
 * one of two start fragments, chosen once in setupPages. It opens on page 1; swiping to page 0 or
 * unplugging power finishes it. While resumed it holds a screen-bright wake lock and reports true
 * from isActive. It adds itself to ActivityStack and a listener to BatteryMonitor on create, and
 * removes both on destroy.
 */
package com.valviria.mrfile.activity.chargescreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.valviria.mrfile.R;

import app.adconfig.AdConfig;
import app.core.base.component.ActiveCallback;
import app.plugin.cache.ActivityStack;
import app.common.core.util.BatteryMonitor;
import app.core.base.util.StatusBarUtil;
import app.util.Analytics;
import app.data.AppDataStore;

import java.util.ArrayList;
import java.util.List;

public class ChargeScreenActivity extends AppCompatActivity implements ActiveCallback {


    public StartFragment startFragment;
    public StartFragment2 startFragment2;
    public List<Fragment> fragments;
    public ChargePagerAdapter pagerAdapter;
    public ViewPager viewPager;

    public Context context;

    public PowerManager.WakeLock wakeLock = null;
    /**
     * Backs isActive: true between onResume and onPause.
     */
    public boolean resumed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState keeps old fragments from being restored, so
        // setupPages always builds a fresh pager. onRestoreInstanceState also skips super, so no
        // view state comes back either.
        super.onCreate(null);
        setContentView(R.layout.activity_charge_screen);
        context = this;
        initialize();
        ActivityStack.getInstance().add(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // 不恢复状态
    }

    @Override
    public void onDestroy() {
        ActivityStack.getInstance().remove(this);
        // Pairs with the addListener in initialize, so the monitor singleton drops its reference
        // to this activity.
        BatteryMonitor.getInstance().removeListener(listener);
        super.onDestroy();
    }

    public BatteryMonitor.BatteryListener listener = new BatteryMonitor.BatteryListener() {
        @Override
        public void onBatteryChanged(BatteryMonitor.ChargeState state, int level, long leftTimeMillis) {
            // do nothing
        }

        @Override
        public void onPowerConnected() {
            // do nothing
        }

        @Override
        public void onPowerDisconnected() {
            // Unplugging the charger closes the charge screen.
            finish();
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

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Releasing on every pause means the screen-bright lock is held only while the activity is
        // in front.
        releaseWakeLock();
        Analytics.getInstance().trackEvent(this, 500012);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        acquireWakeLock();
        Analytics.getInstance().trackEvent(this, 500011);
    }

    @Override
    public boolean isActive() {
        return resumed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates and acquires a lock only when the field is null, so repeated resumes do not stack
     * acquisitions. SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and
     * ON_AFTER_RELEASE keeps it lit briefly after release. Any exception is printed and swallowed.
     */
    private void acquireWakeLock() {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ON_AFTER_RELEASE,
                        "com.valviria.mrfile");
                if (wakeLock != null) {
                    wakeLock.acquire();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the field even when the lock was no longer held, so the next acquireWakeLock builds a
     * fresh lock.
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        StatusBarUtil.setTranslucent(this);
        BatteryMonitor.getInstance().addListener(listener);
        setupPages();
    }

    private void setupPages() {
        this.fragments = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        this.fragments.add(new BlankFragment());

        // 根据广告决定显示页面
        if(AppDataStore.isChargeScreenNewsEnabled(this) && AdConfig.getNewsFlowType(context, "charge") != AdConfig.NewsFlowType.NONE) {
            startFragment2 = new StartFragment2();
            this.fragments.add(startFragment2);
        } else {
            startFragment = new StartFragment();
            this.fragments.add(startFragment);
        }
        // The adapter keeps a reference to this same list, so page index equals list order: 0 is
        // the blank page and 1 is the start page.
        pagerAdapter = new ChargePagerAdapter(getSupportFragmentManager(), this.fragments);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the start page, with the blank page to its left.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping onto the blank page closes the screen, which gives a swipe-to-dismiss
                // gesture.
                if (position == 0) {
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves pages straight from the shared list; getCount is its size, which setupPages builds as
     * 2.
     */
    public class ChargePagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        public ChargePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
