/*
 * Pages the circle events through one CircleFragment per event detail. All fragments are created
 * up front in the constructor, but getCount caps the pager at two pages. The ad flags are read
 * once and passed to every fragment. updateFragments later pushes fresh data into the existing
 * fragments and marks each one for refresh instead of creating new fragments.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.module.login.fragment.CircleFragment;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleEventPagerAdapter extends FragmentPagerAdapter {
    private final Activity activity;
    /**
     * Holds one fragment per entry of the constructor's list, including entries past the two-page
     * cap.
     */
    private final List<Fragment> fragments = new ArrayList();
    private final List<CircleEventNetData.CircleEventDetailBean> eventDetails;

    public CircleEventPagerAdapter(BaseActivity baseActivity, List<CircleEventNetData.CircleEventDetailBean> list, HashMap<String, CircleEventNetData.Users> hashMap, UserSessionManager.LoginListener loginListener) {
        // Only the visible page is resumed.
        super(baseActivity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = baseActivity;
        this.eventDetails = list;
        // A null user map is replaced with an empty one, so each fragment receives a map.
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // Both flags are read once here, so later changes reach only fragments created after them.
        boolean isNativeUgc = AdServiceClient.getInstance().isNativeUgc();
        boolean isAdsEnabled = AdServiceClient.getInstance().isAdsEnabled();
        for (int i = 0; i < list.size(); i++) {
            CircleFragment circleFragment = new CircleFragment();
            circleFragment.setEventData(list.get(i), hashMap, loginListener, isNativeUgc, isAdsEnabled);
            this.fragments.add(circleFragment);
        }
    }

    public List<CircleEventNetData.CircleEventDetailBean> getEventDetails() {
        return eventDetails;
    }

    public void updateFragments(List<CircleEventNetData.CircleEventDetailBean> list, HashMap<String, CircleEventNetData.Users> hashMap, UserSessionManager.LoginListener loginListener) {
        // The update runs only when the new list gives the same capped page count as the current
        // one. eventDetails is kept, so page titles stay from the first list.
        if (list != null && hashMap != null && Math.min(list.size(), 2) == this.getCount()) {
            // For example, if the current list has 3 details the count is 2: a new list of 5
            // (capped to 2) updates pages 0 and 1, while a new list of 1 does nothing.
            for (int i = 0; i < this.getCount(); i++) {
                CircleFragment circleFragment = (CircleFragment) getItem(i);
                circleFragment.updateEventData(list.get(i), hashMap, loginListener);
                // Marks each fragment to reload with its new data.
                circleFragment.setNeedsRefresh(true);
            }
        }
    }

    /**
     * For example, 5 details give 2 pages, 1 detail gives 1, and a null list gives 0.
     */
    public int getCount() {
        List<CircleEventNetData.CircleEventDetailBean> list = this.eventDetails;
        return Math.min(list != null ? list.size() : 0, 2);
    }

    @NonNull
    public Fragment getItem(int i) {
        // Returns null for an index past the fragments built in the constructor.
        if (i >= this.fragments.size()) {
            return null;
        }
        return this.fragments.get(i);
    }

    @Nullable
    public CharSequence getPageTitle(int i) {
        // Titles always come from the list passed to the constructor.
        return this.eventDetails.get(i).title;
    }
}
