/*
 * Pages through home banners in a ViewPager. With more than one banner it reports a huge page
 * count and maps each page back onto the list with a modulo, so the list seems endless. Each page
 * is an inflated ImageView that shows either the bundled placeholder or a Glide-loaded image. Taps
 * are debounced and pass through the ClickGate: when it allows, TrendingBannerManager opens the
 * banner's action; otherwise a wait toast is shown.
 */
package com.quavolin.selfie.camera.beauty.module.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.bumptech.glide.Glide;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<TrendingNetData.BannerData> banners;
    private ClickGate clickGate;

    public BannerPagerAdapter(Activity context, List<TrendingNetData.BannerData> banners, ClickGate clickGate) {
        this.activity = context;
        this.banners = banners;
        this.clickGate = clickGate;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returning 0 for a null or empty list means instantiateItem is never called, which would
        // otherwise take a modulo by zero.
        if (banners == null || banners.isEmpty()) {
            return 0;
        }
        // More than one banner pages endlessly
        return banners.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: with 3 banners, page 7 maps to index 7 % 3 = 1. A single banner gets a count of
        // 1, so it never wraps.
        int index = position % banners.size();

        ImageView imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.pager_item_trending_banner, null);
        final TrendingNetData.BannerData bannerData = banners.get(index);
        // The default banner image is shown from resources instead of being loaded
        if (TextUtils.isEmpty(bannerData.functionUrl)
                || TextUtils.equals("https://res.example/information/camera/image/20210812/1b0ca9edbd8144858eade83d9491b878.png", bannerData.functionUrl)) {
            imageView.setImageResource(R.drawable.ic_place_holder_banner);
        } else {
            Glide.with(activity).load(bannerData.functionUrl).placeholder(R.drawable.ic_place_holder_banner)
                    .error(R.drawable.ic_place_holder_banner).into(imageView);
        }

        // Only banners with a functionType are clickable. Others have any listener cleared
        // explicitly.
        if (!TextUtils.isEmpty(bannerData.functionType)) {
            imageView.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View view) {
                    // With no gate supplied, taps do nothing.
                    if (clickGate != null) {
                        if (clickGate.isAllowed()) {
                            TrendingBannerManager.getInstance().openBannerAction(activity, bannerData.functionType,
                                    bannerData.functionId, bannerData.navigationTitle, bannerData.openNavigation, bannerData.openShare);
                        } else {
                            ConfirmDialog.showToast("wait ...");
                        }
                    }
                }
            });
        } else {
            imageView.setOnClickListener(null);
        }

        // The tag holds the pager position, not the wrapped list index.
        imageView.setTag(position);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key object, so identity comparison
        // is enough.
        return view == object;
    }

    /**
     * Supplied by the host to decide whether a banner tap may act right now.
     */
    public interface ClickGate {
        boolean isAllowed();
    }
}
