package com.quavolin.selfie.camera.beauty.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.ApiClient;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserInteractInfoNetData;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.ralrilor.authorize.core._ReenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowActivity;

import stubserver.LoginRoutes;

/** Job 1: Google sign-in, the app server's login, the user kept by the session, then the profile page; terms and privacy; a bad token. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppProcessTest {
    @BeforeClass
    public static void loginSession() throws Exception {
        LoginTestSupport.server();
    }

    @Test
    public void googleSignInOpensTheProfile() throws Exception {
        UserSessionManager.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.google_login_layout).performClick();
        Intent reenter = shadowOf(login).getNextStartedActivity();
        _ReenterActivity provider = Robolectric.buildActivity(_ReenterActivity.class, reenter).setup().get();
        LoginTestSupport.until(() -> shadowOf(provider).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(provider).getNextStartedActivityForResult();
        shadowOf(provider).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "lia"));

        LoginTestSupport.until(() -> login.isFinishing());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertTrue(UserSessionManager.getInstance().getUid().length() > 0);
        assertEquals(UserListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.term_of_user).performClick();
        assertEquals("https://legal.example/terms", shadowOf(login).getNextStartedActivity().getStringExtra("home_web_view_url"));
        login.findViewById(R.id.private_policy).performClick();
        assertEquals("https://legal.example/privacy", shadowOf(login).getNextStartedActivity().getStringExtra("home_web_view_url"));
    }

    @Test
    public void invalidTokenSendsTheUserBackToSignIn() throws Exception {
        String uid = LoginTestSupport.signIn("ivy").uid;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ;
        LoginRoutes.expireAccessTokens();
        LoginRoutes.revokeRefreshTokens();
        ApiClient.getInstance().loadInteractInfo(uid, new ApiClient.ResultCallback<UserInteractInfoNetData>() {
            public void onSuccess(UserInteractInfoNetData data) {
            }

            public void onError(Throwable e) {
            }
        });
        LoginTestSupport.until(() -> app.peekNextStartedActivity() != null);
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
