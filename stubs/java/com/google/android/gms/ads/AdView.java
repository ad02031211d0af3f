// Stand-in for Google Mobile Ads (legacy API) com.google.android.gms.ads.AdView, the banner view.
// Inflatable from XML; it stays empty, and every load is answered later on the main looper with
// onAdFailedToLoad(3) (no fill), so screens keep their no-ad layout.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame, as the real banner is: without an ad it wraps to nothing and takes no room. */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener is read when the answer is delivered, so it may be set after this call. */
    public void loadAd(AdRequest request) {
        // Loads with no ad size or unit id set; the SDK throws in that case.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
