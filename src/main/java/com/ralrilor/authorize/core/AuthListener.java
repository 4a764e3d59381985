/*
 * Receives a login result, a cancel, or an error together with an int login-type code.
 */
package com.ralrilor.authorize.core;

import com.ralrilor.authorize.core.result.LoginResult;

public abstract class AuthListener {

    public abstract void onSuccess(LoginResult loginResult);

    public abstract void onCancel();

    public abstract void onError(Exception exception,int loginType);
}
