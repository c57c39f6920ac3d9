package com.valviria.mrfile;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app under Robolectric as Android would, prints the screen,
 * writes it to target/screen.png and clicks views by id name. Options are system properties:
 * start.activity (class; a leading dot means com.valviria.mrfile), start.extras (k=v,k:int=4,...), start.click (id,id),
 * start.catalogue (the app store's catalogue file for the store stand-in),
 * start.config (the remote-config JSON file for the config stand-in), start.update (NAME,CODE,APK_FILE for the
 * update stand-in), start.news (the news stand-in's data file), start.wxtarget (name=url lines for the
 * public-account target stand-in), start.wifi (SSID,SSID:open,... the Wi-Fi networks in range).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = Start.Services.class)
public class Start {
    private final Deque<Activity> stack = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answered;

    /** The stand-in servers, up before Robolectric creates the application. */
    @BeforeClass
    public static void servers() throws Exception {
        standin.StandInServer.start();
        if (System.getProperty("start.catalogue") != null) {
            standin.StoreServer.register(new java.io.File(System.getProperty("start.catalogue")));
        }
        String config = System.getProperty("start.config");
        standin.ConfigServer.register(config == null ? null : new java.io.File(config));
        standin.StatsServer.register(new java.io.File("target/uploaded-logs"));
        standin.DspAdServer.register();
        standin.WifiServer.register();
        standin.TransferServer.register();
        standin.LoginServer.register();
        String wx = System.getProperty("start.wxtarget");
        standin.WxTargetServer.register(wx == null ? null : new java.io.File(wx));
        if (System.getProperty("start.news") != null) {
            standin.NewsServer.register(new java.io.File(System.getProperty("start.news")));
        }
        if (System.getProperty("start.update") != null) {
            standin.UpdateServer.register(System.getProperty("start.update"));
        }
    }

    @Test
    public void start() throws Exception {
        // A phone has its external storage mounted, with its standard folders, before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String dir : new String[] {Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES}) {
            new java.io.File(Environment.getExternalStorageDirectory(), dir).mkdirs();
        }
        List<ScanResult> inRange = new ArrayList<>();
        for (String ssid : System.getProperty("start.wifi", "").split(",")) {
            if (!ssid.isEmpty()) {
                ScanResult network = new ScanResult();
                network.SSID = ssid.replace(":open", "");
                network.BSSID = String.format("02:00:00:00:00:%02x", inRange.size() + 1);
                network.capabilities = ssid.endsWith(":open") ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
                network.level = -50;
                network.frequency = 2412;
                inRange.add(network);
            }
        }
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(inRange);
        if (!inRange.isEmpty()) {
            Services.wifiState = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
        }
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    name.startsWith(".") ? "com.valviria.mrfile" + name : name);
        }
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (kv.substring(0, Math.max(eq, 0)).endsWith(":int")) {
                intent.putExtra(kv.substring(0, eq - 4), Integer.parseInt(kv.substring(eq + 1)));
            } else if (eq > 0) {
                intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        launch(intent);
        print();
        shot();
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            Activity top = stack.peek();
            int res = top.getResources().getIdentifier(id, "id", top.getPackageName());
            View v = null;
            List<View> shown = windows();
            for (int i = shown.size() - 1; v == null && res != 0 && i >= 0; i--) {
                v = shown.get(i).findViewById(res);
            }
            System.out.println("\n> click " + id + (v == null ? ": no such view" : ""));
            if (v != null) {
                v.performClick();
                settle();
            }
            print();
            shot();
        }
    }

    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller.get());
        if (!controller.get().isFinishing()) {
            controller.windowFocusChanged(true);
        }
        settle();
    }

    /**
     * Runs the main looper (and with it the services the app starts) until it has been idle for a while, so that what
     * the app's worker threads post back is shown; follows activities started and drops those finished.
     */
    private void settle() throws Exception {
        Services.run();
        // The user allows what the activity on top asks for, as on the phone's permission dialog.
        ShadowActivity.PermissionsRequest asked = stack.isEmpty() ? null : shadowOf(stack.peek()).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            System.out.println("(allowed " + String.join(", ", asked.requestedPermissions) + ")");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            stack.peek().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            Services.run();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!stack.isEmpty() && stack.peek().isFinishing()) {
            System.out.println("(finished " + stack.pop().getClass().getName() + ")");
        }
        if (next != null && next.getComponent() != null) {
            launch(next);
        }
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("No activity on top");
            return;
        }
        System.out.println("Activity: " + stack.peek().getClass().getName());
        for (View window : windows()) {
            if (window != stack.peek().getWindow().getDecorView()) {
                System.out.println("Window over it: " + window.getClass().getName());
            }
            dump(window, "  ");
        }
    }

    /** The top activity's window and the windows shown over it (its dialogs and pop-ups, and the app's own). */
    private List<View> windows() {
        View top = stack.peek().getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        shown.add(top);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context owner = window.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (window != top && window.getVisibility() == View.VISIBLE && (owner == stack.peek() || !(owner instanceof Activity))
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                shown.add(window);
            }
        }
        return shown;
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = String.valueOf(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + id + " " + v.getClass().getName() + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), id.isEmpty() && text.isEmpty() ? indent : indent + "  ");
            }
        }
    }

    private void shot() throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        View root = stack.peek().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Two frames a second apart, as a phone keeps drawing: what fades in on its first frame (Glide's cross-fade)
        // has shown by the second.
        for (int frame = 0; frame < 2; frame++) {
            Canvas canvas = new Canvas(b);
            for (View window : windows()) {
                // Each window where the window manager places it: by its gravity and offsets on the screen, kept on the
                // screen unless it asks not to be.
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
                Rect at = new Rect();
                Rect screen = new Rect(0, 0, b.getWidth(), b.getHeight());
                Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), screen, lp.x, lp.y, at);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
                    Gravity.applyDisplay(lp.gravity, screen, at);
                }
                if (window != root && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                canvas.save();
                canvas.translate(at.left, at.top);
                window.draw(canvas);
                canvas.restore();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(frame == 0 ? 1 : 0));
        }
        try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /**
     * The host's part for the app's own services, as Android does it: a started service is created once, on the main
     * looper, and gets each start command; a bind connects to the running service with the binder its onBind returns,
     * whatever the flags (one without BIND_AUTO_CREATE waits until the service is started); a service is destroyed
     * once it is stopped (or has stopped itself) and unbound. Start uses it; so do tests that let the app reach its
     * services the same way. With Wi-Fi networks in range, each receiver registered for the Wi-Fi state gets it, as
     * a phone hands its sticky broadcast on.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Services extends ShadowContextImpl {
        private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
        private static final Set<ComponentName> started = new HashSet<>();
        private static final Map<ServiceConnection, Intent> binds = new LinkedHashMap<>();
        private static final Set<ServiceConnection> connected = new HashSet<>();
        private static int startId;
        private static Intent wifiState;

        @Resetter
        public static void forget() {
            wifiState = null;
            running.clear();
            started.clear();
            binds.clear();
            connected.clear();
        }

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName name = own(intent);
            if (name != null) {
                post(() -> {
                    destroyIfDone(name);
                    ServiceController<? extends Service> service = running.containsKey(name) ? running.get(name) : create(name, intent);
                    started.add(name);
                    service.withIntent(intent).startCommand(0, ++startId);
                });
            }
            return super.startService(intent);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            ComponentName name = own(intent);
            if (name != null) {
                post(() -> {
                    started.remove(name);
                    destroyIfDone(name);
                });
            }
            return super.stopService(intent);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = own(intent);
            if (name == null) {
                return super.bindService(intent, connection, flags);
            }
            binds.put(connection, intent);
            post(() -> {
                if (!running.containsKey(name) && (flags & Context.BIND_AUTO_CREATE) != 0) {
                    create(name, intent);
                }
            });
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            Intent intent = binds.remove(connection);
            if (intent == null) {
                super.unbindService(connection);
                return;
            }
            connected.remove(connection);
            destroyIfDone(own(intent));
        }

        @Implementation
        @Override
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            Intent sticky = super.registerReceiver(receiver, filter);
            Intent state = wifiState;
            if (receiver != null && state != null && filter.hasAction(state.getAction())) {
                // Posted, as the app may register again from inside onReceive.
                new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(RuntimeEnvironment.getApplication(), state));
                return state;
            }
            return sticky;
        }

        /** Runs the main looper, with its clock, until it has been idle for a while (at most a few seconds). */
        public static void run() throws InterruptedException {
            long quiet = 0;
            for (long end = System.currentTimeMillis() + 10000; quiet < 1000 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                for (ComponentName name : running.keySet().toArray(new ComponentName[0])) {
                    destroyIfDone(name);
                }
                Thread.sleep(20);
                quiet = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero() ? quiet + 20 : 0;
            }
        }

        /** Runs the step on the main looper, then connects each bind whose service is running. */
        private static void post(Runnable step) {
            new Handler(Looper.getMainLooper()).post(() -> {
                step.run();
                for (Map.Entry<ServiceConnection, Intent> bind : new LinkedHashMap<>(binds).entrySet()) {
                    ComponentName name = own(bind.getValue());
                    if (running.containsKey(name) && connected.add(bind.getKey())) {
                        bind.getKey().onServiceConnected(name, running.get(name).get().onBind(bind.getValue()));
                    }
                }
            });
        }

        private static ComponentName own(Intent intent) {
            Context app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            return info == null || !app.getPackageName().equals(info.serviceInfo.packageName) ? null
                    : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }

        private static ServiceController<? extends Service> create(ComponentName name, Intent intent) {
            try {
                ServiceController<? extends Service> service = Robolectric.buildService(
                        Class.forName(name.getClassName()).asSubclass(Service.class), intent).create();
                running.put(name, service);
                return service;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Destroys the service once it is neither started (nor has it stopped itself) nor bound. */
        private static void destroyIfDone(ComponentName name) {
            ServiceController<? extends Service> service = running.get(name);
            if (service == null || started.contains(name) && !shadowOf(service.get()).isStoppedBySelf()) {
                return;
            }
            for (Intent intent : binds.values()) {
                if (name.equals(own(intent))) {
                    return;
                }
            }
            running.remove(name);
            started.remove(name);
            service.destroy();
        }
    }
}
