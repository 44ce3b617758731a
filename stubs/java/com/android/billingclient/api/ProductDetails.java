package com.android.billingclient.api;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Stand-in for Play Billing's details of one one-time product, read from an entry of the stand-in's
 * product file (stubs/resources/billing-products.json).
 */
public class ProductDetails {
    private final String productId;
    private final String name;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails offerDetails;

    ProductDetails(JSONObject entry) {
        productId = entry.optString("productId");
        name = entry.optString("name");
        title = entry.optString("title");
        description = entry.optString("description");
        offerDetails = new OneTimePurchaseOfferDetails(new BigDecimal(entry.optString("price")), entry.optString("currency"));
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return BillingClient.ProductType.INAPP;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offerDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final BigDecimal price;
        private final String currency;

        OneTimePurchaseOfferDetails(BigDecimal price, String currency) {
            this.price = price;
            this.currency = currency;
        }

        public String getFormattedPrice() {
            // Always formats in the US style, such as "$0.99", whatever the device locale, whereas
            // Play Billing returns a price the store formatted for the user.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currency));
            return format.format(price);
        }

        public long getPriceAmountMicros() {
            // A price of 0.99 gives 990000, and a price with more than six decimals throws
            // ArithmeticException.
            return price.movePointRight(6).longValueExact();
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }
}
