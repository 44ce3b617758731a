/*
 * Singleton that forwards named string payloads from Java to the Cocos JavaScript side. callJs
 * posts to the main thread, where the call is either queued while paused or handed as a
 * CallbackRunnable to the engine's runOnGLThread on the current activity. Both engine methods are
 * found by reflection when the instance is built. Calls made before setActivity, or after the
 * activity is collected, are dropped. It also copies text to the clipboard on the main thread.
 */
package app.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravorio.wordwander.GameApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class CocosBridge {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so the bridge does not keep a finished activity alive; callJs checks both the
     * reference and its target.
     */
    private static WeakReference activityRef = null;

    Method evalStringMethod;

    private Method runOnGLThreadMethod;

    /**
     * Read inside each posted task, so pausing affects calls that are already posted but have not
     * yet run on the main thread.
     */
    private volatile boolean queueing = false;

    private LinkedList<PendingCall> pendingCalls = new LinkedList<>();
    public static CocosBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CocosBridge() {
        // 通过反射获取 Cocos 引擎的 JS 执行与 GL 线程调度方法
        try {
            // Classes are looked up without initialising them; if any lookup fails, the exception
            // is only printed and the remaining method fields stay null.
            Class c = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge", false, GameApplication.mApplication.getClassLoader());
            evalStringMethod = c.getDeclaredMethod("evalString", String.class);
            evalStringMethod.setAccessible(true);

            Class c2 = Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, GameApplication.mApplication.getClassLoader());
            runOnGLThreadMethod = c2.getDeclaredMethod("runOnGLThread", Runnable.class);
            runOnGLThreadMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference(activity);
        // Calls queued for the previous activity are discarded.
        pendingCalls.clear();
    }
    public void pauseQueue() { queueing = true; }
    public void resumeQueue() {
        queueing = false;
        if(pendingCalls != null && (!pendingCalls.isEmpty())) {
            // Each replayed call goes through callJs again with queueing now false, so it is
            // posted in its original order, or dropped if no activity is alive.
            while(pendingCalls.size() > 0) {
                PendingCall pendingCall = pendingCalls.removeFirst();
                this.callJs(pendingCall.name, pendingCall.payload);
            }
        }
    }
    public void callJs(final String name, final String payload) {
        if(activityRef == null || activityRef.get() == null) { return; }
        mainHandler.post(() -> {
            if(queueing)
            {
                PendingCall pendingCall = new PendingCall();
                pendingCall.name = name;
                pendingCall.payload = payload;
                pendingCalls.add(pendingCall);
            } else {
                try {
                    runOnGLThreadMethod.invoke(activityRef.get(), new CallbackRunnable(this, name, payload));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void copyToClipboard(final String text) {
        if (mainHandler == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager cm = (ClipboardManager) GameApplication.mApplication.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("label", text);
                    cm.setPrimaryClip(mClipData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The instance is created only when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static abstract class InstanceHolder {
        private static final CocosBridge INSTANCE = new CocosBridge();
    }
}
