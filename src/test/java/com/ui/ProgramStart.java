package com.ui;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import standin.server.StandInServer;

/**
 * The program's start (README): the app from its launcher, under Robolectric as its host, with the
 * stand-in content server. Prints each activity it reaches and saves a PNG of the last screen.
 * Not part of the test run; started by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramStart {

    @Test
    public void start() throws Exception {
        StandInServer server = AppRunner.startServer();
        try {
            List<Activity> reached = AppRunner.startFromLauncher();
            for (Activity activity : reached) {
                System.out.println("Reached activity: " + activity.getClass().getName());
            }
            // The last reached activity is the one left on screen.
            Activity last = reached.get(reached.size() - 1);
            // Seconds come from the system property start.seconds, default 8, giving 8000 ms for
            // images to load before the screenshot.
            AppRunner.idle(Long.getLong("start.seconds", 8) * 1000);
            File png = AppRunner.saveScreen(last, "target/screens/start.png");
            System.out.println("Last screen saved: " + png.getAbsolutePath());
        } finally {
            // The server is stopped even when a start fails, so the port is free for the next run.
            server.stop();
        }
    }
}
