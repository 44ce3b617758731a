/*
 * Static entry points that pass game requests on to the ad, billing, analytics, country and bridge
 * singletons. Ad setup, consent, purchases, purchase queries, review and video display are posted
 * to the main thread through one shared Handler. They therefore run later, and no result reaches
 * the caller. Clipboard copy, logging, vibration and all getters run on the calling thread.
 */
package com.dravorio.wordwander;

import app.bridge.CocosBridge;

import ads.AdEventTracker;
import ads.AdManager;

import analytics2.CountryUtils;
import analytics2.DeviceUtils;
import analytics2.ReportUtils;

import billing.BillingManager;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class KGame implements GameMarker {
    /**
     * The Handler is bound to the main looper when the class initialises, so KGame can first be
     * loaded from any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init() {
        runOnUiThread(() -> AdManager.getInstance().initSdk());
    }

    public static void copy(String content) {
        CocosBridge.getInstance().copyToClipboard(content);
    }

    public static void payOneTime(String productId) {
        runOnUiThread(() -> BillingManager.getInstance().startPurchase(productId));
    }

    public static void showCMP() {
        runOnUiThread(AdManager::showConsentFlow);
    }

    public static void queryPurchases() {
        runOnUiThread(() -> BillingManager.getInstance().restorePurchases());
    }

    public static void queryProDetails(String productIds) {
        runOnUiThread(() -> BillingManager.getInstance().queryProductDetails(productIds));
    }

    public static void consumeTest() {
        runOnUiThread(() -> BillingManager.getInstance().consumeAllPurchases());
    }

    public static void review() {
        runOnUiThread(DeviceUtils::requestReview);
    }

    public static void onLog(String event) {
        ReportUtils.reportAction(event);
    }

    public static void onLog(String event, String params) {
        ReportUtils.reportActionWithParams(event, params);
    }

    public static void onVibrator(String pattern) {
        AdManager.getInstance().vibrate(pattern);
    }

    public static void showVideo(String pos, boolean external) {
        runOnUiThread(() -> AdEventTracker.getInstance().showAd(pos, external));
    }

    public static void refreshBanner(boolean force) {
    }

    /**
     * The parity of the stored random number picks the group, for example 737 gives 1 and 42 gives
     * 0.
     */
    public static int getGroup() {
        // The stored random number is in 0..999, so the group is 0 or 1.
        return ReportUtils.getRandomNumber() % 2;
    }

    public static String getPrivacyPolicyUrl() {
        return "https://docs.example/document/privacy-policy";
    }

    public static String getTermsOfServiceUrl() {
        return "https://docs.example/document/terms-of-service";
    }


    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryName() {
        return CountryUtils.getCountryName();
    }

    /**
     * Returns the AdManager.gdprApplies value unchanged, read on the calling thread.
     */
    public static int iSGDPR() {
        return AdManager.gdprApplies;
    }

    // 用来作为设备唯一值
    public static String getUID() {
        return ReportUtils.getGameUuid();
    }

    /**
     * The task is posted even when the caller is already on the main thread, so it is always
     * queued and never run inline. A null runnable is dropped without any error.
     */
    private static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        sMainHandler.post(runnable);
    }
}
