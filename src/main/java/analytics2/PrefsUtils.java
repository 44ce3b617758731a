package analytics2;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravorio.wordwander.GameApplication;

/**
 * This is the same "GAME_SHARE_DATA" file ReportUtils opens directly, so its keys share one
 * namespace with "random", "open_time" and "game_uuid".
 */
public abstract class PrefsUtils {
    public static SharedPreferences getPrefs() {
        return GameApplication.mApplication.getSharedPreferences("GAME_SHARE_DATA", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getPrefs()
                .edit()
                .putString(key, value)
                .apply();
    }

    public static String getString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static void putInt(String key, int value) {
        getPrefs()
                .edit()
                .putInt(key, value)
                .apply();
    }

    public static int getInt(String key, int def) {
        return getPrefs().getInt(key, def);
    }
}
