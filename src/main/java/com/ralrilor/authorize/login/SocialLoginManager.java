package com.ralrilor.authorize.login;

import android.app.Activity;

import com.ralrilor.authorize.callback.LoginCallback;
import com.ralrilor.authorize.internal.AuthCore;

/**
 * Facebook or Google sign-in, then the login server's login; the outcome goes to the callback.
 */
public final class SocialLoginManager {
    private SocialLoginManager() {
    }

    public static void facebookLogin(Activity activity, LoginCallback callback) {
        AuthCore.start(activity, AuthCore.TYPE_FACEBOOK, callback);
    }

    public static void googleLogin(Activity activity, LoginCallback callback) {
        AuthCore.start(activity, AuthCore.TYPE_GOOGLE, callback);
    }
}
