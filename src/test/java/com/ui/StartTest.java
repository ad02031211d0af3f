/*
 * Checks the app's start against the local content server: the launcher's chain must run from
 * SplashActivity to the home screen, and the API base URL must point at that server. On a first
 * start a consent form offers three choices; the ad-free choice closes it, opens the premium
 * screen without marking a purchase, and a second start shows no form.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nra.postermaker.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.NEWBusinessCardMainActivity;
import com.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import unnamed.ApiConfig;
import unnamed.PremiumFragment;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs after each test, failed ones too, so the next test's start builds its own request
     * queue, Glide and database helper.
     */
    @After
    public void end() throws ReflectiveOperationException {
        AppRunner.endApp();
    }

    /** The button with this text in a consent form that is showing, or null. */
    private static View consentChoice(String text) {
        // Robolectric keeps every dialog that was shown, including dismissed ones; the isShowing
        // check skips those, so a closed form gives null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (dialog.isShowing() && !found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    @Test
    public void launcherOpensHomeScreenWithServerSettingsFromNativeConfig() throws Exception {
        StandInServer server = AppRunner.startServer();
        try {
            List<Activity> reached = AppRunner.startFromLauncher();
            assertEquals(SplashActivity.class, reached.get(0).getClass());
            assertEquals(NEWBusinessCardMainActivity.class, reached.get(reached.size() - 1).getClass());
            // The splash screen finishes itself once it has started the next activity.
            assertTrue(reached.get(0).isFinishing());
            assertEquals("http://127.0.0.1:" + AppRunner.SERVER_PORT + "/api/public/api/", ApiConfig.baseUrl);
        } finally {
            server.stop();
        }
    }

    @Test
    public void firstStartOffersConsentFormWhoseAdFreeChoiceOpensPremiumAndIsNotOfferedAgain() throws Exception {
        StandInServer server = AppRunner.startServer();
        try {
            List<Activity> reached = AppRunner.startFromLauncher();
            Activity home = reached.get(reached.size() - 1);
            View adFree = consentChoice("Ad-free version");
            assertTrue(consentChoice("Personalised ads") != null && consentChoice("Non-personalised ads") != null);
            adFree.performClick();
            assertNull(consentChoice("Ad-free version"));

            Intent premium = AppRunner.nextStarted(home, BaseFragmentActivity.class);
            // Robolectric only records the start, so the premium screen is built from the recorded
            // intent and left to attach its fragment.
            AppCompatActivity screen = Robolectric.buildActivity(BaseFragmentActivity.class, premium).setup().get();
            AppRunner.idle(300);
            assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.layoutFHostFragment) instanceof PremiumFragment);
            // Only opening the premium screen, without buying, must leave the purchase flag off.
            assertFalse(SessionManager.getInstance().isPurchased());

            // Clearing the recorded dialogs makes the check after the second start see only
            // dialogs that start showed.
            ShadowDialog.reset();
            AppRunner.startFromLauncher();
            assertNull(consentChoice("Ad-free version"));
        } finally {
            server.stop();
        }
    }
}
