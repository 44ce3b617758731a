package com.applovin.sdk;

/**
 * Stand-in for what AppLovin MAX tells the app once it has started: the user's country code and
 * consent geography.
 */
public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography {
        UNKNOWN, GDPR, OTHER
    }

    private final String countryCode;
    private final ConsentFlowUserGeography geography;

    AppLovinSdkConfiguration(String countryCode, ConsentFlowUserGeography geography) {
        this.countryCode = countryCode;
        this.geography = geography;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return geography;
    }
}
