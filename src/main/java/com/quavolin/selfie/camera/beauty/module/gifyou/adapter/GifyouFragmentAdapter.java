/*
 * Supplies one page fragment per title response for a view pager. Page 0 is a GifyouFavFragment
 * and every other page is a GifyouNorFragment, and each is filled with its response's list and the
 * user id from GifyouFileHelper. Only the page in front is resumed. setPrimaryItem records that
 * page so scrollToTop can forward to it.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavolin.selfie.camera.beauty.common.bean.GifyouResponse;
import com.quavolin.selfie.camera.beauty.module.gifyou.GifyouFileHelper;
import com.quavolin.selfie.camera.beauty.module.gifyou.fragment.BaseGifyouFragment;
import com.quavolin.selfie.camera.beauty.module.gifyou.fragment.GifyouFavFragment;
import com.quavolin.selfie.camera.beauty.module.gifyou.fragment.GifyouNorFragment;

import java.util.List;

public class GifyouFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Sets the page count; getCount needs it to be non-null, while getPageTitle returns an empty
	 * title when it is null.
	 */
	private List<GifyouResponse.GifyouTitleResponse> titles;
	/**
	 * Page in front, set by setPrimaryItem; it stays null until the pager first calls that method.
	 */
	public BaseGifyouFragment currentFragment;

	public GifyouFragmentAdapter(@NonNull FragmentManager fm,
			List<GifyouResponse.GifyouTitleResponse> responses) {
		// With this behaviour only the current page reaches the resumed state, and the others stop
		// at started.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.titles = responses;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@NonNull
	@Override
	public Fragment getItem(int position) {
		// The pager calls this only when no fragment exists yet for the position, so the list and
		// user id are copied in once, when the fragment is created.
		BaseGifyouFragment fragment;
		GifyouResponse.GifyouTitleResponse response = titles.get(position);
		// 第一页为收藏页
		if (position == 0) {
			fragment = new GifyouFavFragment();
			fragment.replaceGifs(response.list);
			fragment.setUserId(GifyouFileHelper.getInstance().getUserId());
		} else {
			fragment = new GifyouNorFragment();
			fragment.replaceGifs(response.list);
			fragment.setUserId(GifyouFileHelper.getInstance().getUserId());
		}
		return fragment;
	}

	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {
		if (titles != null) {
			GifyouResponse.GifyouTitleResponse response =
					titles.get(position);
			if (response != null) {
				return response.title;
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// The cast holds because getItem only ever returns BaseGifyouFragment subclasses.
		currentFragment = (BaseGifyouFragment) object;
		super.setPrimaryItem(container, position, object);
	}

	public void scrollToTop() {
		// Does nothing until a page has been made primary.
		if (currentFragment instanceof GifyouFavFragment) {
			((GifyouFavFragment) currentFragment).scrollToTop();
		} else if (currentFragment instanceof GifyouNorFragment) {
			((GifyouNorFragment) currentFragment).scrollToTop();
		}
	}
}
