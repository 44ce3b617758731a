/*
 * Singleton wrapper around one MAX rewarded ad unit, which AdManager uses for reward_video
 * requests. preload and show create the unit on demand. show plays the ad only when it is ready;
 * otherwise it starts a load and fails at once with 6000. Each attachListener call installs a new
 * listener: preload and failed shows install one without a caller, while a ready show installs one
 * that forwards display failure and hide to the caller. After each hide the ad reloads, and
 * revenueValue follows the revenue of the latest loaded ad.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.json.JSONObject;

import peldero.AdShowCallback;
import analytics.AdjustTracker;
import analytics.RevenueTracker;
import analytics2.DeviceUtils;
import analytics2.ReportUtils;

public class RewardedAdHelper implements InterstitialShower{
    /**
     * Created lazily with a fixed ad unit id in preload or show.
     */
    private MaxRewardedAd rewardedAd;

    /**
     * Reset to 0 when a load starts or fails, so getRevenue returns 0 until a load succeeds.
     */
    private double revenueValue = 0;

    private void loadAd() {
        revenueValue = 0;
        DeviceUtils.logDebug("maxRewardedAd load start");
        rewardedAd.loadAd();
        DeviceUtils.logDebug("maxRewardedAd load end");
    }


    /**
     * Does nothing when an ad is already ready, so repeated calls do not reload over a loaded ad.
     */
    public void preload(){
        if(rewardedAd == null) rewardedAd = MaxRewardedAd.getInstance("54d2d3ceb3a1fb6f");
        if(!rewardedAd.isReady()){
            // A listener without a caller still records load revenue and reports failures during
            // preloading.
            attachListener(null);
            loadAd();
        }

    }

    public static RewardedAdHelper getInstance(){
        return Holder.instance;
    }


    private static abstract class Holder {
        private static final RewardedAdHelper instance = new RewardedAdHelper();
    }


    private void attachListener(AdShowCallback callback){
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                DeviceUtils.logDebug("onUserRewarded");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Estimated revenue of the loaded ad, exposed through getRevenue.
                revenueValue = maxAd.getRevenue();
                DeviceUtils.logDebug("Max Reward Loaded" + revenueValue);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                if (callback != null) callback.onAdFailed(String.valueOf(error.getCode()));

                try {
                    JSONObject params = new JSONObject();
                    params.put("ad_show_fail_code", String.valueOf(error.getCode()));
                    params.put("ad_show_fail_channel_code", String.valueOf(error.getMediatedNetworkErrorCode()));
                    ReportUtils.reportActionWithParams("REWARD_LOAD_SHOW_FAIL", params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {


            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Reloads before notifying the caller so the next ad is already loading when
                // control returns.
                loadAd();
                if (callback != null) callback.onAdHidden();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                revenueValue = 0;
                try {
                    JSONObject params = new JSONObject();
                    params.put("ad_load_fail_code", String.valueOf(error.getCode()));
                    params.put("ad_load_fail_channel_code", String.valueOf(error.getMediatedNetworkErrorCode()));
                    ReportUtils.reportActionWithParams("REWARD_LOAD_FAIL", params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Set only on a ready show, and it stays installed until the next ready show replaces it.
     */
    private void attachRevenueListener(final AdInfo adInfo, final AdShowCallback callback){
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {

                double revenueUSD = maxAd.getRevenue();
                if (callback != null){
                    // sourceId keeps its previous value, empty by default, when the network gives
                    // no placement.
                    if(!TextUtils.isEmpty(maxAd.getNetworkPlacement())){
                        adInfo.sourceId = maxAd.getNetworkPlacement();
                    }
                    // Passed as a string, e.g. 0.0012 becomes "0.0012", which AdManager parses
                    // back into a double.
                    adInfo.revenue = revenueUSD + "";
                    callback.onRevenuePaid(adInfo);
                }

                // Milestone tracking runs only for positive revenue, while AdjustTracker and
                // RevenueTracker get every event, zero included.
                if(revenueUSD > 0 ) {
                    AdEventTracker.getInstance().trackAdMilestones();
                }

                AdjustTracker.getInstance().trackAdRevenue(maxAd.getRevenue(), maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getPlacement());
                RevenueTracker.getInstance().trackImpression(maxAd);

            }
        });
    }

    @Override
    public void show(Activity activity, AdInfo adInfo, AdShowCallback callback) {
        if(rewardedAd == null) rewardedAd = MaxRewardedAd.getInstance("54d2d3ceb3a1fb6f");
        // Both listeners are replaced only when an ad is ready, so this caller receives the events
        // of this show.
        if(rewardedAd.isReady()){
            attachListener(callback);
            attachRevenueListener(adInfo, callback);
            rewardedAd.showAd(activity);
        }else {
            attachListener(null);
            loadAd();
            // 6000 tells the caller no ad was ready; the load started above prepares one for a
            // later call.
            if (callback != null) callback.onAdFailed("6000");
        }
    }

    public double getRevenue() {
        return revenueValue;
    }

}
