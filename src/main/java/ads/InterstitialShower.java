package ads;

import android.app.Activity;

import peldero.AdShowCallback;

/**
 * Abstraction for showing a full-screen ad, interstitial or rewarded, with a result callback.
 */
public interface InterstitialShower {
    void show(Activity activity, AdInfo adInfo, AdShowCallback callback);
}
