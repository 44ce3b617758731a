/*
 * Provides shared start-up and waiting for the game tests. startGame starts, once per JVM, a
 * loopback HTTP server that stores each request's User-Agent in reports. It then points the report
 * address property at that server, replaces the max. and adjust. properties with the given
 * settings, sets up the lifecycle provider and AppActivity, and waits for GooglePlaySucc. The
 * await helpers idle the main looper and sleep until a log line or report holds the wanted text,
 * failing with the whole log after about five seconds. closeGame tears the activity down after
 * each test.
 */
package com.dravorio.wordwander;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Starts the game as Android would (the lifecycle provider, then AppActivity built and resumed
 * from the manifest's application) and reads what the app sends: scripts at the engine stand-in,
 * the stand-ins' log lines and reports at a loopback HTTP server that the StringDecoder setting
 * points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Name of the property the report address is read under; startGame sets its value.
     */
    static final String REPORT_ADDRESS = "9I3Pr/IQ0IwYiRi2pVffDRY04mmgj9qf5YTC4CKWTjY2dn3RKsNwH/zB0G790+XM";
    /**
     * Filled on the server's handler thread and read on the test thread, hence the thread-safe
     * list; it is static, so it outlives each test.
     */
    static final List<String> reports = new CopyOnWriteArrayList<>();
    /**
     * Created on first use and kept for the rest of the JVM.
     */
    private static HttpServer server;

    /**
     * Set by startGame; stays null in a test that never starts the game.
     */
    ActivityController<AppActivity> game;

    void startGame(String... settings) throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, which is read back for the address below.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                // Only the User-Agent header is kept, because the reports carry their data there.
                reports.add(exchange.getRequestHeaders().getFirst("User-Agent"));
                // A length of -1 means the response has no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
        }
        System.setProperty(REPORT_ADDRESS, "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        // Settings left by an earlier test are removed first, since system properties outlive
        // tests; stringPropertyNames returns a separate set, so clearing entries while looping
        // over it is allowed.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("max.") || name.startsWith("adjust.")) {
                System.clearProperty(name);
            }
        }
        for (String setting : settings) {
            // Each setting is name=value split at "=": "max.country=DE" sets max.country to DE,
            // and a value that itself holds "=" is cut at it.
            System.setProperty(setting.split("=")[0], setting.split("=")[1]);
        }
        // Old reports are dropped so that splash reports found later belong to this start.
        reports.clear();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Returns only once GooglePlaySucc has reached the script, so tests begin after start-up.
        awaitScript("GooglePlaySucc");
    }

    @After
    public void closeGame() {
        // Skips a game that the test already destroyed itself.
        if (game != null && !game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
        // Idling a simulated second lets delayed lifecycle work run after the destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            // Reports already handed to the report pool go out before the next test resets Android.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static String script(String name, String payload) {
        // Builds the exact script text the bridge logs: script("tt_back", "{\"seconds\":95}")
        // gives window.CocosCallback('tt_back','{"seconds":95}').
        return "window.CocosCallback('" + name + "','" + payload + "')";
    }

    /** Runs the main looper until some line logged under tag holds part. */
    static String awaitLog(String tag, String part) {
        return await(() -> logs(tag).stream().filter(line -> line.contains(part)).findFirst().orElse(null), tag + " " + part);
    }

    static String awaitScript(String part) {
        return awaitLog("Cocos", part);
    }

    static String awaitReport(String part) {
        return await(() -> reports.stream().filter(line -> line.contains(part)).findFirst().orElse(null), "report " + part);
    }

    static <T> T await(Supplier<T> found, String what) {
        // Up to 200 rounds with a 25 ms sleep each, about five seconds of waiting before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The message lists every log line, showing what did arrive.
        fail("never came: " + what + "\n" + ShadowLog.getLogs().stream().map(item -> item.tag + " " + item.msg).collect(Collectors.joining("\n")));
        // fail throws, so this return only completes the method.
        return null;
    }
}
