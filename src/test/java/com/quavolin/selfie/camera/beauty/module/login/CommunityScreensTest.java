/*
 * Tests community screens against the stub server through LoginTestSupport's signIn, open, tap,
 * until and answerSignIn. post() creates a post through the app's own request and reads its id
 * back from the stub routes. The tests cover following the circle's host after a forced sign-in,
 * and a like in the circle grid seen and undone in the post detail. They also cover the profile's
 * counts, badge and entries. entryOpens, listSize and list find the tab and list of each opened
 * screen.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.answerSignIn;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.open;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.tap;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.signIn;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.BloomApiClient;
import com.quavolin.selfie.camera.beauty.module.login.adapter.CircleEventPagerAdapter;
import com.quavolin.selfie.camera.beauty.module.login.adapter.multi.PageLoadRecyclerVewAdapter;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Following the circle's host, liking in the circle and in the post detail, and the profile's friends and notices. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest extends AppProcessTest {

    /** The signed-in user posts (the app's own post request); returns the post's id. */
    static String post(String text) {
        // text goes into the JSON unescaped, so callers pass text without quotes or backslashes.
        String json = "{\"title\":\"\",\"desc\":\"" + text + "\",\"imageList\":[\"a.jpg\"]}";
        // Sent synchronously under whoever is signed in, so the post belongs to that user.
        BloomApiClient.getInstance().executeSync(ApiUrls.USER_POST_URL, BloomApiClient.getInstance().buildParams(json));
        return stubserver.LoginRoutes.latestPostId();
    }

    static CircleEventActivity openCircle() throws Exception {
        CircleEventActivity circle = Robolectric.buildActivity(CircleEventActivity.class, new Intent()).setup().get();
        // The circle is ready once its loading view is gone.
        until(() -> circle.findViewById(R.id.login_circle_loading).getVisibility() == View.GONE);
        return circle;
    }

    @Test
    public void followingTheCircleHostGoesOnAfterSigningIn() throws Exception {
        signIn("host");
        // Signing out leaves no user signed in when the circle opens, so the follow tap must ask
        // for a sign-in first.
        UserSessionManager.getInstance().logout();
        CircleEventActivity circle = openCircle();
        until(() -> circle.followButton.getVisibility() == View.VISIBLE);
        assertEquals("Selfie week", ((TextView) circle.findViewById(R.id.login_circle_banner_desc)).getText().toString());
        assertTrue(((TextView) circle.findViewById(R.id.login_circle_host_name)).getText().length() > 0);

        // signed out, the tap asks for a sign-in first, then the follow goes on
        tap(circle.followButton);
        // The tap starts LoginActivity, and open builds it from that intent.
        LoginActivity login = open(LoginActivity.class, shadowOf(circle).getNextStartedActivity());
        answerSignIn(login, true, "fan");
        until(() -> circle.followedButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, circle.followButton.getVisibility());
        // The server's follow status for the host confirms that the follow went on after sign-in.
        assertTrue(ApiClient.getInstance().fetchFollowStatus(circle.currentUserUid).get(circle.currentUserUid).following);
    }

    @Test
    public void aPostLikedInTheCircleShowsLikedInItsDetail() throws Exception {
        signIn("ann");
        // Ann posts and Ben, who signs in next, does the liking.
        String id = post("hello");
        signIn("ben");
        CircleEventActivity circle = openCircle();
        // the "new" tab: newest first
        tap(circle.findViewById(R.id.login_circle_tab_second));
        ViewPager pager = circle.findViewById(R.id.login_circle_pager);
        assertEquals(1, pager.getCurrentItem());
        // The fragment's root view is the grid itself.
        RecyclerView grid = (RecyclerView) ((CircleEventPagerAdapter) pager.getAdapter()).getItem(1).getView();
        until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        View card = grid.findViewHolderForAdapterPosition(0).itemView;
        tap(card.findViewById(R.id.llLikeContain));
        // getText returns a CharSequence, so contentEquals compares it to the expected count.
        until(() -> "1".contentEquals(((TextView) card.findViewById(R.id.txtLikeNum)).getText()));

        tap(card);
        CircleDetailActivity detail = open(CircleDetailActivity.class, shadowOf(circle).getNextStartedActivity());
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("hello", ((TextView) row.findViewById(R.id.bdn)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.ba7)).getText().toString());
        // likeIcon reads which drawable resource the heart was created from: az1 when liked, az0
        // when not.
        assertEquals(R.drawable.az1, likeIcon(row));

        // and unliked there
        tap(row.findViewById(R.id.ba6));
        until(() -> "0".contentEquals(((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ba7)).getText()));
        assertEquals(R.drawable.az0, likeIcon(rows.findViewHolderForAdapterPosition(0).itemView));
        // The server agrees that the like was undone.
        assertFalse(ApiClient.getInstance().fetchLikeStatus(Collections.singleton(id)).get(id).likeFlag);
    }

    static int likeIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ba8)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profileEntriesOpenTheFriendsAndNoticesTheyName() throws Exception {
        signIn("cid");
        String cid = UserSessionManager.getInstance().getUid();
        String id = post("cid's");
        signIn("dee");
        // A thread-safe list, because the callbacks may arrive off the test thread.
        java.util.List<Boolean> done = new java.util.concurrent.CopyOnWriteArrayList<>();
        ApiClient.ResultCallback<Boolean> callback = new ApiClient.ResultCallback<Boolean>() {
            public void onSuccess(Boolean data) {
                done.add(data);
            }

            public void onError(Throwable e) {
                done.add(false);
            }
        };
        ApiClient.getInstance().setFollowUser(callback, true, cid);
        ApiClient.getInstance().setLikeFeed(callback, true, cid, id);
        // Dee follows Cid and likes Cid's post, and the test waits for both callbacks before Cid
        // signs in again.
        until(() -> done.size() == 2);

        UserListActivity profile = open(UserListActivity.class, signIn("cid"));
        TextView badge = profile.findViewById(R.id.login_user_notify_count);
        // Waits until both the follower count and the notice badge have loaded.
        until(() -> "1".contentEquals(((TextView) profile.findViewById(R.id.login_user_follower_count)).getText()) && badge.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) profile.findViewById(R.id.login_user_like_count)).getText().toString());
        assertEquals("0", ((TextView) profile.findViewById(R.id.login_user_following_count)).getText().toString());
        // The badge counts two notices, Dee's follow and Dee's like.
        assertEquals("2", badge.getText().toString());

        entryOpens(profile, R.id.login_user_follower_entry, FriendsActivity.class, R.string.v2, 1);
        entryOpens(profile, R.id.login_user_following_entry, FriendsActivity.class, R.string.v3, 0);
        // the badge's entry: dee is a new follower
        entryOpens(profile, R.id.login_user_notify_entry, NotificationActivity.class, R.string.string_mentions, 1);
        // Opening the notices clears the badge.
        assertEquals(View.GONE, badge.getVisibility());
        // the likes' entry: dee's follow and like
        entryOpens(profile, R.id.login_user_like_entry, NotificationActivity.class, R.string.string_replies, 2);
    }

    /** The profile's entry opens its screen on the tab titled title, which lists rows. */
    static void entryOpens(UserListActivity profile, int entry, Class<? extends FragmentActivity> screen, int title, int rows) throws Exception {
        // Opens the entry's screen, then checks that the selected tab carries the expected title
        // and that its list has the expected row count.
        tap(profile.findViewById(entry));
        FragmentActivity opened = open(screen, shadowOf(profile).getNextStartedActivity());
        TabLayout tabs = opened.findViewById(R.id.teb_layout);
        assertEquals(profile.getString(title), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(rows, listSize(opened));
    }

    /** Rows (without the load-more footer) of the shown tab's list, once it has loaded. */
    static int listSize(FragmentActivity activity) throws Exception {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The list has loaded once it has an adapter or once its page shows the empty view.
        until(() -> list(pager) != null && (list(pager).getAdapter() != null || ((View) list(pager).getParent()).findViewById(R.id.login_empty_view).getVisibility() == View.VISIBLE));
        RecyclerView list = list(pager);
        // A missing adapter means the empty state, so 0 rows. getDataSize leaves out the load-more
        // footer.
        return list.getAdapter() == null ? 0 : ((PageLoadRecyclerVewAdapter<?>) list.getAdapter()).getDataSize();
    }

    static RecyclerView list(ViewPager pager) {
        // instantiateItem on the current index returns that page's fragment. Its view is null
        // until it has been created, and the method then returns null.
        View page = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        return page == null ? null : page.findViewById(R.id.recycler_view);
    }
}
