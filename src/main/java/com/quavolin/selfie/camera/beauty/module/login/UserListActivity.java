/*
 * Shows a user's profile page: avatar, name, like, follower and following counts, a paged
 * two-column grid of the user's posts and an optional banner ad. Comparing the shown uid with the
 * logged-in uid picks the mode: the own profile gets notification, edit, post and friends entries,
 * another user's profile gets follow and report controls. loadPosts fetches posts, and
 * UserDataCallback fills the shared fields pageToken, labelMap and adapter. Login-gated actions go
 * through UserSessionManager.requireLogin and resume in onLoginResult, keyed by a flag and a click
 * id.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.template.NativeTemplateFactory;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.applovin.mediation.R;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.bean.event.FollowEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.HomeActivityEvent;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleLikeStatusNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.FollowStatus;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserInteractInfoNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserNotifyCountData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserUgcDetailData;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.login.adapter.UserEventAdapter;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.LoadMoreListener;
import com.quavolin.selfie.camera.beauty.module.login.bean.CommonResult;
import com.quavolin.selfie.camera.beauty.module.login.bean.OverActivityBus;
import com.quavolin.selfie.camera.beauty.module.login.util.LikeCache;
import com.quavolin.selfie.camera.beauty.module.login.util.LoginSharedState;
import com.quavolin.selfie.camera.beauty.module.login.util.UserPrefs;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserListActivity extends BaseMultiTypeActivity implements
        UserSessionManager.CompleteCallback, LoadMoreListener,
        UserSessionManager.LoginListener, UserEventAdapter.ItemClickListener {

    /**
     * Fields without the private modifier are read and written by UserDataCallback and the
     * listener classes in this package.
     */
    RecyclerView recyclerView;
    UserEventAdapter adapter;
    private CircleEventNetData.Users user;
    private String userId;
    private String userName;
    private String queryUid;
    /**
     * Paging cursor: empty before the first page, the returned token after each response, and
     * "end" once no pages remain.
     */
    String pageToken = "";

    private ImageView avatarView;
    private TextView userNameView;
    private TextView likeCountView;
    private TextView followerCountView;
    private TextView followingCountView;
    TextView postCountView;
    View followButton;
    View followedButton;
    View emptyView;
    View loadingView;
    View retryView;
    private View loginHintView;
    private ProgressDialog progressDialog;

    private String avatarUrl;
    /**
     * Snapshot from the last loadNotifyCount. It is saved to prefs only when the badge is tapped,
     * so the badge keeps counting from the older value until then.
     */
    private String notifyCountJson;
    private boolean notifyFlag;
    /**
     * Written by the background task in onLoginResult and read in that task's onSuccess on the
     * main thread.
     */
    private boolean following;
    private int likeNum;
    private int followerNum;
    private int followingNum;
    /**
     * Shared with UserDataCallback, which clears it on reset and merges each page's labels into
     * it; it is handed to the detail page on item click.
     */
    HashMap<String, String> labelMap;
    /**
     * Time of the last click accepted by acceptClick; it starts at zero, so the first click
     * passes.
     */
    private long lastClickTime;
    private int notchHeight;

    // Ad small banner
    private View adContainer;
    private NoxBannerView bannerView;
    /**
     * Set only when applyAdLayout(true) runs; onDestroy uses it to decide whether to release the
     * banner.
     */
    private boolean adShown;
    private View headerView;
    private View profileView;
    private View actionRowView;
    private View actionLeftView;
    private View actionRightView;

    /**
     * Returns true and records the time only when more than interval ms have passed since the last
     * accepted click. With 300, clicks at 1000 and 1200 give true then false, and a click at 1350
     * gives true because it is measured from 1000, not from the rejected 1200.
     */
    private boolean acceptClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > interval) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Dismisses and drops the dialog only while it is showing; called from both onComplete and
     * onDestroy.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Paging path used by initViews and onLoadMore; it never clears existing data.
     */
    private void loadPage(String queryUid) {
        loadPosts(queryUid, false);
    }

    /**
     * Every posts request passes the current pageToken, so a caller that wants the first page must
     * reset it to "" first, as onActivityResult does. While the token is "end" no request is sent
     * and the adapter is called directly, so the adapter must already exist.
     */
    final void loadPosts(String queryUid, boolean clearData) {
        if (TextUtils.equals(pageToken, "end")) {
            adapter.startLoadMore(true);
        } else {
            // Stored so onLoadMore and the reload after request 310 query the same user.
            this.queryUid = queryUid;
            ApiClient.getInstance().loadUserUgc(this.queryUid, pageToken, new UserDataCallback(this, this, UserUgcDetailData.class, clearData, queryUid));
        }
    }

    private static final String USER_BANNER_POS_ID = "YOUR_BANNER_PLACEMENT_ID";

    /**
     * Shows the banner right away when an ad is cached, otherwise waits
     * for the cache before showing it.
     */
    private void loadBannerAd() {
        // The banner path runs only when isAdsEnabled() returns false and isBannerUserList()
        // returns true; every other combination keeps the no-ad layout.
        if (AdServiceClient.getInstance().isAdsEnabled() || !AdServiceClient.getInstance().isBannerUserList()) {
            applyAdLayout(false);
            return;
        }
        EventTracker.getInstance().logEvent("ad_user_banner");
        // A cached source shows the banner now. Otherwise the no-ad layout is applied first and
        // the banner appears when the cache callback fires, unless the activity has been destroyed
        // by then.
        if (Telnono.getInstance().hasAvailableAdSource(USER_BANNER_POS_ID)) {
            EventTracker.getInstance().logEvent("ad_user_show");
            applyAdLayout(true);
        } else {
            applyAdLayout(false);
            Telnono.getInstance().waitAdCacheForSuccess(USER_BANNER_POS_ID, adSource -> {
                if (!MiscUtils.isActivityDestroyed(this)) {
                    EventTracker.getInstance().logEvent("ad_user_show");
                    applyAdLayout(true);
                }
            });
        }
    }

    /**
     * Switches between two fixed header layouts. With an ad: header 251.5, action row 48dp with
     * its side views hidden, and a 6dp margin under the post count. Without one: 191.5, 56dp,
     * visible side views and 3dp. The dp values go through TypedValue, so at a density of 3 the
     * 48dp row is 144px tall.
     */
    private void applyAdLayout(boolean hasAd) {
        if (hasAd) {
            adContainer.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
            setViewHeights(headerView, profileView, 251.5f, notchHeight);
            ViewGroup.LayoutParams lp = actionRowView.getLayoutParams();
            lp.height = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 48f, getResources().getDisplayMetrics()));
            actionRowView.setLayoutParams(lp);
            actionLeftView.setVisibility(View.GONE);
            actionRightView.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) postCountView.getLayoutParams()).bottomMargin =
                    Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6f, getResources().getDisplayMetrics()));
            // Set before show() so onDestroy releases the banner even if no impression is ever
            // reported.
            adShown = true;
            bannerView.hideAdFlag(true);
            bannerView.setCustomNativeView(NativeTemplateFactory.create(this, 4));
            bannerView.show(USER_BANNER_POS_ID, new OnBannerShowListener() {
                @Override
                public void onBannerImpression() {
                    EventTracker.getInstance().logEvent("ad_user_suc");
                }

                @Override
                public void onBannerClick() {
                }

                @Override
                public void onBannerError(int errorCode, String errorMessage) {
                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
            setViewHeights(headerView, profileView, 191.5f, notchHeight);
            ViewGroup.LayoutParams lp = actionRowView.getLayoutParams();
            lp.height = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 56f, getResources().getDisplayMetrics()));
            actionRowView.setLayoutParams(lp);
            actionLeftView.setVisibility(View.VISIBLE);
            actionRightView.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) postCountView.getLayoutParams()).bottomMargin =
                    Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()));
        }
    }

    /**
     * Opens the logged-in user's own profile with a notch height of 0.
     */
    public static void launch(Activity activity) {
        launchWithNotch(activity, 0);
    }

    /**
     * A logged-out caller is sent to the login screen instead. Otherwise a Users object is built
     * from the session and sent as the "user__type" extra with request code 666, so the caller
     * receives a result for it.
     */
    public static void launchWithNotch(Activity activity, int notchHeight) {
        if (UserSessionManager.getInstance().isLoggedOut()) {
            LoginActivity.launch(activity);
            return;
        }
        Intent intent = new Intent(activity, UserListActivity.class);
        CircleEventNetData.Users user = new CircleEventNetData.Users();
        user.name = UserSessionManager.getInstance().getAccountName();
        user.userUid = UserSessionManager.getInstance().getUid();
        user.avatar = UserSessionManager.getInstance().getUserProfile();
        intent.putExtra("user__type", user);
        intent.putExtra("notch_height", notchHeight);
        activity.startActivityForResult(intent, 666);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    public static void launchWithUser(Activity activity, CircleEventNetData.Users user) {
        launchWithUserAndNotch(activity, user, 0);
    }

    /**
     * Does nothing for a null user or an empty uid. When the uid is the logged-in user's own, the
     * call is routed through launch, which rebuilds the user from the session and passes a notch
     * height of 0.
     */
    public static void launchWithUserAndNotch(Activity activity, CircleEventNetData.Users user, int notchHeight) {
        if (user == null || TextUtils.isEmpty(user.userUid)) {
            return;
        }
        if (!UserSessionManager.getInstance().isLoggedOut() &&
                TextUtils.equals(user.userUid, UserSessionManager.getInstance().getUid())) {
            launch(activity);
            return;
        }
        Intent intent = new Intent(activity, UserListActivity.class);
        intent.putExtra("user__type", user);
        intent.putExtra("notch_height", notchHeight);
        activity.startActivityForResult(intent, 666);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * Unlike the other launchers, it does nothing while logged out, and for the logged-in user's
     * own uid it finishes the calling activity instead of opening a page. No notch extra is sent,
     * so notchHeight stays 0.
     */
    public static void launchUserPage(Activity activity, CircleEventNetData.Users user) {
        if (UserSessionManager.getInstance().isLoggedOut() ||
                TextUtils.isEmpty(user.userUid)) {
            return;
        }
        if (TextUtils.equals(user.userUid, UserSessionManager.getInstance().getUid())) {
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, UserListActivity.class);
        intent.putExtra("user__type", user);
        activity.startActivityForResult(intent, 666);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * The toast is shown as soon as the request is sent; success and failure are both ignored.
     */
    final void reportUser(String targetUid) {
        ApiClient.getInstance().sendUserAction(targetUid, new ApiClient.ResultCallback<CommonResult>() {
            @Override
            public void onSuccess(CommonResult data) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        ToastUtils.showShort(getString(2131886962));
    }

    /**
     * Keeps exactly one of the two follow buttons visible.
     */
    final void showFollowState(boolean followed) {
        if (followed) {
            followButton.setVisibility(View.GONE);
            followedButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the header for one of two modes. For another user it hides the own-profile entries
     * and shows the name button that opens the report popup. It starts as not followed until
     * checkFollowing answers through UserStateCallback. For the own profile it wires search,
     * notifications and friends, hides both follow buttons and fetches the unread notification
     * count.
     */
    private void setupHeader(String uid) {
        View notifyBtn = findViewById(2131363964);
        View searchBtn = findViewById(2131362106);
        followButton = findViewById(2131363967);
        followedButton = findViewById(2131363972);
        userNameView.setText(userName);
        // An empty uid is treated as the own profile.
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(UserSessionManager.getInstance().getUid(), uid)) {
            searchBtn.setVisibility(View.GONE);
            findViewById(2131363987).setVisibility(View.GONE);
            View nameBtn = findViewById(2131363285);
            nameBtn.setVisibility(View.VISIBLE);
            notifyBtn.setVisibility(View.GONE);
            showFollowState(false);
            ApiClient.getInstance().checkFollowing(uid, new UserStateCallback(this, uid));
            nameBtn.setOnClickListener(new UserNameClickListener(this, nameBtn, uid));
        } else {
            TextView countView = findViewById(2131363979);
            searchBtn.setOnClickListener(new DebounceClickListener(
                    300) {
                @Override
                public void onDebouncedClick(View v) {
                    EventTracker.getInstance().logEvent("user_list_post_click");
                    UserPostActivity.start(UserListActivity.this, 0);
                }
            });
            findViewById(2131363978).setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    NotificationActivity.launch(UserListActivity.this, notifyFlag);
                    // The flag is used by this launch only, so later taps open notifications
                    // without it.
                    UserListActivity.this.notifyFlag = false;
                    if (countView.getVisibility() == View.VISIBLE) {
                        countView.setVisibility(View.GONE);
                        // Saving the pending snapshot here makes the next getDiffValue compare
                        // against the counts the user has now seen.
                        if (!TextUtils.isEmpty(notifyCountJson)) {
                            UserPrefs.getInstance().putString("notify_count", notifyCountJson);
                        }
                    }
                }
            });
            findViewById(2131363983).setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    NotificationActivity.launch(UserListActivity.this, true);
                }
            });
            findViewById(2131363971).setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    FriendsActivity.launch(UserListActivity.this);
                }
            });
            findViewById(2131363976).setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    FriendsActivity.launchWithTab(UserListActivity.this, true);
                }
            });
            countView.setVisibility(View.GONE);
            ApiClient.getInstance().loadNotifyCount(new ApiClient.ResultCallback<UserNotifyCountData>() {
                @Override
                public void onSuccess(UserNotifyCountData data) {
                    // "0-0" is used when nothing was stored yet. getDiffValue gives a count in
                    // ret[0] and a flag in ret[1]. A non-zero count shows the badge and keeps the
                    // snapshot pending; a zero count saves the snapshot at once.
                    String old = UserPrefs.getInstance().getString("notify_count", "0-0");
                    int[] ret = data.getDiffValue(old);
                    if (ret[0] != 0) {
                        notifyFlag = ret[1] == 1;
                        countView.setText(String.valueOf(ret[0]));
                        countView.setVisibility(View.VISIBLE);
                        notifyCountJson = data.toString();
                    } else {
                        UserPrefs.getInstance().putString("notify_count", data.toString());
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
            findViewById(2131363980).setOnClickListener(this);
            notifyBtn.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
            followedButton.setVisibility(View.GONE);
        }
    }

    private void refreshHome() {
        if (MiscUtils.isActivityDestroyed(this)) {
        }
    }

    /**
     * On success the buttons show the state the server returned, while the posted FollowEventBean
     * carries the requested value. onReceiveFollowEvent, here and on any other subscribed screen,
     * adjusts its counts from that event. Errors change nothing.
     */
    final void updateFollow(boolean following, String targetUserId) {
        ApiClient.getInstance().setFollowUser(new ApiClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isFollowing) {
                showFollowState(isFollowing);
                FollowEventBean eventBean = new FollowEventBean(following, targetUserId);
                EventBus.getDefault().post(eventBean);
            }

            @Override
            public void onError(Throwable e) {
            }
        }, following, targetUserId);
    }

    /**
     * Falls back to the session uid when no user id came with the intent.
     */
    public String resolveUserId() {
        if (TextUtils.isEmpty(userId)) {
            return UserSessionManager.getInstance().getUid();
        }
        return userId;
    }

    @Override
    protected int getLayoutId() {
        return 2131558464;
    }

    @Override
    protected void initViews() {
        // user stays null when the activity starts without a "user__type" extra or is finished in
        // onCreate for a logged-out user, and then no views are set up.
        if (user == null) {
            return;
        }
        adContainer = findViewById(2131363581);
        bannerView = findViewById(2131361978);
        headerView = findViewById(2131361985);
        profileView = findViewById(2131363578);
        actionRowView = findViewById(2131363255);
        actionLeftView = findViewById(2131363253);
        actionRightView = findViewById(2131363254);
        postCountView = findViewById(2131363250);
        // The ad views and postCountView are looked up before this call because applyAdLayout
        // changes all of them.
        loadBannerAd();

        // List setup
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Change animations are disabled and given zero duration, so rebinding an item, for
        // example after its like flag changes, redraws it in place.
        if (animator != null) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            animator.setChangeDuration(0);
        }
        String startUid = resolveUserId();
        emptyView = findViewById(2131363249);
        loadingView = findViewById(2131363091);
        retryView = findViewById(2131363096);
        // emptyView, loadingView and retryView are assigned before this call because
        // UserDataCallback uses them when the response arrives.
        loadPage(startUid);

        // Profile section
        avatarView = findViewById(2131363977);
        userNameView = findViewById(2131363986);
        loginHintView = findViewById(2131364049);
        if (UserSessionManager.getInstance().isLoggedIn()) {
            refreshHeader(true);
        } else {
            // Without a logged-in session a progress dialog stays up until ensureLoaded reports
            // back through onComplete, which dismisses it.
            progressDialog = DialogUtils.showProgressDialog(this, true, false);
            UserSessionManager.getInstance().ensureLoaded(this);
        }
        findViewById(2131363984).setOnClickListener(this);

        likeCountView = findViewById(2131363981);
        followerCountView = findViewById(2131363969);
        followingCountView = findViewById(2131363974);
        // The counts are kept in fields as well as shown, so onReceiveFollowEvent can adjust them
        // later.
        ApiClient.getInstance().loadInteractInfo(startUid, new ApiClient.ResultCallback<UserInteractInfoNetData>() {
            @Override
            public void onSuccess(UserInteractInfoNetData data) {
                if (MiscUtils.isActivityDestroyed(UserListActivity.this)) {
                    return;
                }
                likeNum = data.data.likeNum;
                followerNum = data.data.followerNum;
                followingNum = data.data.followingNum;
                likeCountView.setText(String.valueOf(likeNum));
                followerCountView.setText(String.valueOf(followerNum));
                followingCountView.setText(String.valueOf(followingNum));
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        Glide.with(this).load(avatarUrl).placeholder(2131231397).error(2131231397).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
        setupHeader(startUid);
    }

    /**
     * Once the activity is alive the login hint is hidden. Only on the own profile are the avatar
     * and name reloaded from the session, which picks up edits made elsewhere.
     */
    protected void refreshHeader(boolean loggedFlag) {
        if (MiscUtils.isActivityDestroyed(this)) {
            return;
        }
        loginHintView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(userId) && userId.equals(UserSessionManager.getInstance().getUid())) {
            Glide.with(this).load(UserSessionManager.getInstance().getUserProfile()).placeholder(2131231397).error(2131231397).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarView);
            userNameView.setText(UserSessionManager.getInstance().getAccountName());
        }
    }

    // UserEventAdapter.ItemClickListener

    @Override
    public void onItemClick(CircleEventBean item) {
        // The full list, page token and labels are passed so the detail page opens at this item
        // within the same data and can keep paging.
        CircleDetailActivity.startWithUser(this, user, item.id, adapter.getData(), pageToken, labelMap);
    }

    // UserSessionManager.LoginListener

    @Override
    public void onLoginResult(String clickId, int flag) {
        // Resumes an action that needed login. Flag 3 reports clickId as a user, flag 2 follows
        // the shown user, flag 1 likes the last clicked post, and any other flag only resyncs
        // state. continueAction is true when the profile belongs to someone else or the activity
        // is gone, and then the follow buttons are updated. When the profile is the user's own,
        // the header is rebuilt in own mode and no follow is sent.
        boolean continueAction;
        if (!TextUtils.isEmpty(userId) && !TextUtils.equals(UserSessionManager.getInstance().getUid(),
                userId)) {
            if (flag == 3) {
                // When the target is empty or is now the logged-in user, no report is sent and the
                // name button is hidden instead.
                if (!TextUtils.isEmpty(clickId) && !TextUtils.equals(UserSessionManager.getInstance().getUid(),
                        clickId)) {
                    reportUser(clickId);
                } else if (!MiscUtils.isActivityDestroyed(this)) {
                    findViewById(2131363285).setVisibility(View.GONE);
                }
            }
            continueAction = true;
        } else if (!MiscUtils.isActivityDestroyed(this)) {
            findViewById(2131363285).setVisibility(View.GONE);
            setupHeader(resolveUserId());
            continueAction = false;
        } else {
            continueAction = true;
        }
        final boolean finalContinueAction = continueAction;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Runs on an IO thread. It fetches the shown user's follow status and the like
                // status of every loaded post, writing the like flags straight into the items. It
                // returns the state before the pending action: following for flag 2, the clicked
                // post's like flag for flag 1, otherwise null.
                FollowStatus status = ApiClient.getInstance().fetchFollowStatus(userId).get(userId);
                following = status != null && status.following;
                Boolean clickFollow = null;
                if (flag == 2) {
                    clickFollow = following;
                }
                // The set drops empty and repeated ids before the single batch like-status
                // request.
                HashSet<String> ids = new HashSet<>();
                List<CircleEventBean> dataList = adapter.getData();
                for (CircleEventBean item : dataList) {
                    if (item != null && !TextUtils.isEmpty(item.id)) {
                        ids.add(item.id);
                    }
                }

                HashMap<String, CircleLikeStatusNetData.LikeStatusBean> likeMap = ApiClient.getInstance().fetchLikeStatus(ids);
                for (CircleEventBean item : dataList) {
                    if (item == null || TextUtils.isEmpty(item.id)) {
                        continue;
                    }
                    CircleLikeStatusNetData.LikeStatusBean bean = likeMap.get(item.id);
                    // Reset before the server value is applied, so posts missing from the response
                    // end up not liked.
                    item.isLikeFlag = false;
                    if (bean != null) {
                        item.isLikeFlag = bean.likeFlag;
                    }
                    if (flag == 1 && !TextUtils.isEmpty(clickId) && clickId.equals(item.id)) {
                        clickFollow = item.isLikeFlag;
                    }
                }
                return clickFollow;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (MiscUtils.isActivityDestroyed(UserListActivity.this)) {
                    return;
                }
                if (finalContinueAction) {
                    showFollowState(following);
                }
                // A false result means the action has not happened yet, so it is performed now;
                // true means it was already done and nothing is sent. For example, flag 2 with
                // following false calls updateFollow(true, userId).
                if (result != null) {
                    if (flag == 2) {
                        if (finalContinueAction && !result) {
                            updateFollow(true, userId);
                        }
                    } else if (flag == 1) {
                        if (!result) {
                            int position = adapter.getLastClickedPosition();
                            // The post is taken from adapter.getLastClickedPosition, not found by
                            // matching clickId.
                            CircleEventBean item = adapter.getData().get(position);
                            adapter.toggleLike(true, item, position);
                        }
                    }
                }
                // Rebinds the visible rows so like flags changed in the background are drawn.
                UserEventAdapter.refreshVisibleItemsRange(recyclerView, adapter);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (MiscUtils.isActivityDestroyed(this)) {
            return;
        }
        // For request 1056, a logged-out state closes this page, and result 1057 refreshes the
        // header and the name shown on the posts.
        if (requestCode == 1056) {
            if (UserSessionManager.getInstance().isLoggedOut()) {
                onBackPressed();
            } else if (resultCode == 1057) {
                refreshHeader(false);
                if (adapter != null) {
                    adapter.setDisplayName(UserSessionManager.getInstance().getAccountName());
                    UserEventAdapter.refreshVisibleItemsRange(recyclerView, adapter);
                }
            }
        } else if (requestCode == 310) {
            if (resultCode == Activity.RESULT_OK) {
                // An "event_label" extra set to true opens CircleEventActivity and closes this
                // page; otherwise the list restarts from the first page.
                if (data != null && data.hasExtra("event_label") ? data.getBooleanExtra("event_label", false) : false) {
                    CircleEventActivity.launchWithPagerType(UserListActivity.this, true, AdServiceClient.getInstance().getNavBarHeight());
                    finish();
                } else {
                    // Reset so loadPosts sends a request from the first page even after "end" was
                    // reached; clearData true makes the callback build a new adapter.
                    pageToken = "";
                    loadPosts(queryUid, true);
                }
            }
        } else if (requestCode == 1156) {
            // Posts whose ids are in LoginSharedState.pendingIds are removed, and the count text
            // drops by the number removed.
            if (!LoginSharedState.pendingIds.isEmpty()) {
                // Removed from list
                UserEventAdapter adapter = (UserEventAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    List<CircleEventBean> newData = new ArrayList<>();
                    int drop = 0;
                    List<CircleEventBean> oldData = adapter.getData();
                    for (CircleEventBean item : oldData) {
                        if (!LoginSharedState.pendingIds.contains(item.id)) {
                            newData.add(item);
                        } else {
                            drop++;
                        }
                    }
                    adapter.setData(newData);
                    if (newData.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        postCountView.setText(getString(2131887275));
                    } else {
                        // Parses the count-and-label text set by UserDataCallback. Example: "5
                        // <label>" with 2 drops becomes "3 <label>", and a result of 0 or less
                        // leaves only the label. Text that does not split into exactly two parts,
                        // or has a non-numeric count, is left as it is.
                        try {
                            CharSequence text = postCountView.getText();
                            if (text != null) {
                                String numStr = text.toString();
                                String[] parts = numStr.split(" ");
                                if (parts.length == 2) {
                                    int num = Integer.parseInt(parts[0]);
                                    num -= drop;
                                    if (num > 0) {
                                        postCountView.setText(num + " " + getString(2131887275));
                                    } else {
                                        postCountView.setText(getString(2131887275));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (!LikeCache.isEmpty()) {
                // List refresh only
                UserEventAdapter adapter = (UserEventAdapter) recyclerView.getAdapter();
                UserEventAdapter.refreshFirstVisibleItems(recyclerView, adapter);
            }
            // Result 1158 reruns onLoginResult with flag 0, which resyncs follow and like state
            // with no pending action.
            if (resultCode == 1158) {
                onLoginResult("", 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    public void onClick(View v) {
        // Both ids are views whose listener is this activity; acceptClick drops taps within 300 ms
        // of the last accepted one.
        if (acceptClick(300)) {
            switch (v.getId()) {
                case 2131363980:
                    EventTracker.getInstance().logEvent("user_list_click");
                    UserEditActivity.start(this);
                    break;

                case 2131363984:
                    onBackPressed();
                    break;
            }
        }
    }

    // UserSessionManager.CompleteCallback

    @Override
    public void onComplete() {
        // Called when ensureLoaded finishes. Without a session, another user's profile stays open
        // with the hint hidden, while the own profile sends the user to login and closes this
        // page.
        dismissProgress();
        if (UserSessionManager.getInstance().isLoggedIn()) {
            refreshHeader(true);
        } else {
            String uid = resolveUserId();
            if (!TextUtils.isEmpty(uid) && !TextUtils.equals(UserSessionManager.getInstance().getUid(), uid)) {
                loginHintView.setVisibility(View.GONE);
                refreshHome();
            } else {
                LoginActivity.launch(this);
                onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Transparent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // A start marked "other_process" builds the user from the session instead of an extra.
        // While logged out it opens login and finishes, leaving user null so initViews returns
        // early.
        if (intent.hasExtra("other_process") && intent.getBooleanExtra("other_process",
                false)) {
            if (UserSessionManager.getInstance().isLoggedOut()) {
                LoginActivity.launch(this);
                finish();
            } else {
                user = new CircleEventNetData.Users();
                user.name = UserSessionManager.getInstance().getAccountName();
                user.userUid = UserSessionManager.getInstance().getUid();
                user.avatar = UserSessionManager.getInstance().getUserProfile();
                userId = user.userUid;
                userName = user.name;
                avatarUrl = user.avatar;
            }
        } else {
            if (intent.hasExtra("user__type")) {
                user = (CircleEventNetData.Users) intent.getSerializableExtra("user__type");
                userId = user.userUid;
                userName = user.name;
                avatarUrl = user.avatar;
            }
        }
        if (intent.hasExtra("notch_height")) {
            notchHeight = intent.getIntExtra("notch_height", 0);
        }
        // The user fields, notchHeight and labelMap are all set before super.onCreate runs.
        labelMap = new HashMap<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        EventBus.getDefault().unregister(this);
        // The banner is released only if it was shown; the ads inside the adapter are released
        // separately below.
        if (adShown) {
            Telnono.getInstance().removeWaitAdCacheListener(USER_BANNER_POS_ID);
            bannerView.destroyAd();
        }
        if (adapter != null) {
            adapter.destroyAds();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFollowEvent(FollowEventBean eventBean) {
        // Update follow state event
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            return;
        }
        // On the own profile every event moves the following count. On another user's profile only
        // events about that user move the follower count and the buttons. Increments are floored
        // at 1 and decrements at 0, so unfollowing at a follower count of 0 leaves 0.
        if (UserSessionManager.getInstance().getUid().equals(userId)) {
            if (eventBean.isFollowing) {
                followingNum = Math.max(1, ++followingNum);
            } else {
                followingNum = Math.max(0, --followingNum);
            }
            followingCountView.setText(String.valueOf(followingNum));
        } else {
            if (userId.equals(eventBean.userId)) {
                if (eventBean.isFollowing) {
                    followerNum = Math.max(1, ++followerNum);
                } else {
                    followerNum = Math.max(0, --followerNum);
                }
                followerCountView.setText(String.valueOf(followerNum));
                showFollowState(eventBean.isFollowing);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(OverActivityBus overActivity) {
        // Any OverActivityBus event closes this page.
        onBackPressed();
    }

    // LoadMoreListener

    @Override
    public void onLoadMore() {
        // Continues from the stored pageToken with the last queried uid.
        loadPage(queryUid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(HomeActivityEvent evt) {
        refreshHome();
    }

}
