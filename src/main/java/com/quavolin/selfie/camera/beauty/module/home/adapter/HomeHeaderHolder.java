/*
 * Binds the three fixed entry images at the top of the home list and the caption under the third
 * one. HomeListAdapter creates it for its first row and calls bindImages on each bind. On
 * Korean-region devices the images come from fixed resources. Elsewhere, when
 * HomeCardCache.headerItems holds exactly three entries, each slot shows its cached file if n.E
 * accepts it and a region drawable otherwise; any failure, or any other count, falls back to
 * bindDefaultImages. All c_2 loads share the requestOptions built once in the constructor.
 */
package com.quavolin.selfie.camera.beauty.module.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.i_2;
import com.blankj.utilcode.util.n;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.home.HomeCardCache;
import com.quavolin.selfie.camera.beauty.module.utils.DeviceRegionUtils;
import com.bumptech.glide.c_2;
import com.bumptech.glide.load.p.d.w;
import com.bumptech.glide.p.f_2;

import java.io.File;

/**
 * des: 首页顶部3个入口
 */
public class HomeHeaderHolder extends RecyclerView.ViewHolder {
	public ImageView headerOne;
	public ImageView headerTwo;
	public ImageView headerThree;
	public TextView headerThreeText;

	/**
	 * Reassigned in the constructor to the value the chained calls return; every c_2 load in this
	 * class passes it through a().
	 */
	private f_2 requestOptions = new f_2();
	/**
	 * Built during field initialization, which runs before the constructor body, so it is ready
	 * when p0 receives it below.
	 */
	private w roundedCorners = new w(i_2.c(12.0f));

	public HomeHeaderHolder(@NonNull View itemView) {
		super(itemView);

		headerOne = itemView.findViewById(R.id.iv_header_one);
		headerTwo = itemView.findViewById(R.id.iv_header_two);
		headerThree = itemView.findViewById(R.id.iv_header_three);
		headerThreeText = itemView.findViewById(R.id.iv_header_three_text);

		// The field takes the value the chain returns, so later loads use the configured object
		// rather than the bare one created above.
		requestOptions = requestOptions.i0(false)
		                               .h(R.mipmap.package1)
		                               .p0(roundedCorners);
	}

	public void bindImages(View view) {
		// The Korean region is checked before everything else. Its images are set straight from
		// resources without requestOptions, and the third caption is home_pose instead of
		// home_makeup.
		if (DeviceRegionUtils.isKoreanRegion(view.getContext())) {
			headerOne.setImageResource(R.drawable.ic_home_beauty_kr);
			headerTwo.setImageResource(R.drawable.ic_home_funny_kr);
			headerThree.setImageResource(R.drawable.ic_home_pose_kr);
			headerThreeText.setText(R.string.home_pose);
		} else {
			// Exactly three cached entries are needed, taken by index for slots one to three. With
			// two or four entries, for example, all slots use bindDefaultImages.
			if (HomeCardCache.headerItems.size() == 3) {
				// An exception from any slot sends all three slots to the defaults, so slots
				// already loaded from cache are overwritten.
				try {
					File fileOne = HomeCardCache.getCachedFile(HomeCardCache.headerItems.get(0));
					if (n.E(fileOne)) {
						c_2.v(view).s(fileOne).a(requestOptions).A0(headerOne);
					} else {
						// Per-slot fallback when the cached file is not accepted: US is checked
						// before Mexico, and any other region gets the unsuffixed drawable.
						if (DeviceRegionUtils.isUsRegion(view.getContext())) {
							c_2.v(view).t(R.drawable.ic_home_beauty_us).a(requestOptions).A0(headerOne);
						} else if (DeviceRegionUtils.isMexicoRegion(view.getContext())) {
							c_2.v(view).t(R.drawable.ic_home_beauty_mex).a(requestOptions).A0(headerOne);
						} else {
							c_2.v(view).t(R.drawable.ic_home_beauty).a(requestOptions).A0(headerOne);
						}
					}
					File fileTwo = HomeCardCache.getCachedFile(HomeCardCache.headerItems.get(1));
					if (n.E(fileTwo)) {
						c_2.v(view).s(fileTwo).a(requestOptions).A0(headerTwo);
					} else {
						if (DeviceRegionUtils.isUsRegion(view.getContext())) {
							c_2.v(view).t(R.drawable.ic_home_funny_us).a(requestOptions).A0(headerTwo);
						} else if (DeviceRegionUtils.isMexicoRegion(view.getContext())) {
							c_2.v(view).t(R.drawable.ic_home_funny_mex).a(requestOptions).A0(headerTwo);
						} else {
							c_2.v(view).t(R.drawable.ic_home_funny).a(requestOptions).A0(headerTwo);
						}
					}
					File fileThree = HomeCardCache.getCachedFile(HomeCardCache.headerItems.get(2));
					if (n.E(fileThree)) {
						c_2.v(view).s(fileThree).a(requestOptions).A0(headerThree);
					} else {
						if (DeviceRegionUtils.isUsRegion(view.getContext())) {
							c_2.v(view).t(R.drawable.ic_home_gifmake1_us).a(requestOptions).A0(headerThree);
						} else if (DeviceRegionUtils.isMexicoRegion(view.getContext())) {
							c_2.v(view).t(R.drawable.ic_home_gifmake1_mex).a(requestOptions).A0(headerThree);
						} else {
							c_2.v(view).t(R.drawable.ic_home_gifmake1).a(requestOptions).A0(headerThree);
						}
					}
					headerThreeText.setText(R.string.home_makeup);

				} catch (Exception e) {
					bindDefaultImages(view);
				}
			} else {
				bindDefaultImages(view);
			}
		}
	}

	/**
	 * Loads the region drawables for all three slots, using the same US-then-Mexico order as
	 * bindImages, and sets the home_makeup caption. bindImages never calls it for the Korean
	 * region.
	 */
	public void bindDefaultImages(View view) {
		if (DeviceRegionUtils.isUsRegion(view.getContext())) {
			c_2.v(view).t(R.drawable.ic_home_beauty_us).a(requestOptions).A0(headerOne);
			c_2.v(view).t(R.drawable.ic_home_funny_us).a(requestOptions).A0(headerTwo);
			c_2.v(view).t(R.drawable.ic_home_gifmake1_us).a(requestOptions).A0(headerThree);
		} else if (DeviceRegionUtils.isMexicoRegion(view.getContext())) {
			c_2.v(view).t(R.drawable.ic_home_beauty_mex).a(requestOptions).A0(headerOne);
			c_2.v(view).t(R.drawable.ic_home_funny_mex).a(requestOptions).A0(headerTwo);
			c_2.v(view).t(R.drawable.ic_home_gifmake1_mex).a(requestOptions).A0(headerThree);
		} else {
			c_2.v(view).t(R.drawable.ic_home_beauty).a(requestOptions).A0(headerOne);
			c_2.v(view).t(R.drawable.ic_home_funny).a(requestOptions).A0(headerTwo);
			c_2.v(view).t(R.drawable.ic_home_gifmake1).a(requestOptions).A0(headerThree);
		}
		headerThreeText.setText(R.string.home_makeup);
	}
}
