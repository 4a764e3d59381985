// Stand-in for Google Play's review token (see ReviewManagerFactory).
package com.google.android.play.core.review;

public final class ReviewInfo {
}
