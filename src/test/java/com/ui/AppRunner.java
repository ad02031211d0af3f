package com.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;

import standin.server.StandInServer;
import unnamed.AppDatabaseHelper;
import unnamed.RequestManager;

/**
 * Runs the app as Android would under Robolectric: the launcher activity from the manifest, then each
 * activity it starts, with the stand-in content server behind it.
 */
public final class AppRunner {
    /**
     * Port from POSTER_SERVER_PORT, else 8765; a non-numeric value throws when the class loads.
     */
    public static final int SERVER_PORT = Integer.parseInt(System.getenv().getOrDefault("POSTER_SERVER_PORT", "8765"));

    private AppRunner() {
    }

    public static StandInServer startServer() throws IOException {
        // The data path is relative to the working directory the tests run in.
        return StandInServer.start(SERVER_PORT, Paths.get("stubs/server/data"));
    }

    /**
     * Starts the launcher activity and follows every activity it opens; returns them in order.
     */
    public static List<Activity> startFromLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        List<Activity> reached = new ArrayList<>();
        // Follows starts until an activity starts nothing; activities that keep starting each
        // other would never end this loop.
        while (intent != null) {
            // A started class that is not an Activity throws ClassCastException here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            reached.add(activity);
            // Half a second of real time lets network answers arrive before the next start is
            // read.
            idle(500);
            // Only the first queued start is followed; any others stay in the queue.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return reached;
    }

    /**
     * Lets the main looper run for the given real time, so that network answers and posted work arrive.
     */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // do-while runs the looper at least once, even for 0 ms.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping gives network threads time to post their results back to the main looper.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last pass runs work posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles until the condition holds or the time runs out; returns the condition's last value.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any idling, so one already true returns at once.
        while (!condition.getAsBoolean()) {
            // Time is checked only after a failed check, so the deadline can be passed by up to
            // one 50 ms idle.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static File saveScreen(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, which createBitmap rejects, so 720 x 1280 is
        // used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        // The path must name a parent directory; a bare file name has none.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Waits until the activity starts one of the given type (others, like the user guide, are passed by)
     * and returns that intent.
     */
    public static Intent nextStarted(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        boolean started = waitFor(() -> {
            // Starts are popped in order and others are dropped, so they can't be read afterwards.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 20000);
        if (!started) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return found[0];
    }

    /**
     * Robolectric makes a new application for each test but keeps static fields: the test's requests still
     * queued are cancelled, as the ended process would drop them, and Glide's singleton and the database
     * helper made with this test's context are dropped, so that the next start makes its own.
     */
    public static void endApp() throws ReflectiveOperationException {
        Field requests = RequestManager.class.getDeclaredField("instance");
        requests.setAccessible(true);
        // The reflective check keeps getInstance from being reached when no instance exists, as it
        // is handed null.
        if (requests.get(null) != null) {
            RequestManager.getInstance(null).getRequestQueue().cancelAll(request -> true);
        }
        Glide.tearDown();
        Field database = AppDatabaseHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        // The field is nulled directly, without closing the helper.
        database.set(null, null);
    }
}
