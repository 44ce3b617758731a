/*
 * Singleton that starts third-party SDKs and routes ad display requests. attach keeps the activity
 * in a weak reference and starts AppLovin initialization. When that finishes, the callback calls
 * KGame.init, preloads rewarded and interstitial ads, records the country and sets the shared
 * gdprApplies flag. showAd reports an ad_show event and picks the rewarded or interstitial shower
 * by ad type. It turns that shower's AdShowCallback events into the caller's AdPlayCallback,
 * reporting ad_error and ad_play from one shared JSON payload. showConsentFlow, showAd and vibrate
 * all read the activity that attach stored.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.dravorio.wordwander.GameApplication;
import com.dravorio.wordwander.KGame;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.json.JSONObject;

import peldero.AdPlayCallback;
import peldero.AdShowCallback;
import analytics.AdjustTracker;
import analytics.RevenueTracker;
import analytics2.CountryUtils;
import analytics2.DeviceUtils;
import analytics2.ReportUtils;
import analytics2.StringDecoder;
import billing.BillingManager;

public class AdManager {

    /**
     * Weak so the manager does not keep the activity reachable by itself; attach sets it and
     * showConsentFlow, showAd and vibrate read it.
     */
    public static WeakReference activityRef;
    /**
     * Set to 1 when the SDK reports GDPR geography, unless the country code is BR; volatile so the
     * write from the initialization callback is visible to other threads.
     */
    public static volatile int gdprApplies = 0;

    /**
     * The nested Holder class defers construction to the first call, and JVM class initialization
     * ensures one instance even with concurrent first calls.
     */
    public static AdManager getInstance(){
        return Holder.instance;
    }

    /**
     * Privacy and terms-flow settings are applied before initialize is called; all later ad setup
     * waits for onSdkInitialized.
     */
    private void initMax() {
        DeviceUtils.logDebug("init max");
        AppLovinPrivacySettings.setDoNotSell(false);
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(GameApplication.mApplication).getSettings();
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://docs.example/privacy-policy"));
        settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse("https://docs.example/terms-of-service"));

        // The SDK key is kept encoded in source and decoded by StringDecoder at runtime.
        String sdkKey = StringDecoder.decode("tVoyRdUl3KAkmqJ7rEqSlvIPGiSl5rL5LMFUYhM4f90wZsmJMMAd8LlL176GQ1ApLGsPQ77PS5eFlaAdZSC0riXpagXAu5WJhCwSg6I/Iv2z2Z5SGeZgj6j15fHQXuRZ");
        // Selects the MAX mediation provider for this initialization.
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey)
                .setMediationProvider("max")
                .build();

        AppLovinSdk.getInstance(GameApplication.mApplication).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                DeviceUtils.logDebug("init finish");

                // Game init and ad preloading run only after the SDK reports it is ready, so ad
                // units are not loaded before initialization completes.
                KGame.init();

                //after sdk init-> preload ad
                RewardedAdHelper.getInstance().preload();
                InterstitialAdManager.getInstance().preload();


                // The country is set only when the SDK supplies a non-empty code; otherwise
                // CountryUtils keeps its earlier value.
                if(configuration !=null && !TextUtils.isEmpty(configuration.getCountryCode())){
                    CountryUtils.setGameCountry(configuration.getCountryCode());
                }

                // Example: GDPR geography with code DE leaves gdprApplies at 1, with BR it goes to
                // 1 then back to 0; a non-GDPR geography leaves the flag at its previous value.
                if(configuration !=null && AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR == configuration.getConsentFlowUserGeography()){
                    gdprApplies = 1;
                    DeviceUtils.logDebug("GDPR:"+ gdprApplies+configuration.getCountryCode());
                    if(!TextUtils.isEmpty(configuration.getCountryCode()) && "BR".equals( configuration.getCountryCode())){
                        gdprApplies = 0;
                    }
                }
            }
        } );
    }

    /**
     * Shows the consent prompt again for an existing user on the stored activity. A prompt error
     * is ignored and only success is logged; thrown exceptions are printed, not propagated.
     */
    public static void showConsentFlow(){
        try {
            AppLovinSdk.getInstance(GameApplication.mApplication).getCmpService().showCmpForExistingUser((Activity) activityRef.get(), new AppLovinCmpService.OnCompletedListener()
            {
                @Override
                public void onCompleted(final AppLovinCmpError error)
                {
                    if ( error == null )
                    {
                        DeviceUtils.logDebug("showAppLovinConsentFlow");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Starts billing and the two trackers, then reports splash_open_1; it does not touch the ad
     * SDK, which attach starts.
     */
    public void initSdk(){
        DeviceUtils.logDebug("initSdk");
        BillingManager.getInstance().initBilling("");
        AdjustTracker.getInstance().init(GameApplication.mApplication);
        RevenueTracker.getInstance().init(GameApplication.mApplication);
        ReportUtils.reportAction("splash_open_1");
    }

    /**
     * Each call replaces the stored activity and runs initMax again.
     */
    public void attach(Activity activity){
        activityRef = new WeakReference(activity);
        initMax();
    }


    /**
     * One json object serves every callback of this show, so ad_error and ad_play also carry
     * source and ad_type, and keys added later accumulate across events.
     */
    public void showAd(AdInfo adInfo, AdPlayCallback callback) {
        try {

            JSONObject json = new JSONObject();

            json.put("source", adInfo.source);
            json.put("ad_type", adInfo.adType);
            ReportUtils.reportActionWithParams("ad_show", json.toString());

            // Any adType other than reward_video, including null, is sent to the interstitial
            // manager.
            InterstitialShower adShower = ("reward_video".equals(adInfo.adType)) ? RewardedAdHelper.getInstance() : InterstitialAdManager.getInstance();

            adShower.show((Activity) activityRef.get(), adInfo, new AdShowCallback() {

                @Override
                public void onAdHidden() {
                    if(callback!=null){
                        callback.onAdOver();
                    }
                }

                @Override
                public void onAdFailed(String ec) {
                    try {
                        if(callback!=null){
                            callback.onAdError(ec);
                        }
                        // The error code is added only after the caller is notified, so a
                        // reporting failure cannot block onAdError.
                        json.put("ec", ec);
                        ReportUtils.reportActionWithParams("ad_error", json.toString());
                    }catch(Exception e){

                    }
                }

                @Override
                public void onRevenuePaid(AdInfo paidInfo) {
                    try {
                        if(callback!=null){
                            // onAdPlay is driven by the revenue-paid event rather than by display,
                            // so the caller hears of playback only when revenue is reported.
                            callback.onAdPlay();
                        }

                        // The inner try lets a malformed revenue string skip only the bidding
                        // field while ad_play is still reported.
                        try {
                            json.put("sourceid", paidInfo.sourceId);
                            if(!TextUtils.isEmpty(paidInfo.revenue)){
                                // Example: revenue "0.0012" becomes 0.00120000; replacing commas
                                // keeps a dot separator in locales where DecimalFormat writes a
                                // comma.
                                DecimalFormat format = new DecimalFormat("0.00000000");
                                String fmtValue = format.format(Double.parseDouble(paidInfo.revenue)).replace(",", ".");
                                json.put("bidding", fmtValue);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        json.put("ad_type", adInfo.adType);
                        ReportUtils.reportActionWithParams("ad_play", json.toString());
                    }catch(Exception e){

                    }
                }
            });

        }catch(Exception e){
            // Any exception while building the report or starting the show reaches the caller as
            // error code 6002.
            try {
                callback.onAdError("6002");
            }catch(Exception e1){

            }

        }
    }


    private static abstract class Holder {
        private static final AdManager instance = new AdManager();
    }


    /**
     * pattern holds alternating duration and amplitude values, e.g. "100,255,50,0" gives timings
     * [100,50] and amplitudes [255,0]; an empty or odd-length list vibrates nothing.
     */
    public void vibrate(String pattern){
        try {

            final Activity activity = (Activity) activityRef.get();
            if (activity == null) {
                return;
            }
            final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            // The vibration is started on the stored activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // VibrationEffect needs API 26; older devices get a fixed 250 ms vibration.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            String[] values = pattern.split(",");
                            if(values.length%2 !=0 || values.length==0){
                                return;
                            }

                            long[] timings = new long[values.length / 2];
                            int[] amplitudes =  new int[values.length / 2];
                            for (int i = 0; i < values.length; i = i + 2) {
                                int index = i / 2;
                                timings[index] = Long.parseLong(values[i].trim());  // 时间
                                amplitudes[index] = Integer.parseInt(values[i + 1].trim());
                            }
                            // Repeat index -1 plays the waveform once; a parse error or an
                            // amplitude rejected by createWaveform falls back to 250 ms.
                            VibrationEffect effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
                            vibrator.vibrate(effect);
                            DeviceUtils.logDebug("onVibrateWaveform");
                        }catch(Exception e){
                            vibrator.vibrate(250);
                        }

                    } else {
                        vibrator.vibrate(250);
                    }
                }
            });


        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
