package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's answer to a product details query: the details of the known
 * products asked for.
 */
public class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
