/*
 * Serves up to two ViewPager pages, each a RecyclerView built for one detail bean. A "feature"
 * bean becomes a vertical list through FeaturesMultiAdapter, and a "trending" bean becomes a
 * two-column staggered grid through TrendingAdapter. While rtlLayout is false, the first two beans
 * are shown in swapped order. getPageTitle and instantiateItem apply the same swap, so each tab
 * title matches its page. The page object returned to the pager is the RecyclerView itself, which
 * isViewFromObject and destroyItem rely on.
 */
package com.quavolin.selfie.camera.beauty.module.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.talvirio.sdk.R;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.module.main.util.FeaturesMultiDecoration;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingItemDecoration;

import java.util.List;

public class TrendingPagerAdapter extends PagerAdapter {

    private List<TrendingNetData.TrendingItemDetailBean> items;
    private Context context;
    private OnTrendingActionListener listener;
    /**
     * While false, which is the field's default, pages 0 and 1 show beans 1 and 0.
     */
    private boolean rtlLayout;
    private int sidePadding;
    public TrendingPagerAdapter(Context context, List<TrendingNetData.TrendingItemDetailBean> itemDetailBeans,
                                OnTrendingActionListener listener) {
        this.items = itemDetailBeans;
        this.context = context;
        this.listener = listener;
        // 20dp in pixels, used to pad the trending grid on both sides. TrendingAdapter uses the
        // same 20dp in its own column width arithmetic.
        sidePadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));
    }

    @Override
    public int getCount() {
        if (items == null) {
            // A null list yields zero pages; a list of more than two beans still yields two.
            return Math.min(0, 2);
        }
        return Math.min(items.size(), 2);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Must mirror the swap in instantiateItem. With beans [A, B], tab 0 is titled from B and
        // tab 1 from A.
        if (!rtlLayout) {
            if (items!= null && items.size()>1) {
                if (position == 0) {
                    position = 1;
                } else if (position == 1) {
                    position = 0;
                }
            }
        }
        TrendingNetData.TrendingItemDetailBean detailBean = items.get(position);
        if (TextUtils.equals(detailBean.position, "feature")) {
            return context.getString(R.string.home_features);
        } else if (TextUtils.equals(detailBean.position, "trending")) {
            return context.getString(R.string.home_trending);
        }
        // Beans whose position is neither value get this literal title.
        return "unknown";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView rv = new RecyclerView(context);
        // The tag records the pager position before the swap below.
        rv.setTag(position);

        if (!rtlLayout) {
            if (items!= null && items.size()>1) {
                if (position == 0) {
                    position = 1;
                } else if (position == 1) {
                    position = 0;
                }
            }
        }

        TrendingNetData.TrendingItemDetailBean detailBean = items.get(position);

        if (TextUtils.equals(detailBean.position, "feature")) {
            List<TrendingNetData.TrendingItemBean> itemBeans = detailBean.trendingItemBeans;
            LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rv.setLayoutManager(llm);
            // The decoration receives the item count, or 0 for a null list.
            rv.addItemDecoration(new FeaturesMultiDecoration(context, itemBeans == null ? 0 : itemBeans.size()));
            rv.setAdapter(new FeaturesMultiAdapter(context, itemBeans, listener));
        } else if (TextUtils.equals(detailBean.position, "trending")) {
            // Only the first item bean's trendingBeans are shown, or none when trendingItemBeans
            // is null or empty.
            List<TrendingNetData.TrendingItemBean> trendingItemBeans = detailBean.trendingItemBeans;
            List<TrendingNetData.TrendingBean> trendingBeans = trendingItemBeans == null || trendingItemBeans.isEmpty()
                    ? null : trendingItemBeans.get(0).trendingBeans;
            // Two vertical columns; TrendingAdapter sets its footer to full span through this
            // manager's layout params.
            StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            rv.setLayoutManager(sgm);
            rv.addItemDecoration(new TrendingItemDecoration(context));
            rv.setPadding(sidePadding, 0, sidePadding, 0);

            rv.setAdapter(new TrendingAdapter(context, trendingBeans, listener));
        }
        // A bean with any other position value still gets an empty RecyclerView added, so the page
        // exists.
        container.addView(rv);
        return rv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnTrendingActionListener {
        /**
         * parentPosition is "trending" when the call comes from TrendingAdapter.
         */
        void onTrendingItemClick(String parentPosition, TrendingNetData.TrendingBean trendingBean);
        void onMoreClick();
    }
}
