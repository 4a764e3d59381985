/*
 * Supplies the image pages of one multi-image post to a ViewPager. Each page is inflated when the
 * pager requests it, loaded through Glide and added to the container. The page view itself serves
 * as the key object, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.user.PicItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class CircleDetailPagerAdapter extends PagerAdapter {
    private List<PicItem> picItems;

    public CircleDetailPagerAdapter(List<PicItem> list) {
        this.picItems = list;
    }

    public void destroyItem(@NonNull ViewGroup viewGroup, int position, @NonNull Object object) {
        viewGroup.removeView((View) object);
    }

    /**
     * A null list means an empty pager rather than an error.
     */
    public int getCount() {
        List<PicItem> list = this.picItems;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @NonNull
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
        View pageView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_pager_circle_detail, viewGroup, false);
        ImageView imageView = pageView.findViewById(R.id.bbq);
        PicItem picItem = this.picItems.get(position);
        // Grey-style background constant shared with the single-image row, visible until Glide
        // draws.
        imageView.setBackgroundColor(-855310);
        Glide.with(pageView.getContext()).load(picItem.getPicPath()).placeholder(R.drawable.l6).error(R.drawable.l6).into(imageView);

        // The returned view is the key the pager later hands back to isViewFromObject and
        // destroyItem.
        viewGroup.addView(pageView, 0);
        return pageView;
    }

    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
