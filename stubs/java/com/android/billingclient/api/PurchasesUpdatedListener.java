package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's answer to a billing flow.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
