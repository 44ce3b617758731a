/*
 * Checks the ad flow behind KGame.showVideo: which ad unit plays, which scripts and reports
 * follow, and the revenue and milestone events logged under Adjust and Firebase. The system
 * property named after a unit acts as its fill price. Where the property is set the unit loads at
 * that price, and where it is unset the load fails with code 204, as the tests below expect. After
 * each test useUpLoadedAds shows what is still loaded, so the next test starts without a leftover
 * ad.
 */
package com.dravorio.wordwander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.AdEventTracker;
import analytics2.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Locale;

public class AdsTest extends GameTestBase {
    /**
     * Property names that set the fill price of the rewarded and the interstitial unit; the part
     * after "max.revenue." is the unit id that appears in the log lines.
     */
    static final String REWARDED = "max.revenue.54d2d3ceb3a1fb6f";
    static final String INTERSTITIAL = "max.revenue.YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";

    /** Loaded ads outlive a test as they outlive a screen: show them so that the next test loads its own. */
    @After
    public void useUpLoadedAds() {
        // The prices are cleared first so that the loads following each show below do not fill
        // again.
        System.clearProperty(REWARDED);
        System.clearProperty(INTERSTITIAL);
        // Two shows are used because each show uses up one loaded ad, and up to two units can be
        // loaded.
        KGame.showVideo("end1", true);
        awaitScript("{\"ad_source\":\"end1\"}");
        KGame.showVideo("end2", false);
        awaitScript("{\"ad_source\":\"end2\"}");
    }

    @Test
    public void showVideoPlaysTheBetterPaidAdAndLoadsTheNext() throws Exception {
        // The rewarded unit pays 0.00012 and the interstitial 0.0001, so the rewarded unit wins.
        // The German default locale checks that bidding is still written with a dot and eight
        // decimals, "0.00012000".
        startGame(REWARDED + "=0.00012", INTERSTITIAL + "=0.0001");
        Locale.setDefault(Locale.GERMANY);
        // Clearing the log leaves only this show's scripts for the indexOf order check below.
        ShadowLog.clear();
        KGame.showVideo("home", false);
        awaitReport("[action=ad_show,source=home,ad_type=reward_video]");
        awaitReport("[action=ad_play,source=home,ad_type=reward_video,sourceid=54d2d3ceb3a1fb6f,bidding=0.00012000]");
        String played = awaitScript(script("ad_play", "{}"));
        String over = awaitScript(script("ad_over", "{\"ad_source\":\"home\"}"));
        // ad_play must reach the script before ad_over.
        assertTrue(logs("Cocos").indexOf(played) < logs("Cocos").indexOf(over));
        // After the show a new load of the rewarded unit follows and fills at its price.
        awaitLog("AppLovinSdk", "loadAd 54d2d3ceb3a1fb6f filled at 0.00012");
    }

    @Test
    public void externalGivesFullVideoAndATieGoesToFullVideo() throws Exception {
        startGame(REWARDED + "=0.05", INTERSTITIAL + "=0.01");
        KGame.showVideo("external", true);
        awaitReport("[action=ad_show,source=external,ad_type=full_video]");
        awaitScript("{\"ad_source\":\"external\"}");
        // Setting the interstitial to 0.05 as well makes both prices equal for the "tie" show
        // below.
        System.setProperty(INTERSTITIAL, "0.05");
        KGame.showVideo("external", true);
        awaitScript("ad_over");
        KGame.showVideo("tie", false);
        awaitReport("[action=ad_show,source=tie,ad_type=full_video]");
    }

    @Test
    public void nothingReadyGivesAdErrorAndStartsALoad() throws Exception {
        startGame();
        // With no prices set, both loads at start-up fail with code 204.
        awaitReport("[action=REWARD_LOAD_FAIL,ad_load_fail_code=204,ad_load_fail_channel_code=-1]");
        awaitReport("[action=FULL_LOAD_FAIL,ad_load_fail_code=204,ad_load_fail_channel_code=-1]");
        ShadowLog.clear();
        KGame.showVideo("shop", false);
        awaitScript(script("ad_error", "{\"ad_source\":\"shop\"}"));
        // The failed show is reported with code 6000, and a new interstitial load starts.
        awaitReport("[action=ad_error,source=shop,ad_type=full_video,ec=6000]");
        awaitLog("AppLovinSdk", "loadAd YOUR_MAX_INTERSTITIAL_AD_UNIT_ID");
    }

    @Test
    public void paidImpressionsReachAdjustAndFirebaseAndAddUpToOneCent() throws Exception {
        // Each show earns 0.004, so the running total first passes one cent at the third show
        // (0.012), and the Total_Ads_Revenue_001 event appears there once and not again at the
        // fourth.
        startGame(REWARDED + "=0.004");
        for (int shown = 1; shown <= 4; shown++) {
            KGame.showVideo("level" + shown, false);
            awaitScript("{\"ad_source\":\"level" + shown + "\"}");
            assertEquals(shown, logs("Firebase").stream().filter(line -> line.startsWith("ad_impression ")).count());
            assertEquals(shown >= 3 ? 1 : 0, logs("Firebase").stream().filter(line -> line.startsWith("Total_Ads_Revenue_001")).count());
        }
        awaitLog("Adjust", "trackAdRevenue applovin_max_sdk revenue=0.004 currency=USD network=AppLovin unit=54d2d3ceb3a1fb6f");
        awaitLog("Firebase", "ad_impression ad_format=REWARDED ad_platform=appLovin ad_source=AppLovin ad_unit_name=54d2d3ceb3a1fb6f currency=USD value=0.004");
        awaitLog("Firebase", "Ad_Impression_Revenue");
        awaitLog("Adjust", "trackEvent YOUR_ADJUST_EVENT_TOKEN_3 ");
    }

    @Test
    public void milestonesFireOnceEachAndCountStoredImpressions() throws Exception {
        startGame();
        // With two impressions stored, one more call reaches the third and fires only that
        // milestone.
        PrefsUtils.putInt("AD_COUNT", 2);
        ShadowLog.clear();
        AdEventTracker.getInstance().trackAdMilestones();
        // Milestone events carry no revenue, currency or deduplication id.
        assertEquals(Arrays.asList("trackEvent YOUR_ADJUST_EVENT_TOKEN_3 revenue=null currency=null deduplicationId=null"), logs("Adjust"));
        // Resetting the count and the stored flag for milestone 3 lets 35 fresh calls pass 3, 5,
        // 10, 20 and 30, and the checks below expect exactly one event each and five in all.
        PrefsUtils.putInt("AD_COUNT", 0);
        PrefsUtils.putInt("AD_IMPRESSION_3_ADJUST", 0);
        ShadowLog.clear();
        for (int i = 0; i < 35; i++) {
            AdEventTracker.getInstance().trackAdMilestones();
        }
        for (String milestone : new String[] {"3", "5", "10", "20", "30"}) {
            assertEquals(1, logs("Adjust").stream().filter(line -> line.startsWith("trackEvent YOUR_ADJUST_EVENT_TOKEN_" + milestone + " ")).count());
        }
        assertEquals(5, logs("Adjust").size());
    }

    @Test
    public void showCmpShowsTheConsentFlowOnTheGameScreen() throws Exception {
        startGame();
        KGame.showCMP();
        // The consent flow is shown on the resumed AppActivity.
        awaitLog("AppLovinSdk", "showCmpForExistingUser org.cocos2dx.javascript.AppActivity");
    }
}
