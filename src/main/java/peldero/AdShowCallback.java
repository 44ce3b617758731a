package peldero;

import ads.AdInfo;

/**
 * Results of one full-screen ad show. onRevenuePaid gets the same AdInfo passed to show.
 */
public interface AdShowCallback {
    void onAdFailed(String errorMsg);
    void onAdHidden();
    void onRevenuePaid(AdInfo adInfo);
}
