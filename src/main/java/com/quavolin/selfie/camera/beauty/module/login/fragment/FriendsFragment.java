/*
 * Lists users in a vertical RecyclerView and fetches them page by page from ApiClient. friendsType
 * from the arguments picks the source: 1 uses loadObserveUsers, any other value
 * loadObservableUsers. loadData, onLoadMore and the retry view share one pageToken cursor that
 * starts empty and stops at "end", plus hasData, which keeps the empty view hidden once any page
 * had items. The first page with items creates a FriendsAdapter; later pages are appended to it.
 * While the view exists, follow events restart the type 1 list from the first page.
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
import com.quavolin.selfie.camera.beauty.common.bean.event.FollowEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserObservableNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserObserveNetData;
import com.quavolin.selfie.camera.beauty.module.login.adapter.FriendsAdapter;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.LoadMoreListener;
import com.quavolin.selfie.camera.beauty.module.login.util.LoginMultiItem;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendsFragment extends Fragment implements LoadMoreListener {
    private RecyclerView recyclerView;

    /**
     * 1 selects loadObserveUsers; any other value, including the default 0 when no arguments were
     * set, selects loadObservableUsers.
     */
    private int friendsType;

    /**
     * Empty requests the first page; "end" means no further requests are made.
     */
    private String pageToken = "";

    private View retryView, loadingView, emptyView;

    /**
     * True once any response held at least one user; an empty page after that leaves the list as
     * it is rather than showing the empty view.
     */
    private boolean hasData;

    /**
     * The type goes into the arguments Bundle, which the framework restores when it recreates the
     * fragment, and onCreate reads it back.
     */
    public static FriendsFragment newInstance(int friendsType) {
        FriendsFragment fragment = new FriendsFragment();
        Bundle args = new Bundle();
        args.putInt("friends_type", friendsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            friendsType = getArguments().getInt("friends_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(2131558586, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with the view and unregistered in onDestroyView, so follow events never reach
        // a fragment whose views are gone.
        EventBus.getDefault().register(this);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    // Reloads the list from the first page when the follow state changes
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFollowEvent(FollowEventBean followEventBean) {
        // Only the type 1 list reloads, and only for a logged-in user. Removing the adapter makes
        // showUsers build a new one, and resetting hasData and pageToken makes loadData request
        // the first page.
        if (UserSessionManager.getInstance().isLoggedIn()) {
            if (friendsType == 1) {
                recyclerView.setAdapter(null);
                loadingView.setVisibility(View.VISIBLE);
                hasData = false;
                pageToken = "";
                loadData();
            }
        }
    }

    /**
     * Runs on each view creation and resets the cursor, so a recreated view always starts from the
     * first page.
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
        // Example: after a page returns "end", the next load-more call lands here and makes no
        // request.
        if (TextUtils.equals(pageToken, "end")) {
            showLoadedAll();
        } else {
            if (friendsType == 1) {
                ApiClient.getInstance().loadObserveUsers(pageToken, new ApiClient.ResultCallback<UserObserveNetData>() {
                    @Override
                    public void onSuccess(UserObserveNetData data) {
                        if (MiscUtils.isFragmentUnavailable(FriendsFragment.this)) {
                            return;
                        }
                        // A response with items moves the cursor and shows them; with no items,
                        // the empty view appears only if no earlier page had items.
                        if (data.data != null && MiscUtils.isNotEmpty(data.data.list)) {
                            hasData = true;
                            pageToken = data.data.pageInfo.pageToken;
                            showUsers(data.data.list);
                        } else if (!hasData) {
                            emptyView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (MiscUtils.isFragmentUnavailable(FriendsFragment.this)) {
                            return;
                        }
                        // The cursor is unchanged on failure, so a retry asks for the same page.
                        showLoadError();
                    }
                });
            } else {
                ApiClient.getInstance().loadObservableUsers(pageToken, new ApiClient.ResultCallback<UserObservableNetData>() {
                    @Override
                    public void onSuccess(UserObservableNetData data) {
                        if (MiscUtils.isFragmentUnavailable(FriendsFragment.this)) {
                            return;
                        }
                        if (data.data != null && MiscUtils.isNotEmpty(data.data.list)) {
                            hasData = true;
                            pageToken = data.data.pageInfo.pageToken;
                            showUsers(data.data.list);
                        } else if (!hasData) {
                            emptyView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (MiscUtils.isFragmentUnavailable(FriendsFragment.this)) {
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
        // Registered on the adapter in showUsers; reuses loadData with the current cursor.
        loadData();
    }

    private void showLoadedAll() {
        // Does nothing when no adapter is attached yet.
        RecyclerView.Adapter originAdapter = recyclerView.getAdapter();
        if (originAdapter instanceof FriendsAdapter) {
            ((FriendsAdapter) originAdapter).startLoadMore(true);
        }
    }

    private void showLoadError() {
        // With an adapter, the failure goes to its load-more item and the rows stay visible; with
        // none, the first page failed, so the loading view is replaced by the retry view.
        RecyclerView.Adapter originAdapter = recyclerView.getAdapter();
        if (originAdapter instanceof FriendsAdapter) {
            ((FriendsAdapter) originAdapter).failLoadMore(true);
        } else if (originAdapter == null){
            loadingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            // A click shows loading again and reruns loadData with the unchanged cursor, repeating
            // the failed first-page request.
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
        // Example: a first page with token "p2" creates the adapter and attaches the load-more
        // item; the second page is appended through addData and then gets finishLoadMore or
        // startLoadMore depending on its token.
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
            // A first page that is also the last gets no load-more item or listener, so onLoadMore
            // is never registered for this adapter.
            if (!TextUtils.equals(pageToken, "end")) {
                adapter.setLoadMoreView(new LoginMultiItem());
                adapter.setOnLoadMoreListener(this);
            }
            recyclerView.setAdapter(adapter);
            // The empty and loading views are hidden only when the list had no adapter before;
            // this includes the reload after a follow event, which cleared the adapter.
            if (originAdapter == null) {
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
