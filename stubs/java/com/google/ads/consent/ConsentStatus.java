// Stand-in for the Google ads consent SDK com.google.ads.consent.ConsentStatus (values the app and the form name).
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
