package com.quavolin.selfie.camera.beauty.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.BloomApiClient;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LoginRoutes;

/** Jobs 2 and 3: the circle page, one user's posts, the profile page, following and notifications. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest extends AppProcessTest {
    @BeforeClass
    public static void loginSession() throws Exception {
        LoginTestSupport.server();
    }

    static String post(String image) {
        String json = "{\"title\":\"\",\"desc\":\"hello\",\"imageList\":[\"" + image + "\"]}";
        BloomApiClient.getInstance().executeSync(ApiUrls.USER_POST_URL, BloomApiClient.getInstance().buildParams(json));
        return LoginRoutes.latestPostId();
    }

    @Test
    public void circlePageFollowsTheBannerHost() throws Exception {
        LoginTestSupport.signIn("host");
        post("host.jpg");
        LoginTestSupport.signIn("fan");
        CircleEventActivity circle = Robolectric.buildActivity(CircleEventActivity.class, new Intent().putExtra("notch_height", 10)).setup().get();
        ViewPager pager = circle.findViewById(R.id.login_circle_pager);
        LoginTestSupport.until(() -> pager.getAdapter() != null && circle.followButton.hasOnClickListeners());
        assertEquals(2, pager.getAdapter().getCount());
        circle.followButton.performClick();
        LoginTestSupport.until(() -> circle.followedButton.getVisibility() == View.VISIBLE);
        assertTrue(ApiClient.getInstance().fetchFollowStatus(circle.currentUserUid).get(circle.currentUserUid).following);
    }

    @Test
    public void postsPageLikesAPost() throws Exception {
        BloomUserBean2 ann = LoginTestSupport.signIn("ann2");
        String id = post("ann.jpg");
        LoginTestSupport.signIn("ben2");
        Intent intent = new Intent().putExtra("KEY_USERID", ann.uid).putExtra("KEY_UGCID", id);
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
        LoginTestSupport.until(() -> detail.adapter != null && detail.adapter.getDataSize() > 0);
        detail.adapter.toggleLike(true, detail.adapter.getItem(0), 0);
        LoginTestSupport.until(() -> detail.adapter.getItem(0).likeCount == 1);
        assertTrue(ApiClient.getInstance().fetchLikeStatus(java.util.Collections.singleton(id)).get(id).likeFlag);
    }

    @Test
    public void profileShowsCountsAndFollowersAndNotices() throws Exception {
        BloomUserBean2 cid = LoginTestSupport.signIn("cid");
        String id = post("cid.jpg");
        LoginTestSupport.signIn("dee");
        ApiClient api = ApiClient.getInstance();
        java.util.List<Boolean> done = new java.util.concurrent.CopyOnWriteArrayList<>();
        ApiClient.ResultCallback<Boolean> callback = new ApiClient.ResultCallback<Boolean>() {
            public void onSuccess(Boolean data) {
                done.add(data);
            }

            public void onError(Throwable e) {
                done.add(false);
            }
        };
        api.setFollowUser(callback, true, cid.uid);
        api.setLikeFeed(callback, true, cid.uid, id);
        LoginTestSupport.until(() -> done.size() == 2);
        assertEquals("[true, true]", done.toString());

        LoginTestSupport.signIn("cid");
        CircleEventNetData.Users me = new CircleEventNetData.Users();
        me.userUid = cid.uid;
        UserListActivity profile = Robolectric.buildActivity(UserListActivity.class, new Intent().putExtra("user__type", me)).setup().get();
        TextView followers = profile.findViewById(R.id.login_user_follower_count);
        TextView likes = profile.findViewById(R.id.login_user_like_count);
        LoginTestSupport.until(() -> "1".contentEquals(followers.getText()) && "1".contentEquals(likes.getText()));
        assertEquals("1", followers.getText().toString());
        assertEquals("1", likes.getText().toString());

        // followers tab: dee; dee's follow and like are the notices (second tab)
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        assertEquals(1, listSize(friends, 0));
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class, new Intent().putExtra("item_like", true)).setup().get();
        ((ViewPager) notices.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        assertEquals(2, listSize(notices, 1));
    }

    /** Items (without the load-more footer) in the list of the page's fragment. */
    static int listSize(androidx.fragment.app.FragmentActivity activity, int page) throws Exception {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        LoginTestSupport.until(() -> list(activity, pager, page) != null && list(activity, pager, page).getAdapter() != null);
        androidx.recyclerview.widget.RecyclerView list = list(activity, pager, page);
        return ((com.quavolin.selfie.camera.beauty.module.login.adapter.multi.PageLoadRecyclerVewAdapter<?>) list.getAdapter()).getDataSize();
    }

    static androidx.recyclerview.widget.RecyclerView list(androidx.fragment.app.FragmentActivity activity, ViewPager pager, int page) {
        Object fragment = pager.getAdapter().instantiateItem(pager, page);
        View view = ((androidx.fragment.app.Fragment) fragment).getView();
        return view == null ? null : view.findViewById(R.id.recycler_view);
    }
}
