package unnamed;

import com.google.android.gms.ads.AdListener;

/**
 * Keeps a new ad ready after each close, and continues to the editor once the ad shown by
 * showInterstitialAd is dismissed.
 */
final class InterstitialAdListener extends AdListener {
    final MyDesignFragment fragment;

    InterstitialAdListener(MyDesignFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdClosed() {
        super.onAdClosed();
        // The ad object is reloaded before navigating so the next card click can show a fresh ad.
        this.fragment.loadInterstitialAd();
        this.fragment.openSelectedTemplate();
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdOpened() {
        super.onAdOpened();
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdLoaded() {
        super.onAdLoaded();
    }
}
