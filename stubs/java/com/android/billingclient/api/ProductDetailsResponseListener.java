package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's answer to a product details query.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
