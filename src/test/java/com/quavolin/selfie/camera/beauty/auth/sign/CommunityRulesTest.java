package com.quavolin.selfie.camera.beauty.auth.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserInteractInfoNetData;
import com.quavolin.selfie.camera.beauty.module.login.bean.CommonResult;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.Md5Utils;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;
import stubserver.LoginRoutes;

/** The rules the community jobs rest on: signing, tokens (10402 refresh, 10404 invalid), follow/like counts, post checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommunityRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        LoginTestSupport.server();
    }

    static BloomUserBean2 signIn(String account) throws Exception {
        return LoginTestSupport.signIn(account);
    }

    static <T> Object call(java.util.function.Consumer<ApiClient.ResultCallback<T>> request) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(new ApiClient.ResultCallback<T>() {
            public void onSuccess(T data) {
                out.set(data);
            }

            public void onError(Throwable e) {
                out.set(e);
            }
        });
        LoginTestSupport.until(() -> out.get() != null);
        return out.get();
    }

    static int post(List<String> images) {
        String json = "{\"title\":\"\",\"desc\":\"hi\",\"imageList\":" + new com.google.gson.Gson().toJson(images) + "}";
        Response response = BloomApiClient.getInstance().executeSync(ApiUrls.USER_POST_URL, BloomApiClient.getInstance().buildParams(json));
        CommonResult result = BloomApiClient.getInstance().parseBody(response, CommonResult.class);
        return result.getCode();
    }

    @Test
    public void signIsMd5OfTokenOpenIdDataAndTimestamp() {
        assertEquals(Md5Utils.md5Hex("accessToken:a,openId:b,data:{},timestamp:1,".getBytes()), ApiClient.buildSign("a", "b", "{}", "1"));
        HashMap<String, Object> params = BloomApiClient.getInstance().buildParams("t", "o", "{\"x\":1}");
        assertEquals(ApiClient.buildSign("t", "o", "{\"x\":1}", (String) params.get(ApiClient.TIMESTAMP_KEY)), params.get(ApiClient.SIGN_KEY));
    }

    @Test
    public void postNeedsOneToNineImages() throws Exception {
        signIn("poster");
        int before = LoginRoutes.postCount();
        assertEquals(10001, post(Collections.emptyList()));
        assertEquals(10001, post(Collections.nCopies(10, "a.jpg")));
        assertEquals(0, post(Arrays.asList("a.jpg", "b.jpg")));
        assertEquals(before + 1, LoginRoutes.postCount());
    }

    @Test
    public void followAndLikeCounts() throws Exception {
        BloomUserBean2 bob = signIn("bob");
        post(Collections.singletonList("bob.jpg"));
        String bobPost = LoginRoutes.latestPostId();
        signIn("amy");
        ApiClient api = ApiClient.getInstance();
        assertEquals(Boolean.TRUE, CommunityRulesTest.<Boolean>call(cb -> api.setFollowUser(cb, true, bob.uid)));
        assertEquals(Boolean.TRUE, CommunityRulesTest.<Boolean>call(cb -> api.setFollowUser(cb, true, bob.uid)));
        assertEquals(Boolean.TRUE, CommunityRulesTest.<Boolean>call(cb -> api.setLikeFeed(cb, true, bob.uid, bobPost)));
        UserInteractInfoNetData info = (UserInteractInfoNetData) CommunityRulesTest.<UserInteractInfoNetData>call(cb -> api.loadInteractInfo(bob.uid, cb));
        assertEquals(1, info.data.followerNum);
        assertEquals(1, info.data.likeNum);
        assertTrue(api.fetchFollowStatus(bob.uid).get(bob.uid).following);
        assertTrue(api.fetchLikeStatus(Collections.singleton(bobPost)).get(bobPost).likeFlag);

        assertEquals(Boolean.FALSE, CommunityRulesTest.<Boolean>call(cb -> api.setFollowUser(cb, false, bob.uid)));
        assertEquals(Boolean.FALSE, CommunityRulesTest.<Boolean>call(cb -> api.setLikeFeed(cb, false, bob.uid, bobPost)));
        info = (UserInteractInfoNetData) CommunityRulesTest.<UserInteractInfoNetData>call(cb -> api.loadInteractInfo(bob.uid, cb));
        assertEquals(0, info.data.followerNum);
        assertEquals(0, info.data.likeNum);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestReplayed() throws Exception {
        BloomUserBean2 cat = signIn("cat");
        LoginRoutes.expireAccessTokens();
        UserInteractInfoNetData info = (UserInteractInfoNetData) CommunityRulesTest.<UserInteractInfoNetData>call(cb -> ApiClient.getInstance().loadInteractInfo(cat.uid, cb));
        assertNotNull(info.data);
        assertFalse(cat.accessToken.equals(UserSessionManager.getInstance().getAccessToken()));
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void invalidRefreshTokenLogsOut() throws Exception {
        BloomUserBean2 dan = signIn("dan");
        LoginRoutes.expireAccessTokens();
        LoginRoutes.revokeRefreshTokens();
        Object answer = CommunityRulesTest.<UserInteractInfoNetData>call(cb -> ApiClient.getInstance().loadInteractInfo(dan.uid, cb));
        assertTrue(answer instanceof Throwable);
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertNull(UserSessionManager.getInstance().copyUser());
    }
}
