/*
 * Serves a list of fragments as ViewPager pages, page n being the fragment at index n of the list
 * passed in.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GalleryAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public GalleryAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> listFragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed;
        // off-screen pages stop at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is kept by reference, so the caller can change it and then call
        // notifyDataSetChanged.
        fragments = listFragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    // 这是一个动态刷新adapter的方法
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
