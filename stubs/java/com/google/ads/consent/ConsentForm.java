// Stand-in for the Google ads consent SDK com.google.ads.consent.ConsentForm and its Builder. The form's
// content lives on the network, which this stand-in has none of: loading and showing answer the listener
// later on the main looper with onConsentFormError, and no form is ever shown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        listener = builder.listener;
    }

    public void load() {
        reportError("Consent form could not be loaded: no network in this build");
    }

    public void show() {
        reportError("Consent form is not ready to be displayed.");
    }

    private void reportError(final String reason) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormError(reason);
                }
            }
        });
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Options only shape the form's content, which is never shown here. */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
