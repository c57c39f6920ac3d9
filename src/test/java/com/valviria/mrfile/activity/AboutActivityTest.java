package com.valviria.mrfile.activity;

import android.content.Intent;
import android.os.Looper;

import com.valviria.mrfile.activity.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTheVersionAndOpensThePrivacyPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // BaseActivity.setContentView binds the @Bind fields and @OnClick handlers.
        assertNotNull(about.getToolbar());
        assertEquals("1.0.0", about.tvVersion.getText().toString());

        about.layoutPrivacy.performClick();
        // ButterKnife's click debouncer re-enables clicks from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AboutActivity.privacyUrl, next.getStringExtra(BrowserActivity.EXTRA_URL));
    }
}
