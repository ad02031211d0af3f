// Stand-in for the Google ads consent SDK com.google.ads.consent.ConsentInformation. No network: the
// consent status is the one kept locally in the "consent_sdk" preferences (UNKNOWN until the user has
// chosen, as with the SDK), and an update request answers that status later on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
    }

    /** The state lives in the preferences, so each call may hand out a fresh object. */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString("consent_status", consentStatus.name()).apply();
    }

    /** No location lookup is made, so the location stays unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /** Test devices and debug geography steer the SDK's location lookup, which is never made here. */
    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography geography) {
    }

    /**
     * publisherIds are ignored and onFailedToUpdateConsentInfo is never called; the SDK reports a
     * failed lookup there.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }
}
