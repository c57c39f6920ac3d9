package daemon.receiver;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.valviria.mrfile.server.ServerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.util.List;

import app.data.AppDataStore;
import app.main.feature.battery.BatteryHelper;
import standin.PcClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerService service;
    private PcClient pc;

    /** Starts the app's PC server and links the PC stand-in to it over USB. */
    private void linkPc() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = Robolectric.setupService(ServerService.class);
        pc = new PcClient();
        File usbMarkers = new File(Environment.getExternalStorageDirectory(), "nd/connect/usbtcpsocketport");
        assertTrue(pc.connect("127.0.0.1", PcClient.serverPort(usbMarkers), "MY-PC", 10));
    }

    @After
    public void unlink() throws Exception {
        if (pc != null) pc.close();
        if (service != null) service.onDestroy();
    }

    @Test
    public void batteryChangeReachesThePcWithLevelAndTimeLeft() throws Exception {
        linkPc();
        AppDataStore.setBatterySpeed(app, "60000");
        BatteryHelper.getInstance().receiver = null;
        BatteryHelper.getInstance().init(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();

        PcClient.Packet packet = pc.next();
        assertEquals(14, packet.action);
        assertEquals(1, packet.body.getInt());
        assertEquals(40, packet.body.getInt());
        assertEquals(60 * 60, packet.body.getLong());
    }

    @Test
    public void packageInstallReachesThePcAs213And12() throws Exception {
        linkPc();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
        // the manifest entry takes it (Robolectric's broadcasts skip filters with a data scheme)
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
        assertEquals(PackageReceiver.class.getName(), receiver.activityInfo.name);
        new PackageReceiver().onReceive(app, added);

        for (int action : new int[]{213, 12}) {
            PcClient.Packet packet = pc.next();
            assertEquals(action, packet.action);
            assertEquals(2, packet.body.getInt());
            assertEquals("com.example.notes", PcClient.str(packet.body));
        }
    }

    @Test
    public void incomingSmsIsWrittenToTheInboxOnlyByTheDefaultSmsApp() {
        // SMS-DELIVER from +15551234567, GSM 7-bit "hellohello"
        String hex = "00" + "04" + "0B915155214365F7" + "0000" + "99309251619580" + "0AE8329BFD4697D9EC37";
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Intent sms = new Intent(NewSmsReceiver.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[]{pdu});

        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.messages");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals("content://sms/inbox", inserts.get(0).getUri().toString());
        ContentValues row = inserts.get(0).getContentValues();
        assertEquals("hellohello", row.getAsString("body"));
        assertEquals("+15551234567", row.getAsString("address"));
        assertEquals(Integer.valueOf(0), row.getAsInteger("read"));
    }
}
