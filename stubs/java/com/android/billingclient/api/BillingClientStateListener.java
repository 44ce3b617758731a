package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's connection events.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
