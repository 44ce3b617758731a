/*
 * Keeps one shared state for every client in the process, guarded by the class lock: the
 * catalogue, read at class load, and the owned purchases keyed by token.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Billing client; the billing service is not on these machines. It connects
 * at once and knows the products of stubs/resources/billing-products.json. A billing flow answers
 * USER_CANCELED (unpaid) unless a test's own call to answerNextBillingFlow set the next answer; a
 * purchased product is owned, for the whole process, until it is consumed. Calls are logged under
 * the tag "Billing" and answered on the main thread.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private static final String TAG = "Billing";
    private static final Map<String, ProductDetails> catalogue = readCatalogue();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int nextResponseCode = BillingResponseCode.USER_CANCELED;
    private static int nextPurchaseState;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the next billing flow answers responseCode, with a purchase in purchaseState
     * when responseCode is OK. Later flows answer USER_CANCELED again.
     */
    public static synchronized void answerNextBillingFlow(int responseCode, int purchaseState) {
        nextResponseCode = responseCode;
        nextPurchaseState = purchaseState;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        // The client is ready at once, and onBillingServiceDisconnected is never called, whereas
        // Play Billing connects to its service asynchronously.
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            Log.i(TAG, "queryProductDetails " + product.productId + " " + product.productType);
            if (catalogue.containsKey(product.productId)) {
                found.add(catalogue.get(product.productId));
            }
        }
        BillingResult result = result(BillingResponseCode.OK);
        mainHandler.post(() -> detailsListener.onProductDetailsResponse(result, new QueryProductDetailsResult(found)));
    }

    /**
     * Play Billing shows its purchase screen here, but this stub shows none: the activity is only
     * logged, and the returned result is always OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        int responseCode;
        int purchaseState;
        synchronized (BillingClient.class) {
            responseCode = nextResponseCode;
            purchaseState = nextPurchaseState;
            nextResponseCode = BillingResponseCode.USER_CANCELED;
            for (Purchase purchase : owned.values()) {
                if (purchase.getProducts().contains(productId)) {
                    responseCode = BillingResponseCode.ITEM_ALREADY_OWNED;
                }
            }
        }
        List<Purchase> purchases = null;
        if (responseCode == BillingResponseCode.OK) {
            Purchase purchase = new Purchase(productId, "GPA." + UUID.randomUUID(), UUID.randomUUID().toString(), purchaseState);
            // A pending purchase is not kept, so queries never return it, whereas Play Billing
            // returns pending purchases too.
            if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                synchronized (BillingClient.class) {
                    owned.put(purchase.getPurchaseToken(), purchase);
                }
            }
            purchases = new ArrayList<>();
            purchases.add(purchase);
        }
        Log.i(TAG, "launchBillingFlow " + productId + " on " + activity.getClass().getName() + " answers " + responseCode);
        BillingResult flowResult = result(responseCode);
        List<Purchase> answer = purchases;
        mainHandler.post(() -> listener.onPurchasesUpdated(flowResult, answer));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        // The type is only logged and every owned purchase comes back, whereas Play Billing
        // returns only purchases of the asked type.
        Log.i(TAG, "queryPurchases " + params.productType);
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(owned.values());
        }
        BillingResult result = result(BillingResponseCode.OK);
        mainHandler.post(() -> purchasesListener.onQueryPurchasesResponse(result, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = owned.remove(params.purchaseToken);
        }
        Log.i(TAG, "consume " + params.purchaseToken + (purchase == null ? " not owned" : " " + purchase.getProducts().get(0)));
        BillingResult result = result(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        mainHandler.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener) {
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = owned.get(params.purchaseToken);
            if (purchase != null) {
                purchase.acknowledged = true;
            }
        }
        Log.i(TAG, "acknowledge " + params.purchaseToken + (purchase == null ? " not owned" : " " + purchase.getProducts().get(0)));
        BillingResult result = result(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        mainHandler.post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "response " + responseCode);
    }

    private static Map<String, ProductDetails> readCatalogue() {
        Map<String, ProductDetails> products = new LinkedHashMap<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing-products.json")) {
            JSONArray entries = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < entries.length(); i++) {
                ProductDetails details = new ProductDetails(entries.getJSONObject(i));
                products.put(details.getProductId(), details);
            }
        } catch (Exception e) {
            throw new IllegalStateException("billing-products.json unreadable", e);
        }
        return products;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * Play Billing's build throws when no listener was set or pending purchases were not
         * enabled, but this one checks neither.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
