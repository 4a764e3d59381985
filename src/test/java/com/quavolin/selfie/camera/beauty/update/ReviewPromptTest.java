/*
 * Checks StoreUtils. isPastDay is false for a time one hour back and true for one 25 hours back,
 * so the limit lies between the two. requestReview on a plain Robolectric activity, without Play,
 * must start no activity.
 */
package com.quavolin.selfie.camera.beauty.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.quavolin.selfie.camera.beauty.common.utils.StoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The review prompt waits a day from the first open; without Play it opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReviewPromptTest {

    @Test
    public void promptWaitsADayAndPlayAnswersUnavailable() {
        long now = System.currentTimeMillis();
        assertFalse(StoreUtils.isPastDay(now - 60 * 60 * 1000L));
        assertTrue(StoreUtils.isPastDay(now - 25 * 60 * 60 * 1000L));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoreUtils.requestReview(activity);
        // No started intent means requestReview did not fall back to opening a store screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
