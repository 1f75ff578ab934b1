/*
 * Drives the app under Robolectric as a scripted session. After granting permissions and starting
 * the first screen, each loop step advances the main looper 100 ms, follows every activity the app
 * starts, retires finishing ones, and reports new dialogs and toasts. The screens sit in a deque
 * used as a back stack with the front screen first. start and the finish handling order lifecycle
 * calls so that the old top pauses before the new screen resumes and stops after it. shots numbers
 * the saved images so their files sort in capture order.
 */
package com.ixrerel.hoori;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The host's part of "running the app": starts the backend stand-in, starts the launcher activity
 * as a launcher would (or the activity named in -Dlaunch.args="Name key=value ..."), grants the
 * app's permissions, runs the main looper for -Dlaunch.seconds simulated seconds (real time for
 * the network), keeps a back stack of the screens the app starts, and prints each screen's texts
 * and saves its PNG under target/screens/ when it is left and at the end. Device events:
 * -Dlaunch.broadcast=ACTION is sent at 2 s; -Dlaunch.home=N goes home at N s and back 3 s later.
 * Run it with ./start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * The deque's head, reached by peek, push and pop, is the screen in front.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Dialogs already reported, so each one is printed and saved only once.
     */
    private final List<Dialog> shownDialogs = new ArrayList<>();
    private int shots;

    /** Before the application is created, so the app's start-up requests find the server. */
    @BeforeClass
    public static void startBackend() {
        BackendServer.ensureStarted();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES);
        // Grants every permission the manifest requests, so checkSelfPermission calls in the app
        // see them as granted.
        shadowApp.grantPermissions(info.requestedPermissions);

        // Splitting on whitespace turns "Main id=5 flag" into the activity Main with extras id="5"
        // and flag="". An empty property yields one empty string, which selects the launcher
        // intent.
        String[] args = System.getProperty("launch.args", "").trim().split("\\s+");
        Intent intent;
        if (args[0].isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, activityName(info, args[0]));
            for (int i = 1; i < args.length; i++) {
                String[] pair = args[i].split("=", 2);
                // Extras are always strings, and a pair without "=" gets an empty value.
                intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        System.out.println("=== start " + intent);
        start(intent);

        long seconds = Long.parseLong(System.getProperty("launch.seconds", "20"));
        String broadcast = System.getProperty("launch.broadcast", "");
        // home is counted in 100 ms steps, so launch.home=5 means step 50, and the return happens
        // at step home + 30.
        long home = Long.parseLong(System.getProperty("launch.home", "0")) * 10;
        String lastToast = null;
        // Runs seconds * 10 steps, for example 200 for the default 20, and stops early once every
        // screen has finished.
        for (long t = 0; t < seconds * 10 && !stack.isEmpty(); t++) {
            // A short real sleep gives network threads time to deliver while simulated time moves
            // ahead.
            Thread.sleep(25);
            if (t == 20 && !broadcast.isEmpty()) {
                System.out.println("=== broadcast " + broadcast);
                app.sendBroadcast(new Intent(broadcast));
            } else if (home > 0 && t == home) {
                System.out.println("=== home: the app goes to the background");
                stack.peek().pause().stop();
            } else if (home > 0 && t == home + 30) {
                System.out.println("=== back to the app");
                stack.peek().restart().resume();
            }
            // Runs posted work and delayed work that falls due within these 100 simulated
            // milliseconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drains every captured start request, and each one may push a screen onto the stack.
            for (Intent next; (next = shadowApp.getNextStartedActivity()) != null; ) {
                start(next);
            }
            // Iterates over a copy because finished screens are removed from the stack inside the
            // loop.
            for (ActivityController<? extends Activity> done : new ArrayList<>(stack)) {
                if (done.get().isFinishing()) {
                    // Only a finishing top screen hands over focus: it pauses, the screen below
                    // restarts and resumes, then it stops. A finishing screen lower down is just
                    // destroyed.
                    boolean top = done == stack.peek();
                    stack.remove(done);
                    show(done.get(), "finished");
                    if (top) {
                        done.pause();
                        if (!stack.isEmpty()) {
                            stack.peek().restart().resume();
                        }
                        done.stop();
                    }
                    done.destroy();
                }
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !shownDialogs.contains(dialog)) {
                    shownDialogs.add(dialog);
                    // Half a simulated second lets the dialog lay out and load its content before
                    // it is captured.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    show(dialog.getWindow().getDecorView(), "dialog " + dialog.getClass().getName());
                }
            }
            String toast = ShadowToast.getTextOfLatestToast();
            // Only a change in the latest toast text is printed, so the same text shown twice in a
            // row appears once.
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("=== toast: " + toast);
                lastToast = toast;
            }
        }
        if (!stack.isEmpty()) {
            show(stack.peek().get(), "on screen at the end");
        }
    }

    private static String activityName(PackageInfo info, String name) {
        for (ActivityInfo activity : info.activities) {
            // Accepts the full class name or the part after a dot, so "MainActivity" matches
            // "x.y.MainActivity"; the first match in manifest order wins.
            if (activity.name.equals(name) || activity.name.endsWith("." + name)) {
                return activity.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // The intent must name its component class explicitly.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // If a screen of that class is already on the stack, the screens above it are finished and
        // torn down. That screen then receives the intent through newIntent instead of a new
        // instance.
        for (ActivityController<? extends Activity> running : stack) {
            if (running.get().getClass() == type) {
                while (stack.peek() != running) {
                    stack.peek().get().finish();
                    stack.pop().pause().stop().destroy();
                }
                running.newIntent(intent);
                System.out.println("=== new intent for " + type.getName());
                return;
            }
        }
        // For a new screen, the old top is saved and paused, setup creates the new one through
        // resume, and only then is the old one stopped.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            show(below.get(), "left for " + type.getSimpleName());
            below.pause();
        }
        System.out.println("=== screen " + type.getName() + " " + intent.getExtras());
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    private void show(Activity activity, String state) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getName() + " (" + state + ")");
    }

    private void show(View root, String title) throws Exception {
        System.out.println("=== " + title);
        dump(root, "  ");
        // A view that was never laid out, such as one that was never attached, has width 0. It is
        // measured at exactly 320 px wide and at most 470 px tall before drawing.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // Math.max keeps both bitmap sizes at 1 or more, so a view with no size still yields an
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Runs of other characters become "_", so shot 3 titled "x.Main (finished)" is saved as
        // "3-x_Main_finished_.png".
        File png = new File("target/screens/" + (++shots) + "-" + title.replaceAll("[^A-Za-z0-9]+", "_") + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    saved " + png.getPath());
    }

    private static void dump(View view, String indent) {
        // Hidden and gone subtrees are skipped entirely. Every visible TextView with text, buttons
        // included, is printed at the same indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
