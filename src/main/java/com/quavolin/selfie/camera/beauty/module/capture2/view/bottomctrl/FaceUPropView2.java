/*
 * Hosts a tabbed pager of effect categories, each page a grid of effects, together with a clear
 * button, a loading view and a network-error view. setData copies the category list into
 * scenePages, works out each tab's notify dot and builds the pager: page 0 is the collection page
 * and later pages are category grids. Selection state (currentPage, selectedPage, selectedItem,
 * curUid, currentEffect) is written by taps, selectEffect, SelectRunnable and clearCurrent, and
 * reported through FaceUPropListener. Download events from EventBus are matched against scenePages
 * on a background thread, and the affected cells and tab dots are then redrawn on the main thread.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadCompleteEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadErrorEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadProgressEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SenceEffect;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.NotifyTextView;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.LoadingView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.NetWorkErrorView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.FaceUPropAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.OnLoadCallback;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ScaleSurfaceView;
import com.quavolin.selfie.camera.beauty.module.home.SceneDataManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.ActionCallback;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.StickerFileUtils;
import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.common.video.CameraRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceUPropView2 extends BaseBottomView {
    /**
     * Receives container clicks, selection changes, data changes and visibility changes; every
     * call site checks it for null first.
     */
    FaceUPropListener listener;
    /**
     * Uid of the selected effect, handed to each page adapter through getSelectedUid; clearing
     * sets it to an empty string rather than null.
     */
    String curUid;
    BaseEffect currentEffect;
    /**
     * Page and position of the last selection, or -1 when there is none; onPageSelected compares
     * selectedPage with the page being entered.
     */
    int selectedPage = -1;
    int selectedItem = -1;
    /**
     * Page the view treats as current: -1 until initPager sets it to 1, then kept in step with the
     * pager by onPageSelected and the select methods.
     */
    int currentPage = -1;
    ViewPager viewPager;
    /**
     * Category pages backing the pager, the tabs and every lookup; index 0 is the collection page,
     * and several lookups skip indexes 0 and 1 or read indexes 1 and 2 directly.
     */
    List<SenceEffect.ItemsBean> scenePages = new ArrayList<>();
    public String extraData = "";
    /**
     * A value of 2 gives a translucent background and drops prompt items in setData; a value of 1
     * turns on page-switch analytics.
     */
    public int sceneType;
    private int themeMode;
    private TabLayout tabLayout;
    private LinearLayout bottomLayout;
    private ImageView clearButton;
    private View headerView;

    /**
     * Horizontal padding for each page's grid, computed once in initView; it stays 0 on screens
     * 280dp wide or narrower.
     */
    private int itemPadding;

    private LoadingView loadingView;
    private NetWorkErrorView netErrorView;
    private ViewStub loadingStub;
    private ViewStub netErrorStub;
    private ScaleSurfaceView surfaceView;

    /**
     * Loading and error views are driven through messages so loadScenes and its callbacks can
     * cancel queued requests with removeAllMessages and call from any thread: 113 and 114 show and
     * hide loading, 112 hides the error view, 111 shows it with a retry. Built with no Looper, the
     * handler runs on the thread that constructs the view.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 113:
                    showLoading(true);
                    break;
                case 114:
                    showLoading(false);
                    break;
                case 112:
                    hideNetError();
                    break;
                case 111:
                    // The retry hides the error view, shows loading and calls loadScenes again,
                    // which queues its own hide and show messages.
                    showNetError(() -> {
                        hideNetError();
                        showLoading(true);
                        loadScenes();
                    });
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    public FaceUPropView2(@NonNull Context context) {
        this(context, null);
    }

    public FaceUPropView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceUPropView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs once from the constructor: registers for download events, finds the child views,
     * derives itemPadding and wires the clear button, then attaches the content view last.
     */
    private void initView(@NonNull Context context) {
        // EventBus throws when an object registers twice, so registration is guarded; release
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.no_view_face_u_prop, this, false);
        // Taps on the content area reach the listener through a debounced click listener.
        contentView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onContainerClick();
                }
            }
        });
        viewPager = contentView.findViewById(R.id.vp_prop);
        bottomLayout = contentView.findViewById(R.id.fl_bottom_container);
        tabLayout = contentView.findViewById(R.id.tl);
        clearButton = contentView.findViewById(R.id.clear_btn);
        headerView = contentView.findViewById(R.id.headerLayout);
        netErrorStub = (ViewStub) contentView.findViewById(R.id.networkerror_stub);
        loadingStub = (ViewStub) contentView.findViewById(R.id.loading_stub);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dp3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
        float dp280 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, displayMetrics);
        // Example: a 1080px-wide screen at density 3 gives dp280 = 840 and dp3 = 9, so
        // itemMaxWidth = (1080 - 840) / 10 = 24 and itemPadding = round(24 * 5 / 6 + 9) = 29px.
        float itemMaxWidth = ((displayMetrics.widthPixels - dp280) * 1.0f) / 10.0f;
        if (itemMaxWidth > 0) {
            itemPadding = Math.round(itemMaxWidth * 5.0f / 6.0f + dp3);
        }
        // The clear button starts disabled at half opacity; enableClear turns it on and
        // clearCurrent turns it off again.
        clearButton.setAlpha(0.5f);
        clearButton.setEnabled(false);
        // Clears the stored selection, then tells the listener with a null effect and position -1.
        // clearCurrent has already disabled the button, so the check below only acts if the
        // listener re-enabled it during the callback.
        clearButton.setOnClickListener((u) -> {
            this.clearCurrent();
            if (listener != null) {
                listener.onEffectSelected(null /* effect */, currentPage, -1 /* pos */);
                if (clearButton.isEnabled()) {
                    clearButton.setAlpha(0.5f);
                    clearButton.setEnabled(false);
                }
            }
        });

        this.addView(contentView);
    }

    public void setSurfaceView(ScaleSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Redraws one page if it is currently built. Pages carry their position as a tag, and with an
     * offscreen limit of 1 only the current page and its neighbours exist, so other positions
     * return early.
     */
    private void notifyPage(int pos) {
        final View pageView = this.viewPager.findViewWithTag(pos);
        if (pageView == null) {
            return;
        }

        // A ConstraintLayout root is treated as a category page whose grid is rv_prop; any other
        // root is handled as the collection page.
        if (pageView instanceof ConstraintLayout) {

            RecyclerView recyclerView = pageView.findViewById(R.id.rv_prop);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            if (null != adapter) {
                notifyAdapter(recyclerView, adapter);
            }

        } else {
            // Collection page: empty hint or the collected effects
            final TextView emptyHint = pageView.findViewById(R.id.tv_effect_null);
            final RecyclerView recyclerView = pageView.findViewById(R.id.rv_collects);

            if (emptyHint != null && recyclerView != null) {

                // The collection list counts as empty unless it holds more than one entry, so a
                // single entry still shows the hint; instantiateItem and removeEffects use the
                // same threshold.
                if (null != scenePages && scenePages.size() != 0
                        && null != scenePages.get(0) && scenePages.get(0).list.size() > 1) {
                    emptyHint.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null && adapter.getItemCount() > 0) {
                        notifyAdapter(recyclerView, adapter);
                    }
                } else {
                    emptyHint.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if (ThemeUtils.isDarkTheme(themeMode)) {
                        emptyHint.setTextColor(Color.WHITE);
                    } else {
                        emptyHint.setTextColor(getResources().getColor(R.color.color_666666));
                    }
                }
            }
        }
    }

    /**
     * Redraws a single cell on a built category page; a page whose root is not a ConstraintLayout
     * is left alone.
     */
    private void notifyItemInPage(int pagePos, int itemPos) {
        final View pageView = this.viewPager.findViewWithTag(pagePos);
        if (pageView == null) {
            return;
        }

        if (pageView instanceof ConstraintLayout) {
            RecyclerView recyclerView = pageView.findViewById(R.id.rv_prop);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (null != adapter && adapter.getItemCount() > itemPos - 1) {
                adapter.notifyItemChanged(itemPos);
            }
        }
    }

    /**
     * RecyclerView throws when notifyDataSetChanged is called while it is computing a layout, so
     * in that case the call is posted to run after the current pass.
     */
    public void notifyAdapter(RecyclerView finalRecyclerView, RecyclerView.Adapter adapter) {
        if (finalRecyclerView == null) {
            return;
        }
        if (!finalRecyclerView.isComputingLayout()) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        } else {
            finalRecyclerView.post(() -> {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Acts only on the visible category page and only for a negative pos, and then redraws the
     * cell at the adapter's own selected position. A pos of 0 or more leaves everything unchanged;
     * the select methods follow it with refreshCurrent.
     */
    public void setAdapterSelectedPos(int pos) {

        View pageView = this.viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (pageView instanceof ConstraintLayout) {
            RecyclerView recyclerView = pageView.findViewById(R.id.rv_prop);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof FaceUPropAdapter) {
                FaceUPropAdapter faceUPropAdapter = (FaceUPropAdapter) adapter;
                int selectedPosition = faceUPropAdapter.getSelectedPosition();
                if (pos < 0) {
                    adapter.notifyItemChanged(selectedPosition);
                }
            }
        }
    }

    /**
     * Removes, in place, every effect on every page whose promptType is not 0. After a removal j
     * steps back so the item that shifted into slot j is checked too: for [a(0), b(1), c(1), d(0)]
     * it removes b, rechecks slot 1, removes c, and keeps a and d.
     */
    private void removePromptItems() {
        List<BaseEffect> items;
        for (int i = 0; i < scenePages.size(); ++i) {
            SenceEffect.ItemsBean pageItem = scenePages.get(i);
            if (pageItem == null) {
                continue;
            }

            items = pageItem.list;
            for (int j = 0; j < items.size(); ++j) {
                BaseEffect effect = items.get(j);
                if (effect.promptType != 0) {
                    items.remove(j);
                    --j;
                }
            }
        }
    }

    /**
     * Returns the index of the effect whose uid equals the event's uuid and whose downloaded
     * detail has the same resource file name as its own resUrl, or -1 if none does. It also clears
     * showNotify on the effect it finds.
     */
    private int indexOfEffect(List<BaseEffect> list, DownloadCompleteEvent event) {
        for (int i = 0; i < list.size(); ++i) {
            BaseEffect effect = list.get(i);
            if (effect != null && TextUtils.equals(effect.uid, event.uuid)
                    && effect.sceneDetail != null
                    && TextUtils.equals(MiscUtils.fileNameWithoutExtension(effect.resUrl),
                    MiscUtils.fileNameWithoutExtension(effect.sceneDetail.resUrl))) {

                if (effect.showNotify) {
                    effect.showNotify = false;
                }

                return i;
            }
        }

        return -1;
    }

    /**
     * Matches by uid only; a null effect or list gives false. The do/while(false) only gives break
     * a block to leave.
     */
    private boolean containsEffect(BaseEffect effect, List<BaseEffect> dstList) {
        boolean result = false;

        do {
            if (effect == null || dstList == null) {
                break;
            }

            for (int i = 0; i < dstList.size(); ++i) {
                BaseEffect e = dstList.get(i);
                if (e != null && TextUtils.equals(e.uid, effect.uid)) {
                    return true;
                }
            }
        } while (false);

        return result;
    }


    /**
     * Restyles every tab: the tab at position gets bold 15dp text, the others normal 14dp text in
     * a theme-dependent gray, and a position of -1 leaves all of them unselected. Each tab's title
     * and dot come from its scenePages entry. Tabs without a custom view get item_tab_prop first,
     * which the tv and iv_tab_dot lookups need.
     */
    final void setSelectd(int position) {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                if (tabAt.getCustomView() == null) {
                    tabAt.setCustomView(R.layout.item_tab_prop);
                }
                final NotifyTextView tv = tabAt.getCustomView().findViewById(R.id.tv);
                tv.setBackgroundResource(R.drawable.item_effect_text_tab_layer);
                final View ivDot = tabAt.getCustomView().findViewById(R.id.iv_tab_dot);
                if (i == position) {
                    tv.setSelected(true);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(getResources().getColor(R.color.color_333333));
                } else {
                    tv.setSelected(false);
                    tv.setTypeface(null, Typeface.NORMAL);
                    if (ThemeUtils.isDarkTheme(themeMode)) {
                        tv.setTextColor(getResources().getColor(R.color.color_999999));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.color_cccccc));
                    }
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                // Tabs beyond the end of scenePages keep their earlier text and dot.
                if (i < scenePages.size()) {
                    final SenceEffect.ItemsBean pageItem = scenePages.get(i);
                    if (pageItem != null) {
                        tv.setText(pageItem.title);
                        if (ivDot != null) {
                            if (pageItem.showNotify) {
                                ivDot.setVisibility(VISIBLE);
                            } else {
                                ivDot.setVisibility(GONE);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Installs a new PagerAdapter over scenePages, links the tabs and opens page 1.
     * setupWithViewPager rebuilds the tabs from the adapter, so setSelectd runs afterwards to give
     * them titles, dots and styling.
     */
    private void initPager() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return scenePages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            // Builds the view for one page and adds it to the container; the returned view is also
            // the key object that isViewFromObject compares against.
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final SenceEffect.ItemsBean pageItem = scenePages.get(position);
                final List<BaseEffect> effects = pageItem.list;
                // Each page gets a new adapter over that page's list; the listener below captures
                // the list and position, so a tap reports the page it was built for rather than
                // currentPage.
                final FaceUPropAdapter adapter = new FaceUPropAdapter(getContext(), sceneType);
                adapter.setMode(themeMode);
                adapter.setEffects(pageItem.code, effects);
                adapter.setListener(new FaceUPropAdapter.OnEffectActionListener() {
                    // Positions outside the list are ignored. The listener is called after
                    // currentPage, selectedItem and curUid are set but before selectedPage, so
                    // during the callback selectedPage still holds the previous page.
                    @Override
                    public void onItemClick(View view, int pos) {
                        final int size = effects.size();
                        if (pos >= 0 && pos < size) {
                            BaseEffect item = effects.get(pos);

                            currentEffect = item;
                            selectedItem = pos;
                            currentPage = position;

                            curUid = item.uid;
                            if (listener != null) {
                                listener.onEffectSelected(item, currentPage, pos);
                            }
                            selectedPage = currentPage;
                        }
                    }

                    // An effect counts as collected when its uid is a key in
                    // SceneManager.effectTimestamps; a null map counts as nothing collected.
                    @Override
                    public boolean isCollected(BaseEffect effect) {
                        if (effect == null) {
                            return false;
                        }
                        boolean contain = SceneManager.effectTimestamps != null && SceneManager.effectTimestamps.containsKey(effect.uid);

                        return contain;
                    }

                    // Removes the uid from the timestamp map, re-sorts the collection page's list
                    // by BaseEffect's natural order and redraws page 0 if it is built.
                    @Override
                    public void onCancelCollect(BaseEffect effect) {
                        SceneManager.effectTimestamps.remove(effect.uid);
                        List<BaseEffect> list = scenePages.get(0).list;
                        Collections.sort(list);
                        notifyPage(0);
                    }

                    // Stores the current time under the uid, then re-sorts and redraws the
                    // collection page the same way as a cancel.
                    @Override
                    public void onCollect(BaseEffect effect) {
                        SceneManager.effectTimestamps.put(effect.uid, System.currentTimeMillis());
                        List<BaseEffect> list = scenePages.get(0).list;
                        Collections.sort(list);
                        notifyPage(0);

                        // Shown once: after the toast both the stored preference and
                        // BeautyManager's flag are set to false, so later collects skip it.
                        if (BeautyManager.getDefaultInstance().isCollectTipShown()) {
                            ConfirmDialog.showToastWithOffset(getContext(), getContext().getString(R.string.bloom_add_favorite) + getContext().getString(R.string.bloom_favorites_tips));
                            AppPrefs.getDefault().putBoolean("collect_tip_key", false);

                            BeautyManager.getDefaultInstance().setCollectTipShown(false);
                        }

                    }

                    @Override
                    public String getSelectedUid() {
                        return curUid;
                    }
                });

                final View view;
                // Every position except 0 gets a five-column category grid; position 0 gets the
                // collection page.
                if (position != 0) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_prop_single, container, false);
                    // The tag is the page position, which every findViewWithTag lookup in this
                    // view depends on.
                    view.setTag(position);
                    // Change animations are turned off below so notifyItemChanged redraws cells in
                    // place without the default cross-fade.
                    final RecyclerView recyclerView = view.findViewById(R.id.rv_prop);
                    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter.setRecyclerView(recyclerView);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setPadding(itemPadding, 0, itemPadding, 0);

                    final View btnAddEffect = view.findViewById(R.id.ll_add_effect);

                    // The unlock button stays for users who are not VIP, on pages flagged showAd,
                    // with reward ads switched on and whose code BeautyManager has not unlocked
                    // yet; in the other case it is hidden and the grid is made visible.
                    if (!PurchaseManager.getInstance(NoxApplication.getInstance()).isVip() && pageItem.showAd && FeatureSwitches.getInstance().isRewardAds() && !BeautyManager.getDefaultInstance().hasStickerCode(pageItem.code)) {
                        btnAddEffect.setOnClickListener(new DebounceClickListener(300) {
                            @Override
                            public void onDebouncedClick(View view) {
                                // The page's grid, code and button are kept so restoreReward can
                                // later unlock this page; a click on another page overwrites them.
                                rewardRecyclerView = recyclerView;
                                rewardLayerId = pageItem.code;
                                rewardView = btnAddEffect;
                                AdServiceConnector.getInstance().sendRemoteEvent(RewardCheckShowUIBean.ACTIVITY_CAPTURE, RewardCheckShowUIBean.TYPE_LAYER, rewardLayerId);
                            }
                        });
                    } else {
                        btnAddEffect.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                    }

                } else {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_prop_collect, container, false);
                    // The collection page is always tagged 0, which removeEffects and applyTheme
                    // look up directly.
                    view.setTag(0);
                    // Hint shown while there are no collected effects
                    TextView emptyHint = view.findViewById(R.id.tv_effect_null);
                    final RecyclerView recyclerView = view.findViewById(R.id.rv_collects);
                    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    if (ThemeUtils.isDarkTheme(themeMode)) {
                        emptyHint.setTextColor(Color.WHITE);
                    } else {
                        emptyHint.setTextColor(getResources().getColor(R.color.color_666666));
                    }

                    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter.setRecyclerView(recyclerView);
                    recyclerView.setAdapter(adapter);

                    // Same threshold as notifyPage: one entry or fewer shows the empty hint
                    // instead of the grid.
                    if (effects.size() <= 1) {
                        emptyHint.setVisibility(VISIBLE);
                        recyclerView.setVisibility(GONE);
                    } else {
                        emptyHint.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                    }
                    recyclerView.setPadding(itemPadding, 0, itemPadding, 0);
                }

                container.addView(view);

                return view;
            }

            // Removed pages are detached, so findViewWithTag returns null for them until the pager
            // builds them again.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

        });

        viewPager.addOnPageChangeListener(pageChangeListener);
        // With a limit of 1 only the current page and its direct neighbours stay built, which is
        // the range refreshAround and the download handlers redraw.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);

        // Opens on page 1, the first page after the collection page.
        currentPage = 1;
        viewPager.setCurrentItem(currentPage);
        setSelectd(currentPage);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Returning to the page of the last selection passes selectedItem, which
        // setAdapterSelectedPos ignores when it is 0 or more; moving elsewhere passes -1, which
        // redraws the visible adapter's selected cell. currentPage then follows the pager, and the
        // tabs and the new page are redrawn.
        @Override
        public void onPageSelected(int position) {
            if (selectedPage == position) {
                setAdapterSelectedPos(selectedItem);
            } else {
                setAdapterSelectedPos(-1);
            }

            // For sceneType 1 each page switch is logged with that page's category code.
            if (sceneType == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", scenePages.get(position).code);
                EventTracker.getInstance().logEventWithParams("common_switch_sticker_class", bundle);
            }

            currentPage = position;
            setSelectd(currentPage);
            notifyPage(currentPage);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Stores the theme and reapplies the header, bottom and clear-button styling from fixed
     * resources; only the unselected tab colors set through setSelectd depend on themeMode.
     */
    public void setTheme(int theme) {
        themeMode = theme;
        bottomLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        clearButton.setImageResource(R.drawable.clear_icon);
        headerView.setBackgroundColor(0xFF6B6B6B);
        setSelectd(currentPage);
    }

    /**
     * Marks the view shown and tells the listener before the base class attach runs, then places
     * the bottom container below the surface view.
     */
    @Override
    protected void onAttachedToWindow() {
        setShow(true);
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
        updateTopMargin();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        setShow(false);
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Inflates the stub on first use. An inflated ViewStub leaves the hierarchy, so the
     * findViewById check fails only when there is neither an error view nor a stub. The retry
     * callback is replaced on every call.
     */
    private void showNetError(NetWorkErrorView.NetWorkErrorCallBack callBack) {
        setTheme(themeMode);
        if (netErrorView == null) {
            if (findViewById(R.id.networkerror_stub) == null) {
                return;
            }
            netErrorView = (NetWorkErrorView) netErrorStub.inflate();
        }

        if (null == netErrorView) {
            return;
        }

        netErrorView.setOnNetWorkErrorCallBack(callBack);
        if (netErrorView.getVisibility() != View.VISIBLE) {
            netErrorView.setVisibility(View.VISIBLE);
        }
        netErrorView.applyTheme(themeMode);
    }

    public void hideNetError() {
        if (null == netErrorView) {
            return;
        }
        if (netErrorView.getVisibility() != View.GONE) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces scenePages with the entries of list, sets each page's notify dot, trims prompt
     * items for sceneType 2, calls actionCallback, then rebuilds the pager with initPager. The
     * existing adapter, if any, is notified before initPager replaces it.
     */
    public void setData(List<SenceEffect.ItemsBean> list, int sceneType, ActionCallback actionCallback) {
        this.sceneType = sceneType;
        if (sceneType == 2) {
            bottomLayout.setBackgroundColor(Color.parseColor("#99000000"));
        } else {
            bottomLayout.setBackgroundColor(getResources().getColor(com.talvirio.sdk.R.color.white));
        }

        scenePages.clear();
        scenePages.addAll(list);

        for (int i = 0; i < scenePages.size(); i++) {
            SenceEffect.ItemsBean pageItem = scenePages.get(i);
            // computeShowNotify may also clear showNotify on effects whose downloaded resource
            // already matches.
            pageItem.showNotify = computeShowNotify(pageItem.code, pageItem.list);
        }

        if (this.sceneType == 2) {
            removePromptItems();
        }
        LogUtils.logDebug("doInBackground time 22222222222222");

        if (actionCallback != null) {
            actionCallback.onComplete();
        }

        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }

        initPager();
    }

    /**
     * A page gets a dot when an effect with a uid and showNotify set has no downloaded detail, or
     * a detail whose resource file name differs from resUrl. On pages whose code starts with one
     * of the three listed prefixes such an effect counts only if keepServerNotify is set. Effects
     * whose names match have showNotify cleared. Example: on page camera_scenes_hot_bytedance_a,
     * an effect with showNotify, no sceneDetail and keepServerNotify false is skipped; with
     * keepServerNotify true the page gets a dot. An exception ends the scan with the result so
     * far.
     */
    private boolean computeShowNotify(String category, List<BaseEffect> items) {
        boolean showNotify = false;
        try {
            for (int i = 0; i < items.size(); i++) {
                BaseEffect effect = items.get(i);
                if (effect != null && !TextUtils.isEmpty(effect.uid) && effect.showNotify) {
                    boolean localResChange = (effect.sceneDetail == null) ||
                            !TextUtils.equals(MiscUtils.fileNameWithoutExtension(effect.resUrl),
                                    MiscUtils.fileNameWithoutExtension(effect.sceneDetail.resUrl));

                    if (localResChange) {
                        if (!TextUtils.isEmpty(category) &&
                                (category.startsWith("camera_scenes_hot_bytedance")
                                        || category.startsWith("camera_scenes_reserved_")
                                        || category.startsWith("camera_scenes_pro_bytedance"))
                                && !effect.keepServerNotify) {
                            continue;
                        } else {
                            showNotify = true;
                        }
                    } else {
                        effect.showNotify = false;
                    }
                }
            }
        } catch (Exception e) {
        }

        return showNotify;
    }

    /**
     * Returns at once; DelayedSelectTask sleeps half a second on the IO pool, then SelectRunnable
     * makes the selection and also handles an empty key and "open_sence".
     */
    public void selectEffectAsync(final String effect, final OnLoadCallback firstCallback, OnLoadCallback secondCallback) {
        ThreadUtils.executeByIo(new DelayedSelectTask(this, effect, firstCallback, secondCallback));
    }

    /**
     * Synchronous form of SelectRunnable's photo-frame and uid branches. callback.onSuccess runs
     * only when an effect was found and selected; with no match the state is unchanged and the
     * callback is not called.
     */
    public void selectEffect(final String code, OnLoadCallback callback) {
        do {
            if ("select_photo_frame_1_0".equals(code)) {
                // The photo-frame key selects item 0 of the first page from index 2 onward that
                // has more than one item and whose code does not start with
                // camera_scenes_frame_bytedance. Example: if page 2 has a frame code and page 3
                // holds three items, page 3 item 0 is selected.
                int pagePosition = 2;
                for (int i = pagePosition; i < scenePages.size(); ++i) {
                    final SenceEffect.ItemsBean pageItem = scenePages.get(i);
                    if (pageItem == null) {
                        continue;
                    }

                    if (pageItem.code != null && pageItem.code.startsWith("camera_scenes_frame_bytedance")) {
                        continue;
                    }

                    List<BaseEffect> items = pageItem.list;
                    if (items.size() > 1) {
                        BaseEffect item = items.get(0);

                        currentPage = i;
                        selectedPage = i;
                        selectedItem = 0;

                        curUid = item.uid;
                        currentEffect = item;
                        // The pager moves before the listener is told, and refreshCurrent
                        // afterwards redraws the visible grid with the new curUid.
                        viewPager.setCurrentItem(currentPage);
                        setAdapterSelectedPos(0);

                        if (listener != null) {
                            listener.onEffectSelected(item, currentPage, 0 /* pos */);
                        }
                        refreshCurrent();
                        // find the effect.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                }

                break;
            }

            // The uid search skips the collection page, page 1 and any page whose code starts with
            // scene_new, and selects the first match among the remaining pages.
            for (int i = 0; i < scenePages.size(); ++i) {
                if (i == 0 || i == 1) {
                    continue;
                }

                final SenceEffect.ItemsBean pageItem = scenePages.get(i);
                if (pageItem == null) {
                    continue;
                }

                if (pageItem.code != null && pageItem.code.startsWith("scene_new")) {
                    continue;
                }

                List<BaseEffect> items = pageItem.list;
                for (int j = 0; j < items.size(); ++j) {
                    BaseEffect item = items.get(j);

                    if (code.equals(item.uid)) {
                        currentPage = i;
                        selectedPage = i;
                        selectedItem = j;

                        curUid = code;
                        currentEffect = item;
                        viewPager.setCurrentItem(currentPage);
                        setAdapterSelectedPos(j);

                        if (listener != null) {
                            listener.onEffectSelected(item, currentPage, j /* pos */);
                        }
                        refreshCurrent();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                }
            }
        } while (false);
    }

    /**
     * Moves the pager back to currentPage when one is set, then redraws cells of the visible
     * category page through notifyItemRangeChanged; the collection page is not redrawn here.
     */
    public synchronized void refreshCurrent() {
        if (currentPage != -1) {
            viewPager.setCurrentItem(currentPage);
        }
        final View view = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (view instanceof ConstraintLayout) {
            RecyclerView recyclerView = view.findViewById(R.id.rv_prop);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (null != adapter && adapter.getItemCount() > 0) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * On a category page it redraws the adapter's selected cell, clearing curUid first when
     * resetCurUid is set. On the collection page it also calls the adapter's clearSelection in
     * that case. The position is read before clearing, so the redraw still targets the old cell.
     */
    public void clearSelection(boolean resetCurUid) {
        final View view = viewPager.findViewWithTag(viewPager.getCurrentItem());

        if (view instanceof ConstraintLayout) {
            RecyclerView recyclerView = view.findViewById(R.id.rv_prop);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (null != adapter) {

                if (adapter instanceof FaceUPropAdapter) {
                    int selectedPosition = ((FaceUPropAdapter) adapter).getSelectedPosition();
                    if (resetCurUid) {
                        curUid = "";
                    }
                    if (selectedPosition != -1) {
                        adapter.notifyItemChanged(selectedPosition);
                    }
                } else {
                    // An adapter of any other type gets a full refresh.
                    notifyAdapter(recyclerView, adapter);
                }
            }
        } else {
            if (view != null) {
                final RecyclerView recyclerView = view.findViewById(R.id.rv_collects);
                if (recyclerView != null) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof FaceUPropAdapter) {
                        FaceUPropAdapter faceUPropAdapter = (FaceUPropAdapter) adapter;
                        int selectedPosition = faceUPropAdapter.getSelectedPosition();
                        if (resetCurUid) {
                            curUid = "";
                            faceUPropAdapter.clearSelection();
                        }
                        if (selectedPosition != -1) {
                            adapter.notifyItemChanged(selectedPosition);
                        }
                    }
                }

            }
        }
    }

    /**
     * Detaches the page listener and unregisters from EventBus, so download events stop arriving
     * after this call.
     */
    public void release() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Redraws the current page and both neighbours, which are all the pages the offscreen limit
     * keeps built; refreshPageAt ignores positions with no view, such as -1.
     */
    public void refreshAround() {
        if (currentPage != -1) {
            viewPager.setCurrentItem(currentPage);
        }

        final int currentItem = viewPager.getCurrentItem();
        refreshPageAt(currentItem - 1);
        refreshPageAt(currentItem);
        refreshPageAt(currentItem + 1);
    }

    /**
     * Only category pages are redrawn; the collection page and positions with no built view are
     * skipped.
     */
    private void refreshPageAt(int pos) {
        final View view = viewPager.findViewWithTag(pos);
        if (view instanceof ConstraintLayout) {
            RecyclerView recyclerView = view.findViewById(R.id.rv_prop);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                notifyAdapter(recyclerView, adapter);
            }
        }
    }

    /**
     * When the collection page is built, its adapter removes the uids (only if applied and list is
     * non-null), resyncs its selection and redraws, and the empty hint appears once page 0's list
     * has one entry or fewer. When it is not built, page 0's list is edited directly, but only if
     * its first entry has uid BaseEffect.UID_ITEM_DELETE: each listed effect gets status 0 and is
     * removed, whatever applied is.
     */
    public void removeEffects(boolean applied, List<String> list) {
        final View collectPage = viewPager.findViewWithTag(0);
        if (collectPage != null) {
            RecyclerView recyclerView = collectPage.findViewById(R.id.rv_collects);
            if (recyclerView != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof FaceUPropAdapter) {
                    if (applied && list != null) {
                        ((FaceUPropAdapter) adapter).removeEffects(list);
                    }
                    ((FaceUPropAdapter) adapter).syncSelectedPosition();
                    notifyAdapter(recyclerView, adapter);
                }

                if (null == scenePages || scenePages.size() == 0
                        || null == scenePages.get(0) || scenePages.get(0).list.size() <= 1) {
                    final TextView emptyHint = collectPage.findViewById(R.id.tv_effect_null);
                    if (emptyHint != null) {
                        emptyHint.setVisibility(VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (scenePages != null && scenePages.size() > 0) {
                List<BaseEffect> collectedEffects = this.scenePages.get(0).list;
                if (collectedEffects != null && !collectedEffects.isEmpty() && TextUtils.equals(collectedEffects.get(0).uid, BaseEffect.UID_ITEM_DELETE) && list != null) {
                    // Removing through the iterator filters the list in place without a
                    // ConcurrentModificationException.
                    Iterator<BaseEffect> iterator = collectedEffects.iterator();
                    BaseEffect e;
                    while (iterator.hasNext()) {
                        e = iterator.next();
                        if (list.contains(e.uid)) {
                            e.setStatus(0);
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches scene data only when SceneManager holds no scene items yet.
     */
    public void onShow() {

        List<SenceEffect.ItemsBean> list = SceneManager.sceneItems;
        if (list == null || list.isEmpty()) {
            loadScenes();
        }
    }

    /**
     * Clears the stored sceneVersion_pro value, hides any error view and shows loading, then
     * requests scene data. Each callback first cancels view messages still queued so an earlier
     * request cannot land after the result, then queues either the error view or its hiding, plus
     * hiding the loading view.
     */
    public void loadScenes() {
        AppPrefs.getDefault().putString("sceneVersion_pro", "");
        messageHandler.sendEmptyMessage(112);
        messageHandler.sendEmptyMessage(113);
        SceneDataManager.getSceneData("none", true, new SceneDataManager.SceneDataCallback() {
            @Override
            public void onError() {
                removeAllMessages();
                messageHandler.sendEmptyMessage(111);
                messageHandler.sendEmptyMessage(114);
            }

            @Override
            public void onSuccess() {
                removeAllMessages();
                messageHandler.sendEmptyMessage(112);
                messageHandler.sendEmptyMessage(114);
            }
        });
    }

    /**
     * Cancels all four view messages that are still queued.
     */
    private void removeAllMessages() {
        messageHandler.removeMessages(111);
        messageHandler.removeMessages(112);
        messageHandler.removeMessages(113);
        messageHandler.removeMessages(114);
    }

    /**
     * Returns at once when the theme is unchanged. Otherwise it recolors the empty hint when page
     * 0 is current, reapplies the header, bottom and clear-button styling, the error view and the
     * tab styles, and hands the new mode to the collection adapter, redrawing only its first cell.
     */
    @Override
    public void applyTheme(int theme, int extra) {
        if (themeMode == theme) {
            return;
        }
        themeMode = theme;
        if (viewPager != null) {
            if (currentPage == 0) {
                View pageView = viewPager.findViewWithTag(currentPage);
                if (pageView != null) {
                    TextView emptyHint = pageView.findViewById(R.id.tv_effect_null);
                    if (emptyHint != null) {
                        emptyHint.setTextColor(ThemeUtils.isDarkTheme(theme) ? Color.WHITE
                                : getResources().getColor(R.color.color_666666));
                    }
                }
            }
            ThemeUtils.isDarkTheme(theme);
            bottomLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            clearButton.setImageResource(R.drawable.clear_icon);
            headerView.setBackgroundColor(0xFF6B6B6B);
        }
        if (netErrorView != null) {
            netErrorView.applyTheme(themeMode);
        }
        setSelectd(currentPage);
        final View collectPage = viewPager.findViewWithTag(0);
        if (collectPage != null) {
            RecyclerView recyclerView = collectPage.findViewById(R.id.rv_collects);
            if (recyclerView != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof FaceUPropAdapter) {
                    ((FaceUPropAdapter) adapter).setMode(themeMode);
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    /**
     * Returns the effect at the adapter's selected position on the visible category page. It
     * returns null on the collection page, with no selection, or when the position is out of
     * range. The result can differ from getCurrentEffect, which returns the effect last
     * stored by a selection.
     */
    public BaseEffect getCurEffect() {
        if (null != scenePages &&
                currentPage != -1
                && scenePages.size() > 0
                && scenePages.size() > currentPage) {
            final SenceEffect.ItemsBean pageItem = scenePages.get(currentPage);

            final View view = viewPager.findViewWithTag(viewPager.getCurrentItem());
            if (view instanceof ConstraintLayout) {
                RecyclerView recyclerView = view.findViewById(R.id.rv_prop);
                // The cast holds because instantiateItem sets a FaceUPropAdapter on every page.
                FaceUPropAdapter faceUPropAdapter = (FaceUPropAdapter) recyclerView.getAdapter();
                if (null != faceUPropAdapter && null != pageItem) {
                    int selectedPosition = faceUPropAdapter.getSelectedPosition();
                    if (selectedPosition != -1 && pageItem.list.size() > 0 && pageItem.list.size() > selectedPosition) {
                        BaseEffect effectItem = pageItem.list.get(selectedPosition);
                        if (effectItem != null) {
                            return effectItem;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Uid of getCurEffect's result, so null on the collection page or when nothing is selected.
     */
    public String getCurEffectId() {
        BaseEffect baseEffect = getCurEffect();
        if (null != baseEffect) {
            return baseEffect.uid;
        }
        return null;
    }

    public String getCurUid() {
        return curUid;
    }

    public BaseEffect getCurrentEffect() {
        return currentEffect;
    }

    /**
     * Picks a random candidate uid from BeautyManager and looks for it on every page. A hit
     * returns "url-" plus the uid with the image URL, or "res-" plus the uid with the fixed
     * fallback resource id when the URL is empty. A miss passes the uid to recordRecommendUid with
     * false, removes it from the candidate list and draws again, until a hit or an empty list.
     * Example: candidates [a, b], b drawn and absent, so b is recorded and removed and a is tried
     * next. Any exception ends the search with the result so far.
     */
    public Pair<String, Object> getRecommendTags() {
        Pair<String, Object> result = null;
        do {
            int size = scenePages.size();
            if (size <= 0) {
                break;
            }
            try {
                List<String> uids = BeautyManager.getDefaultInstance().getCandidateUids();
                if (uids == null) {
                    break;
                }
                while (uids.size() > 0) {
                    int index = new Random().nextInt(uids.size());
                    String uid = uids.get(index);
                    // The label lets a hit leave both the page loop and the effect loop at once.
                    infoLoop:
                    for (int i = 0; i < size; ++i) {
                        List<BaseEffect> infos = scenePages.get(i).list;
                        for (BaseEffect e : infos) {
                            if (TextUtils.equals(uid, e.uid)) {
                                String url = e.imageUrl;
                                if (!TextUtils.isEmpty(url)) {
                                    result = new Pair<>("url-" + e.uid, (Object) e.imageUrl);
                                } else {
                                    // fallback image resource id
                                    result = new Pair<>("res-" + e.uid, (Object) 2131689474);
                                }
                                break infoLoop;
                            }
                        }
                    }
                    if (result != null) {
                        break;
                    } else {
                        BeautyManager.getDefaultInstance().recordRecommendUid(uid, false);
                        uids.remove(index);
                    }
                }
            } catch (Exception e) {
            }
        } while (false);
        return result;
    }

    public String getRewardLayerId() {
        return rewardLayerId;
    }

    /**
     * Inflates the loading stub on first use, with the same stub check as showNetError. Showing
     * also reapplies setTheme; hiding does not.
     */
    public void showLoading(boolean isShow) {
        if (this.loadingView == null) {
            if (findViewById(R.id.loading_stub) == null) {
                return;
            }
            this.loadingView = (LoadingView) loadingStub.inflate();
        }

        if (null == loadingView) {
            return;
        }

        if (isShow) {
            setTheme(themeMode);
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only onContainerClick must be implemented; the other callbacks do nothing by default.
     * onEffectSelected gets a null effect and position -1 when the selection is cleared.
     */
    public abstract static class FaceUPropListener {
        public abstract void onContainerClick();

        public void onEffectSelected(BaseEffect effect, int catagoryPosition, int position) {
        }

        public void onDataChanged() {
        }

        public void onVisibilityChanged(boolean visible) {

        }
    }

    /**
     * Does what the clear button does, apart from its re-disable check after the callback.
     */
    public void resetSelection() {
        this.clearCurrent();
        if (listener != null) {
            listener.onEffectSelected(null /* effect */, currentPage, -1 /* pos */);
        }
    }

    /**
     * Clears every selection field and extraData but keeps currentPage, redraws the visible page's
     * old selection and disables the clear button. It does not tell the listener; resetSelection
     * and the clear button do that.
     */
    public void clearCurrent() {
        selectedItem = -1;
        selectedPage = -1;

        curUid = "";
        extraData = "";
        currentEffect = null;

        clearSelection(true);

        if (clearButton.isEnabled()) {
            clearButton.setAlpha(0.5f);
            clearButton.setEnabled(false);
        }
    }

    public void enableClear() {
        if (!clearButton.isEnabled()) {
            clearButton.setAlpha(1.0f);
            clearButton.setEnabled(true);
        }
    }

    public void setFaceUPropListener(FaceUPropListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the recorder, edit type and extraData to StickerFileUtils; extraData is empty after
     * clearCurrent.
     */
    public void applyEffectEdit(CameraRecorder glRecorder, int editType) {
        StickerFileUtils.setStickerFromDir(glRecorder, editType, extraData);
    }

    @Override
    protected ViewGroup getBottomContainer() {
        return bottomLayout;
    }

    public void setCurUid(String uid) {
        curUid = uid;
    }

    /**
     * Pushes the bottom container down by the surface view's freeHeight; the cast needs
     * bottomLayout to sit in a FrameLayout. Does nothing until setSurfaceView has been called.
     */
    public void updateTopMargin() {
        if (surfaceView == null || bottomLayout == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
        params.topMargin = surfaceView.freeHeight;
        bottomLayout.setLayoutParams(params);
    }


    /**
     * Set by a reward-button click and consumed by restoreReward; an empty rewardLayerId means
     * nothing is pending.
     */
    private View rewardView = null;
    private RecyclerView rewardRecyclerView = null;
    private String rewardLayerId = "";

    /**
     * Acts only when a reward click left all three fields set: it records the page code with
     * BeautyManager.addStickerCode, swaps the button for the grid and clears the fields, so a
     * second call does nothing.
     */
    public void restoreReward() {
        if (rewardView != null && rewardRecyclerView != null && !TextUtils.isEmpty(rewardLayerId)) {
            BeautyManager.getDefaultInstance().addStickerCode(rewardLayerId);
            rewardView.setVisibility(GONE);
            rewardRecyclerView.setVisibility(VISIBLE);
            rewardLayerId = "";
            rewardRecyclerView = null;
            rewardView = null;
        }
    }


    /**
     * Only a progress event whose effect has endAnimFlag set redraws the current page and its
     * neighbours; other progress events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(final DownloadProgressEvent event) {
        if (event != null && event.effect != null && event.effect.endAnimFlag) {
            int currentItem = viewPager.getCurrentItem();
            refreshPageAt(currentItem - 1);
            refreshPageAt(currentItem);
            refreshPageAt(currentItem + 1);
        }
    }

    /**
     * Off the main thread, finds the first effect with the event's uuid on any page, sets its
     * status to 3 and records its page and position in the event. Back on the main thread, the
     * pages around the current one are redrawn only when a match was found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(final DownloadErrorEvent event) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<DownloadErrorEvent>() {
            @Override
            public DownloadErrorEvent doInBackground() throws Throwable {
                BaseEffect effect;

                event.pagePos = -1;
                event.itemPos = -1;

                for (int i = 0; i < scenePages.size(); ++i) {
                    final SenceEffect.ItemsBean pageItem = scenePages.get(i);
                    if (pageItem == null) {
                        continue;
                    }

                    if (pageItem.list == null || pageItem.list.size() == 0) {
                        continue;
                    }

                    for (int j = 0; j < pageItem.list.size(); ++j) {

                        effect = pageItem.list.get(j);


                        if (TextUtils.equals(effect.uid, event.uuid)) {
                            event.pagePos = i;
                            event.itemPos = j;
                            effect.setStatus(3);
                            return event;
                        }
                    }
                }
                return event;
            }

            @Override
            public void onSuccess(DownloadErrorEvent result) {
                if (result.itemPos != -1 && result.pagePos != -1 && viewPager != null) {
                    int currentItem = viewPager.getCurrentItem();
                    refreshPageAt(currentItem - 1);
                    refreshPageAt(currentItem);
                    refreshPageAt(currentItem + 1);
                }
            }
        });

    }

    /**
     * Off the main thread it finds the downloaded effect, attaches its stored SceneDetail, finds
     * the same effect on pages 1 and 2 and recomputes the page's dot; on the main thread it adds
     * the effect to page 0, updates the tab dot and redraws the affected cells.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(final DownloadCompleteEvent event) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<DownloadCompleteEvent>() {
            /** The effect found here, which onSuccess adds to page 0 on the main thread. */
            private BaseEffect downloaded;

            @Override
            public DownloadCompleteEvent doInBackground() throws Throwable {
                BaseEffect effect = null;

                // itemPos starts at -1 so a miss is recognizable; onSuccess acts only when both
                // positions are set.
                event.itemPos = -1;
                boolean found = false;
                for (int i = 0; i < scenePages.size(); ++i) {
                    final SenceEffect.ItemsBean pageItem = scenePages.get(i);
                    if (pageItem == null) {
                        continue;
                    }

                    if (pageItem.list == null || pageItem.list.size() == 0) {
                        continue;
                    }

                    // Same page filter as selectEffect: the collection page, page 1 and scene_new
                    // pages are skipped.
                    if (i == 0 || i == 1) {
                        continue;
                    }

                    if (pageItem.code != null && pageItem.code.startsWith("scene_new")) {
                        continue;
                    }

                    for (int j = 0; j < pageItem.list.size(); ++j) {
                        effect = pageItem.list.get(j);

                        if (TextUtils.equals(effect.uid, event.uuid)) {
                            event.pagePos = i;
                            event.itemPos = j;
                            effect.showNotify = false;

                            // 下载完成
                            final List<SceneDetail> sceneDetails =
                                    CleanerDbManager.getInstance().findSceneDetails(event.uuid);
                            // Status and detail change only when the database holds a SceneDetail
                            // for the uuid; the first row is used.
                            if (sceneDetails != null && sceneDetails.size() > 0) {
                                effect.setStatus(1);
                                effect.sceneDetail = sceneDetails.get(0);

                            }

                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                // Without this reset, effect would still hold the last item scanned and would be
                // added to page 0.
                if (!found) {
                    effect = null;
                }

                // Pages 1 and 2 can list the same effect; indexOfEffect finds it there only once
                // its detail's resource name matches, and clears its showNotify. Both lookups
                // expect at least three pages.
                final List<BaseEffect> newEffects = scenePages.get(1).list;
                event.needRefreshNewPos = indexOfEffect(newEffects, event);

                final List<BaseEffect> proEffects = scenePages.get(2).list;
                event.needRefreshProPos = indexOfEffect(proEffects, event);

                if (effect != null) {
                    downloaded = effect;
                    event.needRefreshMyPage = true;
                }
                // The page's dot is recomputed from its effects' showNotify flags; on pages with
                // the three listed prefixes an effect counts only if keepServerNotify is also set.
                // Unlike computeShowNotify, resource names are not compared.
                if (event.pagePos != -1) {
                    SenceEffect.ItemsBean info = scenePages.get(event.pagePos);
                    boolean showNotify = false;
                    List<BaseEffect> infos = info.list;
                    for (BaseEffect finfo : infos) {
                        if (!TextUtils.isEmpty(info.code)
                                && (info.code.startsWith("camera_scenes_hot_bytedance")
                                || info.code.startsWith("camera_scenes_reserved_")
                                || info.code.startsWith("camera_scenes_pro_bytedance"))) {
                            if (finfo.showNotify && finfo.keepServerNotify) {
                                showNotify = true;
                                break;
                            }
                        } else if (finfo.showNotify) {
                            showNotify = true;
                            break;
                        }
                    }
                    event.pageShowNotify = showNotify;
                    info.showNotify = showNotify;
                }

                return event;
            }

            @Override
            public void onSuccess(DownloadCompleteEvent result) {
                // Page 0's list receives each downloaded effect once, matched by uid, and is then
                // re-sorted, here on the main thread that its adapter reads it on.
                final List<BaseEffect> collectedEffects = scenePages.get(0).list;
                if (downloaded != null && !containsEffect(downloaded, collectedEffects)) {
                    collectedEffects.add(downloaded);
                    Collections.sort(collectedEffects);
                }
                if (event.pagePos != -1 && event.itemPos != -1) {
                    if (viewPager == null) {
                        return;
                    }

                    // The dot lookup relies on the custom view that setSelectd installs on each
                    // tab.
                    if (tabLayout.getTabCount() > event.pagePos) {
                        TabLayout.Tab tab = tabLayout.getTabAt(event.pagePos);
                        if (tab != null) {
                            tab.getCustomView().findViewById(R.id.iv_tab_dot)
                                    .setVisibility(event.pageShowNotify ? View.VISIBLE : View.GONE);

                        }
                    }

                    // Redraws the cell on its own page, then the matching cells on pages 1 and 2
                    // and the whole collection page; each call does nothing if that page is not
                    // currently built.
                    notifyItemInPage(event.pagePos, event.itemPos);

                    if (event.needRefreshNewPos != -1) {
                        notifyItemInPage(1, event.needRefreshNewPos);
                    }

                    if (event.needRefreshProPos != -1) {
                        notifyItemInPage(2, event.needRefreshProPos);
                    }

                    if (event.needRefreshMyPage) {
                        notifyPage(0);
                    }

                    // The listener hears of every completed download that matched a category page.
                    if (listener != null) {
                        listener.onDataChanged();
                    }

                }
            }
        });
    }

}
