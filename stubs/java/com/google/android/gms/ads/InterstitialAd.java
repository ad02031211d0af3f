// Stand-in for Google Mobile Ads (legacy API) com.google.android.gms.ads.InterstitialAd. An ad never
// loads: isLoaded() stays false and every load is answered later on the main looper with
// onAdFailedToLoad(3) (no fill), so callers take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // No unit id is required here; the SDK throws when it is unset.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** As the SDK does when no ad is loaded: nothing is shown. */
    public void show() {
        Log.w("Ads", "Interstitial " + adUnitId + " not shown: no ad loaded");
    }
}
