/*
 * Sets up process-wide hooks when the app process starts: onCreate stores the instance in a static
 * field, registers an activity lifecycle listener and adds an AppBackgroundTimer observer to the
 * process lifecycle. The listener acts only for org.cocos2dx.javascript.AppActivity. It attaches
 * that activity to CocosBridge and AdManager when it is created. It pauses and resumes the bridge
 * queue along with the activity, and destroys the banner and disconnects billing when the activity
 * is destroyed.
 */
package com.dravorio.wordwander;

import app.bridge.CocosBridge;

import ads.AdManager;
import ads.BannerAdManager;

import analytics2.DeviceUtils;

import app.lifecycle.AppBackgroundTimer;

import billing.BillingManager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;

public class GameApplication extends Application implements GameMarker {
    private final ActivityLifecycleCallbacks callback = new ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle bundle) {
            try {
                // This is an exact class-name match, so a subclass of the game activity is not
                // attached. Exceptions from the bridge or ad setup are printed and swallowed, so
                // activity creation still goes on.
                if (activity.getClass().getName().equals("org.cocos2dx.javascript.AppActivity")) {
                    CocosBridge.getInstance().setActivity(activity);
                    AdManager.getInstance().attach(activity);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public void onActivityDestroyed(Activity activity) {
            // This check uses contains on the component class name instead of equals, so any class
            // name that includes this string triggers teardown. This callback has no try/catch
            // around its calls.
            if (activity.getComponentName().getClassName().contains("org.cocos2dx.javascript.AppActivity")) {
                BannerAdManager.getInstance().destroyBanner();
                BillingManager.getInstance().disconnect();
            }
        }

        public void onActivityPaused(Activity activity) {
            DeviceUtils.logDebug("onActivityPaused");
            try {
                if (activity.getClass().getName().equals("org.cocos2dx.javascript.AppActivity")) {
                    CocosBridge.getInstance().pauseQueue();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public void onActivityResumed(Activity activity) {
            DeviceUtils.logDebug("onActivityResumed");
            try {
                if (activity.getClass().getName().equals("org.cocos2dx.javascript.AppActivity")) {
                    CocosBridge.getInstance().resumeQueue();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }
    };
    public static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // Registering in onCreate puts the listener in place before any activity is created.
        registerActivityLifecycleCallbacks(this.callback);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppBackgroundTimer());}
}
