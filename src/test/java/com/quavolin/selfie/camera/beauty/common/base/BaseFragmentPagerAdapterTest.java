/*
 * Builds a pager on a bare FragmentActivity with two fragments and two titles, then checks the
 * adapter's count, that the first page's fragment is added, and the title at index 1.
 */
package com.quavolin.selfie.camera.beauty.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFragmentPagerAdapterTest {
    @Test
    public void pagerShowsTheGivenFragmentsUnderTheirTitles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The fragment manager adds each page into the pager by its view id, so the pager needs a
        // real one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Fragment first = new Fragment();
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(activity.getSupportFragmentManager(),
                Arrays.asList(first, new Fragment()), Arrays.asList("Photos", "Videos")) {
        };
        pager.setAdapter(adapter);
        // Adding the page's fragment is a pending transaction, and running the main looper commits
        // it before isAdded is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, adapter.getCount());
        assertTrue(first.isAdded());
        assertEquals("Videos", adapter.getPageTitle(1));
    }
}
