// Stand-in for the Google ads consent SDK com.google.ads.consent.ConsentStatus (values the app names).
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED,
    UNKNOWN
}
