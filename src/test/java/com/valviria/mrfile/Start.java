package com.valviria.mrfile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app under Robolectric as Android would, prints the screen,
 * writes it to target/screen.png and clicks views by id name. Options are system properties:
 * start.activity (class; a leading dot means com.valviria.mrfile), start.extras (k=v,k=v), start.click (id,id),
 * start.catalogue (the app store's catalogue file for the store stand-in),
 * start.config (the remote-config JSON file for the config stand-in), start.update (NAME,CODE,APK_FILE for the
 * update stand-in), start.news (the news stand-in's data file), start.wxtarget (name=url lines for the
 * public-account target stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Deque<Activity> stack = new ArrayDeque<>();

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
            if (eq > 0) {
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
            View v = res == 0 ? null : top.getWindow().getDecorView().findViewById(res);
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
        stack.push(Robolectric.buildActivity(cls, intent).setup().get());
        settle();
    }

    /** Runs the main looper, follows activities started and drops those finished. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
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
        Activity top = stack.peek();
        System.out.println("Activity: " + top.getClass().getName());
        dump(top.getWindow().getDecorView(), "  ");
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
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
