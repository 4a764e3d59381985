/*
 * Receives a login's outcome: a LoginBean on success; failures and exceptions also carry a login
 * type, and a cancel carries nothing.
 */
package com.ralrilor.authorize.callback;

import com.ralrilor.casLogin.bean.pojo.LoginBean;

public interface LoginCallback {
    void onSuccess(LoginBean loginBean);

    void onFailure(Throwable e,int loginType);

    /***
     * 异常回调方法
     */
    void onException(Throwable e,int loginType);

    /***
     * 用户取消时回调
     */
    void onCancel();
}
