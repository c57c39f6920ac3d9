package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valueWrittenIsReadBackAndOverwritten() {
        SettingsStore.putString(context, SettingsStore.CHANNEL, "store-a");
        SettingsStore.putString(context, SettingsStore.CHANNEL, "store-b");
        SettingsStore.putInt(context, SettingsStore.DEEP_CLEAN_SIZE, 42);
        SettingsStore.putBoolean(context, SettingsStore.KEY_PRIVACY_POLICY, true);

        assertEquals("store-b", SettingsStore.getString(context, SettingsStore.CHANNEL, "none"));
        assertEquals(42, SettingsStore.getInt(context, SettingsStore.DEEP_CLEAN_SIZE));
        assertTrue(SettingsStore.getBoolean(context, SettingsStore.KEY_PRIVACY_POLICY, false));
    }

    @Test
    public void missingValueReadsAsTheCodeSays() {
        assertEquals(Integer.MIN_VALUE, SettingsStore.getInt(context, SettingsStore.JUNIOR_VERSION));
        assertEquals(-1, SettingsStore.getLong(context, SettingsStore.LAST_NOTIFY_TIME));
        assertEquals(7L, SettingsStore.getLong(context, SettingsStore.LAST_NOTIFY_TIME, 7L));
        assertFalse(SettingsStore.getBoolean(context, SettingsStore.GE_TUI_TAGS, false));

        SettingsStore.putString(context, SettingsStore.PP_VERSION, "");
        assertEquals("dflt", SettingsStore.getString(context, SettingsStore.PP_VERSION, "dflt"));
    }
}
