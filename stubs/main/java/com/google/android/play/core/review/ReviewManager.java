// Stand-in for com.google.android.play.core.review.ReviewManager (Play In-App Review). As with the
// real API, the flow always completes and tells nothing about whether a review was left; no
// review dialog is shown here.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        if (info == null) return Tasks.forException(new IllegalArgumentException("ReviewInfo is null"));
        return Tasks.forResult(null);
    }
}
