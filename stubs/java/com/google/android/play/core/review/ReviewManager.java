package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play In-App Review. A request always succeeds, and a launch logs the activity it
 * was given under the tag "Review" and succeeds without showing a dialog.
 */
public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        Log.i("Review", "requestReviewFlow");
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("Review", "launchReviewFlow " + activity.getClass().getName());
        return Tasks.forResult(null);
    }
}
