// Stand-in for the Google ads consent SDK com.google.ads.consent.ConsentForm and its Builder. No network:
// loading answers the listener on the main looper with onConsentFormLoaded; show() opens a plain dialog
// with one button for each option the builder asked for. A choice closes it, keeps the status through
// ConsentInformation and tells the listener onConsentFormClosed(status, userPrefersAdFree); the ad-free
// choice keeps NON_PERSONALIZED, so that a later start knows the status and offers no form.
package com.google.ads.consent;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final boolean adFreeOption;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
        adFreeOption = builder.adFreeOption;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    /**
     * The stub shows the dialog even if load() was never called, unlike the SDK, which reports
     * onConsentFormError when the form is not loaded.
     */
    public void show() {
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Ads in this app");
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText("Choose how ads are shown to you.");
        layout.addView(message);
        if (personalizedOption) {
            layout.addView(option(dialog, "Personalised ads", ConsentStatus.PERSONALIZED, false));
        }
        if (nonPersonalizedOption) {
            layout.addView(option(dialog, "Non-personalised ads", ConsentStatus.NON_PERSONALIZED, false));
        }
        if (adFreeOption) {
            layout.addView(option(dialog, "Ad-free version", ConsentStatus.NON_PERSONALIZED, true));
        }
        dialog.setContentView(layout);
        dialog.show();
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    private Button option(final Dialog dialog, String text, final ConsentStatus status, final boolean adFree) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsentInformation.getInstance(context).setConsentStatus(status);
                dialog.dismiss();
                if (listener != null) {
                    listener.onConsentFormClosed(status, adFree);
                }
            }
        });
        return button;
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;
        private boolean adFreeOption;

        /**
         * The privacy policy URL is ignored here; the SDK's form links to it.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
