// Stand-in for Play Core's ReviewManagerFactory (1.x, served by no registry here). There is no
// store's review service: the request succeeds with a ReviewInfo, and the launch completes at
// once with no result, as when the store shows no review sheet.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {

	public static ReviewManager create(Context context) {
		return new ReviewManager() {
			@Override
			public Task<ReviewInfo> requestReviewFlow() {
				return Task.completed(new ReviewInfo());
			}

			@Override
			public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
				return Task.completed(null);
			}
		};
	}
}
