/*
 * Bridges ad requests from the Cocos JavaScript side to the native ad layer, and reports ad-count
 * milestones to Adjust. showAd picks a format by comparing the prices held by the interstitial and
 * rewarded helpers. It passes the request to AdManager and relays play, finish and error back to
 * JavaScript as events tagged with the request's source. trackAdMilestones keeps an impression
 * counter in preferences and fires each threshold event at most once while its flag stays stored.
 * A single shared instance is reached through getInstance.
 */
package ads;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;

import peldero.AdPlayCallback;
import analytics2.PrefsUtils;
import app.bridge.CocosBridge;

public class AdEventTracker {

    public static AdEventTracker getInstance(){
        return AdEventTrackerHolder.instance;
    }

    /**
     * Each call counts one impression. A threshold fires when the count has reached it and its
     * flag is still 0, then the flag is set to 1 so it does not fire again. Several can fire in
     * one call: with a count of 11 and no flags stored, the 3, 5 and 10 events all go out.
     * Preference errors are printed and swallowed.
     */
    public void trackAdMilestones() {
        try {
            int adImpressionCount = PrefsUtils.getInt("AD_COUNT",0);
            adImpressionCount++;
            PrefsUtils.putInt("AD_COUNT",adImpressionCount);
            if (PrefsUtils.getInt("AD_IMPRESSION_3_ADJUST",0) == 0 && adImpressionCount >= 3) {
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN_3"));
                PrefsUtils.putInt("AD_IMPRESSION_3_ADJUST",1);
            }
            if (PrefsUtils.getInt("AD_IMPRESSION_5_ADJUST",0) == 0 && adImpressionCount >= 5) {
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN_5"));
                PrefsUtils.putInt("AD_IMPRESSION_5_ADJUST",1);
            }
            if (PrefsUtils.getInt("AD_IMPRESSION_10_ADJUST",0) == 0 && adImpressionCount >= 10) {
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN_10"));
                PrefsUtils.putInt("AD_IMPRESSION_10_ADJUST",1);
            }
            if (PrefsUtils.getInt("AD_IMPRESSION_20_ADJUST",0) == 0 && adImpressionCount >= 20) {
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN_20"));
                PrefsUtils.putInt("AD_IMPRESSION_20_ADJUST",1);
            }
            if (PrefsUtils.getInt("AD_IMPRESSION_30_ADJUST",0) == 0 && adImpressionCount >= 30) {
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN_30"));
                PrefsUtils.putInt("AD_IMPRESSION_30_ADJUST",1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd(final String source, boolean external){
        AdInfo adInfo = new AdInfo();
        adInfo.source = source;
        // Each price comes from the helper's last successful load. It drops to 0 when a new load
        // starts or a load fails.
        double interstitialRevenue = InterstitialAdManager.getInstance().getRevenue();
        double rewardedRevenue = RewardedAdHelper.getInstance().getRevenue();
        // When external is true the interstitial format is chosen without comparing prices.
        if(external){
            adInfo.adType = "full_video";
        }else {
            // The max equals the interstitial price when that price is higher or tied. So
            // interstitial 0.02 against rewarded 0.05 gives reward_video, while equal prices,
            // including both 0, give full_video.
            if(Math.max(rewardedRevenue,interstitialRevenue) == interstitialRevenue) {
                adInfo.adType = "full_video";
            }else {
                adInfo.adType = "reward_video";
            }
        }

        // source is captured by the callbacks below, so each JavaScript event names the request
        // that started it.
        AdManager.getInstance().showAd(adInfo, new AdPlayCallback() {
            @Override
            public void onAdPlay() {
                CocosBridge.getInstance().callJs("ad_play", "{}");
            }

            @Override
            public void onAdOver() {
                try{
                    JSONObject dt = new JSONObject();
                    dt.put("ad_source",source);

                    CocosBridge.getInstance().callJs("ad_over", dt.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // The JavaScript payload carries only the source, as in ad_over; errorMsg is not
            // included.
            @Override
            public void onAdError(String errorMsg) {
                try{
                    JSONObject dt = new JSONObject();
                    dt.put("ad_source",source);

                    CocosBridge.getInstance().callJs("ad_error", dt.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Nested holder class: the JVM builds the instance once, when getInstance first touches this
     * class.
     */
    private static abstract class AdEventTrackerHolder{
        private static final AdEventTracker instance = new AdEventTracker();
    }
}
