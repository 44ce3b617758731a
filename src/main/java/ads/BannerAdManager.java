/*
 * Shared holder of one banner view that can release it; destroyBanner does nothing while the view
 * is null.
 */
package ads;

import com.applovin.mediation.ads.MaxAdView;

public class BannerAdManager {
    private MaxAdView adView;
    private boolean destroyed = false;

    public static BannerAdManager getInstance(){
        return BannerAdManagerHolder.instance;
    }


    public void destroyBanner(){
        if(adView != null){
            adView.destroy();
        }
    }

    private static abstract class BannerAdManagerHolder{
        private static final BannerAdManager instance = new BannerAdManager();
    }
}
