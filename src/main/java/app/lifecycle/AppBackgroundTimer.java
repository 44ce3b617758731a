/*
 * Lifecycle observer that measures how long the app stays in the background and reports it to
 * JavaScript. onStop records the elapsed-realtime clock, and the next onStart computes whole
 * seconds since then. It sends them as {"seconds":n} through the bridge's tt_back callback and
 * resets the mark. An onStart with no mark is only logged as a cold start.
 */
package app.lifecycle;

import analytics2.DeviceUtils;

import android.os.SystemClock;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.bridge.CocosBridge;

import org.json.JSONObject;

/**
 * 全局监听应用前后台切换，统计后台停留时长
 */
public class AppBackgroundTimer implements DefaultLifecycleObserver {

    // 记录App切入后台时的时间戳（毫秒）
    private long backgroundSince = 0;

    private void reportBackgroundTime(long seconds) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("seconds", seconds);
            CocosBridge.getInstance().callJs("tt_back", jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // App 回到前台
        if (backgroundSince != 0) {
            // 计算上次从后台到现在回来的时间差
            long currentRealTime = SystemClock.elapsedRealtime(); // 获取开机到现在的时间
            // elapsedRealtime keeps counting during deep sleep and is not affected by wall-clock
            // changes.
            long durationMs = currentRealTime - backgroundSince;
            if (durationMs >= 0) { // 防御性处理，避免极少数异常情况
                // Integer division truncates, so 2,999 ms reports 2 seconds and a stay under one
                // second reports 0.
                long durationSeconds = durationMs / 1000;
                DeviceUtils.logDebug("App 在后台停留了: " + durationSeconds + " 秒");
                reportBackgroundTime(durationSeconds);
            } else {
                DeviceUtils.logDebug("计时异常，忽略本次统计");
            }
            // 重置计时器
            backgroundSince = 0;
        } else {
            // 冷启动首次进入
            DeviceUtils.logDebug("App 首次启动（冷启动）");
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        // App 切入后台
        backgroundSince = SystemClock.elapsedRealtime(); // 记录当前时间
        DeviceUtils.logDebug("App 进入后台");
    }
}
