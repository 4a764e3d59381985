/*
 * Shows either notifications or users in a vertical RecyclerView, loading pages from ApiClient as
 * the list scrolls. notifyType from the arguments picks the source: 1 loads notifications into a
 * NotifyAdapter, any other value loads users from loadObservableUsers into a FriendsAdapter. Both
 * paths share one pageToken cursor, which starts empty and stops at "end", and one hasData flag
 * that keeps the empty view hidden once any page had items. The first page with items creates the
 * adapter and hides the loading and empty views. Later pages are appended, and a failed first page
 * shows a retry view.
 */
package com.quavolin.selfie.camera.beauty.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserNotifyNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserObservableNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserObserveNetData;
import com.quavolin.selfie.camera.beauty.module.login.adapter.FriendsAdapter;
import com.quavolin.selfie.camera.beauty.module.login.adapter.NotifyAdapter;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.PageLoadRecyclerVewAdapter;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.LoadMoreListener;
import com.quavolin.selfie.camera.beauty.module.login.util.LoginMultiItem;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.List;

public class NotificationFragment extends Fragment implements LoadMoreListener {
    private RecyclerView recyclerView;

    /**
     * 1 selects notifications; any other value, including 0 when no arguments were set, selects
     * the user list.
     */
    private int notifyType;

    /**
     * Empty asks for the first page and "end" stops requests; only a response that contains items
     * moves it forward.
     */
    private String pageToken = "";

    private View retryView, loadingView, emptyView;

    /**
     * Set once a page with items arrives and reset only in initViews, so a later empty page does
     * not replace shown items with the empty view.
     */
    private boolean hasData;

    /**
     * Stored in the arguments Bundle, so onCreate reads the type back, also after the framework
     * recreates the fragment.
     */
    public static NotificationFragment newInstance(int notifyType) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putInt("notify_type", notifyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            notifyType = getArguments().getInt("notify_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(2131558590, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Runs on each view creation and resets hasData and pageToken, so a recreated view starts
     * again from the first page.
     */
    private void initViews(View view) {
        emptyView = view.findViewById(2131363095);
        loadingView = view.findViewById(2131363091);
        retryView = view.findViewById(2131363096);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        hasData = false;
        pageToken = "";
        loadData();
    }

    private void loadData() {
        // Example: once a page returns "end", a further onLoadMore call makes no request and only
        // updates the adapter's load-more state.
        if (TextUtils.equals(pageToken, "end")) {
            showLoadedAll();
        } else {
            if (notifyType == 1) {
                // The value 18 is passed along with the cursor for notification pages; the user
                // branch below passes only the cursor.
                ApiClient.getInstance().loadNotifyList(pageToken, 18, new ApiClient.ResultCallback<UserNotifyNetData>() {
                    @Override
                    public void onSuccess(UserNotifyNetData data) {
                        if (MiscUtils.isFragmentUnavailable(NotificationFragment.this)) {
                            return;
                        }
                        // Items move the cursor and are shown; an empty response shows the empty
                        // view only if nothing has been shown yet.
                        if (data.data != null && MiscUtils.isNotEmpty(data.data.list)) {
                            hasData = true;
                            pageToken = data.data.pageInfo.pageToken;
                            showNotifications(data.data.list);
                        } else if (!hasData){
                            emptyView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (MiscUtils.isFragmentUnavailable(NotificationFragment.this)) {
                            return;
                        }
                        // The cursor is untouched on failure, so retrying requests the same page.
                        showLoadError();
                    }
                });
            } else {
                ApiClient.getInstance().loadObservableUsers(pageToken, new ApiClient.ResultCallback<UserObservableNetData>() {
                    @Override
                    public void onSuccess(UserObservableNetData data) {
                        if (MiscUtils.isFragmentUnavailable(NotificationFragment.this)) {
                            return;
                        }
                        // Same rule as the notification branch: items move the cursor, and the
                        // empty view appears only before any page had items.
                        if (data.data != null && MiscUtils.isNotEmpty(data.data.list)) {
                            hasData = true;
                            pageToken = data.data.pageInfo.pageToken;
                            showUsers(data.data.list);
                        } else if (!hasData){
                            emptyView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (MiscUtils.isFragmentUnavailable(NotificationFragment.this)) {
                            return;
                        }
                        showLoadError();
                    }
                });
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Registered on whichever adapter showNotifications or showUsers created; both page
        // through the same loadData and cursor.
        loadData();
    }

    private void showLoadedAll() {
        // Checks for the PageLoadRecyclerVewAdapter type, not NotifyAdapter or FriendsAdapter, and
        // does nothing when no adapter is attached.
        RecyclerView.Adapter originAdapter = recyclerView.getAdapter();
        if (originAdapter instanceof PageLoadRecyclerVewAdapter) {
            ((PageLoadRecyclerVewAdapter) originAdapter).startLoadMore(true);
        }
    }

    private void showLoadError() {
        RecyclerView.Adapter originAdapter = recyclerView.getAdapter();
        // An attached adapter means earlier pages loaded, so the failure goes to its load-more
        // item. No adapter means the first page failed, and the loading view gives way to the
        // retry view.
        if (originAdapter instanceof PageLoadRecyclerVewAdapter) {
            ((PageLoadRecyclerVewAdapter) originAdapter).failLoadMore(true);
        } else if (originAdapter == null) {
            loadingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            // The click restores the loading view and calls loadData with the unchanged cursor,
            // repeating the first-page request.
            retryView.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View view) {
                    loadingView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    loadData();
                }
            });
        }
    }

    private void showUsers(List<UserObserveNetData.UserBaseBean> users) {
        // Same flow as showNotifications but with FriendsAdapter: the first page builds the
        // adapter, and later pages are appended and then get finishLoadMore or startLoadMore from
        // the new cursor.
        RecyclerView.Adapter originAdapter = recyclerView.getAdapter();
        if (originAdapter instanceof FriendsAdapter) {
            FriendsAdapter friendsAdapter = (FriendsAdapter) originAdapter;
            friendsAdapter.addData(users);
            if (TextUtils.equals(pageToken, "end")) {
                friendsAdapter.startLoadMore(true);
            } else {
                friendsAdapter.finishLoadMore(true);
            }
        } else {
            FriendsAdapter adapter = new FriendsAdapter(getActivity(), users);
            // A first page that is already the last gets no load-more item or listener.
            if (!TextUtils.equals(pageToken, "end")) {
                adapter.setLoadMoreView(new LoginMultiItem());
                adapter.setOnLoadMoreListener(this);
            }
            recyclerView.setAdapter(adapter);
            // The empty and loading views are hidden only when the list had no adapter before this
            // page.
            if (originAdapter == null) {
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void showNotifications(List<UserNotifyNetData.UserNotifyBean> notifies) {
        // Example: a first page of notifications with token "p2" builds a NotifyAdapter with the
        // load-more item and this fragment as listener; a second page with token "end" is
        // appended, and the adapter gets startLoadMore(true).
        RecyclerView.Adapter originAdapter = recyclerView.getAdapter();
        if (originAdapter instanceof NotifyAdapter) {
            NotifyAdapter notifyAdapter = (NotifyAdapter) originAdapter;
            notifyAdapter.addData(notifies);
            if (TextUtils.equals(pageToken, "end")) {
                notifyAdapter.startLoadMore(true);
            } else {
                notifyAdapter.finishLoadMore(true);
            }
        } else {
            NotifyAdapter adapter = new NotifyAdapter(getActivity(), notifies);
            if (!TextUtils.equals(pageToken, "end")) {
                adapter.setLoadMoreView(new LoginMultiItem());
                adapter.setOnLoadMoreListener(this);
            }
            recyclerView.setAdapter(adapter);
            if (originAdapter == null) {
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
