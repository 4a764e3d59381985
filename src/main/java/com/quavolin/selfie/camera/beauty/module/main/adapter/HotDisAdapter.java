/*
 * Feeds the home trending RecyclerView: each TrendingItemBean becomes a banner, filter or sticker
 * row, chosen from its first bean, and one extra footer row follows the list. getItemViewType
 * returns the type, onCreateViewHolder inflates the matching layout and stores that type in the
 * root view's tag, and onBindViewHolder reads the tag back to pick a bind method. Filter rows can
 * replace one plain banner with a PhotoComparisonView sweep run by ComparisonAnimator, which calls
 * back into this adapter through the package-visible context and handler. Ad badges are hidden
 * through the shownAdIds set that markAdShown fills.
 */
package com.quavolin.selfie.camera.beauty.module.main.adapter;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.colorplus.PhotoComparisonView;
import com.quavolin.selfie.camera.beauty.module.main.util.BannerImageCache;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.VoidCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class HotDisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the item beans also carry per-row state (filterPos, filterRefresh,
     * startAnimFlag, showAd) that the bind methods write back.
     */
    private final List<TrendingNetData.TrendingItemBean> trendingItems;

    private final TrendingClickListener clickListener;

    /**
     * Package-visible so AnimationProgressListener can check it for destruction before rebinding;
     * inflation and Glide loads also use it.
     */
    Context context;

    private final boolean filterEnabled;
    /**
     * Ad ids passed to markAdShown; bindBannerImage removes an id when it hides the matching
     * badge.
     */
    private final HashSet<String> shownAdIds;

    /**
     * Main-looper handler shared by the preload rebinds and the delayed post-sweep rebinds;
     * bindComparisonView clears all of its pending posts.
     */
    Handler handler;

    public HotDisAdapter(Context context, List<TrendingNetData.TrendingItemBean> trendingItems,
                         TrendingClickListener clickListener, boolean filterEnabled) {
        this.context = context;
        this.trendingItems = trendingItems;
        this.clickListener = clickListener;
        this.filterEnabled = filterEnabled;
        handler = new Handler(Looper.getMainLooper());
        shownAdIds = new HashSet<>();
    }

    /**
     * Binds a type 3 row from its first bean only, and hides the row when the list is empty or
     * that bean is null. It passes no ad badge, so badge state is untouched, and it asks for the
     * click event to be logged.
     */
    private void bindTrendingBanner(RecyclerView.ViewHolder viewHolder,
                             TrendingNetData.TrendingItemBean item, int position) {
        if (viewHolder instanceof HotDisCommonViewHolder) {
            HotDisCommonViewHolder commonViewHolder = ((HotDisCommonViewHolder) viewHolder);
            List<TrendingNetData.TrendingBean> trendingBeans = item.trendingBeans;
            if (trendingBeans != null && trendingBeans.size() > 0) {
                TrendingNetData.TrendingBean bean = item.trendingBeans.get(0);
                if (bean != null) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    bindBannerImage(commonViewHolder.image1, commonViewHolder.clickArea1, null, bean, position, true);
                    String title = TextUtils.isEmpty(item.title) ? "" : item.title;
                    commonViewHolder.titleText.setText(title);
                } else {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prepares one comparison slot: a new tag token, image loading with a ComparisonAnimator that
     * starts the sweep, and a click that forwards the bean without logging an event. A null bean
     * leaves the slot as it was.
     */
    private void bindComparisonView(PhotoComparisonView comparisonView, View clickArea,
                                    TrendingNetData.TrendingBean bean, int position,
                                    VoidCallback endAnimator) {
        if (bean == null)
            return;
        // Clearing the flag makes the rebind that follows the sweep take the plain bindBannerSlot
        // branch for this bean, so the sweep is not restarted.
        bean.startAnimFlag = false;
        // A fresh token lets stale animation callbacks detect that the view was rebound.
        String placeHolder = UUID.randomUUID().toString();
        comparisonView.setTag(placeHolder);
        Application context = NoxApplication.getInstance();
        Resources resources = context.getResources();
        // Drops every pending post on the shared handler, including an earlier sweep's delayed
        // rebind and any queued preload rebind, so none of them lands during the new sweep.
        handler.removeCallbacksAndMessages(null);
        comparisonView.loadImages(resources, BannerImageCache.getInstance().getCompImagePath(context, bean),
                BannerImageCache.getInstance().getBannerPath(context, bean),
                new ComparisonAnimator(this, comparisonView, placeHolder, position, endAnimator));
        clickArea.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    clickListener.onTrendingClick(bean);
                }
            }
        });
    }

    /**
     * Binds a type 2 row that shows three of the item's beans; rows with a null list or fewer than
     * three beans are hidden. The chosen indices are stored on the item, so rebinds from the
     * sweep, from preloading or from markAdShown keep the same three beans until the next-filter
     * button clears them.
     */
    private void bindFilterItem(RecyclerView.ViewHolder viewHolder, TrendingNetData.TrendingItemBean item, int position) {
        if (viewHolder instanceof HotDisFilterViewHolder) {
            HotDisFilterViewHolder holder = ((HotDisFilterViewHolder) viewHolder);
            List<TrendingNetData.TrendingBean> trendingBeans = item.trendingBeans;
            if (trendingBeans != null) {
                int size = trendingBeans.size();
                if (size >= 3) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    // New indices are drawn only on the first bind or after the next-filter
                    // button, and any sweep registered under this class key is ended at the same
                    // time.
                    if (item.filterRefresh || item.filterPos == null) {
                        item.filterRefresh = false;
                        item.filterPos = MiscUtils.randomIndices(size, 3);
                        BeautyManager.getDefaultInstance().endAnimator(HotDisAdapter.class);
                    }
                    int[] filterPos = item.filterPos;
                    // Badges start hidden, and only slots bound through bindBannerSlot may show
                    // one again, so a comparison slot shows no badge.
                    holder.adBadge1.setVisibility(View.GONE);
                    holder.adBadge2.setVisibility(View.GONE);
                    holder.adBadge3.setVisibility(View.GONE);

                    // Only the first eligible slot plays the comparison animation.
                    boolean animatorFlag = true;
                    // Example: if bean1 has no compImageUrl and bean2 is flagged and has one, slot
                    // 2 sweeps and slot 3 gets a plain banner even if it is eligible too.
                    TrendingNetData.TrendingBean bean1 = item.trendingBeans.get(filterPos[0]);
                    TrendingNetData.TrendingBean bean2 = item.trendingBeans.get(filterPos[1]);
                    TrendingNetData.TrendingBean bean3 = item.trendingBeans.get(filterPos[2]);
                    // The sweep path needs the filter switch on and all three beans cached;
                    // otherwise every slot gets a plain banner, and the preload below retries
                    // through a rebind.
                    if (filterEnabled && BannerImageCache.getInstance().isAllCached(NoxApplication.getInstance(),
                            bean1, bean2, bean3)) {
                        // Comparison views stay hidden until ComparisonAnimator starts the sweep
                        // and runs the callback that swaps them with the image.
                        holder.compare1.setVisibility(View.INVISIBLE);
                        holder.image1.setVisibility(View.VISIBLE);
                        if (animatorFlag && bean1.startAnimFlag &&
                                bean1.bannerConfig != null &&
                                !TextUtils.isEmpty(bean1.bannerConfig.compImageUrl)) {
                            // This callback runs only after the sweep has started, so until then
                            // the image view stays in front.
                            bindComparisonView(holder.compare1, holder.clickArea1, bean1, position, new VoidCallback() {
                                @Override
                                public void onEvent() {
                                    holder.compare1.setVisibility(View.VISIBLE);
                                    holder.image1.setVisibility(View.INVISIBLE);
                                }
                            });
                            animatorFlag = false;
                        } else {
                            bindBannerSlot(holder.image1, holder.clickArea1, holder.adBadge1, bean1, position);
                        }

                        holder.compare2.setVisibility(View.INVISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        if (animatorFlag && bean2.startAnimFlag &&
                                bean2.bannerConfig != null &&
                                !TextUtils.isEmpty(bean2.bannerConfig.compImageUrl)) {
                            bindComparisonView(holder.compare2, holder.clickArea2, bean2, position, new VoidCallback() {
                                @Override
                                public void onEvent() {
                                    holder.compare2.setVisibility(View.VISIBLE);
                                    holder.image2.setVisibility(View.INVISIBLE);
                                }
                            });
                            animatorFlag = false;
                        } else {
                            bindBannerSlot(holder.image2, holder.clickArea2, holder.adBadge2, bean2, position);
                        }

                        holder.compare3.setVisibility(View.INVISIBLE);
                        holder.image3.setVisibility(View.VISIBLE);
                        if (animatorFlag && bean3.startAnimFlag &&
                                bean3.bannerConfig != null &&
                                !TextUtils.isEmpty(bean3.bannerConfig.compImageUrl)) {
                            bindComparisonView(holder.compare3, holder.clickArea3, bean3, position, new VoidCallback() {
                                @Override
                                public void onEvent() {
                                    holder.compare3.setVisibility(View.VISIBLE);
                                    holder.image3.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else {
                            bindBannerSlot(holder.image3, holder.clickArea3, holder.adBadge3, bean3, position);
                        }
                    } else {
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        holder.image3.setVisibility(View.VISIBLE);
                        holder.compare1.setVisibility(View.INVISIBLE);
                        holder.compare2.setVisibility(View.INVISIBLE);
                        holder.compare3.setVisibility(View.INVISIBLE);
                        bindBannerSlot(holder.image1, holder.clickArea1, holder.adBadge1, bean1, position);
                        bindBannerSlot(holder.image2, holder.clickArea2, holder.adBadge2, bean2, position);
                        bindBannerSlot(holder.image3, holder.clickArea3, holder.adBadge3, bean3, position);
                        // onSuccess rebinds the row on the main thread, unless the context is
                        // destroyed, so the cached branch above can run. onFailure does nothing,
                        // and the plain banners stay.
                        BannerImageCache.getInstance().preloadBanners(NoxApplication.getInstance(), new BannerImageCache.PreloadCallback() {
                            @Override
                            public void onSuccess() {
                                handler.post(() -> {
                                    if (!MiscUtils.isContextDestroyed(context)) {
                                        notifyItemChanged(position);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(@Nullable Exception e) {

                            }
                        }, bean1, bean2, bean3);
                    }

                    String title = TextUtils.isEmpty(item.title) ? "" : item.title;
                    holder.titleText.setText(title);
                    bindBannerTitle(holder.bannerText1, bean1);
                    bindBannerTitle(holder.bannerText2, bean2);
                    bindBannerTitle(holder.bannerText3, bean3);
                    // Clearing filterPos and setting filterRefresh makes the rebind draw new
                    // indices and end the current sweep.
                    holder.nextFilterButton.setOnClickListener(new DebounceClickListener(300) {
                        @Override
                        public void onDebouncedClick(View v) {
                            item.filterRefresh = true;
                            item.filterPos = null;
                            EventTracker.getInstance().logEvent("home_next_filter");
                            notifyItemChanged(position);
                        }
                    });
                } else {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plain banner slot for filter and sticker rows: the ad badge is handled, and clicks are not
     * logged as an event.
     */
    private void bindBannerSlot(ImageView image, View clickArea, View adBadge,
                                TrendingNetData.TrendingBean bean, int position) {
        bindBannerImage(image, clickArea, adBadge, bean, position, false);
    }

    /**
     * Loads a bean's banner into a slot and wires its click. When emitEvent is set, the
     * home_click_activity event is logged before the click is forwarded. A null bean leaves the
     * slot untouched.
     */
    private void bindBannerImage(ImageView image, View clickArea, View adBadge,
                                 TrendingNetData.TrendingBean bean, int position,
                                 boolean emitEvent) {
        if (bean == null)
            return;
        if (adBadge != null) {
            if (bean.showAd) {
                // An id recorded by markAdShown hides the badge and clears showAd, so later binds
                // keep it hidden; the id is used up here. A null adBadge, as in banner rows, skips
                // all of this.
                if (shownAdIds.contains(bean.adUidPlaceHolder)) {
                    bean.showAd = false;
                    adBadge.setVisibility(View.GONE);
                    shownAdIds.remove(bean.adUidPlaceHolder);
                } else {
                    adBadge.setVisibility(View.VISIBLE);
                }
            } else {
                adBadge.setVisibility(View.GONE);
            }
        }
        // The position tag guards against applying a finished load to a recycled view.
        image.setTag(position);
        // Resetting padding, scale and the default image first keeps a recycled view from showing
        // its previous banner or crop while the load runs.
        image.setPadding(0, 0, 0, 0);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.drawable.filter_default_bg);
        Glide.with(context)
                .load(bean.bannerUrl)
                .placeholder(R.drawable.filter_default_bg)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Example: a view bound for position 2 and rebound for position 7 before
                        // the load returns holds tag 7, so the late result does not switch it to
                        // CENTER_CROP. The tag is the row position, which all slots of a row
                        // share.
                        if (Integer.parseInt(image.getTag().toString()) == position) {
                            try {
                                image.setPadding(0, 0, 0, 0);
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } catch (Exception ignored) {

                            }
                        }
                        // Returning false in both callbacks leaves Glide to set the drawable on
                        // the view as usual.
                        return false;
                    }
                })
                .error(R.drawable.filter_default_bg)
                .into(image);
        clickArea.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (emitEvent) {
                    EventTracker.getInstance().logEvent("home_click_activity");
                }
                if (clickListener != null) {
                    clickListener.onTrendingClick(bean);
                }
            }
        });
    }

    /**
     * Binds a type 1 row with four beans, and hides rows with a null list or fewer than four. The
     * indices are drawn again on every bind and never stored, so any rebind, including
     * markAdShown's, reshuffles the row; the next-sticker button relies on this and only logs and
     * rebinds.
     */
    private void bindStickerItem(RecyclerView.ViewHolder viewHolder,
                                 TrendingNetData.TrendingItemBean item, int position) {
        if (viewHolder instanceof HotDisCommonViewHolder) {
            HotDisCommonViewHolder holder = ((HotDisCommonViewHolder) viewHolder);
            List<TrendingNetData.TrendingBean> trendingBeans = item.trendingBeans;
            if (trendingBeans != null) {
                int size = trendingBeans.size();
                if (size >= 4) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    int[] filterPos = MiscUtils.randomIndices(size, 4);
                    bindBannerSlot(holder.image1, holder.clickArea1, holder.adBadge1, item.trendingBeans.get(filterPos[0]), position);
                    bindBannerSlot(holder.image2, holder.clickArea2, holder.adBadge2, item.trendingBeans.get(filterPos[1]), position);
                    bindBannerSlot(holder.image3, holder.clickArea3, holder.adBadge3, item.trendingBeans.get(filterPos[2]), position);
                    bindBannerSlot(holder.image4, holder.clickArea4, holder.adBadge4, item.trendingBeans.get(filterPos[3]), position);
                    String title = TextUtils.isEmpty(item.title) ? "" : item.title;
                    holder.titleText.setText(title);
                    holder.nextStickerButton.setOnClickListener(new DebounceClickListener(300) {
                        @Override
                        public void onDebouncedClick(View v) {
                            EventTracker.getInstance().logEvent("home_next_sticker");
                            notifyItemChanged(position);
                        }
                    });
                } else {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null view or bean is skipped; a null or empty title shows as empty text.
     */
    private void bindBannerTitle(TextView textView, TrendingNetData.TrendingBean bean) {
        if (textView == null || bean == null)
            return;
        String title = TextUtils.isEmpty(bean.bannerTitle) ? "" : bean.bannerTitle;
        textView.setText(title);
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer row: 5 items give a count of 6, and a null list gives
        // 0 with no footer.
        return trendingItems == null ? 0 : trendingItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, type 0: with 5 items, position 5 returns 0 before the
        // list is read.
        if (position >= getItemCount() - 1) {
            return 0;
        }
        TrendingNetData.TrendingItemBean item = trendingItems.get(position);
        List<TrendingNetData.TrendingBean> trendingBeans = item.trendingBeans;
        if (trendingBeans != null) {
            int size = trendingBeans.size();
            if (size > 0) {
                TrendingNetData.TrendingBean bean = item.trendingBeans.get(0);
                if (bean != null) {
                    if (TextUtils.equals(bean.bannerType, "activity")) {
                        return 3;
                    }
                    if (TextUtils.equals(bean.bannerType, "link")) {
                        return 3;
                    }
                    // Sticker rows need at least four beans; a sticker config with fewer falls
                    // through to the filter check. Because && binds tighter than ||, a non-null
                    // filter gives type 2 at any size, while filterSticker also needs three beans;
                    // bindFilterItem hides rows with fewer than three.
                    if (bean.bannerConfig != null) {
                        if (bean.bannerConfig.sticker != null && size >= 4)
                            return 1;
                        else if (bean.bannerConfig.filter != null ||
                                (bean.bannerConfig.filterSticker != null) && size >= 3)
                            return 2;
                    }
                }
            }
        }
        // -1 covers an empty list, a null first bean and unknown configs; it gets the plain
        // item_view_home layout.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type comes from the root view's tag set in onCreateViewHolder, not from
        // getItemViewType. Types 0 and -1 have no case, so footer and fallback rows stay as
        // inflated.
        Object tag = holder.itemView.getTag();
        if (tag instanceof Integer) {
            int type = (int) tag;
            switch (type) {
                case 3:
                    bindTrendingBanner(holder, trendingItems.get(position), position);
                    break;
                case 2:
                    bindFilterItem(holder, trendingItems.get(position), position);
                    break;
                case 1:
                    bindStickerItem(holder, trendingItems.get(position), position);
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View inflate;
        // Each layout root is tagged with its type for onBindViewHolder. Only type 2 gets the
        // filter holder; all other types share the common holder.
        switch (viewType) {
            case 3:
                inflate = LayoutInflater.from(context).inflate(R.layout.layout_home_comparison_banner, parent, false);
                inflate.setTag(3);
                holder = new HotDisCommonViewHolder(inflate);
                break;
            case 2:
                inflate = LayoutInflater.from(context).inflate(R.layout.layout_home_filter_item, parent, false);
                inflate.setTag(2);
                holder = new HotDisFilterViewHolder(inflate);
                break;
            case 1:
                inflate = LayoutInflater.from(context).inflate(R.layout.layout_home_stickers, parent, false);
                inflate.setTag(1);
                holder = new HotDisCommonViewHolder(inflate);
                break;
            case 0:
                inflate = LayoutInflater.from(context).inflate(R.layout.item_view_home_more, parent, false);
                inflate.setTag(0);
                holder = new HotDisCommonViewHolder(inflate);
                break;
            default:
                inflate = LayoutInflater.from(context).inflate(R.layout.item_view_home, parent, false);
                inflate.setTag(-1);
                holder = new HotDisCommonViewHolder(inflate);
                break;
        }
        return holder;
    }

    /**
     * Holder for filter rows: each of three slots pairs a PhotoComparisonView with a plain
     * ImageView and has a caption, a click area and an ad badge.
     */
    public static class HotDisFilterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView nextFilterButton;

        public PhotoComparisonView compare1;
        public ImageView image1;
        public TextView bannerText1;
        public View clickArea1;
        public View adBadge1;

        public PhotoComparisonView compare2;
        public ImageView image2;
        public TextView bannerText2;
        public View clickArea2;
        public View adBadge2;

        public PhotoComparisonView compare3;
        public ImageView image3;
        public TextView bannerText3;
        public View clickArea3;
        public View adBadge3;

        public HotDisFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_title);
            nextFilterButton = itemView.findViewById(R.id.item_next);

            // In the filter layout image_1 to image_3 are comparison views and the plain images
            // use the filter_image ids, whereas the common holder reads image_1 as an ImageView.
            compare1 = itemView.findViewById(R.id.image_1);
            image1 = itemView.findViewById(R.id.filter_image_1);
            bannerText1 = itemView.findViewById(R.id.banner_text1);
            clickArea1 = itemView.findViewById(R.id.item_1);
            adBadge1 = itemView.findViewById(R.id.ad_badge_1);

            compare2 = itemView.findViewById(R.id.image_2);
            image2 = itemView.findViewById(R.id.filter_image_2);
            bannerText2 = itemView.findViewById(R.id.banner_text2);
            clickArea2 = itemView.findViewById(R.id.item_2);
            adBadge2 = itemView.findViewById(R.id.ad_badge_2);

            compare3 = itemView.findViewById(R.id.image_3);
            image3 = itemView.findViewById(R.id.filter_image_3);
            bannerText3 = itemView.findViewById(R.id.banner_text3);
            clickArea3 = itemView.findViewById(R.id.item_3);
            adBadge3 = itemView.findViewById(R.id.ad_badge_3);
        }
    }

    /**
     * Holder shared by banner, sticker, footer and fallback rows, with up to four image slots;
     * banner rows use only slot 1 and the title, while sticker rows use all four slots and the
     * next button.
     */
    public static class HotDisCommonViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView nextStickerButton;

        public ImageView image1;
        public View clickArea1;
        public View adBadge1;

        public ImageView image2;
        public View clickArea2;
        public View adBadge2;

        public ImageView image3;
        public View clickArea3;
        public View adBadge3;

        public ImageView image4;
        public View clickArea4;
        public View adBadge4;

        public HotDisCommonViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_title);
            nextStickerButton = itemView.findViewById(R.id.item_next);

            image1 = itemView.findViewById(R.id.image_1);
            clickArea1 = itemView.findViewById(R.id.item_1);
            adBadge1 = itemView.findViewById(R.id.ad_badge_1);

            image2 = itemView.findViewById(R.id.image_2);
            clickArea2 = itemView.findViewById(R.id.item_2);
            adBadge2 = itemView.findViewById(R.id.ad_badge_2);

            image3 = itemView.findViewById(R.id.image_3);
            clickArea3 = itemView.findViewById(R.id.item_3);
            adBadge3 = itemView.findViewById(R.id.ad_badge_3);

            image4 = itemView.findViewById(R.id.image_4);
            clickArea4 = itemView.findViewById(R.id.item_4);
            adBadge4 = itemView.findViewById(R.id.ad_badge_4);
        }
    }

    /**
     * Receives the bean of the tapped slot from banner, comparison and plain banner clicks.
     */
    public interface TrendingClickListener {
        void onTrendingClick(TrendingNetData.TrendingBean bean);
    }

    /**
     * Records an ad id and rebinds every row so bindBannerImage can hide the matching badge; this
     * also reshuffles sticker rows, whose indices are drawn on each bind.
     */
    public void markAdShown(String adUid) {
        shownAdIds.add(adUid);
        notifyDataSetChanged();
    }
}
