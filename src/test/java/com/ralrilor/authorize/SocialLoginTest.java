package com.ralrilor.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ralrilor.authorize.callback.LoginCallback;
import com.ralrilor.authorize.core._ReenterActivity;
import com.ralrilor.authorize.login.SocialLoginManager;
import com.ralrilor.casLogin.bean.pojo.LoginBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import login.LoginStore;
import stubserver.StubServer;

/** Job 1's sign-in half with Facebook, then the login server's login/third; a cancelled sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocialLoginTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        LoginStore.applySession(new LoginStore.LoginInfo.LoginInfoBuilder().setAppKey("key1").setAppSecret("s").build());
    }

    static class Outcome implements LoginCallback {
        final List<String> events = new ArrayList<>();
        LoginBean bean;

        public void onSuccess2(LoginBean loginBean) {
            bean = loginBean;
            events.add("success");
        }

        public void onFailure(Throwable e, int loginType) {
            events.add("failure " + loginType);
        }

        public void onException(Throwable e, int loginType) {
            events.add("exception " + loginType);
        }

        public void onCancel() {
            events.add("cancel");
        }
    }

    /** Starts the sign-in and answers the provider's screen with the given result. */
    private Outcome signIn(boolean google, String account) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome outcome = new Outcome();
        if (google) SocialLoginManager.googleLogin(host, outcome);
        else SocialLoginManager.facebookLogin(host, outcome);
        Intent reenter = shadowOf(host).getNextStartedActivity();
        assertEquals(_ReenterActivity.class.getName(), reenter.getComponent().getClassName());
        ActivityController<_ReenterActivity> controller = Robolectric.buildActivity(_ReenterActivity.class, reenter).setup();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult providerScreen = shadow.getNextStartedActivityForResult();
        assertNotNull(providerScreen);
        Intent answer = new Intent();
        if (account != null) answer.putExtra(google ? GoogleSignIn.EXTRA_ACCOUNT : LoginManager.EXTRA_ACCOUNT, account);
        shadow.receiveResult(providerScreen.intent, Activity.RESULT_OK, answer);
        for (int i = 0; i < 100 && outcome.events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return outcome;
    }

    @Test
    public void facebookSignInAndCancel() throws Exception {
        assertEquals("[success]", signIn(false, "bob").events.toString());
        Outcome cancelled = signIn(false, null);
        assertEquals("[cancel]", cancelled.events.toString());
        assertNull(cancelled.bean);
    }
}
