package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for AppLovin MAX's consent service. It logs the activity the flow is shown for under
 * the tag "AppLovinSdk" and completes on the main thread with no error.
 */
public class AppLovinCmpService {
    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        Log.i("AppLovinSdk", "showCmpForExistingUser " + activity.getClass().getName());
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
    }
}
