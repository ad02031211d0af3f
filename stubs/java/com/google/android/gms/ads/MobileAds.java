// Stand-in for Google Mobile Ads (legacy API) com.google.android.gms.ads.MobileAds, which no registry
// serves. No ad network: ads never load.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /** Nothing to set up: this stand-in talks to no ad network. */
    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Returns a new object on each call; the SDK returns one shared instance.
        return new RewardedVideoAd();
    }
}
