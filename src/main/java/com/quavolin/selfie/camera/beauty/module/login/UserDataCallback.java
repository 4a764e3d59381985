/*
 * Applies one page of a user's posts to UserListActivity. loadPosts creates a new instance for
 * each request, carrying the queried uid and whether existing data is replaced. On success it
 * stores the next page token and merges labels, then either builds a fresh adapter with a
 * two-column grid or appends to the current adapter. On failure it marks a load-more as failed or,
 * when no adapter exists yet, shows a retry view whose listener reuses this callback's values.
 * Nothing is touched once the activity is destroyed.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavolin.selfie.camera.beauty.network.JsonCallback;
import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserUgcDetailData;
import com.quavolin.selfie.camera.beauty.module.login.adapter.UserEventAdapter;
import com.quavolin.selfie.camera.beauty.module.login.util.LoginMultiItem;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import okhttp3.Call;

class UserDataCallback extends JsonCallback<UserUgcDetailData> {
    final UserListActivity activity;
    /**
     * When true, the label map is cleared and a new adapter replaces the current one instead of
     * appending to it.
     */
    final boolean reset;
    final String queryUid;

    UserDataCallback(UserListActivity userListActivity, Context context, Class cls, boolean clearData, String uid) {
        super(context, cls);
        activity = userListActivity;
        reset = clearData;
        queryUid = uid;
    }

    @Override
    public void onError(BaseNetModel baseNetModel, Call call, Exception exc) {
        if (!MiscUtils.isActivityDestroyed(activity)) {
            // An existing adapter means the failed request was a later page, so only the load-more
            // row reflects the error and the list stays visible.
            if (activity.adapter != null) {
                activity.adapter.failLoadMore(true);
                return;
            }
            activity.loadingView.setVisibility(View.GONE);
            activity.retryView.setVisibility(View.VISIBLE);
            activity.retryView.setOnClickListener(new RetryClickListener(this, 300));
        }
    }

    @Override
    public void onSuccess(UserUgcDetailData circleEventDetailData) {
        if (!MiscUtils.isActivityDestroyed(activity)) {
            // Stored first so the next loadPosts continues from this token; the value "end" stops
            // further requests.
            activity.pageToken = circleEventDetailData.data.pageInfo.pageToken;
            if (reset) {
                activity.labelMap.clear();
            }
            if (!(circleEventDetailData.baseData == null || circleEventDetailData.baseData.labels == null)) {
                activity.labelMap.putAll(circleEventDetailData.baseData.labels);
            }
            if (activity.adapter == null || reset) {
                if (!(circleEventDetailData.baseData == null || circleEventDetailData.baseData.users == null)) {
                    // The text is the total count, a space, then a label; onActivityResult later
                    // splits it on that space to subtract removed posts.
                    activity.postCountView.setText((circleEventDetailData.data.pageInfo.totalSize + " ") + activity.getString(2131887275));
                    activity.emptyView.setVisibility(View.GONE);
                    activity.loadingView.setVisibility(View.GONE);
                    UserEventAdapter.insertAdIfAllowed(circleEventDetailData.data.list, false);
                    activity.adapter = new UserEventAdapter(activity, circleEventDetailData.baseData.users, circleEventDetailData.data.list, activity, activity, activity.recyclerView);
                    // Load-more wiring is skipped when the first page is already the last one.
                    if (!TextUtils.equals(activity.pageToken, "end")) {
                        activity.adapter.setLoadMoreView(new LoginMultiItem());
                        activity.adapter.setOnLoadMoreListener(activity);
                    }
                    // Two vertical columns. With no gap handling, items do not
                    // shift between columns after layout.
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                    activity.recyclerView.setLayoutManager(layoutManager);
                    activity.recyclerView.setAdapter(activity.adapter);
                    return;
                }
                // Reached when baseData or its users list is missing: no adapter is created and
                // the empty view replaces the loading view.
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.loadingView.setVisibility(View.GONE);
            } else if (TextUtils.equals(activity.pageToken, "end")) {
                activity.adapter.addData(circleEventDetailData.data.list);
                activity.adapter.startLoadMore(true);
            } else {
                activity.adapter.addData(circleEventDetailData.data.list);
                activity.adapter.finishLoadMore(true);
            }
        }
    }
}
