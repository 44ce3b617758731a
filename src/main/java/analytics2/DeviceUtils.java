package analytics2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.UUID;

import ads.AdManager;

public abstract class DeviceUtils {

    /**
     * Returns null when the package manager cannot find this app's own package, so callers must
     * handle null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null PackageInfo makes the field access throw, which is caught here, so -1 marks an
     * unknown version code.
     */
    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Synchronized so that two threads both seeing an empty id cannot generate and store different
     * ones. Removing the dashes from a random UUID leaves 32 hex characters. Any throwable yields
     * an empty string, and nothing is stored.
     */
    public static synchronized String getUuid() {
        try {
            String uuid = ReportUtils.getGameUuid();
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                ReportUtils.setGameUuid(uuid);
            }
            return uuid;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns quietly when the reference is empty. The activity is captured so the completion
     * listener can launch the flow on it later.
     */
    public static void requestReview() {
        final Activity activity = (Activity) AdManager.activityRef.get();
        if (activity == null) {
            return;
        }

        final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        final Task<ReviewInfo> reviewInfoTask = reviewManager.requestReviewFlow();
        reviewInfoTask.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                launchReview(activity, reviewManager, task.getResult());
            }
        });
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The outcome of the flow is not used; the listener is attached only to the returned task.
     */
    private static void launchReview(Activity activity, ReviewManager manager, ReviewInfo reviewInfo) {
        final Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task -> {
            // Result is ignored.
        });
    }

    /**
     * Falls back to "unknown" so the brand field in reports is never blank.
     */
    public static String getBrand(){
        String brand = Build.BRAND;
        return TextUtils.isEmpty(brand) ? "unknown" : brand;
    }

    public static void logDebug(String msg) {
        // Logging is disabled.
    }
}
