package com.applovin.sdk;

import android.util.Log;

/**
 * Stand-in for AppLovin MAX's privacy settings; it logs what it is given under "AppLovinSdk".
 */
public class AppLovinPrivacySettings {
    public static void setDoNotSell(boolean doNotSell) {
        Log.i("AppLovinSdk", "setDoNotSell " + doNotSell);
    }
}
