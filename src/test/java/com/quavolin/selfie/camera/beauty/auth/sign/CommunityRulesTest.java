package com.quavolin.selfie.camera.beauty.auth.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserInteractInfoNetData;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.Md5Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.LoginRoutes;

/** The rules the community jobs rest on: signing and the 10402 token refresh. */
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

    @Test
    public void signIsMd5OfTokenOpenIdDataAndTimestamp() {
        assertEquals(Md5Utils.md5Hex("accessToken:a,openId:b,data:{},timestamp:1,".getBytes()), ApiClient.buildSign("a", "b", "{}", "1"));
        HashMap<String, Object> params = BloomApiClient.getInstance().buildParams("t", "o", "{\"x\":1}");
        assertEquals(ApiClient.buildSign("t", "o", "{\"x\":1}", (String) params.get(ApiClient.TIMESTAMP_KEY)), params.get(ApiClient.SIGN_KEY));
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
}
