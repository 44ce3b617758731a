package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Stand-in for what AppLovin MAX's interstitial and rewarded ads share. A unit fills only when the
 * system property max.revenue.UNITID gives its price in USD; else the load fails with code 204 (no
 * fill). Showing a ready ad displays it, pays its revenue, rewards (rewarded ads only) and hides
 * it, using it up. Events are logged under "AppLovinSdk" and posted to the main thread.
 */
abstract class FullscreenAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        String price = System.getProperty("max.revenue." + adUnitId);
        Log.i("AppLovinSdk", "loadAd " + adUnitId + (price == null ? " no fill" : " filled at " + price));
        mainHandler.post(() -> {
            if (price == null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, -1));
            } else {
                loadedAd = new MaxAd(adUnitId, format, Double.parseDouble(price));
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public void showAd(Activity activity) {
        MaxAd ad = loadedAd;
        loadedAd = null;
        Log.i("AppLovinSdk", "showAd " + adUnitId + " on " + activity.getClass().getName());
        mainHandler.post(() -> {
            if (ad == null) {
                listener.onAdDisplayFailed(null, new MaxError(-1, -1));
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {
                });
            }
            listener.onAdHidden(ad);
        });
    }
}
