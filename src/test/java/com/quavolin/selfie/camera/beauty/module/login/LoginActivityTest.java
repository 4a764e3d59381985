package com.quavolin.selfie.camera.beauty.module.login;

import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.answerSignIn;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.open;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.tap;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.LoginRoutes;

/** Signing in: from the circle with Google, with Facebook after a cancelled try; terms and privacy; a token the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppProcessTest {

    @Test
    public void googleSignInFromTheCircleOpensTheProfile() throws Exception {
        // a new user: home, then Challenge
        UserSessionManager.getInstance().logout();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        UserListActivity profile = signInFromTheCircle(home, "lia");
        String name = ((TextView) profile.findViewById(R.id.login_user_name)).getText().toString();
        assertTrue(name, name.startsWith("user"));
        assertEquals(UserSessionManager.getInstance().getAccountName(), name);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.login_user_edit_entry).getVisibility());
    }

    /**
     * Signed out, from the home: Challenge, the circle's avatar, Google on the one login screen that starts; the
     * profile it opens once loaded. Every screen started since the home counts: a second login screen fails.
     */
    static UserListActivity signInFromTheCircle(MainActivity home, String account) throws Exception {
        // the camera permission prompt the home opens at start stays unanswered
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        tap(home.findViewById(R.id.iv_challenge));
        CircleEventActivity circle = open(CircleEventActivity.class, shadowOf(home).getNextStartedActivity());
        until(() -> circle.findViewById(R.id.login_circle_loading).getVisibility() == View.GONE);
        tap(circle.findViewById(R.id.login_user_avatar));
        // the profile, once the stored session has loaded empty, hands the user to the login screen
        UserListActivity gate = open(UserListActivity.class, shadowOf(circle).getNextStartedActivity());
        until(gate::isFinishing);
        LoginActivity login = open(LoginActivity.class, shadowOf(gate).getNextStartedActivity());

        answerSignIn(login, true, account);
        until(login::isFinishing);
        UserListActivity profile = open(UserListActivity.class, shadowOf(login).getNextStartedActivity());
        TextView posts = profile.findViewById(R.id.login_user_post_count);
        until(() -> posts.getText().toString().startsWith("0 "));
        // the screens started on the way and not taken above (the queue gives the latest first)
        int logins = 1;
        for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
            if (started.getComponent() != null && LoginActivity.class.getName().equals(started.getComponent().getClassName())) logins++;
        }
        assertEquals("login screens started", 1, logins);
        return profile;
    }

    @Test
    public void facebookSignInAfterACancelledOne() throws Exception {
        UserSessionManager.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answerSignIn(login, false, null);
        until(() -> login.getString(R.string.login_cancelled).equals(LoginTestSupport.toast()));
        assertEquals(login.getString(R.string.login_cancelled), LoginTestSupport.toast());
        assertFalse(login.isFinishing());
        assertFalse(UserSessionManager.getInstance().isLoggedIn());

        // the buttons take a tap again
        answerSignIn(login, false, "bob");
        until(login::isFinishing);
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertEquals(login.getString(R.string.login_success), LoginTestSupport.toast());
        assertEquals(UserListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.term_of_user));
        assertEquals("https://legal.example/terms", shadowOf(login).getNextStartedActivity().getStringExtra("home_web_view_url"));
        tap(login.findViewById(R.id.private_policy));
        assertEquals("https://legal.example/privacy", shadowOf(login).getNextStartedActivity().getStringExtra("home_web_view_url"));
    }

    @Test
    public void aTokenTheServerForgotSendsTheUserBackToSignIn() throws Exception {
        LoginTestSupport.signIn("ivy");
        LoginRoutes.expireAccessTokens();
        LoginRoutes.revokeRefreshTokens();
        // the circle's first request: expired, and the refresh refused (the sign-in's own starts are passed over)
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        CircleEventActivity circle = Robolectric.buildActivity(CircleEventActivity.class, new Intent()).setup().get();
        until(() -> app.peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertTrue(circle.isFinishing());
    }
}
