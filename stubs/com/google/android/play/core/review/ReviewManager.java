/* Stand-in for Google Play Core (not served here): the Play Store has no update and no review flow for this app, so the update check finds none and the review request fails. */
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.play.core.tasks.Task;

public final class ReviewManager {
    /**
     * Fails at once with no ReviewInfo, unlike Play Core.
     */
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(null, false);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null, false);
    }
}
