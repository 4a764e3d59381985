/*
 * Drives one sign-in through static fields shared between calls. start must come first: it stores
 * the provider type and the wrapped callback, then opens _ReenterActivity. onActivityCreated then
 * builds the provider login, onInnerActivityResult forwards results to it, and a provider success
 * sends the access token to LoginApi. The server's answer reaches the callback on the main looper.
 */
package com.ralrilor.authorize.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralrilor.authorize.callback.LoginCallback;
import com.ralrilor.authorize.callback.SafeLoginCallback;
import com.ralrilor.authorize.core.AuthListener;
import com.ralrilor.authorize.core._ReenterActivity;
import com.ralrilor.authorize.core.login.FacebookLogin;
import com.ralrilor.authorize.core.login.GoogleLogin;
import com.ralrilor.authorize.core.login.LoginInstance;
import com.ralrilor.authorize.core.result.LoginResult;
import com.ralrilor.authorize.db2.UserDao;
import com.ralrilor.casLogin.bean.User;
import com.ralrilor.casLogin.bean.pojo.LoginBean;

import app.net.ApiCallback;
import login.LoginStore;
import loginapi.LoginApi;
import logintype.ProviderType;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs one sign-in: the provider's login inside _ReenterActivity, then the login server's
 * login/third with the provider's token. The login server's tokens become the current user of the
 * user table and go to the caller's LoginCallback, on the main thread.
 */
public final class AuthCore {
    /**
     * Callers pass these as the type to start; the login server step also reports the type as the
     * failure code, so a failure shows which provider it came from.
     */
    public static final int TYPE_FACEBOOK = 7;
    public static final int TYPE_GOOGLE = 9;

    /**
     * Network callbacks are posted through this handler, so the user table writes and the callback
     * methods run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A second start before the first sign-in finishes overwrites these values.
     */
    private static int loginType;
    private static LoginCallback callback;
    private static LoginInstance instance;

    private AuthCore() {
    }

    /**
     * The callback is stored before the activity launches so that onActivityCreated finds it;
     * 10000 is passed on unchanged.
     */
    public static void start(Activity activity, int type, LoginCallback loginCallback) {
        loginType = type;
        callback = new SafeLoginCallback(loginCallback);
        _ReenterActivity.start(activity, 10000);
    }

    public static void onActivityCreated(Activity activity) {
        // The statics are copied into locals so the listener keeps this sign-in's callback and
        // type even if start runs again.
        LoginCallback cb = callback;
        // With no pending start there is no one to report to, so the activity closes at once.
        if (cb == null) {
            activity.finish();
            return;
        }
        int type = loginType;
        AuthListener listener = new AuthListener() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A provider success is not final; the login server's answer decides which
                // callback method runs.
                loginServer(loginResult, type, cb);
            }

            @Override
            public void onCancel() {
                cb.onCancel();
            }

            @Override
            public void onError(Exception exception, int code) {
                // Provider errors pass the provider's own code, unlike the server step, which
                // passes the type.
                cb.onFailure(exception, code);
            }
        };
        // Any type other than 7 falls through to Google.
        instance = type == TYPE_FACEBOOK ? new FacebookLogin(activity, listener, false)
                : new GoogleLogin(activity, listener, false);
        instance.login(activity, listener, false);
    }

    /**
     * Does nothing once instance is cleared, which happens after a back press or once the server
     * call is enqueued.
     */
    public static void onInnerActivityResult(int requestCode, int resultCode, Intent data) {
        if (instance != null) {
            instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports the cancel but keeps the stored callback; only the provider instance is dropped.
     */
    public static void onBackPressed() {
        if (callback != null) {
            callback.onCancel();
        }
        instance = null;
    }

    private static void loginServer(LoginResult result, int type, LoginCallback cb) {
        ProviderType provider = type == TYPE_FACEBOOK ? ProviderType.FB : ProviderType.GOOGLE;
        new LoginApi().loginWithProvider(result.getToken().getAccessToken(), provider, new ApiCallback<LoginBean>() {
            @Override
            public void onSuccess(Call<LoginBean> call, Response<LoginBean> response) {
                LoginBean bean = response.body();
                MAIN.post(() -> {
                    // Success needs both a body and code 0; a body with code 1 gives the message
                    // "login server answered 1", and an HTTP error with no body gives "nothing".
                    if (bean != null && bean.getCode() == 0) {
                        // The new user's refresh token is the one the token interceptor uses.
                        User user = new User();
                        user.setOpenid(bean.getOpenid());
                        user.setAccessToken(bean.getAccessToken());
                        user.setRefreshToken(bean.getRefreshToken());
                        // The in-memory user is set first, then the table, then the callback, so
                        // the caller already sees the stored login.
                        LoginStore.user = user;
                        UserDao.getInstance().save(bean, true);
                        UserDao.getInstance().clearCurrentExcept(bean.getOpenid());
                        cb.onSuccess(bean);
                    } else {
                        cb.onFailure(new Exception("login server answered " + (bean == null ? "nothing" : bean.getCode())), type);
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                // Network or conversion failures go to onException instead of onFailure, so
                // callers can tell no answer apart from a refused one.
                MAIN.post(() -> cb.onException(t, type));
            }
        });
        // Runs right after enqueue, not when the answer arrives, so activity results that come
        // while the server call is pending are ignored.
        instance = null;
    }
}
