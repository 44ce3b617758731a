/*
 * Wraps the Play Billing client as a process-wide singleton. It connects to the billing service,
 * loads in-app product details, runs purchase flows and settles completed purchases, reporting
 * each outcome to the JavaScript side through CocosBridge.callJs events such as PaySucc, PayError,
 * NetError and ProductDetails. initBilling must run first: it builds the client once with
 * purchasesUpdatedListener and, when ready, fetches details for a comma-separated id list that
 * fills productDetailsCache. startPurchase uses that cache or queries the store, then launches the
 * flow on the activity from AdManager.activityRef. Completed purchases reach handlePurchase, which
 * acknowledges ad-removal products and consumes every other one before sending PaySucc and an
 * Adjust revenue event.
 */
package billing;

import ads.AdManager;

import analytics2.ReportUtils;
import analytics2.DeviceUtils;

import app.bridge.CocosBridge;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dravorio.wordwander.GameApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingManager {
    /**
     * Holder idiom: the nested class is loaded, and the single instance built, only on the first
     * getInstance call, and the JVM's class-initialisation lock ensures only one instance is
     * created even if threads race.
     */
    private abstract static class SingletonHolder {
        private static final BillingManager instance = new BillingManager();
    }

    public static BillingManager getInstance() {
        return SingletonHolder.instance;
    }

    // Adjust event tokens by product id
    private static final HashMap<String, String> productCodes = new HashMap<String, String>() {{
        // 广告
        put("noads","NOADS_EVENT_TOKEN");
        // Each value is passed unchanged as the Adjust event token in trackAdjustRevenue; an id
        // absent from this map is skipped by trackPurchase, so a new product needs an entry here
        // to produce a revenue event.
        put("noadspack","NOADSPACK_EVENT_TOKEN");
        // 购买礼包
        put("newpack","NEWPACK_EVENT_TOKEN");
        put("respack1","RESPACK1_EVENT_TOKEN");
        put("respack2","RESPACK2_EVENT_TOKEN");
        put("respack3","RESPACK3_EVENT_TOKEN");
        put("respack4","RESPACK4_EVENT_TOKEN");
        put("respack5","RESPACK5_EVENT_TOKEN");
        // 购买金币
        put("coins1","COINS1_EVENT_TOKEN");
        put("coins2","COINS2_EVENT_TOKEN");
        put("coins3","COINS3_EVENT_TOKEN");
        put("coins4","COINS4_EVENT_TOKEN");
        put("coins5","COINS5_EVENT_TOKEN");
        put("coins6","COINS6_EVENT_TOKEN");
    }};

    /**
     * Products in this set are acknowledged and kept, so they stay owned; every other id is
     * consumed so it can be bought again. Membership is tested against the first product id of a
     * purchase only.
     */
    private static final Set<String> adFreeProducts = new HashSet<String>() {{
        add("noads");
        add("noadspack");
    }};

    /**
     * Stops initBilling from starting a second connection while one is pending. It is set before
     * startConnection and cleared in both connection callbacks or on the already-ready path;
     * volatile so a write from a callback thread is seen by later callers.
     */
    private volatile boolean connecting = false;
    /**
     * Filled only by reportProductDetails, keyed by product id, and read by startPurchase and
     * trackPurchase to skip a store query. Entries are never removed here, so a later detail query
     * for the same id overwrites the earlier details.
     */
    private final Map<String, ProductDetails> productDetailsCache = new ConcurrentHashMap<>();

    /**
     * Receives the result of each launched billing flow. A list can mix states: PURCHASED entries
     * are settled with isFirst true, PENDING ones only notify PayPending, and other states are
     * ignored, so a pending purchase is settled only when it later arrives as PURCHASED here or
     * through restorePurchases.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // An OK result with a null list is taken as nothing to do, so no JS event is sent.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        handlePurchase(true, purchase);
                        DeviceUtils.logDebug("PURCHASE OK");
                    }
                    else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
                    {
                        CocosBridge.getInstance().callJs("PayPending", "{}");
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Cancellation reaches the game as the same PayError used for generic failures;
                // only the analytics action name tells them apart.
                DeviceUtils.logDebug("USER_CANCELED");
                CocosBridge.getInstance().callJs("PayError", "{}");
                ReportUtils.reportAction("buy_cancel");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                DeviceUtils.logDebug("ITEM_ALREADY_OWNED");
                CocosBridge.getInstance().callJs("PayOwned", "{}");
                ReportUtils.reportAction("buy_owned");
            } else {
                DeviceUtils.logDebug("billingResult Code" + billingResult.getResponseCode());
                CocosBridge.getInstance().callJs("PayError", "{}");
                ReportUtils.reportAction("buy_error");
            }
        }
    };

    /**
     * Null until initBilling and again after disconnect; every use in this class checks both null
     * and isReady first.
     */
    private BillingClient billingClient;

    /**
     * Entry point for a purchase from the game: logs buy_start first, then uses cached details
     * when queryProductDetails already loaded this id, else queries the store for it. Each failure
     * checked along this chain ends in a NetError callback plus a distinct analytics action.
     */
    public void startPurchase(String productId) {
        reportProductEvent("buy_start", productId);

        ProductDetails cached = productDetailsCache.get(productId);
        if (cached != null) {
            launchPurchaseFlow(cached);
        } else {
            queryAndLaunchPurchase(productId);
        }
    }

    /**
     * Fetches details for a single INAPP id and launches the flow with the first result. The
     * fetched details are not put into productDetailsCache, so buying the same id again repeats
     * this query.
     */
    private void queryAndLaunchPurchase(String productId) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        // Readiness is checked before any query is sent; without a connected client the game gets
        // NetError and the buy_pro_detail_net_error action.
        if (billingClient == null || !billingClient.isReady()) {
            CocosBridge.getInstance().callJs("NetError", "{}");
            reportProductEvent("buy_pro_detail_net_error", productId);
            return;
        }
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && result != null) {
                    List<ProductDetails> details = result.getProductDetailsList();
                    // An OK response with no details is reported separately as
                    // buy_pro_detail_empty_error, so it can be told apart from a failed query.
                    if (details != null && !details.isEmpty()) {
                        launchPurchaseFlow(details.get(0));
                    } else {
                        CocosBridge.getInstance().callJs("NetError", "{}");
                        reportProductEvent("buy_pro_detail_empty_error", productId);
                    }
                } else {
                    CocosBridge.getInstance().callJs("NetError", "{}");
                    reportProductEvent("buy_pro_detail_error", productId);
                }
            }
        });
    }

    /**
     * Shared last step of both startPurchase paths. It re-checks readiness because cached details
     * can be used long after they were loaded, and disconnect may have cleared the client in
     * between.
     */
    private void launchPurchaseFlow(ProductDetails productDetails) {
        if (billingClient == null || !billingClient.isReady()) {
            CocosBridge.getInstance().callJs("NetError", "{}");
            reportProductEvent("buy_pro_detail_net_error", productDetails.getProductId());
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // The billing flow needs an Activity, taken from AdManager.activityRef; a null value
        // aborts with NetError. The result of launchBillingFlow is not inspected, so
        // buy_pro_detail_success only means the flow was requested, and the outcome arrives in
        // purchasesUpdatedListener.
        Activity activity = (Activity) AdManager.activityRef.get();
        if (activity != null) {
            billingClient.launchBillingFlow(activity, billingFlowParams);
            reportProductEvent("buy_pro_detail_success", productDetails.getProductId());
        } else {
            CocosBridge.getInstance().callJs("NetError", "{}");
            reportProductEvent("buy_pro_detail_context_error", productDetails.getProductId());
        }
    }

    /**
     * isFirst is true for a purchase just made through purchasesUpdatedListener and false when it
     * comes from restorePurchases; it is passed through to the PaySucc JSON and analytics so the
     * game can tell a new buy from a restore.
     */
    private void handlePurchase(boolean isFirst, Purchase purchase) {
        List<String> products = purchase.getProducts();
        if (products == null || products.isEmpty()) return;

        // Only the first product of the purchase is considered, matching the single-product flows
        // built in launchPurchaseFlow; for example a noads purchase is acknowledged, while coins3
        // is consumed.
        String productId = products.get(0);
        if (adFreeProducts.contains(productId)) {
            acknowledgePurchase(isFirst, purchase);
        } else {
            consumePurchase(isFirst, purchase);
        }
        // Reported as soon as acknowledge or consume is requested, before their asynchronous
        // result, so buy_order_complete can precede a buy_consume_error or buy_acknowledge_error
        // for the same order.
        reportPurchaseEvent("buy_order_complete", purchase.getProducts().get(0), isFirst);
    }

    /**
     * Consuming releases ownership so the product can be bought again. Only after an OK consume
     * does the game get PaySucc and trackPurchase run, so delivering the item to the player
     * depends on this callback.
     */
    private void consumePurchase(boolean isFirst, Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = (billingResult, s) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                DeviceUtils.logDebug("consume succcessful:" + purchase.getProducts().get(0));
                CocosBridge.getInstance().callJs("PaySucc", buildPurchaseJson(isFirst, purchase.getProducts().get(0)));
                trackPurchase(purchase.getProducts().get(0), purchase.getOrderId());
            } else {
                DeviceUtils.logDebug("consume fail");
                CocosBridge.getInstance().callJs("NetError", "{}");
                reportPurchaseEvent("buy_consume_error",purchase.getProducts().get(0), isFirst);
            }
        };

        // If the client is not ready at this point, no consume is requested and the game gets no
        // callback for this purchase.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Ad-removal purchases are acknowledged, not consumed, to keep them owned. An unacknowledged
     * purchase gets PaySucc and a revenue event only after an OK response; an already acknowledged
     * one, such as one returned again by restorePurchases, gets PaySucc at once with no Adjust
     * event, so revenue is not counted twice.
     */
    private void acknowledgePurchase(boolean isFirst, Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            if (billingClient != null && billingClient.isReady()) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    DeviceUtils.logDebug("acknowledgePurchase success");
                                    DeviceUtils.logDebug("发货:" + purchase.getProducts().get(0));
                                    CocosBridge.getInstance().callJs("PaySucc", buildPurchaseJson(isFirst, purchase.getProducts().get(0)));
                                    trackPurchase(purchase.getProducts().get(0), purchase.getOrderId());
                                } else {
                                    DeviceUtils.logDebug("acknowledgePurchase failed");
                                    CocosBridge.getInstance().callJs("NetError", "{}");
                                    reportProductEvent("buy_acknowledge_error",purchase.getProducts().get(0));
                                }
                            }
                        });
            }
        } else {
            DeviceUtils.logDebug("确认是否发货:" + purchase.getProducts().get(0));
            CocosBridge.getInstance().callJs("PaySucc", buildPurchaseJson(isFirst, purchase.getProducts().get(0)));
        }
    }

    /**
     * Queries the purchases the store still lists for INAPP products and settles each PURCHASED
     * one with isFirst false, which re-sends PaySucc for owned ad-removal items. It does nothing
     * when the client is not ready, and a non-OK query result is dropped without any JS event.
     */
    public void restorePurchases() {
        if (billingClient != null && billingClient.isReady()) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

            PurchasesResponseListener listener = (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    DeviceUtils.logDebug("queryPurchasesAsync OK");
                    if (purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                DeviceUtils.logDebug("queryPurchasesAsync:" + purchase.getOrderId());
                                handlePurchase(false, purchase);
                            }
                        }
                    }
                }
            };

            billingClient.queryPurchasesAsync(queryPurchasesParams, listener);
        }
    }

    /**
     * Same query as restorePurchases, but every PURCHASED item, ad-removal products included, goes
     * to consumePurchase. That releases ownership so each can be bought again and sends PaySucc
     * with first false, plus a revenue event for ids in productCodes.
     */
    public void consumeAllPurchases() {
        if (billingClient != null && billingClient.isReady()) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();

            PurchasesResponseListener listener = (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    DeviceUtils.logDebug("queryPurchasesAsync OK");
                    if (purchases != null && purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                DeviceUtils.logDebug("queryPurchasesAsync:" + purchase.getOrderId());
                                consumePurchase(false, purchase);
                            }
                        }
                    }
                }
            };
            billingClient.queryPurchasesAsync(queryPurchasesParams, listener);
        }
    }

    /**
     * Ends the service connection and drops the client, so the next initBilling builds a fresh
     * one; until then the other methods see a null client and report NetError or do nothing.
     */
    public void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Takes a comma-separated id list, so "noads,coins1" becomes two INAPP products in one query,
     * and sends their details to the game. When the client is not ready it calls initBilling with
     * the same list, which comes back here once setup succeeds; while a connection is pending
     * initBilling returns at once, so the two calls do not loop.
     */
    public void queryProductDetails(String skuList) {
        DeviceUtils.logDebug("queryProductDetails:" + skuList);
        if (billingClient != null && billingClient.isReady()) {
            String[] productIdLists = skuList.split(",");
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            // split drops trailing empty strings, so an input of only commas gives length 0 and no
            // query, while an empty input gives one empty id.
            if (productIdLists.length > 0) {
                for (String itemId : productIdLists) {
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(itemId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
                    productList.add(product);
                }
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (result != null) {
                                        List<ProductDetails> productDetailsList = result.getProductDetailsList();
                                        if (productDetailsList != null && !productDetailsList.isEmpty()) {
                                            reportProductDetails(productDetailsList);
                                        } else {
                                            DeviceUtils.logDebug("productDetailsList is empty.");
                                        }
                                    } else {
                                        DeviceUtils.logDebug("queryProductDetailsResult is null.");
                                    }
                                } else {
                                    // Failures are only logged: the game receives no
                                    // ProductDetails event and the cache is not filled, so
                                    // startPurchase falls back to its per-purchase query.
                                    DeviceUtils.logDebug("Product ID无效"+billingResult.getResponseCode()+ billingResult.getDebugMessage());
                                }
                            }
                        });
            }
        } else {
            initBilling(skuList);
            DeviceUtils.logDebug("billingClient == null");
        }
    }

    /**
     * Builds the client once, with pending one-time purchases, automatic service reconnection and
     * purchasesUpdatedListener, then connects if needed. On a ready connection, now or in
     * onBillingSetupFinished, it sends GooglePlaySucc and loads details for a non-empty skuList.
     * Calls made while connecting is true return at once and their skuList is not queried.
     */
    public void initBilling(String skuList) {
        if (connecting) return;
        connecting = true;
        // Built from the application context, so the client is not tied to an activity.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(GameApplication.mApplication)
                            .setListener(purchasesUpdatedListener)
                            .enablePendingPurchases(
                                    PendingPurchasesParams.newBuilder()
                                            .enableOneTimeProducts()
                                            .build())
                            .enableAutoServiceReconnection()
                            .build();
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // Clearing the flag here lets a later initBilling start a new connection after
                    // the service drops.
                    connecting = false;
                    DeviceUtils.logDebug("onBillingServiceDisconnected");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Cleared before the result is checked, so a failed setup also lets
                    // initBilling try again; on failure the game is sent no event.
                    connecting = false;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        DeviceUtils.logDebug("onBillingSetupFinished OK");
                        CocosBridge.getInstance().callJs("GooglePlaySucc", "{}");
                        if(!TextUtils.isEmpty(skuList)){
                            queryProductDetails(skuList);
                        }
                    } else {
                        DeviceUtils.logDebug("initGooglePlay fail"+ billingResult.getDebugMessage());
                    }
                }
            });
        }else {
            // Already connected: the flag set above is cleared at once, and the game gets the same
            // GooglePlaySucc and detail query as after a fresh setup.
            connecting = false;
            DeviceUtils.logDebug("initGooglePlay: Already ready, skip connection.");
            CocosBridge.getInstance().callJs("GooglePlaySucc", "{}");
            if (!TextUtils.isEmpty(skuList)) {
                queryProductDetails(skuList);
            }
        }
    }

    /**
     * Caches each ProductDetails, then sends the game one JSON array whose entries hold productId,
     * productType, name, title, description and a oneTimePurchaseOfferDetails object with
     * formattedPrice, priceAmountMicros and priceCurrencyCode. A JSON error is printed and the
     * ProductDetails event skipped, while the cache writes already made stay.
     */
    private void reportProductDetails(List<ProductDetails> list) {
        try {
            for (ProductDetails pd : list) {
                productDetailsCache.put(pd.getProductId(), pd);
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject itemObj = new JSONObject();
                ProductDetails item = list.get(i);
                itemObj.put("productId", item.getProductId());
                itemObj.put("productType", item.getProductType());
                itemObj.put("name", item.getName());
                itemObj.put("title", item.getTitle());
                itemObj.put("description", item.getDescription());
                final ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = item.getOneTimePurchaseOfferDetails();
                JSONObject oneTimePurchaseDetails = new JSONObject();
                if (oneTimePurchaseOfferDetails != null) {
                    oneTimePurchaseDetails.put("formattedPrice", oneTimePurchaseOfferDetails.getFormattedPrice());
                    oneTimePurchaseDetails.put("priceAmountMicros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                    oneTimePurchaseDetails.put("priceCurrencyCode", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                }
                // The key is always present, holding an empty object when the product has no
                // one-time offer, so the game can read it without a null check.
                itemObj.put("oneTimePurchaseOfferDetails", oneTimePurchaseDetails);
                jsonArray.put(itemObj);
            }
            CocosBridge.getInstance().callJs("ProductDetails", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one Adjust revenue event using the product's store price from its details, then logs
     * the buy action. Nothing is sent when the product has no one-time offer.
     */
    private void trackAdjustRevenue(String productId, ProductDetails productDetails, String orderId) {
        try {
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails != null) {
                AdjustEvent event = new AdjustEvent(productCodes.get(productId));
                // The price is in micros: 4990000 micros divided by 1000000.0 gives 4.99 in the
                // offer's currency code.
                event.setRevenue(oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1000000.0, oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                if (!TextUtils.isEmpty(orderId)) {
                    // The order id lets Adjust drop a repeated event for the same order; a
                    // purchase without an order id is sent without one.
                    event.setDeduplicationId(orderId);
                }
                Adjust.trackEvent(event);
                reportProductEvent("buy",productId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback when the product's details were never cached: queries the single id and tracks
     * revenue with the first result. It sends no error and tracks nothing if the client is not
     * ready or the query fails.
     */
    private void queryAndTrackRevenue(String productId, String orderId) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        billingClient.queryProductDetailsAsync(params, (billingResult, result) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && result != null) {
                List<ProductDetails> productDetails = result.getProductDetailsList();
                if (productDetails != null && !productDetails.isEmpty()) {
                    trackAdjustRevenue(productId, productDetails.get(0), orderId);
                }
            }
        });
    }

    /**
     * Called only after a consume or acknowledge returns OK. Ids not in productCodes are ignored,
     * so their purchases send no Adjust event and no buy action; known ids use cached details when
     * present, else a store query.
     */
    private void trackPurchase(String productId, String orderId) {
        if (!productCodes.containsKey(productId)) return;

        ProductDetails cached = productDetailsCache.get(productId);
        if (cached == null) {
            queryAndTrackRevenue(productId, orderId);
        } else {
            trackAdjustRevenue(productId, cached, orderId);
        }
    }

    /**
     * Payload of PaySucc, such as {"first":true,"id":"coins2"} for a new coins2 purchase; on a
     * JSON error it returns an empty object so the callback still fires.
     */
    private String buildPurchaseJson(boolean isFirst, String itemId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("first", isFirst);
            jsonObject.put("id", itemId);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * Sends eventName with a JSON params string holding the product id; an error while building
     * the JSON is printed and the event is skipped.
     */
    private void reportProductEvent(String eventName,String itemId) {
        try {
            JSONObject params = new JSONObject();
            params.put("product", itemId);
            ReportUtils.reportActionWithParams(eventName, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like reportProductEvent, with an added first flag so events from a new purchase and from a
     * restore can be told apart.
     */
    private void reportPurchaseEvent(String eventName,String itemId, boolean isFirst) {
        try {
            JSONObject params = new JSONObject();
            params.put("product", itemId);
            params.put("first", isFirst);
            ReportUtils.reportActionWithParams(eventName, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
