package com.google.android.play.core.review;

/**
 * Stand-in for Play In-App Review's token of one review flow, handed from requestReviewFlow to
 * launchReviewFlow.
 */
public final class ReviewInfo {
}
