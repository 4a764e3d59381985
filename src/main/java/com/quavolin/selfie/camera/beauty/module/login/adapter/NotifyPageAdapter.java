/*
 * Supplies the two pages of a notifications pager. Position 1 is the replies page and every other
 * position is the mentions page, and the same position test chooses both the tab title and the
 * NotificationFragment (built with 1 or 0). BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the
 * visible page, and the others stay started.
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
import com.quavolin.selfie.camera.beauty.module.login.fragment.NotificationFragment;

public class NotifyPageAdapter extends FragmentStatePagerAdapter {

    public NotifyPageAdapter(@NonNull FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

    }

    /**
     * This is static so callers can get a tab title without an adapter. Any position other than 1,
     * including out-of-range ones, gives the mentions title.
     */
    public static String getTabTitle(int position) {
        if (position == 1) {
            return NoxApplication.getInstance().getString(R.string.string_replies);
        } else {
            return NoxApplication.getInstance().getString(R.string.string_mentions);
        }
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        if (position == 1) {
            return NotificationFragment.newInstance(1);
        } else {
            return NotificationFragment.newInstance(0);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        String tabTitle = getTabTitle(position);
        SpannableString spannableString = new SpannableString(tabTitle);
        // The span covers the whole title, from 0 to its length. With INCLUSIVE_EXCLUSIVE, text
        // inserted at the start would take the font and text appended at the end would not.
        spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getCount() {
        // The count is fixed at two to match the two branches in getItem and getTabTitle.
        return 2;
    }
}
