/*
 * Feeds a two-column staggered grid of user posts, with ad slots mixed into the same data list.
 * Each row's view type selects its layout: 0 is a post, 2 is an ad, and 1 binds nothing and spans
 * both columns. Ads get into the list in two ways: setData inserts one at index 3 when its gates
 * pass, and a scroll listener adds more just below the visible rows while scrolling down. A like
 * tap goes through toggleLike, whose success rebinds only the like views through a payload. Every
 * ad holder is kept so destroyAds can release it.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.template.NativeTemplateFactory;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.LikeBean;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.login.CircleDetailActivity;
import com.quavolin.selfie.camera.beauty.module.login.CircleEventActivity;
import com.quavolin.selfie.camera.beauty.module.login.UserListActivity;
import com.quavolin.selfie.camera.beauty.module.login.ads.NativeAdLayout;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.BaseViewHolder;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.PageLoadMultiRecyclerViewAdapter;
import com.quavolin.selfie.camera.beauty.module.login.util.LikeCache;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserEventAdapter extends PageLoadMultiRecyclerViewAdapter<CircleEventBean, BaseViewHolder> {
    private final Activity activity;
    private final boolean adsEnabled;
    /**
     * Holds every holder created for view type 2, so destroyAds can reach ad views that are off
     * screen or recycled.
     */
    private final List<BaseViewHolder> bannerHolders;
    /**
     * Holds the adapter positions whose ad has already been counted, so the ready event is logged
     * once per position across rebinds.
     */
    private final List<Integer> adPositions;
    private final RecyclerView recyclerView;
    /**
     * Used only when the hosting context is a UserListActivity. Null there means a tap opens the
     * detail screen instead.
     */
    ItemClickListener clickListener = null;
    private HashMap<String, CircleEventNetData.Users> userMap;
    /**
     * Width of one grid column in pixels. Image heights are clamped between min and max, which the
     * constructor sets to this width divided by 2.5 and multiplied by 2.5.
     */
    private int contentWidth;
    private int minImageHeight;
    private int maxImageHeight;
    /**
     * Layout position of the last like tap made while logged out, readable through
     * getLastClickedPosition. It stays 0 until such a tap.
     */
    private int lastClickedPosition = 0;
    private boolean clickableAvatar;
    private UserSessionManager.LoginListener likeListener;
    /**
     * When non-empty, shown in place of every post author's own name.
     */
    private String displayName;
    /**
     * These two flags are passed as the two arguments of shouldShowAd by the scroll listener.
     */
    private boolean adFlagOne;
    private boolean adFlagTwo;

    public UserEventAdapter(Activity context, HashMap<String, CircleEventNetData.Users> userMap, List<CircleEventBean> data,
                            UserSessionManager.LoginListener likeListener, ItemClickListener clickListener, RecyclerView recyclerView) {
        // Delegates with avatar clicks and ads turned off, then stores the item listener.
        this(context, userMap, data, false, false, likeListener, recyclerView);
        this.clickListener = clickListener;
    }

    /**
     * 判断当前是否允许显示Feed广告
     */
    public static boolean isFeedAdAllowed() {
        // Reads both inputs from AdServiceClient. isNativeUgc fills the bannerReady slot and
        // isAdsEnabled fills the adsEnabled slot.
        boolean bannerReady = AdServiceClient.getInstance().isNativeUgc();
        boolean adsEnabled = AdServiceClient.getInstance().isAdsEnabled();
        return shouldShowAd(bannerReady, adsEnabled);
    }

    /**
     * Checks three gates in order: the ad SDK must report an ad source for the feed placement,
     * bannerReady must be true, and adsEnabled must be false. Once a source exists, (true, false)
     * yields true and (true, true) yields false.
     */
    public static boolean shouldShowAd(boolean bannerReady, boolean adsEnabled) {
        if (!Telnono.getInstance().hasAvailableAdSource("YOUR_FEED_AD_PLACEMENT_ID")) {
            return false;
        }
        if (!bannerReady) {
            return false;
        }
        return !adsEnabled;
    }

    /**
     * 按条件在数据列表中插入Feed广告位
     *
     * @param events 数据列表
     */
    public static void insertAdIfAllowed(List<CircleEventBean> events, boolean adsEnabled) {
        // Both the caller's flag and isFeedAdAllowed must hold. insertAdItem then applies its own
        // size check.
        boolean allowed = adsEnabled && isFeedAdAllowed();
        insertAdItem(events, allowed);
    }

    /**
     * 判断广告位是否可加载，是否插入广告位
     */
    public static void insertAdIfAvailable(List<CircleEventBean> temp, boolean adsEnabled, boolean flagOne, boolean flagTwo) {
        // The combined result is passed on as the adsEnabled argument of insertAdIfAllowed, so
        // isFeedAdAllowed must also pass before an ad slot is added.
        boolean allowed = adsEnabled && shouldShowAd(flagOne, flagTwo);
        insertAdIfAllowed(temp, allowed);
    }

    /**
     * Adds one empty bean of type 2 at index 3, as the fourth row, and only to a non-null list of
     * at least five items. A six-item list becomes seven items with the ad between the old third
     * and fourth. It changes the caller's list and logs the show event once per insertion.
     */
    private static void insertAdItem(List<CircleEventBean> events, boolean allowed) {
        if (allowed && events != null && events.size() > 0 && events.size() > 4) {
            CircleEventBean adData = new CircleEventBean();
            adData.type = 2;
            events.add(3, adData);
            EventTracker.getInstance().logEvent("ad_native_show");
        }
    }

    public static void refreshFirstVisibleItems(RecyclerView recyclerView, UserEventAdapter adapter) {
        if (adapter != null && recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                int[] firstVisibleItemPosition = manager.findFirstVisibleItemPositions(null);
                // Reading indexes 0 and 1 assumes a layout manager with at least two spans.
                int startPosition = Math.min(firstVisibleItemPosition[0], firstVisibleItemPosition[1]);
                int endPosition = Math.max(firstVisibleItemPosition[0], firstVisibleItemPosition[1]);
                int allSize = adapter.getDataSize() - 1;
                if (startPosition >= 0 && startPosition <= allSize) {
                    adapter.notifyItemChanged(startPosition);
                }
                if (endPosition >= 0 && endPosition <= allSize) {
                    // The smaller first-visible position is rebound alone, then every row from the
                    // larger one to the end of the data. With first visible [4, 5] and 20 items,
                    // item 4 is rebound, then 15 items from 5 to 19.
                    adapter.notifyItemRangeChanged(endPosition, allSize - endPosition + 1);
                }
            }
        }
    }

    /**
     * Works like refreshFirstVisibleItems but stops at the last visible row instead of the end of
     * the data. Both arrays come from the methods that also count partly visible rows.
     */
    public static void refreshVisibleItemsRange(RecyclerView recyclerView, UserEventAdapter adapter) {
        if (adapter != null && recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;

                int[] firstCompletelyVisibleItemPosition = manager.findFirstVisibleItemPositions(null);
                int[] lastCompletelyVisibleItemPosition = manager.findLastVisibleItemPositions(null);

                int startPosition = Math.min(firstCompletelyVisibleItemPosition[0], firstCompletelyVisibleItemPosition[1]);
                int endPosition = Math.max(firstCompletelyVisibleItemPosition[0], firstCompletelyVisibleItemPosition[1]);
                int lastPos = Math.max(lastCompletelyVisibleItemPosition[0], lastCompletelyVisibleItemPosition[1]);

                int allSize = adapter.getDataSize();
                if (startPosition >= 0 && startPosition <= allSize - 1) {
                    adapter.notifyItemChanged(startPosition);
                }
                if (endPosition >= 0 && endPosition <= allSize - 1) {
                    if (lastPos >= endPosition) {
                        // The range runs from the larger first-visible position through the larger
                        // last-visible one. With first [2, 3] and last [8, 9], item 2 is rebound,
                        // then 7 rows from 3 to 9.
                        adapter.notifyItemRangeChanged(endPosition, lastPos - endPosition + 1);
                    }
                }
            }
        }
    }

    @Override
    public void setData(List<CircleEventBean> data) {
        // The ad slot is added to the caller's list before the base class receives it, so stored
        // positions already include the ad row.
        insertAdIfAllowed(data, adsEnabled);
        super.setData(data);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, CircleEventBean item) {
        // Branches on the holder's view type. The default label is listed first but still catches
        // only types other than 1 and 2, which here means post cards.
        int type = holder.getItemViewType();
        boolean needHideAvatar = true;
        switch (type) {
            default:
                if (item.imageList != null && item.imageList.length > 0) {
                    int[] size = MiscUtils.parseSizeFromUrl(item.imageList[0]);
                    // Height follows the first image's aspect ratio, parsed from its URL, then
                    // clamped. With contentWidth 500 and a 1080x1920 image, round(500*1920/1080) =
                    // 889, which is inside 200..1250. If the parsed width is 0, float division
                    // gives Infinity or NaN, and these round and clamp to the max or the min
                    // height.
                    ImageView imageView = setCardHeight(holder, Math.min(Math.max(Math.round((float) contentWidth * size[1] / size[0]), minImageHeight), maxImageHeight));

                    // The tag stores the position this bind was made for. The load callback
                    // compares it with the holder's current position so a recycled view does not
                    // hide the cover of a different item.
                    imageView.setTag(holder.getAdapterPosition());
                    Glide.with(activity).load(item.imageList[0]).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (!MiscUtils.isActivityDestroyed(activity)) {
                                if (Integer.parseInt(imageView.getTag().toString()) == holder.getAdapterPosition()) {
                                    holder.getView(R.id.cover_con).setVisibility(View.GONE);
                                }
                            }

                            // Returning false lets Glide still put the drawable into the target
                            // itself.
                            return false;
                        }
                    }).into(imageView);

                    if (item.imageList.length > 1) {
                        // Shows the first image out of N, for example "1/3" for three images. The
                        // counter is hidden for a single image.
                        String num = "1/" + item.imageList.length;
                        holder.getView(R.id.txt_page_num).setVisibility(View.VISIBLE);
                        ((TextView) holder.getView(R.id.txt_page_num)).setText(num);
                    } else {
                        holder.getView(R.id.txt_page_num).setVisibility(View.GONE);
                    }
                } else {
                    // With no images, the card takes the minimum height, any pending Glide request
                    // on the view is cleared, and the drawable is removed so a recycled view shows
                    // no earlier post's picture.
                    ImageView imageView = setCardHeight(holder, minImageHeight);
                    imageView.setTag(holder.getAdapterPosition());
                    Glide.with(activity).clear(imageView);
                    imageView.setImageDrawable(null);
                    holder.getView(R.id.txt_page_num).setVisibility(View.GONE);
                }

                TextView desc = holder.getView(R.id.txt_desc);
                if (!TextUtils.isEmpty(item.desc)) {
                    desc.setText(item.desc);
                    desc.setVisibility(View.VISIBLE);
                } else {
                    desc.setVisibility(View.GONE);
                }

                // Author data comes from userMap keyed by the post's userUid. A null map or an
                // unknown uid leaves needHideAvatar true, which gives the default avatar and an
                // empty name.
                if (userMap != null) {
                    CircleEventNetData.Users user = userMap.get(item.userUid);
                    if (user != null) {
                        Glide.with(activity).load(user.avatar)
                                .placeholder(R.drawable.user_default_img)
                                .error(R.drawable.user_default_img)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) holder.getView(R.id.img_avatar));

                        if (!TextUtils.isEmpty(displayName)) {
                            ((TextView) holder.getView(R.id.txt_user_name)).setText(displayName);
                        } else {
                            ((TextView) holder.getView(R.id.txt_user_name)).setText(user.name);
                        }
                        // Tapping the author area opens UserListActivity for that user, but only
                        // when clickableAvatar was passed as true.
                        if (clickableAvatar) {
                            holder.getView(R.id.ll_user_content).setOnClickListener(new DebounceClickListener(300) {
                                @Override
                                public void onDebouncedClick(View v) {
                                    UserListActivity.launchWithUser(activity, user);
                                }
                            });
                        }
                        needHideAvatar = false;
                    }
                }

                if (needHideAvatar) {
                    ((ImageView) holder.getView(R.id.img_avatar)).setImageResource(R.drawable.user_default_img);
                    ((TextView) holder.getView(R.id.txt_user_name)).setText("");
                }
                // Only inside CircleEventActivity, a cached like state overrides the count and
                // flag. They are written into the bean, so later binds and toggles start from the
                // cached values.
                if (!LikeCache.isEmpty() && this.context instanceof CircleEventActivity) {
                    LikeBean likeBean = LikeCache.get(item.id);
                    if (likeBean != null) {
                        item.likeCount = likeBean.likeCount;
                        item.isLikeFlag = likeBean.isMyLike;
                    }
                }
                ((TextView) holder.getView(R.id.txtLikeNum)).setText(String.valueOf(Math.max(item.likeCount, 0)));
                View favoriteIcon = holder.getView(R.id.likeIcon);
                if (item.isLikeFlag) {
                    favoriteIcon.setBackgroundResource(R.drawable.like_yes);
                } else {
                    favoriteIcon.setBackgroundResource(R.drawable.like_no);
                }
                favoriteIcon.setTag(holder.getAdapterPosition());
                holder.getView(R.id.llLikeContain).setOnClickListener(new DebounceClickListener(300) {
                    @Override
                    public void onDebouncedClick(View v) {
                        // When logged in, the current flag is flipped. When logged out, the
                        // position is kept and requireLogin receives likeListener, the post id and
                        // 1.
                        if (UserSessionManager.getInstance().isLoggedIn()) {
                            // The layout position is read at tap time, so it matches the row even
                            // after insertions above it.
                            toggleLike(!item.isLikeFlag, item, holder.getLayoutPosition());
                        } else {
                            lastClickedPosition = holder.getLayoutPosition();
                            UserSessionManager.getInstance().requireLogin((Activity) context, likeListener, item.id, 1);
                        }
                    }
                });
                holder.itemView.setOnClickListener(new DebounceClickListener(300) {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Inside UserListActivity a supplied ItemClickListener takes the tap.
                        // Otherwise, and in any other context, the detail screen opens with the
                        // author's uid and the post id.
                        if (context instanceof UserListActivity) {
                            if (clickListener != null) {
                                clickListener.onItemClick(item);
                            } else {
                                CircleDetailActivity.startWithUserId(activity, item.userUid, item.id);
                            }
                        } else {
                            CircleDetailActivity.startWithUserId(activity, item.userUid, item.id);
                        }
                    }
                });
                break;
            case 1:
                break;
            case 2:
                FrameLayout frameLayout = holder.getView(R.id.fl_ad_container);
                ViewGroup.LayoutParams adLayoutParams = frameLayout.getLayoutParams();
                float adHeight = 114;
                adHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, activity.getResources().getDisplayMetrics());
                // Container height is one column at a 1.91:1 ratio plus 114dp. With contentWidth
                // 500 at density 3, round(261.78 + 342) = 604 px.
                adLayoutParams.height = Math.round(contentWidth / 1.91f + adHeight);
                frameLayout.setLayoutParams(adLayoutParams);
                // The banner is shown only if the SDK reports an ad source for the placement.
                // Otherwise the sized container keeps its placeholder.
                if (Telnono.getInstance().hasAvailableAdSource("YOUR_FEED_AD_PLACEMENT_ID")) {
                    int position = holder.getAdapterPosition();
                    // The ready event fires once per position, however often the row is rebound.
                    if (!adPositions.contains(position)) {
                        adPositions.add(position);
                        EventTracker.getInstance().logEvent("ad_native_ok");
                    }

                    NoxBannerView bannerView = holder.getView(R.id.circleEventBanner);
                    View placeholder = holder.getView(R.id.circleEventPlaceholder);

                    // A new native template is built on every bind, and the adapter position is
                    // passed to show along with the placement.
                    bannerView.setCustomNativeView(NativeTemplateFactory.create(activity, new NativeAdLayout()));
                    bannerView.show("YOUR_FEED_AD_PLACEMENT_ID",
                            position,
                            new OnBannerShowListener() {
                                @Override
                                public void onBannerImpression() {
                                    EventTracker.getInstance().logEvent("ad_native_suc");
                                    // The placeholder is hidden only on impression. Errors and
                                    // clicks do nothing, so an ad that fails leaves the
                                    // placeholder visible.
                                    placeholder.setVisibility(View.GONE);

                                }

                                @Override
                                public void onBannerError(int code, String msg) {

                                }

                                @Override
                                public void onBannerClick() {

                                }
                            });
                }
                break;
        }
    }

    /**
     * Gives the post's card and its image the same height; returns the image view.
     */
    private ImageView setCardHeight(BaseViewHolder holder, int height) {
        // Expects the post layout with fl_con_wrapper and iv_con. Each layout params object is
        // changed and then set again so the new height causes a relayout.
        CardView itemView = holder.getView(R.id.fl_con_wrapper);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);
        ImageView imageView = holder.getView(R.id.iv_con);
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.height = layoutParams.height;
        imageView.setLayoutParams(imageLayoutParams);
        return imageView;
    }

    public int getLastClickedPosition() {
        return lastClickedPosition;
    }

    /**
     * Posts and ads take one column, and every other type takes two. onViewAttachedToWindow turns
     * a span size of 2 into a full-span row.
     */
    public int getSpanSize(int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0 || viewType == 2) {
            return 1;
        }
        return 2;
    }

    /**
     * Adds ads while the list is scrolled: when scrolling down with no ad in view, one may be
     * inserted just below the last visible row. The constructor calls this once.
     */
    public void registerScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Upward or zero scrolls, a false adsEnabled, or a failing shouldShowAd on the two
                // flags skip the check.
                if (!adsEnabled || dy <= 0 || !shouldShowAd(adFlagOne, adFlagTwo)) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;

                    int[] firstVisible = manager.findFirstVisibleItemPositions(null);
                    int[] lastVisible = manager.findLastVisibleItemPositions(null);
                    int startPosition = Math.min(firstVisible[0], firstVisible[1]);
                    int endPosition = Math.max(lastVisible[0], lastVisible[1]);
                    int total = getDataSize();
                    boolean exited = false;
                    // Scans the visible range for an ad. Positions at or beyond the data size are
                    // skipped.
                    for (int i = startPosition; i <= endPosition; i++) {
                        if (i < total && data.get(i).type == 2) {
                            exited = true;
                            break;
                        }
                    }
                    if (!exited) {
                        // Inserts only when the last visible row is past index 5 and at least
                        // three more items follow it, none of them ads. With 20 items and last
                        // visible 9, rows 10, 11 and 12 must not be ads, and the ad then lands at
                        // 10, moving the old row 10 to 11.
                        if (endPosition > 5 && (endPosition + 3 < total && data.get(endPosition + 1).type != 2 && data.get(endPosition + 2).type != 2 && data.get(endPosition + 3).type != 2)) {
                            CircleEventBean adData = new CircleEventBean();
                            adData.type = 2;
                            data.add(endPosition + 1, adData);
                            // notifyItemInserted rebinds only the new row and keeps the scroll
                            // position.
                            notifyItemInserted(endPosition + 1);
                            EventTracker.getInstance().logEvent("ad_native_show");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void addData(List<CircleEventBean> data) {
        // Unlike setData, appended pages get no ad here. Later ads come only from the scroll
        // listener.
        super.addData(data);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        View favoriteIcon = holder.getView(R.id.likeIcon);
        TextView txtLikeNum = holder.getView(R.id.txtLikeNum);
        // A non-empty payload list is treated as coming from toggleLike, with the bean as the
        // first payload. Only the count and icon are redrawn, which skips the image load and
        // listener setup of a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            LogUtils.logDebug("onBindViewHolder payload position =" + position);
            CircleEventBean bean = (CircleEventBean) payloads.get(0);
            txtLikeNum.setText(String.valueOf(bean.likeCount));
            favoriteIcon.setBackgroundResource(bean.isLikeFlag ? R.drawable.like_yes : R.drawable.like_no);
        }

    }

    public void destroyAds() {
        // Clears the SDK's cached feed data for the placement, then destroys the banner in every
        // ad holder created so far, whether or not it is still on screen.
        Telnono.getInstance().clearFixedDataForFeed("YOUR_FEED_AD_PLACEMENT_ID");
        if (bannerHolders != null) {
            for (BaseViewHolder holder : bannerHolders) {
                NoxBannerView bannerView = holder.getView(R.id.circleEventBanner);
                bannerView.destroyAd();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        // A staggered grid has no span-size lookup, so rows that getSpanSize gives two columns are
        // made full-span when they attach.
        if (getSpanSize(holder.getLayoutPosition()) == 2) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.createItemViewHolder(parent, viewType);
        if (viewType == 2) {
            // The list only grows, so destroyAds reaches every ad holder ever created.
            bannerHolders.add(holder);
        }
        return holder;
    }

    public void setUserMap(HashMap<String, CircleEventNetData.Users> userMap) {
        this.userMap = userMap;
    }

    /**
     * The bean and the views change only after setLikeFeed succeeds, and an error leaves both
     * untouched.
     */
    public void toggleLike(final boolean isLike, CircleEventBean bean, final int position) {
        ApiClient.getInstance().setLikeFeed(new ApiClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                bean.isLikeFlag = isLike;
                if (isLike) {
                    // The ++ and -- change the field before max runs, and the clamped value is
                    // then written back. A like takes 4 to 5 and an unlike takes 4 to 3, with at
                    // least 1 kept after a like and at least 0 after an unlike.
                    bean.likeCount = Math.max(++bean.likeCount, 1);
                } else {
                    bean.likeCount = Math.max(--bean.likeCount, 0);
                }
                LogUtils.logDebug("haha user success item.likeCount = " + bean.likeCount);
                // The cached state is what later binds inside CircleEventActivity read. Passing
                // the bean as payload makes onBindViewHolder do the partial rebind.
                LikeCache.putFromEvent(bean);
                notifyItemChanged(position, bean);
                if (context instanceof CircleEventActivity) {
                    ((CircleEventActivity) context).refreshCurrentFragment();
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        }, isLike, bean.userUid, bean.id);
    }

    public UserEventAdapter(Activity activity, HashMap<String, CircleEventNetData.Users> users, List<CircleEventBean> data,
                            boolean clickableAvatar, boolean adsEnabled,
                            UserSessionManager.LoginListener likeListener, RecyclerView recyclerView) {
        // Leaves both ad flags false.
        this(activity, users, data, clickableAvatar, adsEnabled, likeListener, recyclerView, false, false);
    }

    public UserEventAdapter(Activity activity, HashMap<String, CircleEventNetData.Users> users, List<CircleEventBean> data,
                            boolean clickableAvatar, boolean adsEnabled,
                            UserSessionManager.LoginListener likeListener, RecyclerView recyclerView, boolean flagOne, boolean flagTwo) {
        super(data);
        this.activity = activity;
        this.userMap = users;
        this.clickableAvatar = clickableAvatar;
        this.likeListener = likeListener;
        this.recyclerView = recyclerView;
        this.adsEnabled = adsEnabled;
        this.adFlagOne = flagOne;
        this.adFlagTwo = flagTwo;
        // Maps view types to layouts. Type 0 is a post, 1 is the load-more layout and 2 is an ad,
        // and CircleEventBean.type values must match these.
        registerItemLayout(0, R.layout.item_user_event);
        registerItemLayout(1, R.layout.item_user_loadmore_footer);
        registerItemLayout(2, R.layout.item_user_ad);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // One column is the screen width minus 24dp, halved. At 1080 px and density 3, (1080 - 72)
        // / 2 = 504, which gives a minimum image height of 202 and a maximum of 1260.
        this.contentWidth = Math.round((dm.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm)) / 2);
        this.minImageHeight = Math.round(this.contentWidth / 2.5f);
        this.maxImageHeight = Math.round(this.contentWidth * 2.5f);
        // recyclerView must be non-null here, because the listener is attached to it right away.
        registerScrollListener();
        bannerHolders = new ArrayList<>();
        adPositions = new ArrayList<>();
    }

    /**
     * Receives the tapped post, used only when the adapter is hosted in a UserListActivity.
     */
    public interface ItemClickListener {
        void onItemClick(CircleEventBean circleEventBean);
    }
}
