package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Adjust SDK, whose client reaches only Adjust's servers and Google Play
 * services. It logs all it is given under the tag "Adjust". The adid is made once per process; the
 * attribution comes from the system properties adjust.network, adjust.campaign and
 * adjust.creative, and is null when none of them is set.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static final String adid = UUID.randomUUID().toString().replace("-", "");

    public static void initSdk(AdjustConfig config) {
        Log.i(TAG, "initSdk " + config.appToken + " " + config.environment);
    }

    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(adid);
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = System.getProperty("adjust.network");
        attribution.campaign = System.getProperty("adjust.campaign");
        attribution.creative = System.getProperty("adjust.creative");
        boolean none = attribution.network == null && attribution.campaign == null && attribution.creative == null;
        listener.onAttributionRead(none ? null : attribution);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.eventToken + " revenue=" + event.revenue + " currency=" + event.currency
                + " deduplicationId=" + event.deduplicationId);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue.source + " revenue=" + adRevenue.revenue + " currency=" + adRevenue.currency
                + " network=" + adRevenue.network + " unit=" + adRevenue.unit + " placement=" + adRevenue.placement);
    }
}
