/*
 * Shows a two-tab circle event screen. It sizes its header from the screen width and notch height,
 * loads event lists and a banner user through ApiClient, and fills a ViewPager with CircleFragment
 * pages from CircleEventPagerAdapter. Login state is sampled in onPause and compared in onRestart;
 * a change either refetches follow and like status on an IO thread through onLoginResult, or
 * clears every like flag. Results from other screens prune removed posts or mark pages for refresh
 * instead of rebuilding the adapter. A WebViewFragment slides in for activity details, and an
 * OverActivityBus event on EventBus closes the screen.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.BarUtils;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleLikeStatusNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.FollowStatus;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.home.fragment.WebViewFragment;
import com.quavolin.selfie.camera.beauty.module.login.adapter.CircleEventPagerAdapter;
import com.quavolin.selfie.camera.beauty.module.login.adapter.UserEventAdapter;
import com.quavolin.selfie.camera.beauty.module.login.bean.OverActivityBus;
import com.quavolin.selfie.camera.beauty.module.login.fragment.CircleFragment;
import com.quavolin.selfie.camera.beauty.module.login.util.LikeCache;
import com.quavolin.selfie.camera.beauty.module.login.util.LoginSharedState;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleEventActivity extends BaseMultiTypeActivity implements UserSessionManager.LoginListener,CustomAdapt {
    /**
     * Either 0 or 1, read from the "pager_type" extra in onCreate; 1 makes initTabs start on the
     * second page. A successful post result in onActivityResult also sets it to 1.
     */
    private int pagerType;
    private LinearLayout webContainer;
    private WebViewFragment webFragment;
    private ImageView avatarView;
    private TextView tabFirst;
    private TextView tabSecond;
    private ViewPager viewPager;
    /**
     * Pixel height of the top inset. It sizes the header views and is forwarded to every
     * UserListActivity launch, so those screens lay out the same way.
     */
    private int notchHeight;
    View loadingView;
    View errorView;
    TextView followButton;
    TextView followedButton;
    ImageView bannerImage;
    TextView bannerDesc;
    ImageView userAvatar;
    TextView userName;
    /**
     * Banner user looked up from the users map in onBannerLoaded; it stays null until the lookup
     * succeeds, and the banner user click does nothing while it is null.
     */
    CircleEventNetData.Users currentUser;
    /**
     * Written on the IO thread in onLoginResult and read on the main thread in its onSuccess,
     * which runs after the background work finishes.
     */
    boolean isFollowing;
    /**
     * Empty until a banner has loaded; while it is empty, onLoginResult skips the follow status
     * request.
     */
    String currentUserUid = "";
    /**
     * Login state captured in onPause and onLoginResult, then compared in refreshLoginState to
     * detect a login or logout that happened on another screen.
     */
    private boolean wasLoggedIn;
    private TextView postButton;

    /**
     * Sizes the header from the notch height and screen width, finds the views and wires the click
     * handlers, then starts loadEvents. The callbacks of loadEvents touch the view fields, so it
     * runs only after they are all assigned.
     */
    @Override
    protected void initViews() {
        notchHeight = 0;
        Intent intent = getIntent();
        // The notch height can come from the launching screen. When that extra is missing or not
        // positive, it falls back to BarUtils.getStatusBarHeight().
        if(intent != null && intent.hasExtra("notch_height")){
            notchHeight = intent.getIntExtra("notch_height",0);
        }
        if(notchHeight <= 0){
            notchHeight = BarUtils.getStatusBarHeight();
        }
        View logoContainer = findViewById(2131362166);
        View background = findViewById(2131362297);
        // Header heights follow a 1080x563 design ratio, minus the notch
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = background.getLayoutParams();
        // Worked example: a width of 1080 gives 563, and an 80 px notch brings the height to 483.
        // The product 563 * width stays an int before the float division, which is fine for real
        // screen widths.
        layoutParams.height = Math.round(563 * width / 1080f) - notchHeight;
        int backgroundHeight = layoutParams.height;
        background.setLayoutParams(layoutParams);
        layoutParams = logoContainer.getLayoutParams();
        // At density 3, 123.5dp rounds to 371 px, so a 483
        // px background gives 854 px.
        layoutParams.height = backgroundHeight + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 123.5f, getResources().getDisplayMetrics()));
        int logoHeight = layoutParams.height;
        logoContainer.setLayoutParams(layoutParams);

        View statusHeader = findViewById(2131361985);
        View topPart = findViewById(2131363578);
        layoutParams = statusHeader.getLayoutParams();
        // The status header fills exactly the notch, and the top part below spans the notch plus
        // the logo container. With the numbers above, that is 80 + 854 = 934 px.
        layoutParams.height = notchHeight;
        statusHeader.setLayoutParams(layoutParams);
        layoutParams = topPart.getLayoutParams();
        layoutParams.height = notchHeight + logoHeight;
        topPart.setLayoutParams(layoutParams);


        FrameLayout pagerContainer = findViewById(2131362402);
        layoutParams = pagerContainer.getLayoutParams();
        // The pager container takes 75% of the screen height, so a 2400 px screen gives 1800 px.
        layoutParams.height = Math.round(getResources().getDisplayMetrics().heightPixels * 0.75f);
        pagerContainer.setLayoutParams(layoutParams);

        loadingView = findViewById(2131362761);
        errorView = findViewById(2131363096);

        webContainer = findViewById(2131362294);
        postButton = findViewById(2131363988);
        // Logs a click event, then opens the post screen with 1 as its argument.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.getInstance().logEvent("event_post_click");
                UserPostActivity.start(CircleEventActivity.this, 1);
            }
        });
        findViewById(2131362101).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // An empty detail URL makes this click do nothing. The WebViewFragment is created
                // and added only on the first click; later clicks reuse it and just slide the
                // container back in.
                String url = AdServiceClient.getInstance().getActivityDetailUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (webFragment == null) {
                        webFragment = WebViewFragment.newInstance(false, false, "", url);
                        webFragment.setBackListener(new WebViewFragment.OnBackListener() {
                            @Override
                            public void onBack() {
                                // The fragment's back action hides the container with the
                                // slide-out animation. Clearing first stops a running slide-in
                                // from fighting the new one.
                                webContainer.clearAnimation();
                                webContainer.setVisibility(View.GONE);
                                webContainer.startAnimation(AnimationUtils.loadAnimation(CircleEventActivity.this, R.anim.activity_bottom_out));
                            }
                        });
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_activity_start, R.anim.anim_activity_exit)
                                .replace(2131362402, webFragment).commitAllowingStateLoss();
                    }
                    webContainer.clearAnimation();
                    webContainer.setVisibility(View.VISIBLE);
                    webContainer.startAnimation(AnimationUtils.loadAnimation(CircleEventActivity.this, R.anim.activity_bottom_in));
                }
            }
        });
        // This close control hides the web container exactly as the fragment's back listener does.
        findViewById(2131364105).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                webContainer.clearAnimation();
                webContainer.setVisibility(View.GONE);
                webContainer.startAnimation(AnimationUtils.loadAnimation(CircleEventActivity.this, R.anim.activity_bottom_out));
            }
        });
        // Emptied on each creation so that likes recorded by an earlier instance do not trigger
        // the LikeCache refresh branch of onActivityResult.
        LikeCache.clear();
        avatarView = findViewById(2131363977);
        tabFirst = findViewById(2131362102);
        tabSecond = findViewById(2131362104);
        loadAvatar();

        viewPager = findViewById(2131364052);
        bannerImage = findViewById(2131362296);
        bannerDesc = findViewById(2131362293);
        userAvatar = findViewById(2131363436);
        userName = findViewById(2131363437);
        followButton = findViewById(2131363434);
        followedButton = findViewById(2131363435);
        loadEvents();
        findViewById(2131363977).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                UserListActivity.launchWithNotch(CircleEventActivity.this, notchHeight);
            }
        });
        findViewById(2131362103).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        // Opens the user list for the banner user, but only once onBannerLoaded has found that
        // user.
        findViewById(2131363433).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (currentUser != null) {
                    UserListActivity.launchWithUserAndNotch(CircleEventActivity.this, currentUser, notchHeight);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 2131558463;
    }


    /**
     * Opens the screen on the first tab.
     */
    public static void launch(Activity activity, int notchHeight) {
        launchWithPagerType(activity, false, notchHeight);
    }

    /**
     * The pager_type extra is 1 for the public tab and 0 otherwise. The caller's notch height
     * travels along so both screens size their headers the same way.
     */
    public static void launchWithPagerType(Activity activity, boolean isPublicTab, int notchHeight) {
        Intent intent = new Intent(activity, CircleEventActivity.class);
        if (isPublicTab) {
            intent.putExtra("pager_type", 1);
        } else {
            intent.putExtra("pager_type", 0);
        }
        intent.putExtra("notch_height", notchHeight);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so closing uses the same animation pair as
        // launchWithPagerType.
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * Flags the page that is not on screen, not the current one: on page 0 it marks page 1, and on
     * page 1 it marks page 0. With fewer than two pages it does nothing.
     */
    public void refreshCurrentFragment() {
        if (viewPager == null) {
            return;
        }
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter instanceof CircleEventPagerAdapter) {
            CircleEventPagerAdapter adapter = (CircleEventPagerAdapter) pagerAdapter;
            if (adapter.getCount() < 2) {
                return;
            }
            CircleFragment fragment = null;
            if (viewPager.getCurrentItem() == 0) {
                fragment = (CircleFragment) adapter.getItem(1);
            } else if (viewPager.getCurrentItem() == 1) {
                fragment = (CircleFragment) adapter.getItem(0);
            }
            if (fragment != null) {
                fragment.setNeedsRefresh(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success flag comes from the boolean extra "event_label" and defaults to false when
        // the data or the extra is missing. On success, posts are reloaded and the existing
        // adapter is updated in place. Because pagerType becomes 1, initTabs then jumps to the
        // second tab. On failure the user list opens and this screen closes.
        if (requestCode == 310 && resultCode == RESULT_OK) {
            boolean success = data != null && data.hasExtra("event_label")
                    ? data.getBooleanExtra("event_label", false)
                    : false;
            if (success) {
                ApiClient.getInstance().loadCirclePosts(new ApiClient.CircleEventCallback() {
                    @Override
                    public void onPostsLoaded(List<CircleEventNetData.CircleEventDetailBean> detailBeans, HashMap<String, CircleEventNetData.Users> users) {
                        pagerType = 1;
                        CircleEventPagerAdapter pagerAdapter = (CircleEventPagerAdapter) viewPager.getAdapter();
                        if (pagerAdapter != null) {
                            pagerAdapter.updateFragments(detailBeans, users, CircleEventActivity.this);
                            initTabs(pagerAdapter, detailBeans);
                        }
                    }

                    @Override
                    public void onBannerLoaded(CircleEventBean bannerConfig, HashMap<String, CircleEventNetData.Users> users) {
                    }

                    @Override
                    public void onError() {

                    }
                });

            } else {
                UserListActivity.launchWithNotch(this, notchHeight);
                finish();
            }
        } else if (requestCode == 1156 || requestCode == 666) {
            // Ids in LoginSharedState.pendingIds are removed from every page's list, all pages are
            // flagged for refresh, and the set is cleared so the next return does not repeat the
            // work. If nothing is pending but LikeCache has entries, pages are only flagged, and
            // their data is left alone.
            if (!LoginSharedState.pendingIds.isEmpty()) {
                PagerAdapter pagerAdapter = viewPager.getAdapter();
                if (pagerAdapter != null) {
                    CircleEventPagerAdapter adapter = (CircleEventPagerAdapter) pagerAdapter;
                    List<CircleEventNetData.CircleEventDetailBean> detailBeans = adapter.getEventDetails();
                    for (CircleEventNetData.CircleEventDetailBean detailBean : detailBeans) {
                        // Filters into a new list, then clears and refills the original. The
                        // adapter's list object stays the same, so anything holding it sees the
                        // pruned content. For example, [a, b, c] with b pending becomes [a, c].
                        List<CircleEventBean> circleEventBeans = new ArrayList<>();
                        for (CircleEventBean circleEventBean : detailBean.list) {
                            if (!LoginSharedState.pendingIds.contains(circleEventBean.id)) {
                                circleEventBeans.add(circleEventBean);
                            }
                        }
                        detailBean.list.clear();
                        detailBean.list.addAll(circleEventBeans);
                    }
                    for (int i = 0; i < adapter.getCount(); i++) {
                        CircleFragment fragment = (CircleFragment) adapter.getItem(i);
                        fragment.setNeedsRefresh(true);
                    }
                }
                LoginSharedState.pendingIds.clear();
            } else if (!LikeCache.isEmpty()) {
                PagerAdapter pagerAdapter = viewPager.getAdapter();
                if (pagerAdapter != null) {
                    CircleEventPagerAdapter adapter = (CircleEventPagerAdapter) pagerAdapter;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        CircleFragment fragment = (CircleFragment) adapter.getItem(i);
                        fragment.setNeedsRefresh(true);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the web container is showing, back goes to the WebViewFragment, whose back
        // listener hides the container. Otherwise the screen closes.
        if (webContainer.getVisibility() == View.VISIBLE && webFragment != null) {
            webFragment.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A transparent status bar with layout extending underneath it is why the header heights
        // add the notch height. EventBus registration and pagerType are both set before
        // super.onCreate runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("pager_type")) {
            pagerType = intent.getIntExtra("pager_type", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered after super.onDestroy, so the OverActivityBus subscription
        // lasts for the whole life of the screen.
        webContainer.clearAnimation();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Captured here so that onRestart can tell whether the user logged in or out on another
        // screen in the meantime.
        wasLoggedIn = UserSessionManager.getInstance().isLoggedIn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(OverActivityBus event) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.logDebug("event onRestart ");
        // On returning to this screen, the avatar is reloaded for the current account and the
        // login state is compared with the snapshot taken in onPause.
        loadAvatar();
        refreshLoginState();
    }

    private void refreshLoginState() {
        // Acts only when the state changed. A new login calls onLoginResult with action 0, which
        // refetches follow and like status with no follow-up action. A logout clears all like
        // flags instead.
        if (wasLoggedIn != UserSessionManager.getInstance().isLoggedIn()) {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                onLoginResult("", 0);
            } else {
                resetLikeFlags();
            }
        }
    }

    /**
     * Sets isLikeFlag to false on every post in the adapter data, then makes each pager child's
     * adapter redraw so no post still shows as liked.
     */
    private void resetLikeFlags() {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null){
            return;
        }
        CircleEventPagerAdapter adapter = (CircleEventPagerAdapter) pagerAdapter;
        for (CircleEventNetData.CircleEventDetailBean eventDetail : adapter.getEventDetails()) {
            for (CircleEventBean circleEventBean : eventDetail.list) {
                circleEventBean.isLikeFlag = false;
            }
        }
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            RecyclerView childCircleView =
                    (RecyclerView) viewPager.getChildAt(i);
            childCircleView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Each callback checks first that the activity has not been destroyed before touching views.
     * On error, the error view is shown, and tapping it shows the loading view and calls
     * loadEvents again.
     */
    final void loadEvents() {
        ApiClient.getInstance().loadCircleEvents(new ApiClient.CircleEventCallback() {
            @Override
            public void onPostsLoaded(List<CircleEventNetData.CircleEventDetailBean> detailBeans, HashMap<String, CircleEventNetData.Users> users) {
                if (MiscUtils.isActivityDestroyed(CircleEventActivity.this)){
                    return;
                }
                setupPager(detailBeans, users);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onBannerLoaded(CircleEventBean bannerConfig, HashMap<String, CircleEventNetData.Users> users) {
                if (MiscUtils.isActivityDestroyed(CircleEventActivity.this)){
                    return;
                }
                ((RequestBuilder) ((RequestBuilder) Glide.with(CircleEventActivity.this)
                        .load(bannerConfig.bannerConfig.imageUrl).placeholder(new ColorDrawable(0xFFFF0077)))
                        .error(new ColorDrawable(0xFFFF0077))).into(bannerImage);
                bannerDesc.setText(bannerConfig.bannerConfig.desc);
                currentUserUid = bannerConfig.bannerConfig.userUid;
                currentUser = users.get(bannerConfig.bannerConfig.userUid);
                if (currentUser == null){
                    return;
                }
                ((RequestBuilder) ((RequestBuilder) Glide.with(CircleEventActivity.this).load(currentUser.avatar)
                        .placeholder(2131231397)).error(2131231397))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userAvatar);
                userName.setText(currentUser.name);
                updateFollowButtons(currentUser.following);

                // When logged in, the follow request goes out directly. Otherwise login is
                // requested with action 2, and onLoginResult later re-checks follow status and
                // follows if still needed.
                followButton.setOnClickListener(new DebounceClickListener(300) {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (UserSessionManager.getInstance().isLoggedIn()) {
                            requestFollow(true,bannerConfig.bannerConfig.userUid);
                        } else {
                            UserSessionManager.getInstance().requireLogin(CircleEventActivity.this, CircleEventActivity.this, "", 2);
                        }
                    }
                });

                followedButton.setOnClickListener(new DebounceClickListener(300) {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Unfollowing asks for confirmation first; only the dialog's confirm click
                        // sends the unfollow request.
                        DialogUtils.showConfirmDialog(CircleEventActivity.this,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestFollow(false,bannerConfig.bannerConfig.userUid);
                                    }
                                }, getString(2131887278), false);
                    }
                });
            }

            @Override
            public void onError() {
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.setOnClickListener(new DebounceClickListener(300) {
                    @Override
                    public void onDebouncedClick(View v) {
                        loadingView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        loadEvents();
                    }
                });
            }
        });
    }

    /**
     * Button visibility follows the server's returned value, not the requested one. On error the
     * buttons stay as they were.
     */
    final void requestFollow(final boolean follow,String userId) {
        ApiClient.getInstance().setFollowUser(
                new ApiClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        updateFollowButtons(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }, follow,userId);
    }

    /**
     * Exactly one of the two buttons is visible after each call.
     */
    final void updateFollowButtons(boolean isFollowing) {
        if (isFollowing) {
            followButton.setVisibility(View.GONE);
            followedButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter from the loaded lists. A page change listener keeps the tab highlight
     * in step with swipes, and the two tabs jump to page 0 and page 1.
     */
    final void setupPager(List<CircleEventNetData.CircleEventDetailBean> detailBeans, HashMap<String, CircleEventNetData.Users> users) {
        CircleEventPagerAdapter pagerAdapter = new CircleEventPagerAdapter(CircleEventActivity.this, detailBeans, users, CircleEventActivity.this);
        viewPager.setAdapter(pagerAdapter);
        initTabs(pagerAdapter, detailBeans);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                highlightTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setVisibility(View.VISIBLE);
        tabFirst.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tabSecond.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Tab titles come from the first two beans. With zero pages the tabs are left untouched. With
     * one page, only the first tab is filled and highlighted. With two or more, pagerType 1
     * highlights the second tab and jumps there without animation.
     */
    private void initTabs(CircleEventPagerAdapter pagerAdapter, List<CircleEventNetData.CircleEventDetailBean> beans) {
        if (pagerAdapter != null) {
            int number = pagerAdapter.getCount();
            if (number > 0) {
                tabFirst.setText(beans.get(0).title);
                tabFirst.setVisibility(View.VISIBLE);

                if (number > 1) {
                    tabSecond.setText(beans.get(1).title);
                    tabSecond.setVisibility(View.VISIBLE);
                    if (pagerType == 1) {
                        highlightTab(1);
                        viewPager.setCurrentItem(1, false);
                    } else {
                        highlightTab(0);
                    }
                } else {
                    highlightTab(0);
                }
            }
        }
    }

    /**
     * When logged in, the profile image is loaded circle-cropped with a default image as
     * placeholder and error fallback. When logged out, the default image is shown directly.
     */
    private void loadAvatar() {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(UserSessionManager.getInstance().getUserProfile())
                    .placeholder(2131231397)).error(2131231397)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
        } else {
            avatarView.setImageResource(2131231397);
        }
    }

    /**
     * Moves the highlight background to the chosen tab and clears the other; indices other than 0
     * and 1 change nothing.
     */
    private void highlightTab(int index) {
        if (index == 0) {
            tabFirst.setBackgroundResource(2131230928);
            tabSecond.setBackground(null);
        } else if (index == 1) {
            tabFirst.setBackground(null);
            tabSecond.setBackgroundResource(2131230928);
        }
    }

    // action 1 resumes a like on the post with id param, action 2 resumes following the banner user
    @Override
    public void onLoginResult(final String param, final int action) {
        // Refreshed here so that the next onRestart does not treat this same login as a new
        // change.
        wasLoggedIn = UserSessionManager.getInstance().isLoggedIn();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // The returned Boolean encodes the follow-up: null means nothing to do, true means
                // the action is already done, and false means onSuccess must perform it. For
                // action 2, the value is the follow status, so a user who is not yet following
                // gets FALSE and onSuccess follows.
                Boolean autoClickFlag = null;
                if (!TextUtils.isEmpty(currentUserUid)) {
                    HashMap<String, FollowStatus> followStatusHashMap = ApiClient.getInstance().fetchFollowStatus(currentUserUid);
                    FollowStatus followStatus = followStatusHashMap.get(currentUserUid);
                    isFollowing = followStatus != null && followStatus.following;
                    if (action == 2){
                        autoClickFlag = new Boolean(isFollowing);
                    }
                }
                // Ids from all pages are gathered into a set, so a post on both pages is queried
                // once.
                HashSet<String> idList = new HashSet<>();
                PagerAdapter pagerAdapter = viewPager.getAdapter();
                if (pagerAdapter == null){
                    return autoClickFlag;
                }
                CircleEventPagerAdapter adapter = (CircleEventPagerAdapter) pagerAdapter;
                List<CircleEventNetData.CircleEventDetailBean> detailBeans = adapter.getEventDetails();
                for (CircleEventNetData.CircleEventDetailBean bean : detailBeans) {
                    for (CircleEventBean circleEventBean : bean.list) {
                        idList.add(circleEventBean.id);
                    }
                }
                // Posts absent from the like status response get isLikeFlag false; only returned
                // statuses can set it true.
                HashMap<String, CircleLikeStatusNetData.LikeStatusBean> likeStatusBeanHashMap = ApiClient.getInstance().fetchLikeStatus(idList);
                for (CircleEventNetData.CircleEventDetailBean eventDetail : detailBeans) {
                    for (int i = 0; i < eventDetail.list.size(); i++) {
                        CircleEventBean circleEventBean = eventDetail.list.get(i);
                        if (circleEventBean == null || TextUtils.isEmpty(circleEventBean.id)) {
                            continue;
                        }
                        CircleLikeStatusNetData.LikeStatusBean likeStatusBean = likeStatusBeanHashMap.get(circleEventBean.id);
                        circleEventBean.isLikeFlag = false;
                        if (likeStatusBean != null) {
                            circleEventBean.isLikeFlag = likeStatusBean.likeFlag;
                        }
                        // For action 1, finding the post with id param still unliked sets FALSE so
                        // onSuccess can like it. If the post is already liked, the value stays
                        // null and nothing follows.
                        if (autoClickFlag == null && action == 1 && !TextUtils.isEmpty(param)
                                 && param.equals(circleEventBean.id) && !circleEventBean.isLikeFlag) {
                            autoClickFlag = Boolean.FALSE;
                        }
                    }
                }
                return autoClickFlag;
            }

            @Override
            public void onSuccess(Boolean result) {
                // Runs on the main thread after the background work. It updates the follow buttons
                // from isFollowing, flags the visible page for refresh, and stops when there is
                // nothing left to do.
                updateFollowButtons(isFollowing);
                CircleEventPagerAdapter pagerAdapter = (CircleEventPagerAdapter) viewPager.getAdapter();
                CircleFragment fragment = null;
                if (pagerAdapter != null) {
                    fragment = (CircleFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                    fragment.setNeedsRefresh(true);
                }
                if (result == null || result){
                    return;
                }
                if (action == 1){
                    // The like is replayed on the adapter's last clicked position rather than by
                    // searching for param's id, and toggleLike is given true.
                    UserEventAdapter userEventAdapter = fragment.getAdapter();
                    if (userEventAdapter == null){
                        return;
                    }
                    int currentClickIndex = userEventAdapter.getLastClickedPosition();
                    LogUtils.logDebug("userEventAdapter.getCurrentClickIndex() = " + userEventAdapter.getLastClickedPosition() + " viewPager.getCurrentItem() = " + viewPager.getCurrentItem());
                    CircleEventBean item = (CircleEventBean) userEventAdapter.getData().get(currentClickIndex);
                    userEventAdapter.toggleLike(true,item,currentClickIndex);
                }else if (action == 2) {
                    // Completes the follow of the banner user that was requested before login.
                    requestFollow(true, currentUserUid);
                }

            }

        });

    }

    /**
     * For AutoSize, a size of 0 falls back to the app-wide design size, and isBaseOnWidth makes
     * this screen scale by width.
     */
    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
