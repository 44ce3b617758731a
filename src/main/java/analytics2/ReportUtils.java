package analytics2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.dravorio.wordwander.GameApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import analytics.AdjustTracker;

public abstract class ReportUtils {
    /**
     * Two core threads, up to four in all, and a queue of 500. Extra threads start only once the
     * queue is full; when all four are busy and the queue is full, the oldest queued report is
     * dropped to make room.
     */
    private static final ExecutorService reportExecutor = new ThreadPoolExecutor(
            2,
            4,
            60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(500),
            new ThreadFactoryBuilder().setNameFormat("report-pool-%d").build(),
            new ThreadPoolExecutor.DiscardOldestPolicy()
    );

    /**
     * Sends the action without parameters. Formatting or submission errors are printed, not
     * thrown.
     */
    public static void reportAction(String action) {
        try {
            final String content = buildActionMessage(action);
            sendReport(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action "level" with {"n":3} gives "[action=level,n=3]"; invalid JSON is ignored and leaves
     * "[action=level]". The trailing comma is removed only after at least one key, which the
     * length check guarantees. An empty action with parameters gives "[,n=3]".
     */
    private static String buildMessage(String action, String param) {
        final StringBuffer paramStr = new StringBuffer();
        paramStr.append("[");

        if (!TextUtils.isEmpty(action)) {
            paramStr.append("action=" + action);
        }

        if (param != null) {
            try {
                final JSONObject paramJson = new JSONObject(param);
                if (paramJson != null && paramJson.length() > 0) {
                    paramStr.append(",");

                    final Iterator<String> iterator = paramJson.keys();
                    while (iterator.hasNext()) {
                        final String key = iterator.next();
                        paramStr.append(key).append("=").append(paramJson.optString(key)).append(",");
                    }
                    paramStr.deleteCharAt(paramStr.length() - 1);
                }
            } catch (Exception e) {
            }
        }

        paramStr.append("]");
        return paramStr.toString();
    }

    /**
     * Same format without parameters, so an empty or null action gives "[]".
     */
    private static String buildActionMessage(String action) {
        final StringBuffer paramStr = new StringBuffer();
        paramStr.append("[");

        if (!TextUtils.isEmpty(action)) {
            paramStr.append("action=" + action);
        }

        paramStr.append("]");
        return paramStr.toString();
    }

    /**
     * Picks a value from 0 to 999 once per install and keeps it under "random"; -1 marks it unset,
     * since nextInt never returns it. Errors give 0.
     */
    public static synchronized int getRandomNumber() {
        try {
            Context context = GameApplication.mApplication;
            SharedPreferences sp = context.getSharedPreferences("GAME_SHARE_DATA", Context.MODE_PRIVATE);
            int random = sp.getInt("random", -1);
            if (random == -1) {
                random = new Random().nextInt(1000);
                sp.edit().putInt("random", random).apply();
            }
            return random;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setGameUuid(String uuid) {
        GameApplication.mApplication.getSharedPreferences("GAME_SHARE_DATA", Context.MODE_PRIVATE).edit().putString("game_uuid", uuid).apply();
    }

    /**
     * False until markCountryFinished runs; CountryUtils uses this flag to make the country
     * write-once.
     */
    public static boolean isCountryFinished() {
        return GameApplication.mApplication.getSharedPreferences("GAME_SHARE_DATA", Context.MODE_PRIVATE).getBoolean("country_finish", false);
    }

    public static void markCountryFinished() {
        GameApplication.mApplication.getSharedPreferences("GAME_SHARE_DATA", Context.MODE_PRIVATE).edit().putBoolean("country_finish", true).apply();
    }

    /**
     * The work runs on the pool, so this returns before anything is sent. The connection is
     * disconnected even when checkResponse throws.
     */
    public static void sendReport(String content) {
        submitRequest(() -> {
            final String uri = StringDecoder.decode("9I3Pr/IQ0IwYiRi2pVffDRY04mmgj9qf5YTC4CKWTjY2dn3RKsNwH/zB0G790+XM");

            HttpURLConnection connection = null;
            try {
                // The header becomes the system agent, then getDeviceInfo (which itself starts
                // with " | "), then " | " and the content.
                connection = openConnection(uri, "POST", getDeviceInfo() + " | " + content);
                checkResponse(connection,"mvt success" + content);
                return true;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Catches Throwable, while reportAction catches only Exception.
     */
    public static void reportActionWithParams(String action, String param) {
        try {
            final String content = buildMessage(action, param);
            sendReport(content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Five bracketed groups joined by " | ": package, version code, random bucket and first-open
     * time; brand and SDK level; the install id on both sides of the Adjust ad id; and country
     * name with Adjust network, campaign and creative. Empty slots keep fixed positions. Any
     * exception turns the whole block into "".
     */
    public static String getDeviceInfo() {
        try {
            final Context context = GameApplication.mApplication;

            return " | " +
                    "[" + context.getPackageName() + "," + DeviceUtils.getVersionCode(context) + ",sv=,Google,r=" + getRandomNumber() + ",t=" + getOpenTime() + "]" +
                    " | " +
                    "[" + DeviceUtils.getBrand() + ",,"+ DeviceUtils.getSdkVersion() +",,]"+
                    " | " +
                    "[" + DeviceUtils.getUuid() + ",,," + AdjustTracker.getInstance().getAdid() + ",,,"  + DeviceUtils.getUuid() + "]" +
                    " | " +
                    "[" + CountryUtils.getCountryName() + "," + AdjustTracker.getInstance().getNetwork() + "," + AdjustTracker.getInstance().getCampaign() + "," + AdjustTracker.getInstance().getCreative() + "]";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Empty until DeviceUtils.getUuid stores an id.
     */
    public static String getGameUuid() {
        return GameApplication.mApplication.getSharedPreferences("GAME_SHARE_DATA", Context.MODE_PRIVATE).getString("game_uuid", "");
    }

    /**
     * Work submitted after shutdown is skipped. Exceptions from the callable, HTTP errors
     * included, become a false result that nothing reads, because the returned Future is
     * discarded.
     */
    private static void submitRequest(Callable<Boolean> callable) {
        if (reportExecutor.isShutdown()) {
            DeviceUtils.logDebug("RequestExecutor is shutdown! Check Activity lifecycle.");
            return;
        }
        reportExecutor.submit(() -> {
            try {
                return callable.call();
            } catch (Exception e) {
                DeviceUtils.logDebug("Request execution failed exception");
                return false;
            }
        });
    }

    /**
     * Connect and read each time out after 15 seconds. No body is written, so the request carries
     * its data only in headers.
     */
    private static HttpURLConnection openConnection(String uri, String method, String content) throws IOException {
        URL url = new URL(uri);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(15_000);
        connection.setReadTimeout(15_000);
        connection.setRequestProperty("Connection", "keep-alive");
        connection.setRequestProperty("X-Online-Host", url.getHost());
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("User-Agent", buildUserAgent(content));

        return connection;
    }

    /**
     * Formats the first call's local time with a two-digit year and a 24-hour clock, stores it
     * under open_time, and returns that same value afterwards. Errors give "".
     */
    public static synchronized String getOpenTime() {
        try {
            Context context = GameApplication.mApplication;
            SharedPreferences sp = context.getSharedPreferences("GAME_SHARE_DATA", Context.MODE_PRIVATE);
            String date = sp.getString("open_time", "");
            if (TextUtils.isEmpty(date)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                date = dateFormat.format(new Date());
                sp.edit().putString("open_time", date).apply();
            }
            return date;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * getResponseCode performs the request. Only 200 counts as success; any other code, including
     * other 2xx codes, throws.
     */
    private static void checkResponse(HttpURLConnection connection, String successMessage) throws IOException {
        int response = connection.getResponseCode();
        if (response == HttpURLConnection.HTTP_OK) {
            DeviceUtils.logDebug(successMessage);
        } else {
            throw new IOException("HTTP error: " + response);
        }
    }

    /**
     * Uses the http.agent system property, with "Android" as the prefix when it is empty or cannot
     * be read.
     */
    private static String buildUserAgent(String extra) {
        try {
            String ua = System.getProperty("http.agent");
            ua = TextUtils.isEmpty(ua) ? "Android" : ua;
            return ua + extra;
        } catch (Exception e) {
            DeviceUtils.logDebug("Using default user agent exception");
            return "Android" + extra;
        }
    }
}
