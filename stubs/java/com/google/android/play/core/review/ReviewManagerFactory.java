package com.google.android.play.core.review;

import android.content.Context;

/**
 * Stand-in for Play In-App Review's factory; the store service is not on these machines.
 */
public final class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
