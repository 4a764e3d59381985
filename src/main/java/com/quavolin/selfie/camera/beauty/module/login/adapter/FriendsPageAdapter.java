/*
 * Two-tab pager of friend lists. Position 1 gives a FriendsFragment of type 1 titled with string
 * v3, and any other position gives type 0 titled with v2. getItem creates a new fragment each time
 * the state adapter asks for one. Tab titles are wrapped in a sans-serif TypefaceSpan.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.login.fragment.FriendsFragment;

public class FriendsPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Static so other code can label tabs the same way. Any position other than 1 maps to the v2
     * title.
     */
    public static String getTabTitle(int position) {
        return position == 1 ? NoxApplication.getInstance().getString(R.string.v3) : NoxApplication.getInstance().getString(R.string.v2);
    }

    public int getCount() {
        // Fixed at two pages, matching the two fragment types returned by getItem.
        return 2;
    }

    public FriendsPageAdapter(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    public Fragment getItem(int position) {
        if (position == 1) {
            return FriendsFragment.newInstance(1);
        }
        return FriendsFragment.newInstance(0);
    }

    @Nullable
    public CharSequence getPageTitle(int position) {
        String tabTitle = getTabTitle(position);
        SpannableString spannableString = new SpannableString(tabTitle);
        // The span covers the whole title.
        spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
