/*
 * Runs a social sign-in with one of two providers, then exchanges its tokens for an app account. A
 * click starts the provider login through SocialLoginManager, with this activity as the
 * LoginCallback. Failure callbacks re-enable the buttons, show a toast and log a fail event, while
 * onSuccess passes the access token, refresh token and openid to BloomApiClient. When that account
 * login succeeds, the activity either opens UserListActivity or, when started for a result,
 * notifies the UserSessionManager listener and sets result 1169, then closes.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.BloomApiClient;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.home.WebViewActivityActivity;
import com.quavolin.selfie.camera.beauty.module.login.bean.OverActivityBus;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.ralrilor.authorize.callback.LoginCallback;
import com.ralrilor.authorize.login.SocialLoginManager;
import com.ralrilor.casLogin.bean.pojo.LoginBean;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements LoginCallback {

    /**
     * Blocks a second provider login while one is running. It is cleared on click and set again by
     * each failure callback.
     */
    private boolean canClick = true;
    /**
     * True unless launchForResult passed false. It chooses between opening the user list and
     * returning a result after login.
     */
    private boolean fromOtherActivity = true;
    /**
     * Provider code of the current attempt, 7 or 9, which selects the event names logged. Any
     * value other than 7 is logged under the Google names.
     */
    private int loginType;
    /**
     * Main-thread handler created in initViews. showToast and the final success step post through
     * it, so it must exist before any callback arrives.
     */
    private Handler handler;

    private ProgressDialog progressDialog;

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    public static void launchForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("launch_2_other", false);
        activity.startActivityForResult(intent, 1168);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * Posts OverActivityBus on the default EventBus before starting a fresh login screen; a null
     * context does nothing.
     */
    public static void relaunchFresh(Context context) {
        if (context != null) {
            EventBus.getDefault().post(new OverActivityBus());

            Intent intent = new Intent(context, LoginActivity.class);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // 7: Facebook, 9: Google
    private void startSocialLogin(int from) {
        // Codes other than 7 and 9 start nothing and leave loginType unchanged.
        if (from == 7) {
            loginType = 7;
            SocialLoginManager.facebookLogin(this, this);
        } else if (from == 9) {
            loginType = 9;
            SocialLoginManager.googleLogin(this, this);
        }
    }

    private void showToast(final String msg) {
        // Posting to the main-thread handler lets a callback from any thread show the toast. The
        // toast is dropped if the activity has been destroyed by the time it runs.
        handler.post(() -> {
            if (!MiscUtils.isActivityDestroyed(LoginActivity.this)) {
                ConfirmDialog.showToastWithOffset(this, msg);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCancel() {
        // Like onException and onFailure, this re-enables the buttons, shows its own message and
        // logs a fail event for the current provider.
        canClick = true;
        showToast(getString(2131886640));
        if (loginType == 7) {
            EventTracker.getInstance().logEvent("facebook_login_fail");
        } else {
            EventTracker.getInstance().logEvent("google_login_fail");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.facebook_login_layout) {
            // canClick is cleared before the login starts, so a quick second tap on either button
            // is ignored.
            if (canClick) {
                canClick = false;
                startSocialLogin(7);

                EventTracker.getInstance().logEvent("facebook_login_click");
            }
        } else if (id == R.id.google_login_layout) {
            if (canClick) {
                canClick = false;
                startSocialLogin(9);

                EventTracker.getInstance().logEvent("google_login_click");
            }
        } else if (id == R.id.back_icon) {
            onBackPressed();
        } else if (id == R.id.term_of_user) {
            WebViewActivityActivity.start(this, "https://legal.example/terms");
        } else if (id == R.id.private_policy) {
            WebViewActivityActivity.start(this, "https://legal.example/privacy");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        canClick = true;
        fromOtherActivity = true;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Only launchForResult sets this extra; launch and relaunchFresh keep the default true.
        if (intent.hasExtra("launch_2_other")) {
            fromOtherActivity = intent.getBooleanExtra("launch_2_other", true);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending login data held by the session manager is cleared whenever this screen is
        // destroyed, whether or not login succeeded.
        UserSessionManager.getInstance().clearPendingLogin();
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public void onException(Throwable throwable, int i) {
        canClick = true;
        showToast(getString(2131886644));
        if (loginType == 7) {
            EventTracker.getInstance().logEvent("facebook_login_fail");
        } else {
            EventTracker.getInstance().logEvent("google_login_fail");
        }
    }

    @Override
    public void onFailure(Throwable throwable, int i) {
        canClick = true;
        showToast(getString(2131886639));
        if (loginType == 7) {
            EventTracker.getInstance().logEvent("facebook_login_fail");
        } else {
            EventTracker.getInstance().logEvent("google_login_fail");
        }
    }

    @Override
    public void onSuccess(LoginBean loginBean) {
        // A provider success that arrives after the activity is destroyed is ignored, and no
        // account login is made.
        if (!MiscUtils.isActivityDestroyed(this)) {

            progressDialog = DialogUtils.showProgressDialog(this, true, false);
            BloomApiClient.getInstance().loginThirdParty(loginBean.getAccessToken(), loginBean.getRefreshToken(), loginBean.getOpenid(), new BloomApiClient.ResultCallback<BloomUserBean2>() {
                @Override
                public void onSuccess(BloomUserBean2 user) {
                    showToast(getString(2131886646));
                    if (loginType == 7) {
                        EventTracker.getInstance().logEvent("facebook_login_success");
                    } else {
                        EventTracker.getInstance().logEvent("google_login_success");
                    }

                    // The closing step runs on the main thread and is skipped if the activity was
                    // destroyed while the account request was running.
                    handler.post(() -> {
                        if (!MiscUtils.isActivityDestroyed(LoginActivity.this)) {
                            if (fromOtherActivity) {
                                UserListActivity.launch(LoginActivity.this);
                            } else {
                                // The stored listener receives the pending pair's first value and
                                // its second value as an int, or null and 0 when nothing is
                                // pending. With no listener, only the result is set.
                                if (UserSessionManager.getInstance().getListener() != null) {
                                    if (UserSessionManager.getInstance().pendingLogin != null) {
                                        UserSessionManager.getInstance().getListener().onLoginResult(UserSessionManager.getInstance().pendingLogin.first, UserSessionManager.getInstance().pendingLogin.second.intValue());
                                    } else {
                                        UserSessionManager.getInstance().getListener().onLoginResult(null, 0);
                                    }
                                }

                                setResult(1169);
                            }
                            dismissProgress();

                            // Goes through onBackPressed, which calls finish, so the close
                            // animation is applied.
                            LoginActivity.this.onBackPressed();
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    // An account-login error is reported as an exception with code -1, which gives
                    // the same toast, fail event and re-enabled buttons.
                    LoginActivity.this.onException(e, -1);
                    dismissProgress();
                }
            });
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        findViewById(R.id.facebook_login_layout).setOnClickListener(this);
        findViewById(R.id.google_login_layout).setOnClickListener(this);
        findViewById(R.id.back_icon).setOnClickListener(this);

        findViewById(R.id.term_of_user).setOnClickListener(this);
        findViewById(R.id.private_policy).setOnClickListener(this);
        // showToast and the success step depend on this handler, so it must be created before any
        // login starts.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected int getLayoutId() {
        return 2131558444;
    }

}
