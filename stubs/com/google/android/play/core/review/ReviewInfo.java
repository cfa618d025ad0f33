// Stand-in for Play In-App Review (com.google.android.play.core.review): the token a review request gives
// for launching the review flow.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
