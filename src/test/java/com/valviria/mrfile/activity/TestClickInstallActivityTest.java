package com.valviria.mrfile.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestClickInstallActivityTest {
    @Test
    public void showsTheInstalledAppFromTheMarkedIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestClickInstallActivity.class)
                .putExtra("test_install", true).putExtra("app_name", "Notes")
                .putExtra("package_name", "org.example.notes").putExtra("install_path", "/sdcard/notes.apk");
        TestClickInstallActivity activity = Robolectric.buildActivity(TestClickInstallActivity.class, intent).setup().get();

        assertEquals("Notes\norg.example.notes\n/sdcard/notes.apk", activity.appInfoText.getText().toString());
    }
}
