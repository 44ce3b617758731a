package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for the AppLovin MAX SDK, one per process; the ad service is not on these machines.
 * initialize logs its configuration under the tag "AppLovinSdk" and tells the listener on the main
 * thread that the SDK started, with the country code of the system property max.country (else the
 * device locale's region) and the consent geography of max.geography (GDPR or OTHER, else
 * UNKNOWN).
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinCmpService cmpService = new AppLovinCmpService();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        String country = System.getProperty("max.country", Locale.getDefault().getCountry());
        AppLovinSdkConfiguration.ConsentFlowUserGeography geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.valueOf(
                System.getProperty("max.geography", "UNKNOWN"));
        Log.i("AppLovinSdk", "initialize " + config.sdkKey + " " + config.mediationProvider + " country=" + country + " geography=" + geography);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration(country, geography)));
    }
}
