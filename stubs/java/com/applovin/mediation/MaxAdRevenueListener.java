package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's paid impression event.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
