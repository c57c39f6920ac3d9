package com.valviria.mrfile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ad.model.AppItem;
import app.util.ShellUtils;

@RunWith(RobolectricTestRunner.class)
public class AutoStartClearActivityTest {

    @Test
    public void switchRunsPmAndReportsFailureWithoutRoot() throws Exception {
        ResolveInfo boot = new ResolveInfo();
        boot.activityInfo = new ActivityInfo();
        boot.activityInfo.packageName = "com.example.game";
        boot.activityInfo.name = "com.example.game.BootReceiver";
        boot.activityInfo.enabled = true;
        boot.activityInfo.applicationInfo = new ApplicationInfo();
        boot.activityInfo.applicationInfo.packageName = "com.example.game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED), boot);

        AutoStartClearActivity activity = Robolectric.buildActivity(AutoStartClearActivity.class).setup().get();
        AppItem game = activity.userAppList.get(0);
        assertEquals("com.example.game/.BootReceiver", game.getCategory());
        assertTrue(game.isVisible());

        ExpandableListView list = activity.findViewById(R.id.expandablelist);
        list.expandGroup(0);
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        row.findViewById(R.id.disable_switch).performClick();
        String needRoot = activity.getString(R.string.auto_need_root);
        String failed = String.format(activity.getString(R.string.mem_forbiden_failed), game.getTitle());
        for (int i = 0; i < 500 && !needRoot.equals(ShadowToast.getTextOfLatestToast())
                && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), needRoot.equals(ShadowToast.getTextOfLatestToast())
                || failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(game.isVisible());
    }

    @Test
    public void commandWithMuchErrorOutputStillReturnsItsResult() throws Exception {
        // about 200 KB on the error stream, more than a pipe holds, then a line on the output
        final String[] command = {"i=0; while [ $i -lt 5000 ]; do echo 'pm: component not found in package' >&2;"
                + " i=$((i+1)); done; echo done"};
        FutureTask<ShellUtils.CommandResult> run = new FutureTask<>(new Callable<ShellUtils.CommandResult>() {
            @Override
            public ShellUtils.CommandResult call() {
                return ShellUtils.execute(command, false, true);
            }
        });
        new Thread(run).start();
        ShellUtils.CommandResult result = run.get(30, TimeUnit.SECONDS);
        assertEquals(0, result.result);
        assertEquals("done", result.successMsg);
        assertEquals(5000, result.errorMsg.split("\n").length);
    }
}
