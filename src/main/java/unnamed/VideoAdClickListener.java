/*
 * Click handler for watching a rewarded video. Offline it shows a snackbar on anchorView. Online
 * it shows a video that has already loaded; otherwise it sets videoRequested, shows the spinner
 * and starts a load. The fragment's load callback then shows the video, or its failure callback
 * hides the spinner and shows a toast.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;

final class VideoAdClickListener implements View.OnClickListener {

    final BackgroundFragment fragment;
    final ImageView anchorView;

    VideoAdClickListener(BackgroundFragment fragment, ImageView anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View v) {
        if (AppContextHolder.isNetworkAvailable()) {
            try {
                if (fragment.rewardedVideoAd.isLoaded()) {
                    fragment.showRewardedAd();
                } else {
                    fragment.videoRequested = true;
                    if (fragment.videoProgressBar != null) {
                        fragment.videoProgressBar.setVisibility(View.VISIBLE);
                    }
                    fragment.loadRewardedAd();
                    fragment.isInterstitialReady();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            Snackbar.make(anchorView, "No internet connection.",
                    Snackbar.LENGTH_LONG).show();
        }
    }
}
