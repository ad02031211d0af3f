// Stand-in for the Google ads consent SDK com.google.ads.consent.DebugGeography (values the app names).
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
