package com.valviria.mrfile.floatwnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.progress.ArcProgress_float;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adconfig.AdConfig;
import app.data.AppDataStore;
import app.settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    private static <T extends View> T waitForWindow(Application app, Class<T> type) throws Exception {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (View view : wm.getViews()) {
                if (type.isInstance(view)) return type.cast(view);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    /** A canvas that keeps the paints it is given for circles and arcs. */
    private static class PaintRecorder extends Canvas {
        final List<Paint> circles = new ArrayList<>();
        final List<Paint> arcs = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new Paint(paint));
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            arcs.add(new Paint(paint));
        }
    }

    private static PaintRecorder drawn(ArcProgress_float arc) {
        arc.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        arc.layout(0, 0, 150, 150);
        PaintRecorder canvas = new PaintRecorder();
        arc.onDraw(canvas);
        return canvas;
    }

    @Test
    public void smallWindowPercentRingIsAThinStrokeNotAFilledDisc() {
        FloatWindowSmallView small = new FloatWindowSmallView(RuntimeEnvironment.getApplication());
        ArcProgress_float arc = (ArcProgress_float) small.findViewById(R.id.percent);
        Paint ring = drawn(arc).circles.get(0);
        assertEquals(Paint.Style.STROKE, ring.getStyle());
        assertEquals(arc.getCircleStrokeWidth(), ring.getStrokeWidth(), 0.001f);
        assertTrue(ring.getStrokeWidth() > 0);
    }

    @Test
    public void percentArcDrawsItsProgressInTheFinishedColourItIsGiven() {
        FloatWindowSmallView small = new FloatWindowSmallView(RuntimeEnvironment.getApplication());
        ArcProgress_float arc = (ArcProgress_float) small.findViewById(R.id.percent);
        arc.setFinishedStrokeColor(Color.RED);
        List<Paint> arcs = drawn(arc).arcs;
        assertEquals(Color.RED, arcs.get(arcs.size() - 1).getColor());
    }

    @Test
    public void percentArcTakesTheArcAngleItsLayoutGives() {
        ArcProgress_float arc = new ArcProgress_float(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.arc_angle, "270").build());
        assertEquals(270f, arc.getArcAngle(), 0.001f);
    }

    @Test
    public void percentArcWrappingItsContentTakesItsMinimumSizeNotTheWholeSpace() {
        ArcProgress_float arc = new ArcProgress_float(RuntimeEnvironment.getApplication());
        arc.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(arc.minSize, arc.getMeasuredWidth());
        assertEquals(arc.minSize, arc.getMeasuredHeight());
    }

    /** Taps the panel's rocket and waits for the result line. */
    private static TextView stopApps(FloatWindowBigView big) throws InterruptedException {
        big.findViewById(R.id.back).performClick();
        TextView result = big.findViewById(R.id.mem_clear_result);
        for (int i = 0; i < 300 && result.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void smallWindowOverTheLauncherOpensTheRocketThatKillsProcesses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDataStore.setFloatWindowOpen(app, true);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.example.launcher";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        launcher.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> running = Arrays.asList(
                process("com.example.launcher", 100, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process("com.example.game", 4321, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        am.setProcesses(running);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        am.setMemoryInfo(memory);

        FloatWindowService service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1).get();
        FloatWindowSmallView small = waitForWindow(app, FloatWindowSmallView.class);

        long now = SystemClock.uptimeMillis();
        small.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        FloatWindowBigView big = waitForWindow(app, FloatWindowBigView.class);
        for (int i = 0; i < 300 && !(big.shown && big.processList.size() == 1); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals("com.example.game", big.processList.get(0).packageName);
        assertEquals("1", ((TextView) big.findViewById(R.id.app_count)).getText().toString());

        TextView result = stopApps(big);
        assertEquals("com.example.game", am.getBackgroundPackage());
        assertTrue(result.getText().toString().startsWith("1 apps stopped"));
        service.onDestroy();
    }

    @Test
    public void rocketLeavesAppsOnTheKillWhiteListRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.putString(app, AdConfig.NET_CONFIG, "{\"adb_kill_white_list\":[\"com.example.keep\"]}");
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Arrays.asList(
                process("com.example.keep", 4320, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.game", 4321, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        am.setMemoryInfo(memory);

        // The panel that a tap on the small window opens, put on the screen the way
        // FloatWindowManager.createBigWindow does (its static windows may be left from another case).
        FloatWindowBigView big = new FloatWindowBigView(app);
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(big, new WindowManager.LayoutParams());
        for (int i = 0; i < 300 && !(big.shown && big.processList.size() == 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(2, big.processList.size());

        TextView result = stopApps(big);
        // Apps are stopped last-listed first, so a stopped com.example.keep would be the last one.
        assertEquals("com.example.game", am.getBackgroundPackage());
        assertTrue(result.getText().toString().startsWith("1 apps stopped"));
    }
}
