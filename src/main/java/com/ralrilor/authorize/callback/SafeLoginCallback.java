/*
 * Wraps a LoginCallback so that at most one event reaches it. Each of the four methods forwards to
 * the wrapped callback if it is still set and then drops it, so any later event is ignored.
 */
package com.ralrilor.authorize.callback;

import com.ralrilor.casLogin.bean.pojo.LoginBean;


public class SafeLoginCallback implements LoginCallback {
    private LoginCallback callback;

    public SafeLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoginBean loginBean) {
        if (callback != null) {
            callback.onSuccess(loginBean);
        }
        clear();
    }

    @Override
    public void onFailure(Throwable e, int loginType) {
        if (callback != null) {
            callback.onFailure(e,loginType);
        }
        clear();
    }

    /**
     * Can be called directly to drop the wrapped callback before any event arrives.
     */
    public void clear() {
        callback = null;
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
        clear();
    }

    @Override
    public void onException(Throwable e, int loginType) {
        if (callback != null) {
            callback.onException(e,loginType);
        }
        clear();
    }
}
