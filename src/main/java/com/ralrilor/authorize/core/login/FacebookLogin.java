/*
 * Runs a Facebook login through the Facebook SDK and reports the outcome to an AuthListener. The
 * constructor initialises the SDK when needed and creates the CallbackManager. login registers a
 * callback on that manager and starts the permission request, and onActivityResult must be fed the
 * host's activity result so the manager can dispatch it. A token is reported at once, or first
 * enriched with the Graph user profile when fetchProfile is set. Every reported outcome finishes
 * the activity and calls release, which unregisters the callback and drops the listener, so later
 * events reach no listener.
 */
package com.ralrilor.authorize.core.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.ralrilor.authorize.AuthorizeConfig;
import com.ralrilor.authorize.core.AuthListener;
import com.ralrilor.authorize.core.graph.GraphRequester;
import com.ralrilor.authorize.core.permission.Permission;
import com.ralrilor.authorize.core.result.BaseToken;
import com.ralrilor.authorize.core.result.FaceBookToken;
import com.ralrilor.authorize.core.result.FaceBookUser;
import com.ralrilor.authorize.core.result.LoginResult;
import com.ralrilor.authorize.internal.AuthCore;
import com.ralrilor.authorize.internal.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FacebookLogin extends LoginInstance {

    /**
     * Routes activity results to the FacebookCallback registered in login; release sets it to
     * null.
     */
    private CallbackManager callbackManager;
    private final ProfileTracker profileTracker;

    /**
     * Only this listener, stored by the constructor, receives results; the listener passed to
     * login is not used.
     */
    private AuthListener listener;
    /**
     * Weak, so a pending Graph request does not keep the activity alive; fetchUserInfo finishes
     * the activity through it.
     */
    private WeakReference<Activity> activityRef;

    public FacebookLogin(Activity activity, AuthListener listener, boolean fetchProfile) {
        super(activity, listener, fetchProfile);

        activityRef = new WeakReference<>(activity);
        this.listener = listener;
        // Sets the app id from AuthorizeConfig before initialising; this is skipped once the SDK
        // reports itself initialised.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(AuthorizeConfig.facebookAppId);
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(@Nullable Profile oldProfile, Profile currentProfile) {
            }
        };
    }

    /**
     * A null token is ignored and no listener call is made. Otherwise the token is parsed and
     * either passed to fetchUserInfo, which finishes and releases later, or reported at once with
     * an empty FaceBookUser. A parse failure is reported as error 303.
     */
    private void handleToken(@Nullable Activity activity, boolean fetchProfile, AccessToken token) {
        if (token != null) {
            try {
                FaceBookToken facebookToken = FaceBookToken.parse(token);
                if (fetchProfile) {
                    fetchUserInfo(facebookToken);
                } else {
                    FaceBookUser user = new FaceBookUser();
                    if (this.listener != null) {
                        this.listener.onSuccess(new LoginResult(AuthCore.TYPE_FACEBOOK, facebookToken, user));
                    }
                    if (null != activity) {
                        activity.finish();
                    }
                    // release comes after the listener call because it sets the listener to null.
                    release();
                }
            } catch (Exception e) {
                if (this.listener != null) {
                    this.listener.onError(e, 303);
                }
                activity.finish();
                release();
            }
        }
    }

    @Override
    public void login(Activity activity, AuthListener listener, boolean fetchProfile) {
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // Every branch below ends with finish and release, except a valid token, whose path
        // releases in handleToken or fetchUserInfo.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
                    @Override
                    public void onSuccess(com.facebook.login.LoginResult loginResult) {
                        if (loginResult != null && loginResult.getAccessToken() != null) {
                            AccessToken token = loginResult.getAccessToken();
                            handleToken(activity, fetchProfile, token);
                        } else {
                            if (FacebookLogin.this.listener != null) {
                                FacebookLogin.this.listener.onError(new Exception("Response is invalid!"), 303);
                            }
                            if (null != activity) {
                                activity.finish();
                            }
                            release();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (FacebookLogin.this.listener != null) {
                            FacebookLogin.this.listener.onCancel();
                        }
                        if (null != activity) {
                            activity.finish();
                        }
                        release();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (FacebookLogin.this.listener != null) {
                            FacebookLogin.this.listener.onError(new Exception(exception), 303);
                        }
                        if (null != activity) {
                            activity.finish();
                        }
                        release();
                    }
                }
        );
        // Configured providers replace the defaults entirely. With providers set, the list holds
        // only their permissions; with none, it is the fixed public_profile and email pair, which
        // the loop below never modifies.
        List<String> permissions = AuthorizeConfig.providers != null && !AuthorizeConfig.providers.isEmpty() ?
                new ArrayList<>() : Arrays.asList("public_profile", "email");
        if (AuthorizeConfig.providers != null && !AuthorizeConfig.providers.isEmpty()) {
            for (Permission provider : AuthorizeConfig.providers) {
                permissions.add(provider.getPermission());
            }
        }
        // Runs on a new thread; the result still arrives through onActivityResult and the callback
        // registered above.
        new Thread(() -> LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
        ).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tokens that are not FaceBookToken are ignored. The Graph response's JSON is parsed into a
     * ShadowBean. A missing body or a null parse result reports a JSONException as error 303;
     * otherwise id, name and picture URL fill a FaceBookUser. Either way the activity is finished
     * and release runs.
     */
    public void fetchUserInfo(BaseToken token) {
        if (token instanceof FaceBookToken) {
            GraphRequester.requestUserInfo(((FaceBookToken) token).getAccessTokenBean(), response -> {
                FaceBookUser.ShadowBean shadowBean = response.getJSONObject() == null ? null
                        : JsonUtils.fromJson(response.getJSONObject().toString(), FaceBookUser.ShadowBean.class);
                if (null != shadowBean) {
                    FaceBookUser user = new FaceBookUser();
                    user.setShadowBean(shadowBean);
                    user.setOpenId(shadowBean.getId());
                    // The picture URL is left unset when the picture or its data is absent.
                    if (shadowBean.getPicture() != null && shadowBean.getPicture().getData() != null) {
                        user.setHeadImageUrl(shadowBean.getPicture().getData().getUrl());
                    }
                    user.setNickname(shadowBean.getName());
                    if (FacebookLogin.this.listener != null) {
                        FacebookLogin.this.listener.onSuccess(new LoginResult(AuthCore.TYPE_FACEBOOK, token, user));
                    }
                } else {
                    if (FacebookLogin.this.listener != null) {
                        FacebookLogin.this.listener.onError(new JSONException("解析GraphResponse异常！！"), 303);
                    }
                }

                if (activityRef.get() != null) {
                    activityRef.get().finish();
                }

                release();
            });
        }
    }

    /**
     * Repeated calls do nothing more, since each step checks or clears its own field. After it
     * runs, every callback skips the listener because the listener is null.
     */
    public void release() {
        if (profileTracker.isTracking()) profileTracker.stopTracking();
        if (callbackManager != null) LoginManager.getInstance().unregisterCallback(callbackManager);

        this.listener = null;
        this.callbackManager = null;

        if (this.activityRef != null) this.activityRef.clear();
        this.activityRef = null;
    }
}
