/*
 * Starts the Adjust SDK and caches its device id and attribution in preferences, so the getters
 * can answer without waiting on the SDK. init must run first: it starts the SDK, then requests the
 * id and the attribution. Each request runs on a new thread with a listener that writes only
 * non-empty values. The getters return "" until those values arrive. trackAdRevenue reports one
 * MAX impression price in USD.
 */
package analytics;

import analytics2.DeviceUtils;
import analytics2.PrefsUtils;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionReadListener;

public class AdjustTracker {
    private void readAttribution() {
        String adjustNetwork = PrefsUtils.getString("ADJUST_NETWORK", "");
        String adjustCampaign = PrefsUtils.getString("ADJUST_CAMPAIGN", "");
        String adjustCreative = PrefsUtils.getString("ADJUST_CREATIVE", "");
        // The SDK is asked again unless all three values are stored; if any one is empty, the
        // whole attribution is requested.
        if (!TextUtils.isEmpty(adjustNetwork) && !TextUtils.isEmpty(adjustCampaign) && !TextUtils.isEmpty(adjustCreative)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Adjust.getAttribution(new OnAttributionReadListener() {
                    @Override
                    public void onAttributionRead(AdjustAttribution attribution) {
                        // Only non-empty fields overwrite stored ones, so an attribution with an
                        // empty creative keeps the creative saved earlier.
                        if (attribution != null) {
                            if (!TextUtils.isEmpty(attribution.network)) {
                                PrefsUtils.putString("ADJUST_NETWORK", attribution.network);
                            }

                            if (!TextUtils.isEmpty(attribution.campaign)) {
                                PrefsUtils.putString("ADJUST_CAMPAIGN", attribution.campaign);
                            }

                            if (!TextUtils.isEmpty(attribution.creative)) {
                                PrefsUtils.putString("ADJUST_CREATIVE", attribution.creative);
                            }

                            DeviceUtils.logDebug(attribution.network +"\n" +attribution.campaign+"\n"+attribution.creative);
                        }

                    }
                });
            }
        }).start();
    }
    public static AdjustTracker getInstance(){
        return AdjustTrackerHolder.instance;
    }
    public void init(Application application){
        DeviceUtils.logDebug( "initAdjust");
        // Configured for Adjust's production environment rather than sandbox.
        AdjustConfig adjustConfig = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.initSdk(adjustConfig);
        fetchAdid();
        readAttribution();
    }
    public String getCampaign(){
        return PrefsUtils.getString("ADJUST_CAMPAIGN","");
    }
    public String getNetwork(){
        return PrefsUtils.getString("ADJUST_NETWORK","");
    }
    public String getAdid(){
        return PrefsUtils.getString("ADJUST_ADID","");
    }
    public String getCreative(){
        return PrefsUtils.getString("ADJUST_CREATIVE","");
    }

    /**
     * The revenue source is fixed to AppLovin MAX and the currency to USD, so callers pass dollar
     * amounts; network, unit and placement are forwarded as given.
     */
    public void trackAdRevenue(Double revenue, String network,String adUnitName,String placement) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue( "applovin_max_sdk");
        adRevenue.setRevenue(revenue, "USD");
        adRevenue.setAdRevenueNetwork(network);
        adRevenue.setAdRevenueUnit(adUnitName);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }

    private void fetchAdid() {
        String adid = PrefsUtils.getString("ADJUST_ADID","");
        // Once an id is stored, the request is skipped. An empty id from the SDK is never written,
        // so the next init asks again.
        if (!TextUtils.isEmpty(adid)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Adjust.getAdid(new OnAdidReadListener() {
                    @Override
                    public void onAdidRead(String adid) {
                        if(!TextUtils.isEmpty(adid)) {
                            DeviceUtils.logDebug("onAdidRead:" + adid);
                            PrefsUtils.putString("ADJUST_ADID", adid);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Holder class: the instance is created once, on the first getInstance call.
     */
    private static abstract class AdjustTrackerHolder{
        private static final AdjustTracker instance = new AdjustTracker();
    }
}
