package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ui.activity.NEWBusinessCardMainActivity;
import com.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;
import unnamed.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreenWithServerSettingsFromNativeConfig() throws Exception {
        StandInServer server = AppRunner.startServer();
        try {
            List<Activity> reached = AppRunner.startFromLauncher();
            assertEquals(SplashActivity.class, reached.get(0).getClass());
            assertEquals(NEWBusinessCardMainActivity.class, reached.get(reached.size() - 1).getClass());
            assertTrue(reached.get(0).isFinishing());
            assertEquals("http://127.0.0.1:" + AppRunner.SERVER_PORT + "/api/public/api/", ApiConfig.baseUrl);
        } finally {
            server.stop();
        }
    }
}
