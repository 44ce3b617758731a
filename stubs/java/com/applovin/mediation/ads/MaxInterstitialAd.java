package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdFormat;

/**
 * Stand-in for AppLovin MAX's interstitial ad of one unit; see FullscreenAd.
 */
public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }
}
