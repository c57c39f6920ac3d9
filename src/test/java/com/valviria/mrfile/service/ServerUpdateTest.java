package com.valviria.mrfile.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.valviria.mrfile.aidl.IUpdateCallback;
import com.valviria.mrfile.aidl.IUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.data.AppDataStore;
import standin.StandInServer;
import standin.UpdateServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs one check as SettingActivity starts it (download allowed on any network); returns "state/reason" lines. */
    private List<String> check() throws Exception {
        StandInServer.start();
        Intent intent = new Intent(app, ServerUpdate.class).putExtra("supply_4g", true);
        ServiceController<ServerUpdate> service = Robolectric.buildService(ServerUpdate.class, intent).create();
        final List<String> states = new CopyOnWriteArrayList<>();
        IUpdateManager.Stub.asInterface(service.get().onBind(intent)).setCallback(new IUpdateCallback.Stub() {
            public void onStateChanged(int state, int reason) {
                states.add(state + "/" + reason);
            }

            public void updateProgress(int progress) {
            }
        });
        service.startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 20000; !shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return states;
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndOffered() throws Exception {
        byte[] apk = "the next version of the app".getBytes("UTF-8");
        UpdateServer.register("1.0.1", 2, "Faster cleaning", apk);

        List<String> states = check();

        assertTrue(states.toString(), states.contains(ServerUpdate.UpdateState.STATE_COMPLETED.getCode() + "/1"));
        assertEquals(2, (int) AppDataStore.getUpdateVersionCode(app));
        assertArrayEquals(apk, Files.readAllBytes(new File(AppDataStore.getUpdateFilePath(app)).toPath()));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5);
        assertNotNull(n);

        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void sameVersionReportsNone() throws Exception {
        UpdateServer.register("1.0.0", 1, "This version", "the same app".getBytes("UTF-8"));

        List<String> states = check();

        assertEquals(ServerUpdate.UpdateState.STATE_CHECKED.getCode() + "/0", states.get(states.size() - 1));
        assertEquals(-1, (int) AppDataStore.getUpdateVersionCode(app));
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5));
    }

    @Test
    public void updateCheckGoesOverTls() throws Exception {
        standin.NoCleartext.during(() -> {
            sameVersionReportsNone();
            return null;
        }, "app-updates.example");
    }
}
