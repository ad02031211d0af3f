/*
 * Finishes an ad-gated open in the saved-art screen. When the interstitial is closed it opens the
 * editor with the path the item listener stored in pendingImagePath; the other callbacks only call
 * the base listener.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

final class MyArtInterstitialAdListener extends AdListener {
    final MyArtFragment fragment;

    MyArtInterstitialAdListener(MyArtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        fragment.openEditor(fragment.pendingImagePath);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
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
    }
}
