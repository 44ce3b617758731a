/*
 * Reports each MAX impression to Firebase Analytics and builds up small prices in a preference
 * until they reach one cent. init must run before trackImpression; until then analytics is null
 * and impressions are dropped. Every impression logs two events with the same parameters. The
 * running total is then either sent and reset, or saved.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RevenueTracker {

    // 前端收入缓存
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private static FirebaseAnalytics analytics;

    public static RevenueTracker getInstance(){
        return RevenueTrackerHolder.instance;
    }
    public void init(Application application){
        // 初始化数据收集
        analytics = FirebaseAnalytics.getInstance(application);
        prefs = application.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }


    public void trackImpression(MaxAd maxAd) {
        if(analytics != null){
            double rev = maxAd.getRevenue();
            Bundle params = new Bundle();
            params.putString("ad_platform", "appLovin");
            params.putString("ad_source", maxAd.getNetworkName());
            params.putString("ad_format", maxAd.getFormat().getDisplayName());
            params.putString("ad_unit_name", maxAd.getAdUnitId());
            params.putDouble("value", rev);
            params.putString("currency", "USD");


            // 自定义数据通知
            analytics.logEvent("ad_impression", params);
            analytics.logEvent("Ad_Impression_Revenue", params);


            // 前端taichi通知
            // 记录累加，筛选
            float pre_rev = (float) (prefs.getFloat("TaichiTroasCache", 0) + rev);
            // Example: a saved 0.004 plus an impression of 0.007 gives 0.011, which is at least
            // 0.01, so 0.011 is logged and the total goes back to 0. With 0.003 saved instead, the
            // sum 0.007 is stored. The float keeps about seven significant digits.
            if(pre_rev >= 0.01){
                Bundle paramsValue = new Bundle();
                paramsValue.putDouble("value", pre_rev);  //in USD
                paramsValue.putString("currency", "USD");

                // 自定义数据通知
                analytics.logEvent("Total_Ads_Revenue_001", paramsValue);

                prefsEditor.putFloat("TaichiTroasCache", 0);
            }else {
                prefsEditor.putFloat("TaichiTroasCache", pre_rev);
            }

            prefsEditor.apply();
        }
    }

    private static abstract class RevenueTrackerHolder{
        private static final RevenueTracker instance = new RevenueTracker();
    }
}
