/*
 * Relays consent-form events: shows the shared AdManager.consentForm as soon as it loads, and
 * reports an ad-free choice on close to the callback; open and error events are ignored.
 */
package unnamed;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

final class AdConsentFormListener extends ConsentFormListener {
    final AdManager.AdLoadCallback callback;

    AdConsentFormListener(AdManager.AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConsentFormLoaded() {
        // Relies on initConsent having assigned consentForm before it called load().
        AdManager.consentForm.show();
    }

    @Override
    public void onConsentFormOpened() {
        // Consent form was displayed.
    }

    @Override
    public void onConsentFormClosed(
            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        if (userPrefersAdFree) {
            if (callback != null)
                callback.onAdFreeChosen();
        }

    }

    @Override
    public void onConsentFormError(String errorDescription) {
        // Consent form error.
    }
}
