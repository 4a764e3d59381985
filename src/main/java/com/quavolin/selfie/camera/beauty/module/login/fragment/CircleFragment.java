/*
 * Shows circle events in a two-column staggered RecyclerView built in code, and loads further
 * pages from ApiClient as the list scrolls. Callers pass the event page, a user map and a login
 * listener through setEventData before the fragment first resumes. onResume then runs setupAdapter
 * once per view, and onDestroyView clears that guard so a recreated view gets a new adapter. Each
 * loaded page merges its users into the shared map and advances pageToken until the server returns
 * "end".
 */
package com.quavolin.selfie.camera.beauty.module.login.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventPageNetData;
import com.quavolin.selfie.camera.beauty.module.login.adapter.UserEventAdapter;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.LoadMoreListener;
import com.quavolin.selfie.camera.beauty.module.login.util.LoginMultiItem;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.HashMap;

public class CircleFragment extends Fragment {

    /**
     * Created in setupAdapter, so it stays null until the first onResume; getAdapter and
     * updateEventData can see null before then.
     */
    UserEventAdapter adapter;

    /**
     * Later pages merge their users into this same map, which is also the instance passed to the
     * adapter constructor.
     */
    private HashMap<String, CircleEventNetData.Users> users;

    private CircleEventNetData.CircleEventDetailBean detailBean;

    private UserSessionManager.LoginListener loginCallback;

    private boolean showDivider;
    private boolean showFooter;

    private RecyclerView recyclerView;

    /**
     * Set by setNeedsRefresh and consumed by the next onResume, which redraws the visible rows
     * once and clears it.
     */
    boolean needsRefresh = false;

    /**
     * Paging cursor copied from detailBean in setupAdapter; pageToken is advanced only by a
     * successful page load.
     */
    private String dataSetCode, pageToken;

    public UserEventAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only stores the values. They must be set before the fragment first resumes, or setupAdapter
     * finishes the host activity.
     */
    public void setEventData(final CircleEventNetData.CircleEventDetailBean detailBean, final HashMap<String, CircleEventNetData.Users> userMap, final UserSessionManager.LoginListener loginCallback,
                             boolean showDivider, boolean showFooter) {
        this.detailBean = detailBean;
        this.loginCallback = loginCallback;
        this.users = userMap;
        this.showDivider = showDivider;
        this.showFooter = showFooter;
    }

    /**
     * Needs recyclerView from onCreateView and a host that is an Activity, because getContext is
     * cast to one. Change animations are turned off so that rebinding an item does not animate it.
     */
    public void setupAdapter() {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            itemAnimator.setChangeDuration(0);
        }

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);


        Activity activity = (Activity) getContext();
        // Missing input ends the host activity instead of showing an empty list; the layout
        // manager is set by now, but no adapter is attached.
        if (detailBean == null || users == null || loginCallback == null) {
            activity.finish();
            return;
        }

        // Runs before the adapter is built, so any inserted item is part of the list the adapter
        // receives.
        UserEventAdapter.insertAdIfAvailable(detailBean.list, true, showDivider, showFooter);

        adapter = new UserEventAdapter(activity, users, detailBean.list, true, true, loginCallback, recyclerView, showDivider, showFooter);

        // Example: a first page with token "p2" gets the load-more item and listener below; a
        // first page with "end" gets neither, so no further request is made.
        dataSetCode = detailBean.dataSetCode;
        pageToken = detailBean.pageToken;
        // A page token of "end" marks the last page
        if (!TextUtils.equals(pageToken, "end")) {
            adapter.setLoadMoreView(new LoginMultiItem());
            adapter.setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Checked again because pageToken may have reached "end" after the listener
                    // was attached.
                    if (!TextUtils.equals(pageToken, "end")) {
                        ApiClient.getInstance().loadCirclePage(dataSetCode, pageToken, new ApiClient.ResultCallback<CircleEventPageNetData>() {
                            @Override
                            public void onSuccess(CircleEventPageNetData data) {
                                // The callback can arrive after the host is gone; returning early
                                // keeps a destroyed activity's adapter untouched.
                                if (MiscUtils.isActivityDestroyed((Activity) getContext())) {
                                    return;
                                }
                                if (data.baseData != null && data.baseData.users != null) {
                                    users.putAll(data.baseData.users);
                                }
                                pageToken = data.pageInfo.pageToken;
                                // An empty list, for example after updateEventData supplied no
                                // items, is replaced; otherwise the page is appended.
                                if(adapter.getDataSize() == 0) {
                                    adapter.setData(data.items);
                                } else {
                                    adapter.addData(data.items);
                                }
                                // Example: tokens "p3" then "end" give finishLoadMore(true) after
                                // one page and startLoadMore(true) after the next.
                                if (TextUtils.equals(pageToken, "end")) {
                                    adapter.startLoadMore(true);
                                } else {
                                    adapter.finishLoadMore(true);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (MiscUtils.isActivityDestroyed((Activity) getContext())) {
                                    return;
                                }
                                // pageToken is unchanged on failure, so the next load-more asks
                                // for the same page.
                                adapter.failLoadMore(true);
                            }
                        });
                    } else {
                        adapter.startLoadMore(true);
                    }
                }
            });
        }

        recyclerView.setAdapter(adapter);

    }

    /**
     * If the adapter exists, its list and user map are swapped at once; otherwise setupAdapter
     * uses these values on the next first resume. dataSetCode and pageToken keep the values read
     * in setupAdapter.
     */
    public void updateEventData(final CircleEventNetData.CircleEventDetailBean detailBean, final HashMap<String, CircleEventNetData.Users> userMap, final UserSessionManager.LoginListener loginCallback) {
        this.detailBean = detailBean;
        this.loginCallback = loginCallback;
        this.users = userMap;
        if (adapter != null) {
            adapter.setData(detailBean.list);
            adapter.setUserMap(userMap);
        }
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destroyAds();
        }
    }

    /**
     * Makes setupAdapter run once per created view: set in onResume, cleared in onDestroyView.
     */
    private boolean initialized = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!initialized) {
            initialized = true;
            setupAdapter();
        }

        if (needsRefresh) {
            // Runs after setupAdapter, so on the first resume the adapter already exists.
            UserEventAdapter.refreshVisibleItemsRange(recyclerView, adapter);
            needsRefresh = false;
        }

    }
}
