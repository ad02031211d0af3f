/*
 * Click handler for the dialog's watch-video option. With a network, it shows a rewarded video
 * that is already loaded. If none is loaded, it sets videoRequested, shows the spinner and starts
 * a load, so the fragment's load callback plays the video when it arrives. Without a network, it
 * shows a Snackbar anchored on the given image view.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;

final class RewardedVideoClickListener implements View.OnClickListener {

    final StickerEditorFragment fragment;
    final ImageView imageView;

    RewardedVideoClickListener(StickerEditorFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        if (AppContextHolder.isNetworkAvailable()) {
            try {
                if (fragment.rewardedVideoAd.isLoaded()) {
                    fragment.showRewardedVideo();
                } else {
                    fragment.videoRequested = true;
                    if (fragment.progressBar != null) {
                        fragment.progressBar.setVisibility(View.VISIBLE);
                    }
                    fragment.loadRewardedVideo();

                    fragment.isInterstitialLoaded();
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        } else {
            Snackbar.make(imageView, "No internet connection.", Snackbar.LENGTH_LONG).show();
        }
    }
}
