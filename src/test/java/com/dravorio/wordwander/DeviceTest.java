/*
 * Exercises KGame's device and info calls on a started game: review, clipboard, vibration, event
 * reports, country, group and language. It also covers the seconds-away message after
 * backgrounding and how CocosBridge holds and escapes script calls. The last test checks that the
 * ApiModelHelper and ApiModelOutline helper methods return what the platform objects give. Results
 * are read from Robolectric shadows, the Cocos and Review log lines, and the reports that reach
 * GameTestBase's server.
 */
package com.dravorio.wordwander;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.media.MediaParser;
import android.os.Build;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.activity.ComponentDialog;

import ads.ApiModelHelper;
import analytics.AdjustTracker;
import analytics2.CountryUtils;
import analytics2.PrefsUtils;
import analytics2.ReportUtils;
import app.bridge.CocosBridge;

import com.google.android.gms.common.util.zzc$$ExternalSyntheticApiModelOutline0;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import sg.bigo.ads.b.h$$ExternalSyntheticApiModelOutline0;

public class DeviceTest extends GameTestBase {
    @Test
    public void reviewIsRequestedThenLaunchedOnTheGameScreen() throws Exception {
        startGame();
        KGame.review();
        awaitLog("Review", "launchReviewFlow org.cocos2dx.javascript.AppActivity");
        // The review flow is requested before it is launched, so the first Review line is the
        // request.
        assertEquals("requestReviewFlow", logs("Review").get(0));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        startGame();
        KGame.copy("level 12 code");
        // Idling runs any copy posted to the main thread before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = GameApplication.mApplication.getSystemService(ClipboardManager.class);
        assertEquals("level 12 code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void vibratePlaysOneWaveformOfThePattern() throws Exception {
        startGame();
        // The text alternates duration and amplitude: 100 ms at 255, then 50 ms at 0. That gives
        // timings {100, 50} and amplitudes {255, 0}, played once with repeat -1.
        KGame.onVibrator("100,255,50,0");
        ShadowVibrator vibrator = shadowOf(game.get().getSystemService(Vibrator.class));
        assertArrayEquals(new long[] {100, 50}, vibrator.getPattern());
        VibrationEffect.Composed expected = (VibrationEffect.Composed) VibrationEffect.createWaveform(new long[] {100, 50}, new int[] {255, 0}, -1);
        // The segments ShadowVibrator recorded must equal those of a waveform made directly from
        // the same values.
        assertEquals(expected.getSegments(), ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments"));
    }

    @Test
    public void vibrateIgnoresAnEmptyOrOddPattern() throws Exception {
        startGame();
        KGame.onVibrator("");
        // An empty text and an odd count of numbers (a last duration without an amplitude) both
        // leave the vibrator off.
        KGame.onVibrator("100,255,50");
        assertFalse(shadowOf(game.get().getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void onLogReportsTheEventBehindTheDeviceGroups() throws Exception {
        // The country and all three attribution parts are set, so every field of the report's
        // group block is filled.
        startGame("max.country=DE", "adjust.network=Organic", "adjust.campaign=Spring", "adjust.creative=Banner");
        AdjustTracker adjust = AdjustTracker.getInstance();
        // The adid and the attribution arrive asynchronously; the supplier returns null until both
        // are cached, which keeps await polling.
        await(() -> adjust.getAdid().isEmpty() || adjust.getCreative().isEmpty() ? null : true, "adid and attribution cached");
        KGame.onLog("win", "{\"level\":3}");
        String uuid = ReportUtils.getGameUuid();
        // The report is the User-Agent: blocks joined by " | " for the app, the device, the ids,
        // the groups (country name, network, campaign, creative) and the event, whose JSON fields
        // are flattened to key=value after action.
        assertEquals("Android | [com.dorvara.android.wander,1,sv=,Google,r=" + ReportUtils.getRandomNumber() + ",t=" + ReportUtils.getOpenTime()
                + "] | [" + Build.BRAND + ",,35,,] | [" + uuid + ",,," + adjust.getAdid() + ",,," + uuid
                + "] | [Germany,Organic,Spring,Banner] | [action=win,level=3]", awaitReport("[action=win,"));
        // A payload that is not JSON is dropped, and the report ends with the action alone.
        KGame.onLog("lose", "not json");
        awaitReport(" | [action=lose]");
    }

    @Test
    public void infoForTheGame() throws Exception {
        startGame("max.country=XX");
        // The UID from KGame is the first id in the splash report.
        assertTrue(awaitReport("[action=splash_open_1]").contains(" | [" + KGame.getUID() + ",,,"));
        // The unknown country code XX gives "default".
        assertEquals("default", KGame.getCountryName());
        CountryUtils.setGameCountry("FR");
        // The second setGameCountry does not replace the first, so France stays.
        CountryUtils.setGameCountry("IT");
        assertEquals("France", KGame.getCountryName());
        PrefsUtils.putInt("random", 7);
        // A stored random of 7 puts the player in group 1.
        assertEquals(1, KGame.getGroup());
        Locale.setDefault(Locale.FRANCE);
        assertEquals("fr", KGame.getLanguage());
    }

    @Test
    public void comingBackFromTheBackgroundSendsTheSecondsAway() throws Exception {
        startGame();
        game.pause().stop();
        // ProcessLifecycleOwner counts the app in the background 700 ms after its last activity stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700).plusSeconds(95));
        game.restart().resume();
        awaitScript(script("tt_back", "{\"seconds\":95}"));
    }

    @Test
    public void bridgeHoldsCallsWhilePausedAndEscapesPayloads() throws Exception {
        startGame();
        ShadowLog.clear();
        // While the game screen is paused, the bridge holds script calls instead of running them.
        game.pause();
        CocosBridge.getInstance().callJs("first", "it's");
        CocosBridge.getInstance().callJs("second", "a\\b\nc");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, logs("Cocos").size());
        game.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // On resume the held calls run in order. A quote becomes \', a backslash is doubled and a
        // newline becomes \n, so each payload stays inside the single-quoted script string.
        assertEquals(Arrays.asList(script("first", "it\\'s"), script("second", "a\\\\b\\nc")), logs("Cocos"));
        // With no activity set, the third call yields no script, so the count stays at 2.
        CocosBridge.getInstance().setActivity(null);
        CocosBridge.getInstance().callJs("third", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, logs("Cocos").size());
    }

    @Test
    public void apiOutlineHelpersReturnWhatThePlatformGives() throws Exception {
        startGame();
        // Importance 3 is passed in and must be read back unchanged with the id and name.
        NotificationChannel channel = ApiModelHelper.createNotificationChannel("rewards", "Rewards", 3);
        assertEquals(Arrays.asList("rewards", "Rewards", 3), Arrays.asList(channel.getId(), channel.getName(), channel.getImportance()));
        Configuration configuration = new Configuration();
        ApiModelHelper.setColorMode(configuration, Configuration.COLOR_MODE_HDR_YES);
        assertEquals(Configuration.COLOR_MODE_HDR_YES, configuration.colorMode);
        // This helper builds a joiner from separator, prefix and suffix, so "a" and "b" join to
        // "[a,b]".
        assertEquals("[a,b]", h$$ExternalSyntheticApiModelOutline0.m(",", "[", "]").add("a").add("b").toString());
        assertEquals("example.com", h$$ExternalSyntheticApiModelOutline0.m("example.com").getAsciiName());
        // A minimal reader: each read writes 7 at the offset and reports one byte read, and the
        // length is fixed at 42.
        MediaParser.InputReader reader = new MediaParser.InputReader() {
            public int read(byte[] buffer, int offset, int readLength) {
                buffer[offset] = 7;
                return 1;
            }

            public long getPosition() {
                return 0;
            }

            public long getLength() {
                return 42;
            }
        };
        byte[] buffer = new byte[2];
        // With offset 1 and length 1 the byte lands in buffer[1], and one byte is reported.
        assertEquals(1, zzc$$ExternalSyntheticApiModelOutline0.m(reader, buffer, 1, 1));
        assertEquals(7, buffer[1]);
        assertEquals(42, zzc$$ExternalSyntheticApiModelOutline0.m(reader));
        ComponentDialog dialog = new ComponentDialog(game.get());
        // The helper must return the very same dispatcher object.
        assertSame(dialog.getOnBackInvokedDispatcher(), ApiModelHelper.getOnBackInvokedDispatcher(dialog));
    }
}
