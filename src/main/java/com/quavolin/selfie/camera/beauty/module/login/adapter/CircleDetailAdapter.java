/*
 * Shows one user's circle posts in a RecyclerView, with a swipeable pager for multi-image posts
 * and a plain image for single-image posts. bindItem builds each row from the post plus
 * adapter-wide state: the user set by setUser, the label texts from addLabels, and the
 * isReadOnly/isSelf flags that pick which header buttons appear. Like, follow and delete clicks
 * call ApiClient, and the callbacks update the shared state. toggleLike rebinds only the like
 * views through a payload handled in onBindViewHolder, while followUser flips isSelf and rebinds
 * every row. When the user is not logged in, the clicked layout position is saved in
 * clickedPosition and UserSessionManager.requireLogin is called with action code 1 for like or 2
 * for follow. bindItem reads user.avatar and user.name, so setUser has to run before the first
 * bind.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.network.JsonCallback;
import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.quavolin.selfie.camera.beauty.common.bean.event.FollowEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ScaleRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.login.CircleDetailActivity;
import com.quavolin.selfie.camera.beauty.module.login.UserListActivity;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.BaseViewHolder;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.PageLoadMultiRecyclerViewAdapter;
import com.quavolin.selfie.camera.beauty.module.login.bean.CommonResult;
import com.quavolin.selfie.camera.beauty.module.login.util.LikeCache;
import com.quavolin.selfie.camera.beauty.module.login.util.LoginSharedState;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;

public class CircleDetailAdapter extends PageLoadMultiRecyclerViewAdapter<CircleEventBean, BaseViewHolder> {

    /**
     * When true, rows show only the delete icon and reportPost returns without sending anything.
     */
    private boolean isReadOnly = false;
    /**
     * Decides between the unfollow button (true) and the follow button (false) when not read-only.
     * applyFollowState overwrites it with the server's follow result.
     */
    private boolean isSelf;

    /**
     * Maps a label id to its display text. bindItem looks up only the first id of each post's
     * labelList.
     */
    private HashMap<String, String> labelMap;
    /**
     * Package-private because ReportConfirmListener reads it. It serves as the network callback
     * context, the activity whose result is set after a delete, and the host for login prompts.
     */
    CircleDetailActivity activity;
    /**
     * Handed to requireLogin when a like or follow click needs the user to log in first.
     */
    private UserSessionManager.LoginListener followListener;
    private CircleEventNetData.Users user;
    private ScaleRelativeLayout.OnLayerDeleteListener emptyListener;
    /**
     * Layout position of the last like or follow click that triggered a login prompt, exposed
     * through getClickedPosition. It stays 0 until such a click happens.
     */
    private int clickedPosition = 0;

    /**
     * View types 0 and 1 registered here must match the values returned by resolveItemType.
     */
    public CircleDetailAdapter(CircleDetailActivity circleDetailActivity, List<CircleEventBean> list, UserSessionManager.LoginListener loginListener, ScaleRelativeLayout.OnLayerDeleteListener empty) {
        super(list);
        this.activity = circleDetailActivity;
        this.emptyListener = empty;
        followListener = loginListener;
        labelMap = new HashMap();
        registerItemLayout(0, R.layout.item_circle_detail_pic);
        registerItemLayout(1, R.layout.item_circle_detail_single_pic);
    }

    /**
     * All rows share one user header, so every row is rebound rather than a single item.
     */
    private void applyFollowState(boolean following) {
        setSelf(following);

        notifyDataSetChanged();
    }

    /**
     * position is the holder's layout position captured when the delete was confirmed. On code 0
     * the post is removed from data, its id goes into LoginSharedState.pendingIds and the activity
     * result becomes RESULT_OK. Any other code, and every error, changes nothing.
     */
    final void deletePost(int position, String postId) {
        ApiClient.getInstance().deleteItem(postId, new JsonCallback<BaseNetModel>(activity, BaseNetModel.class) {

            @Override
            public void onSuccess(BaseNetModel netModel) {
                // The callback can arrive after the screen has closed, so nothing is touched on a
                // destroyed activity.
                if (MiscUtils.isActivityDestroyed(CircleDetailAdapter.this.activity)) {
                    return;
                }
                if (netModel.code == 0) {
                    CircleDetailAdapter.this.activity.setResult(Activity.RESULT_OK);
                    CircleDetailAdapter.this.data.remove(position);
                    LoginSharedState.pendingIds.add(postId);
                    // When the last post is removed, emptyListener.onDelete is called instead of
                    // notifyItemRemoved, and nothing runs if no listener was given.
                    if (CircleDetailAdapter.this.data.isEmpty()) {
                        if (CircleDetailAdapter.this.emptyListener != null) {
                            CircleDetailAdapter.this.emptyListener.onDelete();
                        }
                    } else {
                        CircleDetailAdapter.this.notifyItemRemoved(position);
                    }
                }
            }

            @Override
            public void onError(BaseNetModel netModel, Call call, Exception exc) {
            }
        });
    }

    // Multi-image posts use the pager layout (type 0), single-image posts type 1.
    @Override
    protected int resolveItemType(int position) {
        // For example, a post with 3 images gets type 0 and a post with 1 image gets type 1.
        return this.getData().get(position).imageList.length > 1 ? 0 : 1;
    }

    /**
     * Merges into the existing labels: a null map is ignored, and a repeated id takes the newer
     * text.
     */
    public void addLabels(HashMap<String, String> hashMap) {
        if (hashMap != null) {
            this.labelMap.putAll(hashMap);
        }
    }

    /**
     * follow true follows and false unfollows. The server result updates the header buttons, then a
     * FollowEventBean with the same flag and uid goes to the greenrobot EventBus. Errors are
     * dropped.
     */
    public void followUser(boolean follow, String userUid) {
        ApiClient.getInstance().setFollowUser(new ApiClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The button state follows the server's boolean result, while the posted event
                // carries the requested flag.
                CircleDetailAdapter.this.applyFollowState(result);
                EventBus.getDefault().post(new FollowEventBean(follow, userUid));
            }

            @Override
            public void onError(Throwable throwable) {
            }
        }, follow, userUid);
    }

    /**
     * Lets the host restore which row a like or follow click came from after a login prompt.
     */
    public int getClickedPosition() {
        return clickedPosition;
    }


    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, CircleEventBean circleEventBean) {
        TextView descText = baseViewHolder.getView(R.id.bdn);
        TextView followButton = baseViewHolder.getView(R.id.bbc);
        TextView unfollowButton = baseViewHolder.getView(R.id.bbh);
        ImageView avatarImage = baseViewHolder.getView(R.id.bbm);
        TextView nameText = baseViewHolder.getView(R.id.bbr);
        ImageView deleteIcon = baseViewHolder.getView(R.id.bba);
        TextView likeCountText = baseViewHolder.getView(R.id.ba7);
        ImageView likeIcon = baseViewHolder.getView(R.id.ba8);
        TextView labelText = baseViewHolder.getView(R.id.av7);
        View likeButton = baseViewHolder.getView(R.id.ba6);
        ImageView reportIcon = baseViewHolder.getView(R.id.o8);
        // Tapping the header opens the page of the adapter-wide user, whatever post the row shows.
        baseViewHolder.getView(R.id.o1).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                UserListActivity.launchUserPage(activity, user);
            }
        });
        switch (baseViewHolder.getItemViewType()) {
            case 0:
                // The pager pages come from picItems, while the counter text uses the length of
                // imageList.
                ViewPager viewPager = baseViewHolder.getView(R.id.bh5);
                TextView pageCounter = baseViewHolder.getView(R.id.b99);
                viewPager.setAdapter(new CircleDetailPagerAdapter(circleEventBean.picItems));
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // For example, with 4 images, selecting page index 2 shows "3/4".
                        pageCounter.setText(((position + 1 + "") + "/") + circleEventBean.imageList.length);
                    }
                });
                // Sets the starting counter here, because onPageSelected does not report the first
                // page when the adapter is set.
                pageCounter.setText(("1/" + circleEventBean.imageList.length));
                break;
            case 1:
                ImageView singleImage = baseViewHolder.getView(R.id.b85);
                // Uses the same background constant as the pages built by
                // CircleDetailPagerAdapter.
                singleImage.setBackgroundColor(-855310);
                Glide.with(singleImage).load(circleEventBean.imageList[0]).placeholder(R.drawable.l6).error(R.drawable.l6).into(singleImage);
                break;
        }
        // The avatar and name come from the user given to setUser, not from the post.
        Glide.with(avatarImage).load(user.avatar).apply(RequestOptions.circleCropTransform()).into(avatarImage);
        nameText.setText(this.user.name);
        if (TextUtils.isEmpty(circleEventBean.desc)) {
            // An empty description takes no space. The label below uses
            // INVISIBLE instead, which keeps its space.
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(circleEventBean.desc);

            descText.setVisibility(View.VISIBLE);
        }

        String[] labelIds = circleEventBean.labelList;
        // Only the first label id is looked up. A missing or unmapped label hides the text but
        // keeps its space.
        if (labelIds != null && labelIds.length > 0) {
            String label = this.labelMap.get(labelIds[0]);
            if (TextUtils.isEmpty(label)) {
                labelText.setVisibility(View.INVISIBLE);
            } else {
                labelText.setVisibility(View.VISIBLE);
                labelText.setText(label);
            }
        } else {
            labelText.setVisibility(View.INVISIBLE);
        }
        // Three exclusive modes: read-only shows only delete; otherwise isSelf shows unfollow plus
        // report, and the remaining case shows follow plus report.
        if (this.isReadOnly) {
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.VISIBLE);
            reportIcon.setVisibility(View.GONE);
        } else if (this.isSelf) {
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
            reportIcon.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            reportIcon.setVisibility(View.VISIBLE);
        }
        // Negative counts display as 0, so a likeCount of -2 shows "0".
        likeCountText.setText(String.valueOf(Math.max(circleEventBean.likeCount, 0)));
        likeIcon.setImageResource(circleEventBean.isLikeFlag ? R.drawable.az1 : R.drawable.az0);
        // A logged-in user toggles the like using the holder's current layout position. Otherwise
        // the position is saved and a login with action code 1 is requested for this post id.
        likeButton.setOnClickListener(v -> {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                toggleLike(!circleEventBean.isLikeFlag, circleEventBean, baseViewHolder.getLayoutPosition());
                return;
            }
            clickedPosition = baseViewHolder.getLayoutPosition();

            UserSessionManager.getInstance().requireLogin(activity, followListener, circleEventBean.id, 1);
        });
        // Same pattern as the like button, but the login request uses action code 2.
        followButton.setOnClickListener(v -> {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                followUser(true, user.userUid);
                return;
            }
            clickedPosition = baseViewHolder.getLayoutPosition();
            UserSessionManager.getInstance().requireLogin(activity, followListener, circleEventBean.id, 2);

        });
        // Unfollow calls the server directly with no login check.
        unfollowButton.setOnClickListener(v -> {
            followUser(false, user.userUid);
        });
        // Any popup already registered under this adapter's class key is dismissed first, so the
        // delete and report popups never stack. The confirm click deletes only while the user is
        // logged in.
        deleteIcon.setOnClickListener(v -> {
            BeautyManager.getInstance(false).dismissPopup(CircleDetailAdapter.class);
            PopupWindow popupWindow = DialogUtils.showPopup(NoxApplication.getInstance().getString(R.string.fb), baseViewHolder.getView(R.id.bba), confirmView -> {
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    deletePost(baseViewHolder.getLayoutPosition(), circleEventBean.id);
                }
            });
            BeautyManager.getInstance(false).putPopup(CircleDetailAdapter.class, popupWindow);
            // Dismissing the popup clears its registration under the class key.
            popupWindow.setOnDismissListener(() -> BeautyManager.getInstance(false).dismissPopup(CircleDetailAdapter.class));
        });
        // Report goes through ReportClickListener, which opens a confirm popup anchored to the
        // report icon.
        reportIcon.setOnClickListener(new ReportClickListener(this, baseViewHolder, circleEventBean));
    }

    /**
     * toggleLike passes the changed bean as the payload to notifyItemChanged, so this path updates
     * only the like count and icon without rebuilding the row.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int position, @NonNull List<Object> list) {
        // No payload means a normal full bind through bindItem.
        if (list.isEmpty()) {
            super.onBindViewHolder(baseViewHolder, position);
            return;
        }
        CircleEventBean item = (CircleEventBean) list.get(0);
        ImageView imageView = baseViewHolder.getView(R.id.ba8);
        TextView textView = baseViewHolder.getView(R.id.ba7);
        textView.setText(String.valueOf(item.likeCount));
        imageView.setImageResource(item.isLikeFlag ? R.drawable.az1 : R.drawable.az0);
    }

    /**
     * The toast appears as soon as the request is sent, without waiting for a reply, and the
     * callback ignores success and error alike.
     */
    public void reportPost(String userUid, String postId) {
        if (isReadOnly) {
            return;
        }

        ApiClient.getInstance().sendTopicAction(userUid, postId, new ApiClient.ResultCallback<CommonResult>() {
            @Override
            public void onSuccess(CommonResult result) {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        ToastUtils.showShort(activity.getString(R.string.u2));
    }

    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setReadOnly(boolean readOnly) {
        this.isReadOnly = readOnly;
    }

    public void setUser(CircleEventNetData.Users users) {
        this.user = users;
    }

    /**
     * On success the bean's flag is set to like and the count moves by one within a floor. For
     * example, 5 liked becomes 6, 0 unliked stays 0, and -3 liked becomes 1. The bean is then
     * stored in LikeCache and the row gets a payload rebind. Errors leave the bean unchanged.
     */
    public void toggleLike(boolean like, CircleEventBean target, int position) {
        ApiClient.getInstance().setLikeFeed(new ApiClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Assigns like to the flag first, then branches on the new value.
                if (target.isLikeFlag = like) {
                    target.likeCount = Math.max(target.likeCount + 1, 1);
                } else {
                    target.likeCount = Math.max(target.likeCount - 1, 0);
                }

                {
                    LikeCache.putFromEvent(target);
                    CircleDetailAdapter.this.notifyItemChanged(position, target);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        }, like, target.userUid, target.id);
    }

}
