package app.data;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppDataStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void connectedPcIsSavedCompletedAndDeleted() {
        // the link may name the PC before the pairing saves its port
        assertTrue(AppDataStore.updateConnectedPc(context, "10.0.0.5", "Office PC", 1));
        assertTrue(AppDataStore.saveConnectedPc(context, "10.0.0.5", 23456));

        ConnectSession pc = AppDataStore.getConnectedPc(context, "10.0.0.5");
        assertEquals(23456, pc.getPort());
        assertEquals("Office PC", pc.getName());
        assertEquals(1, AppDataStore.getConnectedPcs(context).size());

        assertTrue(AppDataStore.deleteConnectedPc(context, "10.0.0.5"));
        assertNull(AppDataStore.getConnectedPc(context, "10.0.0.5"));
    }

    @Test
    public void connectedDeviceKeepsColumnsAnUpdateLeavesOut() {
        AppDataStore.saveConnectedDevice(context, "dev-1", "10.0.0.7:8888", "Laptop", 2, 1, "SN1");
        AppDataStore.saveConnectedDevice(context, "dev-1", "10.0.0.8:8888", null, -1, -1, null);

        PushRecord device = AppDataStore.getConnectedDevice(context, "dev-1");
        assertEquals("dev-1", device.getMessage());
        assertEquals("10.0.0.8:8888", device.getDeviceId());
        assertEquals("Laptop", device.getName());
        assertTrue(AppDataStore.deleteConnectedDevice(context, "dev-1"));
        assertTrue(AppDataStore.getConnectedDevices(context).isEmpty());
    }

    @Test
    public void flagsAndDownloadIdsPersistWithTheirDefaults() {
        assertFalse(AppDataStore.hasDownloadInfo(context, "msg-9"));
        AppDataStore.insertDownloadInfo(context, "msg-9");
        assertTrue(AppDataStore.hasDownloadInfo(context, "msg-9"));

        assertTrue(AppDataStore.isBatteryScreenOff(context));
        AppDataStore.setBatteryScreenOff(context, false);
        assertFalse(AppDataStore.isBatteryScreenOff(context));

        AppDataStore.setNetConfig(context, "{\"ad\":1}");
        assertEquals("{\"ad\":1}", AppDataStore.getNetConfig(context));
    }
}
