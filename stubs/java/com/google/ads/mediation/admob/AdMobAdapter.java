// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads): only its class literal is
// used, as the key of AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
