// Stand-in for the Facebook SDK's LoginManager (Facebook sign-in): no Facebook login screen exists
// here. Login starts an activity for result (request code 64206) whose result intent answers it:
// EXTRA_ACCOUNT names the account that signs in, and without it the login counts as cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final String EXTRA_ACCOUNT = "facebookAccount";
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        if (this.callbackManager == callbackManager) {
            this.callbackManager = null;
            this.callback = null;
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() ->
                activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE));
    }

    /** Called through CallbackManager.onActivityResult. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (account == null || account.isEmpty()) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken("facebook-token-" + account, account)));
        }
        return true;
    }
}
