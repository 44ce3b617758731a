/*
 * Loads and shows one shared interstitial through the AppLovin MAX SDK and keeps the price of the
 * loaded ad, which AdEventTracker compares against the rewarded price. preload and show both
 * create the ad lazily. Starting a load resets the price to 0, a successful load sets it, and a
 * failed load resets it. A show installs listeners for that caller, then forwards paid revenue to
 * the caller, the milestone counter, Adjust and Firebase. Each hide starts the next load.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import org.json.JSONObject;

import peldero.AdShowCallback;
import analytics.AdjustTracker;
import analytics.RevenueTracker;
import analytics2.DeviceUtils;
import analytics2.ReportUtils;

public class InterstitialAdManager implements InterstitialShower{
    private MaxInterstitialAd interstitialAd;
    /**
     * Price in dollars of the loaded ad, 0 while none is loaded or a load is in progress.
     */
    private double revenue;

    // 记录全屏广告价格
    public InterstitialAdManager() {
        this.revenue = 0;
    }

    /**
     * interstitialAd must already exist; preload and show both create it before calling here.
     */
    private void loadAd() {
        this.revenue = 0;
        DeviceUtils.logDebug("InterstitialAd load start");
        interstitialAd.loadAd();
        DeviceUtils.logDebug("InterstitialAd load end");
    }

    public void preload(){
        if(interstitialAd == null){
            interstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID");
        }
        if(!interstitialAd.isReady()){
            // Clearing the listener means later hide and display-failure events reach no callback
            // from an earlier show, while load events still update the price.
            setAdListener(null);
            loadAd();
        }
    }


    public static InterstitialAdManager getInstance(){
        return InterstitialAdManagerHolder.instance;
    }

    private void setAdListener(final AdShowCallback callback){
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                InterstitialAdManager.this.revenue = maxAd.getRevenue();
                DeviceUtils.logDebug("Max Full Loaded" +  InterstitialAdManager.this.revenue);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Reloading right after the hide keeps an ad ready for the next show; the price
                // reads 0 until that load finishes.
                loadAd();

                if(callback != null){
                    callback.onAdHidden();
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                InterstitialAdManager.this.revenue = 0;
                try{
                    JSONObject dt = new JSONObject();
                    // Both the SDK error code and the mediated network's own code are sent as
                    // strings.
                    dt.put("ad_load_fail_code",String.valueOf(maxError.getCode()));
                    dt.put("ad_load_fail_channel_code",String.valueOf(maxError.getMediatedNetworkErrorCode()));
                    ReportUtils.reportActionWithParams("FULL_LOAD_FAIL", dt.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if(callback != null){
                    callback.onAdFailed(String.valueOf(maxError.getCode()));
                }
                try{
                    JSONObject dt = new JSONObject();
                    dt.put("ad_show_fail_code",String.valueOf(maxError.getCode()));
                    dt.put("ad_show_fail_channel_code",String.valueOf(maxError.getMediatedNetworkErrorCode()));
                    ReportUtils.reportActionWithParams("FULL_LOAD_SHOW_FAIL", dt.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }
        });
    }

    private void setRevenueListener(final AdInfo adInfo, final AdShowCallback callback){
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                double rev = maxAd.getRevenue();    //in dollar
                if(callback != null) {
                    // Only a non-empty network placement replaces sourceId; otherwise the caller's
                    // value stays. The revenue is stored as text, so 0.0125 becomes "0.0125".
                    if (!TextUtils.isEmpty(maxAd.getNetworkPlacement())) {
                        adInfo.sourceId = maxAd.getNetworkPlacement();        //set source id
                    }
                    adInfo.revenue = rev + "";
                    callback.onRevenuePaid(adInfo);
                }

                // Milestones count only impressions priced above 0, while Adjust and Firebase
                // below receive every impression, even at 0.
                if(rev > 0){
                    AdEventTracker.getInstance().trackAdMilestones();
                }

                // adjust数据统计
                AdjustTracker.getInstance().trackAdRevenue(maxAd.getRevenue(), maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getPlacement());
                // app数据统计
                RevenueTracker.getInstance().trackImpression(maxAd);
            }
        });
    }

    @Override
    public void show(Activity activity, AdInfo adInfo, AdShowCallback callback) {
        if(interstitialAd == null){
            interstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID");
        }
        // Listeners are set just before showing, so this call's callback and adInfo get this ad's
        // events.
        if(interstitialAd.isReady()){
            setAdListener(callback);
            setRevenueListener(adInfo, callback);
            interstitialAd.showAd(activity);
        } else {
            // When no ad is ready, a new load starts with no callback and the caller hears a
            // failure at once with code "6000".
            setAdListener(null);
            loadAd();
            if(callback != null) {
                callback.onAdFailed("6000");
            }
        }
    }

    public double getRevenue(){
        return this.revenue;
    }

    private static abstract class InterstitialAdManagerHolder{
        private static final InterstitialAdManager instance = new InterstitialAdManager();
    }
}
