/*
 * Builds ad requests and loads banner ads for users without a purchase, and runs the consent flow
 * that decides whether ads are personalized. initConsent asks the consent SDK for the user's
 * status and, when it is unknown, builds and loads a form whose listener shows it and reports an
 * ad-free choice. createAdRequest later reads the chosen status back through the consent SDK
 * singleton. The static consentForm is shared with AdConsentFormListener, and loadBannerAd and
 * initConsent do nothing once SessionManager reports a purchase.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nra.postermaker.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public final class AdManager {

    /**
     * Device ids added to every request built by createAdRequest so that these devices receive
     * test ads; the list is public and mutable, so entries added elsewhere also apply.
     */
    public static ArrayList<String> testDeviceIds = new ArrayList<>();
    /**
     * Set by initConsent before load() so the form listener can show it; stays null until a form
     * has been built.
     */
    static ConsentForm consentForm;

    static {
        testDeviceIds.add("794FFAE8B0FDCE37B11FA39A2DFB8958");
        testDeviceIds.add("3EC79687DCC37A3826EEE3589F4EEF8B");
        testDeviceIds.add("D8616E5D824954B887665318AE63EE45");
        testDeviceIds.add("7C318CE900FB6502FEA8853303D85A18");
        testDeviceIds.add("ED8C2DCE7DDFF9E26AB404F277A99539");
        testDeviceIds.add("3A8FEC9BB97E5EF6806CCA2ADEEFCF48");
        testDeviceIds.add("26875A739E544899130F179D3CBD15FA");
        testDeviceIds.add("D95A6237B324DB5C20C61DDC3B4BE486");
        testDeviceIds.add("A7541596EDD712C7BCB8EC41DCC81F36");
        testDeviceIds.add("332B0256B2C3BD89CCD458D2BB627487");
        testDeviceIds.add("BC5C0E6BDB2B322E8595CB8E05E596C0");

        testDeviceIds.add("ACD8AE2D52CA98FCDAAB7AAE20CF7F8D");
        testDeviceIds.add("EA3174851A4914AA1A7F9363BB9AB738");

        testDeviceIds.add("E4E83242C3182507170343AC45097A1E");
        testDeviceIds.add("5A402EBB7BB4ECF960EFA1B6EB48ECDE");
        testDeviceIds.add("568074CF004CE7229C3C7A24775B8C20");
        testDeviceIds.add("95CE9D6C2AA27AC282E1116DB25150CB");

    }

    private Context context;

    /**
     * The context is used only to look up the consent status when building requests.
     */
    public AdManager(Context c) {
        this.context = c;
    }

    /**
     * Reads the stored consent status on each call, so a request built after the user chooses
     * non-personalized ads carries the "npa"="1" extra, while other statuses send an empty extras
     * bundle.
     */
    public AdRequest createAdRequest() {
        Bundle extras = new Bundle();
        if (ConsentInformation.getInstance(context).getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
            extras.putString("npa", "1");
        }
        AdRequest.Builder request = new AdRequest.Builder();
        for (String deviceId : testDeviceIds) {
            request = request.addTestDevice(deviceId);
        }
        AdRequest adRequest = request.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        return adRequest;
    }

    public void loadBannerAd(final AdView adView) {
        // Purchased users get no request at all, and the view keeps whatever visibility it already
        // has.
        if (SessionManager.getInstance().isPurchased())
            return;
        adView.loadAd(createAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Purchase state is checked again because it may change between the request and
                // the load callback; a purchased user's banner is hidden with GONE instead.
                if (!SessionManager.getInstance().isPurchased()) {
                    adView.setVisibility(View.VISIBLE);
                    try {
                        // Play one of eight entrance animations at random.
                        Random r = new Random();
                        // nextInt(8) yields 0..7, so adding 1 gives exactly the case labels 1..8;
                        // for example, 0 becomes 1 and selects Flash.
                        int i1 = r.nextInt(8) + 1;
                        switch (i1) {
                            case 1:
                                YoYo.with(Techniques.Flash).duration(700).repeat(1).playOn(adView);
                                break;
                            case 2:
                                YoYo.with(Techniques.FadeIn).duration(700).repeat(2).playOn(adView);
                                break;
                            case 3:
                                YoYo.with(Techniques.Landing).duration(700).repeat(1).playOn(adView);
                                break;
                            case 4:
                                YoYo.with(Techniques.FlipInX).duration(700).repeat(1).playOn(adView);
                                break;
                            case 5:
                                YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(adView);
                                break;
                            case 6:
                                YoYo.with(Techniques.BounceIn).duration(700).repeat(2).playOn(adView);
                                break;
                            case 7:
                                YoYo.with(Techniques.RubberBand).duration(700).repeat(2).playOn(adView);
                                break;
                            case 8:
                                YoYo.with(Techniques.StandUp).duration(700).repeat(2).playOn(adView);
                                break;
                        }
                    } catch (Throwable e) {
                        // Animation failures are only logged, and the view was already made
                        // visible above, so the ad still shows without its effect.
                        e.printStackTrace();
                    }
                } else {
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Static, so it can run before any AdManager exists; the activity supplies the consent SDK
     * instance, the publisher id string and the host for the form.
     */
    public static void initConsent(final Activity activity, final AdLoadCallback callback) {
        if (SessionManager.getInstance().isPurchased())
            return;
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        consentInformation.isRequestLocationInEeaOrUnknown();
        boolean isDebugMode = AppConstants.debugAdsEnabled;
        // In debug mode a test device is registered and the geography is forced to the EEA, so the
        // consent form can be exercised from anywhere.
        if (isDebugMode) {
            ConsentInformation.getInstance(activity).addTestDevice("95CE9D6C2AA27AC282E1116DB25150CB");
            ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }

        String[] publisherIds = {activity.getString(R.string.publisher_id)};
        ConsentInformation.getInstance(activity).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentStatus == ConsentStatus.UNKNOWN) {

                    // Only an UNKNOWN status builds a form; PERSONALIZED or NON_PERSONALIZED
                    // answers are left as stored, to be read by createAdRequest. The form offers
                    // all three choices, including ad-free.
                    ConsentForm.Builder builder = new ConsentForm
                            .Builder(activity, getPrivacyPolicyUrl())
                            .withListener(new AdConsentFormListener(callback))
                            .withPersonalizedAdsOption()
                            .withNonPersonalizedAdsOption()
                            .withAdFreeOption();
                    consentForm = builder.build();
                    // Loading is asynchronous; AdConsentFormListener.onConsentFormLoaded shows the
                    // form when it is ready.
                    consentForm.load();
                }
            }

            // Failures are ignored, so the stored status stays as it was and no form appears.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }

        });
    }

    /**
     * Returns null if the URL cannot be parsed; the address is a fixed literal.
     */
    private static URL getPrivacyPolicyUrl() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return privacyUrl;
    }

    /**
     * Implemented by callers of initConsent to react when the user picks the ad-free option on the
     * consent form.
     */
    public interface AdLoadCallback {
        void onAdFreeChosen();
    }
}
