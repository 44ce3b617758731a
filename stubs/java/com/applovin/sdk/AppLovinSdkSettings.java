package com.applovin.sdk;

import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for AppLovin MAX's settings; the terms and privacy policy flow settings log what they
 * are given under "AppLovinSdk".
 */
public class AppLovinSdkSettings {
    private final TermsAndPrivacyPolicyFlowSettings flowSettings = new TermsAndPrivacyPolicyFlowSettings();

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return flowSettings;
    }

    public static class TermsAndPrivacyPolicyFlowSettings {
        public void setEnabled(boolean enabled) {
            Log.i("AppLovinSdk", "flow enabled " + enabled);
        }

        public void setPrivacyPolicyUri(Uri uri) {
            Log.i("AppLovinSdk", "privacy policy " + uri);
        }

        public void setTermsOfServiceUri(Uri uri) {
            Log.i("AppLovinSdk", "terms of service " + uri);
        }
    }
}
