/*
 * Robolectric tests walk from the home screen into settings and through each settings row, with a
 * local server started before every test and stopped after it, and the store billing test state
 * reset. clickOpens builds each activity a click starts so its hosted fragment and views can be
 * checked. clickStarts returns only the recorded intent, for rows that hand work to the system
 * such as store pages, sharing, mail and calls. Tests cover feedback mail, the about screen, the
 * three-page user guide, the more-apps list built from the server's ads, and the premium screen
 * both unpaid and after a granted purchase.
 */
package com.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.NEWBusinessCardMainActivity;
import com.ui.user_guide.UserGuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.billing.StoreBillingService;
import standin.server.StandInServer;
import unnamed.AboutFragment;
import unnamed.AdvertiseRepository;
import unnamed.ApiConfig;
import unnamed.FeedbackFragment;
import unnamed.MarketingFragment;
import unnamed.PremiumFragment;
import unnamed.SessionManager;
import unnamed.SettingsFragment;
import unnamed.TutorialVideoFragment;
import unnamed.UserGuideOneFragment;
import unnamed.UserGuideThreeFragment;
import unnamed.UserGuideTwoFragment;
import unnamed.VideoTutorialFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stop() {
        // Resets the store billing test state that a test may have changed.
        StoreBillingService.resetForTest();
        server.stop();
    }

    /** Clicks the view and opens the activity that the click started. */
    private static Activity clickOpens(Activity from, View view) throws Exception {
        // Robolectric records started activities but does not launch them, so the next one is
        // built by reflection from the intent's component class and set up with that intent. If
        // the click started nothing, intent is null and this throws.
        view.performClick();
        AppRunner.idle(200);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        AppRunner.idle(300);
        return next;
    }

    /**
     * Opens settings the way a user does, from the home screen's settings button.
     */
    private static Activity settings() throws Exception {
        Activity home = Robolectric.buildActivity(NEWBusinessCardMainActivity.class).setup().get();
        Activity settings = clickOpens(home, home.findViewById(R.id.btnSettings));
        assertTrue(hosted(settings) instanceof SettingsFragment);
        return settings;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Measures and lays out the list at exactly 720 by 4000 so it binds its first rows as
        // child views; without a layout pass, getChildAt(0) can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    private static View toolbarMoreApps(Activity host) {
        // Scoped to the toolbar because the settings fragment's own view also has a btnMoreApp,
        // which starts a store page instead.
        return host.findViewById(R.id.toolbar).findViewById(R.id.btnMoreApp);
    }

    private static Fragment hosted(Activity host) {
        // The fragment shown in the screen's host container; the cast assumes an
        // AppCompatActivity.
        return ((AppCompatActivity) host).getSupportFragmentManager().findFragmentById(R.id.layoutFHostFragment);
    }

    private static Intent clickStarts(Activity from, View view) throws Exception {
        view.performClick();
        AppRunner.idle(100);
        // Returns null when the click started nothing, which the empty-feedback test relies on.
        return shadowOf(from).getNextStartedActivity();
    }

    private static void installMailApp() {
        // Registers one activity that resolves the feedback mailto intent, so a query for that
        // intent finds a mail app.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@company.example", null)), mailApp);
    }

    @Test
    public void homeOpensSettingsWhoseRowsOpenTheirScreensOrHandIntentsToTheSystem() throws Exception {
        Activity settings = settings();
        assertTrue(hosted(clickOpens(settings, settings.findViewById(R.id.btnFeedBack))) instanceof FeedbackFragment);
        assertTrue(hosted(clickOpens(settings, settings.findViewById(R.id.btnAboutUs))) instanceof AboutFragment);
        assertTrue(hosted(clickOpens(settings, settings.findViewById(R.id.btnPremium))) instanceof PremiumFragment);
        Activity privacy = clickOpens(settings, settings.findViewById(R.id.btnPrivacyPolicy));
        assertTrue(hosted(privacy) instanceof TutorialVideoFragment);
        // The privacy row reuses the TutorialVideoFragment host and loads the policy page into its
        // web view.
        assertEquals("https://policy.example/home", shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        Activity video = clickOpens(settings, settings.findViewById(R.id.btnVideoTutorial));
        assertTrue(hosted(video) instanceof VideoTutorialFragment);
        // The tutorial video address points at the local server on loopback, which must answer it
        // with 200 over a real HTTP connection.
        assertTrue(ApiConfig.tutorialVideoUrl.startsWith("http://127.0.0.1:"));
        assertEquals(ApiConfig.tutorialVideoUrl, shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(200, ((HttpURLConnection) new URL(ApiConfig.tutorialVideoUrl).openConnection()).getResponseCode());
        assertTrue(clickOpens(settings, settings.findViewById(R.id.btnUserGuide)) instanceof UserGuideActivity);

        // This btnMoreApp is the one inside the settings fragment's view; unlike the toolbar's, it
        // starts the store's developer page.
        Intent developer = clickStarts(settings, hosted(settings).getView().findViewById(R.id.btnMoreApp));
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals("market://developer?id=" + settings.getString(R.string.OB_LAB_DEVELOPER_ID), developer.getDataString());
        assertEquals("market://details?id=com.nra.postermaker", clickStarts(settings, settings.findViewById(R.id.btnRateUs)).getDataString());
        // Share goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = clickStarts(settings, settings.findViewById(R.id.btnShare)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.nra.postermaker"));
    }

    @Test
    public void feedbackIsMailedToSupport() throws Exception {
        installMailApp();
        Activity settings = settings();
        Activity feedback = clickOpens(settings, settings.findViewById(R.id.btnFeedBack));
        ((EditText) feedback.findViewById(R.id.feedback)).setText("Please add more fonts.");
        // Uses the same chooser wrapping as share: the mail intent is the EXTRA_INTENT of the
        // started one.
        Intent mail = clickStarts(feedback, feedback.findViewById(R.id.btnSubmit)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromParts("mailto", "info@company.example", null), mail.getData());
        // The body is the typed feedback, a blank line, then app details starting with App Name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Please add more fonts.\n\nApp Name: "));
    }

    @Test
    public void emptyFeedbackIsRefusedWithItsMessage() throws Exception {
        installMailApp();
        Activity settings = settings();
        Activity feedback = clickOpens(settings, settings.findViewById(R.id.btnFeedBack));
        ((EditText) feedback.findViewById(R.id.feedback)).setText("   ");
        assertEquals(null, clickStarts(feedback, feedback.findViewById(R.id.btnSubmit)));
        TextView snackbar = feedback.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Write your feedback.", snackbar.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndCallsThePhone() throws Exception {
        // Granted first, so the about screen can start ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity settings = settings();
        Activity about = clickOpens(settings, settings.findViewById(R.id.btnAboutUs));
        // The version line is Version: followed by digits only.
        assertTrue(((TextView) about.findViewById(R.id.verCode)).getText().toString().matches("Version: \\d+"));
        Intent call = clickStarts(about, about.findViewById(R.id.abtPhn));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 5550100199", call.getDataString());
    }

    @Test
    public void userGuidePagesThroughItsThreePages() throws Exception {
        Activity settings = settings();
        AppCompatActivity guide = (AppCompatActivity) clickOpens(settings, settings.findViewById(R.id.btnUserGuide));
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        Class<?>[] pages = {UserGuideOneFragment.class, UserGuideTwoFragment.class, UserGuideThreeFragment.class};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            AppRunner.idle(200);
            // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, which is
            // how each page is found.
            Fragment page = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            assertEquals(pages[i], page.getClass());
            // Each page must be resumed and shown after the pager moves to it and the loopers
            // idle.
            assertTrue(page.isResumed() && page.getView().isShown());
        }
    }

    @Test
    public void moreAppsListsTheServersAdsAndOpensTheirStorePage() throws Exception {
        Activity settings = settings();
        // The first opening confirms the screen. The wait then watches the repository cache for up
        // to 30 seconds until it holds the server's three ads.
        assertTrue(hosted(clickOpens(settings, toolbarMoreApps(settings))) instanceof MarketingFragment);
        final AdvertiseRepository ads = new AdvertiseRepository(settings);
        assertTrue(AppRunner.waitFor(() -> ads.getCachedAdvertises().size() == 3, 30000));

        // A second opening, made after the cache is filled, must list all three at once.
        Activity marketing = clickOpens(settings, toolbarMoreApps(settings));
        RecyclerView list = marketing.findViewById(R.id.listAllApp);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        View row = layOut(list).getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.txtAppName)).getText().toString();
        assertTrue(name.matches("Invoice Maker|Logo Studio|Photo Collage"));
        row.performClick();
        Intent store = shadowOf(marketing).getNextStartedActivity();
        // The store address ends in the app name lowercased with spaces turned into hyphens, so a
        // two-word name becomes its two lowercase words joined by a hyphen.
        assertEquals("http://127.0.0.1/apps/" + name.toLowerCase().replace(' ', '-'), store.getDataString());
    }

    @Test
    public void premiumShowsBenefitsAndPriceAndStaysUnpaid() throws Exception {
        Activity settings = settings();
        clickOpens(settings, settings.findViewById(R.id.btnPremium));
        // The first premium opening is waited on for up to 10 seconds, until SessionManager
        // reports the price $1.99.
        assertTrue(AppRunner.waitFor(() -> "$1.99".equals(SessionManager.getInstance().getAdFreePrice()), 10000));

        Activity premium = clickOpens(settings, settings.findViewById(R.id.btnPremium));
        RecyclerView benefits = premium.findViewById(R.id.listAllPremium);
        assertEquals(3, benefits.getAdapter().getItemCount());
        final ImageView card = layOut(benefits).getChildAt(0).findViewById(R.id.premiumCard);
        // The first benefit card's image is polled for up to 10 seconds until its drawable is set.
        assertTrue(AppRunner.waitFor(() -> card.getDrawable() != null, 10000));
        TextView buy = premium.findViewById(R.id.btnPurchaseText);
        assertTrue(buy.getText().toString().contains("$1.99"));
        premium.findViewById(R.id.btnPurchase).performClick();
        AppRunner.idle(300);
        // Without a granted purchase, the click leaves the app unpaid and the buy button visible.
        assertFalse(SessionManager.getInstance().isPurchased());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.btnPurchase).getVisibility());
    }

    @Test
    public void aPurchaseThroughTheStoreTurnsTheAppAdFree() throws Exception {
        Activity settings = settings();
        // Granting the ad-free product before the click makes the store report it as bought.
        StoreBillingService.grantPurchaseForTest(settings.getString(R.string.PURCHASE_ID_AD_FREE));
        Activity premium = clickOpens(settings, settings.findViewById(R.id.btnPremium));
        premium.findViewById(R.id.btnPurchase).performClick();
        AppRunner.idle(300);
        assertTrue(SessionManager.getInstance().isPurchased());
        assertEquals(View.GONE, premium.findViewById(R.id.btnPurchase).getVisibility());

        Activity about = clickOpens(settings, settings.findViewById(R.id.btnAboutUs));
        // Once the app is ad-free, the toolbar's more-apps button is hidden on other screens too,
        // here on About.
        assertEquals(View.INVISIBLE, toolbarMoreApps(about).getVisibility());
    }
}
