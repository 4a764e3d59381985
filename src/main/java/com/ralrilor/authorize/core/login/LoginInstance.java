/*
 * Base for provider logins: login starts the flow, and onActivityResult must receive the host's
 * activity results. The constructor ignores its arguments, so each subclass keeps its own state.
 */
package com.ralrilor.authorize.core.login;

import android.app.Activity;
import android.content.Intent;

import com.ralrilor.authorize.core.AuthListener;

public abstract class LoginInstance {

    LoginInstance(Activity activity, AuthListener listener, boolean fetchProfile) {
    }

    public abstract void login(Activity activity, AuthListener listener,
                               boolean fetchProfile);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
