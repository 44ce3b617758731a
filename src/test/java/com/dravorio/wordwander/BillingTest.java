/*
 * Tests the purchase paths driven from KGame: buying consumable and non-consumable products, the
 * other billing answers, restoring purchases, looking up and caching product details, and losing
 * the connection. The BillingClient used here lets a test choose the answer to the next purchase
 * flow through answerNextBillingFlow and logs its calls under the Billing tag, which the tests
 * read through logs and billingLogged. Each test starts through startStore so that purchases owned
 * after earlier tests do not carry over. Results are read as script calls to the game, Adjust log
 * lines and reports.
 */
package com.dravorio.wordwander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bridge.CocosBridge;
import app.bridge.PendingCall;
import billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase.PurchaseState;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class BillingTest extends GameTestBase {
    /** Starts the game with nothing owned: what other tests bought is consumed first. */
    void startStore() throws Exception {
        startGame();
        // consumeTest consumes the owned purchases, so a noads bought in an earlier test is gone;
        // idling finishes that work, and clearing the log hides its lines.
        KGame.consumeTest();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
    }

    void buy(String productId, int responseCode, int purchaseState) {
        // The answer is queued before payOneTime so that the flow it launches receives it.
        BillingClient.answerNextBillingFlow(responseCode, purchaseState);
        KGame.payOneTime(productId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean billingLogged(String start) {
        // Matches by prefix, so "consume" also matches a line such as "consume <token>".
        return logs("Billing").stream().anyMatch(line -> line.startsWith(start));
    }

    @Test
    public void buyingAConsumableConsumesItAndTracksItsPrice() throws Exception {
        startStore();
        buy("coins1", BillingResponseCode.OK, PurchaseState.PURCHASED);
        // first is true for a fresh purchase; purchases handed back later by queryPurchases or
        // consumeTest carry false.
        awaitScript(script("PaySucc", "{\"first\":true,\"id\":\"coins1\"}"));
        awaitLog("Billing", "consume ");
        // Revenue and currency come from the product's price; the deduplication id starts with the
        // "GPA." prefix of a Google Play order id.
        awaitLog("Adjust", "trackEvent COINS1_EVENT_TOKEN revenue=0.99 currency=USD deduplicationId=GPA.");
        awaitReport("[action=buy_order_complete,product=coins1,first=true]");
    }

    @Test
    public void buyingNoAdsAcknowledgesInsteadOfConsuming() throws Exception {
        startStore();
        buy("noads", BillingResponseCode.OK, PurchaseState.PURCHASED);
        awaitScript(script("PaySucc", "{\"first\":true,\"id\":\"noads\"}"));
        awaitLog("Billing", "acknowledge ");
        awaitLog("Adjust", "trackEvent NOADS_EVENT_TOKEN revenue=2.99 currency=EUR");
        // noads is acknowledged and never consumed, so it stays owned.
        assertFalse(billingLogged("consume"));
    }

    @Test
    public void otherBillingAnswersReachTheGame() throws Exception {
        startStore();
        // Without answerNextBillingFlow the flow ends as a cancel here: PayError goes to the game
        // and buy_cancel is reported.
        KGame.payOneTime("coins1");
        awaitScript(script("PayError", "{}"));
        awaitReport("[action=buy_cancel]");
        buy("coins1", BillingResponseCode.OK, PurchaseState.PENDING);
        awaitScript(script("PayPending", "{}"));
        // An ITEM_ALREADY_OWNED answer reaches the game as PayOwned.
        buy("coins1", BillingResponseCode.ITEM_ALREADY_OWNED, 0);
        awaitScript(script("PayOwned", "{}"));
        // An unknown product gets no details; the game sees NetError both here and after the
        // disconnect below, and only the report tells the two apart.
        KGame.payOneTime("nosuch");
        awaitScript(script("NetError", "{}"));
        awaitReport("[action=buy_pro_detail_empty_error,product=nosuch]");
        ShadowLog.clear();
        // After the disconnect the coins2 lookup fails as a network error rather than an empty
        // result.
        BillingManager.getInstance().disconnect();
        KGame.payOneTime("coins2");
        awaitScript(script("NetError", "{}"));
        awaitReport("[action=buy_pro_detail_net_error,product=coins2]");
    }

    @Test
    public void restoreHandsOwnedPurchasesBackAsNotFirst() throws Exception {
        startStore();
        buy("noads", BillingResponseCode.OK, PurchaseState.PURCHASED);
        // The owned noads is handed back as a purchase with first false.
        KGame.queryPurchases();
        awaitScript(script("PaySucc", "{\"first\":false,\"id\":\"noads\"}"));
    }

    @Test
    public void productDetailsAreSentAndCachedForBuying() throws Exception {
        startStore();
        // Of the two ids only coins2 exists, so the list sent to the game holds just coins2, with
        // its price and currency.
        KGame.queryProDetails("coins2,nosuch");
        awaitScript(script("ProductDetails", "[{\"productId\":\"coins2\",\"productType\":\"inapp\",\"name\":\"Coins\",\"title\":\"500 Coins\","
                + "\"description\":\"A chest of 500 coins\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$4.99\","
                + "\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\"}}]"));
        ShadowLog.clear();
        KGame.payOneTime("coins2");
        awaitLog("Billing", "launchBillingFlow coins2");
        // The buy reuses the cached details and makes no new product details query.
        assertFalse(billingLogged("queryProductDetails"));
    }

    @Test
    public void productDetailsAskedBeforeBillingConnectsConnectFirst() throws Exception {
        startStore();
        BillingManager.getInstance().disconnect();
        ShadowLog.clear();
        KGame.queryProDetails("noads");
        awaitScript("'ProductDetails','[{\"productId\":\"noads\"");
        // Exactly two calls: a new connection, then the query for noads as an in-app product.
        assertEquals(Arrays.asList("startConnection", "queryProductDetails noads inapp"), logs("Billing"));
    }

    @Test
    public void consumeTestConsumesEachOwnedPurchase() throws Exception {
        startStore();
        buy("noads", BillingResponseCode.OK, PurchaseState.PURCHASED);
        ShadowLog.clear();
        KGame.consumeTest();
        awaitScript(script("PaySucc", "{\"first\":false,\"id\":\"noads\"}"));
        awaitLog("Billing", "consume ");
        ShadowLog.clear();
        KGame.queryPurchases();
        awaitLog("Billing", "queryPurchases");
        // After consumeTest the purchase is gone, so querying purchases no longer hands noads
        // back.
        assertFalse(logs("Cocos").contains(script("PaySucc", "{\"first\":false,\"id\":\"noads\"}")));
    }

    @Test
    public void closingTheGameScreenDisconnectsBilling() throws Exception {
        startStore();
        // Destroying the game screen ends the billing connection.
        game.pause().stop().destroy();
        awaitLog("Billing", "endConnection");
        KGame.payOneTime("coins1");
        // A buy after that fails as a network error.
        awaitReport("[action=buy_pro_detail_net_error,product=coins1]");
        // The game's NetError reaches the bridge, which holds it as it holds every call while no game screen is resumed.
        List<PendingCall> held = ReflectionHelpers.getField(CocosBridge.getInstance(), "pendingCalls");
        // pendingCalls is private to the bridge and is read by reflection.
        assertTrue(held.stream().anyMatch(call -> call.name.equals("NetError")));
    }
}
