/*
 * Reacts to the editor's interstitial ad. When the ad is closed it requests the next interstitial
 * and then opens the size dialog; the other callbacks only defer to the base listener.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

final class EditorAdListener extends AdListener {
    final PosterEditorFragment editor;

    EditorAdListener(PosterEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        editor.loadInterstitialAd();
        editor.showSizeDialog();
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
