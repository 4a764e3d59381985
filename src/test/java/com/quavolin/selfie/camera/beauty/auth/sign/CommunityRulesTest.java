/*
 * Checks the request sign, an MD5 hex over token, open id, data and timestamp, both directly and
 * inside buildParams. Also checks that a profile opened after the stub server's tokens expire
 * still loads, with the session kept and its access token replaced.
 */
package com.quavolin.selfie.camera.beauty.auth.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.login.UserListActivity;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.LoginRoutes;

/** The rules the community jobs rest on: signing, and the 10402 token refresh under a screen. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest extends AppProcessTest {

    @Test
    public void signIsMd5OfTokenOpenIdDataAndTimestamp() {
        // Each field is written as name:value plus a comma, the last one too, so a, b, {} and 1
        // give the string hashed here.
        assertEquals(Md5Utils.md5Hex("accessToken:a,openId:b,data:{},timestamp:1,".getBytes()), ApiClient.buildSign("a", "b", "{}", "1"));
        HashMap<String, Object> params = BloomApiClient.getInstance().buildParams("t", "o", "{\"x\":1}");
        // buildParams sets the timestamp itself, so the expected sign is rebuilt from the one it
        // stored.
        assertEquals(ApiClient.buildSign("t", "o", "{\"x\":1}", (String) params.get(ApiClient.TIMESTAMP_KEY)), params.get(ApiClient.SIGN_KEY));
    }

    @Test
    public void anExpiredTokenIsRefreshedWhileTheProfileLoads() throws Exception {
        android.content.Intent start = LoginTestSupport.signIn("kim");
        String token = UserSessionManager.getInstance().getAccessToken();
        LoginRoutes.expireAccessTokens();
        UserListActivity profile = LoginTestSupport.open(UserListActivity.class, start);
        TextView posts = profile.findViewById(R.id.login_user_post_count);
        // until gives up after about 4 s without failing, so the next line holds the real check.
        LoginTestSupport.until(() -> posts.getText().toString().startsWith("0 "));
        assertEquals("0 " + profile.getString(R.string.login_posts), posts.getText().toString());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertNotEquals(token, UserSessionManager.getInstance().getAccessToken());
    }
}
