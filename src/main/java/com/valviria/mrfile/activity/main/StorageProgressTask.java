/*
 * Timer tick for the storage arc. It posts a StorageProgressUpdater to the UI thread of the
 * fragment's activity, where views may be changed, and skips ticks while no activity is attached.
 */
package com.valviria.mrfile.activity.main;

import android.app.Activity;

import java.util.TimerTask;

public class StorageProgressTask extends TimerTask {

    final MainFragment fragment;
    final double targetProgress;

    public StorageProgressTask(MainFragment fragment, double targetProgress) {
        this.fragment = fragment;
        this.targetProgress = targetProgress;
    }

    @Override
    public void run() {
        final Activity activity = fragment.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new StorageProgressUpdater(this));
    }
}
