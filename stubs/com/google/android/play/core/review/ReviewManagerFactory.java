// Stand-in for Play In-App Review (com.google.android.play.core.review): the request always gives a
// ReviewInfo and the launch completes successfully without showing anything; each launch is
// counted (getLaunchCount) for runs and tests to read.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {
    private static int launchCount;

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo() {
                });
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                synchronized (ReviewManagerFactory.class) {
                    launchCount++;
                }
                return Tasks.forResult(null);
            }
        };
    }

    /** How many review flows were launched in this process. */
    public static synchronized int getLaunchCount() {
        return launchCount;
    }
}
