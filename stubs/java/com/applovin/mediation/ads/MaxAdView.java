package com.applovin.mediation.ads;

import android.util.Log;

/**
 * Stand-in for AppLovin MAX's banner view; only its teardown is called.
 */
public class MaxAdView {
    public void destroy() {
        Log.i("AppLovinSdk", "banner destroyed");
    }
}
