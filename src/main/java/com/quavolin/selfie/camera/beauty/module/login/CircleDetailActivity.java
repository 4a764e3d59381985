/*
 * Shows one user's posts as a scrolling list. The screen opens either with just a user id, in
 * which case pages come from the server by page token, or with a user object and a batch of posts
 * handed over through LoginSharedState. Each batch passes through showEvents, which turns image
 * URLs into PicItem entries, drops posts without images, appends the rest to the events list the
 * adapter shares, and scrolls to the post named by ugcId once it appears. The page token "end"
 * stops paging. After a login, onLoginResult refreshes follow and like status off the main thread
 * and then replays a pending follow or like if it is not already in effect.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.R;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleLikeStatusNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.FollowStatus;
import com.quavolin.selfie.camera.beauty.common.bean.user.PicItem;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserUgcDetailData;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ScaleRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.login.adapter.CircleDetailAdapter;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.LoadMoreListener;
import com.quavolin.selfie.camera.beauty.module.login.util.LoginMultiItem;
import com.quavolin.selfie.camera.beauty.module.login.util.LoginSharedState;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.network.JsonCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

public class CircleDetailActivity extends AppCompatActivity implements LoadMoreListener, UserSessionManager.LoginListener {

    RecyclerView recyclerView = null;
    CircleDetailAdapter adapter = null;
    /**
     * init hands this same list instance to the adapter, so adding here and then calling
     * notifyDataSetChanged is how new posts reach the screen.
     */
    List<CircleEventBean> events = new ArrayList<>();
    private View retryView;
    private View emptyView;
    private View loadingView;
    private boolean fromUser = false;
    /**
     * Written both on the main thread and from an IO task in onLoginResult.
     */
    boolean following;
    private CircleEventNetData.Users user;
    /**
     * pageToken starts empty for the first page and is replaced by each response; the value "end"
     * means there are no further pages. userId and ugcId come from the launch intent.
     */
    private String pageToken = "", userId, ugcId;
    /**
     * Index of the post whose id equals ugcId. It is set once, at the first match, and stays -1
     * until then.
     */
    private int scrollPosition = -1;
    private ImageView backButton;

    private void loadPage() {
        // On the last page no request is sent, and the adapter gets the same startLoadMore(true)
        // call that showEvents makes when it sees "end".
        if (TextUtils.equals(pageToken, "end")) {
            adapter.startLoadMore(true);
            return;
       }
        ApiClient.getInstance().loadUserUgc(userId,  pageToken,new JsonCallback<UserUgcDetailData>(this, UserUgcDetailData.class) {
            @Override
            public void onError(BaseNetModel baseNetModel, Call call, Exception e) {
                if (MiscUtils.isActivityDestroyed(CircleDetailActivity.this)) return;
                // If nothing is shown yet, a failure replaces the loading view with a retry view.
                // Its clicks, debounced at 300 ms, restore the loading view and call loadPage
                // again; otherwise only the load-more footer is told that loading failed.
                if (adapter.getDataSize() == 0) {
                    loadingView.setVisibility(View.GONE);
                    retryView.setVisibility(View.VISIBLE);
                    retryView.setOnClickListener(new DebounceClickListener(300) {
                        @Override
                        public void onDebouncedClick(View v) {
                            loadingView.setVisibility(View.VISIBLE);
                            retryView.setVisibility(View.GONE);
                            loadPage();
                        }
                    });
                } else {
                    adapter.failLoadMore(true);
                }
            }

            @Override
            public void onSuccess(UserUgcDetailData ugcDetailData) {
                if (MiscUtils.isActivityDestroyed(CircleDetailActivity.this)) return;
                // Missing user data closes the screen only if no user is bound yet; on later pages
                // the batch is simply ignored.
                if (ugcDetailData.baseData == null || ugcDetailData.baseData.users == null) {
                    if (user == null) {
                        finish();
                        Toast.makeText(getApplicationContext(), "user is not exsit", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    List<CircleEventBean> loadedEvents = ugcDetailData.data.list;
                    // Stored before showEvents so that it sees "end" on the last page and sets the
                    // footer accordingly.
                    pageToken = ugcDetailData.data.pageInfo.pageToken;
                    if (user == null) {
                        // The author's entry is looked up by userId; a missing entry comes back
                        // null, and bindUser then closes the screen.
                        user = ugcDetailData.baseData.users.get(userId);
                        bindUser(user);
                    }
                    adapter.addLabels(ugcDetailData.baseData.labels);
                    showEvents(loadedEvents, user);
                }
            }
        });
    }

    private void loadFollowStatus() {
        // The network call runs on an IO thread and the result is applied in onSuccess; a null map
        // leaves the adapter untouched.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<HashMap<String, FollowStatus>>() {
            @Override
            public HashMap<String, FollowStatus> doInBackground() throws Throwable {
                return ApiClient.getInstance().fetchFollowStatus(userId);
            }

            @Override
            public void onSuccess(HashMap<String, FollowStatus> stringFollowStatusHashMap) {
                if (stringFollowStatusHashMap != null) {
                    FollowStatus followStatus = stringFollowStatusHashMap.get(userId);
                    // A missing entry counts as not following.
                    following = followStatus != null && followStatus.following;
                    adapter.setSelf(following);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Converts one batch and appends it to the list. Each post's imageList becomes PicItem
     * entries, and only posts with at least one image are kept, so a null or empty imageList drops
     * the post.
     */
    private void showEvents(List<CircleEventBean> loadedEvents, CircleEventNetData.Users user) {
        List<CircleEventBean> newBeans = new ArrayList<>();
        // A null batch is handled as an empty one.
        if (loadedEvents == null) {
            loadedEvents = new ArrayList<>();
        }
        // Batch index of the ugcId match, used only to decide whether to scroll after this batch;
        // it stays -1 without a match.
        int i = -1;
        for (int j = 0; j < loadedEvents.size(); j++) {
            CircleEventBean bean = loadedEvents.get(j);
            // The search stops once a match has been recorded, in this batch or an earlier one.
            if (i < 0 && scrollPosition < 0) {
                if (TextUtils.equals(bean.id, ugcId)) {
                    // j counts every bean in this batch, including beans dropped later for lack of
                    // images.
                    scrollPosition = j;
                    i = j;
                }
            }
            bean.picItems = new ArrayList<>();
            if (bean.imageList == null) {
                continue;
            }
            if (bean.imageList.length > 0) {
                for (String pic : bean.imageList) {
                    PicItem picItem = new PicItem();
                    // Parameters are taken from the text after the last '?'; a URL without one
                    // keeps only its path and no metadata.
                    int index = pic.lastIndexOf("?");
                    if (index >= 0) {
                        String splitString = pic.substring(index + 1);
                        LogUtils.logDebug("splitString = " + splitString);
                        String[] vars = splitString.split("&");
                        // Metadata is read only when there are exactly three parameters; pairs
                        // with no value after '=' are skipped.
                        if (vars.length == 3) {
                            HashMap<Object, Object> map = new HashMap<>();
                            for (String var : vars) {
                                String[] kvs = var.split("=");
                                if (kvs.length < 2) {
                                    continue;
                                }
                                String k = kvs[0];
                                String v = kvs[1];
                                map.put(k, v);
                            }
                            String bgColor = (String) map.get("bgColor");
                            if (bgColor != null) {
                                // The first two characters are dropped and the rest is used as hex
                                // behind two alpha values: for "0x336699" this gives "#20336699"
                                // and "#FF336699". Color.parseColor throws
                                // IllegalArgumentException if the remainder is not valid hex.
                                bgColor = bgColor.substring(2);
                                int[] bgColors = {Color.parseColor("#20" + bgColor), Color.parseColor("#FF" + bgColor)};
                                picItem.setBgColors(bgColors);
                            }
                            String width = (String) map.get("width");
                            // Width and height are passed on as strings and are null when the
                            // parameter is absent.
                            picItem.setWidth(width);
                            String height = (String) map.get("height");
                            picItem.setHeight(height);
                        }
                    }
                    // The full URL, query included, is kept as the path.
                    picItem.setPicPath(pic);
                    bean.picItems.add(picItem);
                }
            }
            if (!bean.picItems.isEmpty()) {
                newBeans.add(bean);
            }
        }
        // The adapter is attached with the first batch. The load-more footer and listener are
        // registered only if more pages exist at that moment.
        if (recyclerView.getAdapter() == null) {
            if (!TextUtils.equals(pageToken, "end")) {
                adapter.setLoadMoreView(new LoginMultiItem());
                adapter.setOnLoadMoreListener(this);
            }
            recyclerView.setAdapter(adapter);
        }
        // The first batch hides the loading view, and shows the empty view only if it has no items.
        if (events.size() == 0) {
            emptyView.setVisibility(newBeans.isEmpty() ? View.VISIBLE : View.GONE);
            loadingView.setVisibility(View.GONE);
        }
        events.addAll(newBeans);
        adapter.notifyDataSetChanged();

        // A match at index 0 needs no scroll, and with no match i stays at -1.
        if (i > 0) {
            scrollToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, scrollPosition);
        }
        // Runs after every batch, including empty ones, so the footer state always follows the
        // newest page token.
        if (TextUtils.equals(pageToken, "end")) {
            adapter.startLoadMore(true);
        } else {
            adapter.finishLoadMore(true);
        }
    }

    /**
     * userId must be non-null here. On the viewer's own profile the list is read-only and the
     * follow query is skipped; for another user the follow state is fetched when logged in and set
     * to false otherwise.
     */
    private void bindUser(CircleEventNetData.Users user) {
        if (userId.equals(UserSessionManager.getInstance().getUid())) {
            adapter.setReadOnly(true);
        } else {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                loadFollowStatus();
            } else {
                adapter.setSelf(false);
            }
        }
        if (user == null) {
            finish();
            Toast.makeText(getApplicationContext(), "user is not exsit", Toast.LENGTH_SHORT).show();
        } else {
            adapter.setUser(user);
        }
    }

    /**
     * Opens the screen for server-side paging; request code 1156 pairs with the result code 1158
     * set in onLoginResult.
     */
    public static void startWithUserId(Activity activity, String userUid, String ugcId) {
        Intent intent = new Intent(activity, CircleDetailActivity.class);
        intent.putExtra("KEY_USERID", userUid);
        intent.putExtra("KEY_UGCID", ugcId);
        activity.startActivityForResult(intent, 1156);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * Posts travel through the static LoginSharedState.circleEvents list rather than the intent,
     * so the list is cleared and refilled here. lastUgcUserId is stored as currentUserId, which
     * init later uses as the page token. Labels are attached only when non-empty.
     */
    public static void startWithUser(Activity activity, CircleEventNetData.Users users, String ugcId, List<CircleEventBean> events, String lastUgcUserId, HashMap<String, String> labels) {
        Intent intent = new Intent(activity, CircleDetailActivity.class);
        intent.putExtra("KEY_USER", users);
        intent.putExtra("KEY_UGCID", ugcId);
        intent.putExtra("KEY_FROM_USER", true);
        if (labels != null && labels.size() > 0) {
            intent.putExtra("user_label", labels);
        }
        LoginSharedState.circleEvents.clear();
        LoginSharedState.circleEvents.addAll(events);
        LoginSharedState.currentUserId = lastUgcUserId;
        activity.startActivityForResult(intent, 1156);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    private void init() {
        userId = getIntent().getStringExtra("KEY_USERID");
        ugcId = getIntent().getStringExtra("KEY_UGCID");
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        retryView = findViewById(R.id.retry_view);
        backButton = findViewById(R.id.back_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Deleting the last remaining post shows the empty view and closes the screen.
        adapter = new CircleDetailAdapter(this, events, this,new ScaleRelativeLayout.OnLayerDeleteListener() {
            @Override
            public void onDelete() {
                if (adapter.getDataSize() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    finish();
                }
            }
        });
        fromUser = getIntent().getBooleanExtra("KEY_FROM_USER", false);
        ugcId = getIntent().getStringExtra("KEY_UGCID");
        if (fromUser) {

            // The handed-over token continues paging after the preloaded posts.
            pageToken = LoginSharedState.currentUserId;
            user = (CircleEventNetData.Users) getIntent().getSerializableExtra("KEY_USER");
            // Without a user object the screen closes before any list is built.
            if (user == null) {
                finish();
                return;
            }
            // userId is taken from the user object, overriding any KEY_USERID extra.
            userId = user.userUid;
            Serializable serializableExtra = getIntent().getSerializableExtra("user_label");
            if (serializableExtra != null) {
                adapter.addLabels((HashMap<String, String>) serializableExtra);
            }
            bindUser(user);
            // The shared list's beans become this screen's events, and showEvents rewrites their
            // picItems in place.
            showEvents(LoginSharedState.circleEvents, user);
        } else {
            userId = getIntent().getStringExtra("KEY_USERID");

            // Nothing is listed until the first page arrives, and the loading view stays visible
            // in the meantime.
            loadPage();
        }
    }

    @Override
    public void onLoginResult(String uid, int operation) {
        // setResult(1158) tells the caller that a login happened. Operation 3 forwards a report
        // for the post identified by uid.
        if (!MiscUtils.isActivityDestroyed(this)) {
            setResult(1158);
            bindUser(user);
            // 3: report
            if (operation == 3) {
                if (adapter != null) {
                    adapter.reportPost(userId, uid);
                }
            }
        }
        // The status refresh runs off the main thread. It fetches the follow state for userId,
        // then the like flags for every post with a non-empty id in a single request.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                FollowStatus followStatus = ApiClient.getInstance().fetchFollowStatus(userId).get(userId);
                following = followStatus != null && followStatus.following;
                adapter.setSelf(following);
                HashSet<String> ids = new HashSet<>();
                for (CircleEventBean event : events) {
                    if (event != null && !TextUtils.isEmpty(event.id)) {
                        ids.add(event.id);
                    }
                }
                HashMap<String, CircleLikeStatusNetData.LikeStatusBean> likeFlagMap = ApiClient.getInstance().fetchLikeStatus(ids);
                Boolean clickedItemIsLiked = null;
                for (CircleEventBean event : events) {
                    if (event == null || TextUtils.isEmpty(event.id)) {
                        continue;
                    }
                    CircleLikeStatusNetData.LikeStatusBean bean = likeFlagMap.get(event.id);
                    // Each flag is reset first, so a post missing from the response counts as not
                    // liked.
                    event.isLikeFlag = false;
                    if (bean != null) {
                        event.isLikeFlag = bean.likeFlag;
                    }
                    // Only the post whose id equals uid decides the result. Operation 2 takes the
                    // follow state, operation 1 takes that post's like flag, and any other
                    // operation leaves the result null.
                    if (operation != 0 && !TextUtils.isEmpty(uid) && uid.equals(event.id)) {
                        // 2: follow, 1: like
                        if (operation == 2) {
                            clickedItemIsLiked = following;
                        } else if (operation == 1) {
                            clickedItemIsLiked = event.isLikeFlag;
                        }
                    }
                }
                return clickedItemIsLiked;
            }

            @Override
            public void onSuccess(Boolean clickedItemIsLiked) {
                // A null result means there was no pending action or no matching post, and only
                // the list is refreshed.
                if (clickedItemIsLiked != null) {
                    if (operation == 2) {

                        // A follow is sent only if the user is not followed yet and is not the
                        // viewer. The target comes from the post at the adapter's last clicked
                        // position.
                        if (!clickedItemIsLiked && !TextUtils.equals(userId, UserSessionManager.getInstance().getUid())) {
                            int clickedPosition = adapter.getClickedPosition();
                            CircleEventBean clickedItem = events.get(clickedPosition);
                            adapter.followUser(true, clickedItem.userUid);
                        }
                    } else if (operation == 1) {
                        // A like is toggled only when the post is not already liked, so a like
                        // made before login is not undone.
                        if (!clickedItemIsLiked) {
                            int clickedPosition = adapter.getClickedPosition();
                            CircleEventBean clickedItem = events.get(clickedPosition);
                            adapter.toggleLike(true, clickedItem, clickedPosition);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void finish() {
        super.finish();
        // Every close, including the back button and error exits, uses the same animation pair as
        // the opening.
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    public void scrollToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView, final int position) {
        // Offset 0 puts the target post at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558432);
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Popups opened from the list adapter are dismissed when the screen leaves view.
        BeautyManager.getInstance(false).dismissPopup(CircleDetailAdapter.class);
    }

    @Override
    public void onLoadMore() {
        LogUtils.logDebug("onLoadMoreRequested");
        // Requests the page after the current pageToken; at "end" no request is made.
        loadPage();
    }
}
