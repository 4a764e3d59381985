// Stand-in for Google Play's in-app review library (com.google.android.play:review, not served here).
// There is no Play Store on this host: the review flow request completes unsuccessfully.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
