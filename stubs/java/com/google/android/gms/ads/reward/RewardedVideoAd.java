// Stand-in for Google Mobile Ads (legacy API) com.google.android.gms.ads.reward.RewardedVideoAd (got from
// MobileAds.getRewardedVideoAdInstance). A video never loads: isLoaded() stays false and every load is
// answered later on the main looper with onRewardedVideoAdFailedToLoad(3) (no fill).
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * adUnitId and request are ignored, unlike the SDK, which requests an ad with both.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** As the SDK does when no video is loaded: nothing is shown. */
    public void show() {
        Log.w("Ads", "Rewarded video not shown: no ad loaded");
    }

    /** Nothing plays, so there is nothing to resume. */
    public void resume(Context context) {
    }

    /** Nothing plays, so there is nothing to pause. */
    public void pause(Context context) {
    }

    /** Drops the listener, so a load still pending answers no one. */
    public void destroy(Context context) {
        listener = null;
    }
}
