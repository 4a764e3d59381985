/*
 * Signs in with Google Sign-In and reports the result to an AuthListener. The constructor builds
 * the sign-in client with the configured scopes and asks for an ID token and a server auth code.
 * login launches the sign-in screen with request code 10009, and onActivityResult hands only that
 * code's result to handleSignInResult. handleSignInResult trades the server auth code for an
 * access token through GoogleAuthApi. It then either reports the token or, when fetchProfile is
 * set, first loads the user info through fetchUserInfo. Errors carry 303 as the login type, except
 * a failed sign-in task, which passes the ApiException status code.
 */
package com.ralrilor.authorize.core.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.ralrilor.authorize.AuthorizeConfig;
import com.ralrilor.authorize.api.GoogleAuthApi;
import com.ralrilor.authorize.core.AuthListener;
import com.ralrilor.authorize.core.result.BaseToken;
import com.ralrilor.authorize.core.result.GoogleToken;
import com.ralrilor.authorize.core.result.GoogleUser;
import com.ralrilor.authorize.core.result.LoginResult;
import com.ralrilor.authorize.internal.AuthCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiCallback;
import retrofit2.Call;
import retrofit2.Response;

public class GoogleLogin extends LoginInstance {

    /**
     * Both are read from AuthorizeConfig once, in the constructor, so later config changes do not
     * affect this instance. The client id is used in the sign-in options and again, with the
     * secret, in the code exchange.
     */
    private final String webClientId;
    private final String clientSecret;
    /**
     * Held strongly and finished once the token exchange ends, whatever its outcome.
     */
    private Activity activity;
    private boolean fetchProfile;
    private GoogleSignInClient signInClient;
    private AuthListener listener;
    private final GoogleAuthApi apiClient;

    public GoogleLogin(Activity activity, AuthListener listener, boolean fetchProfile) {
        super(activity, listener, fetchProfile);
        this.listener = listener;
        this.fetchProfile = fetchProfile;
        this.activity = activity;
        webClientId = AuthorizeConfig.googleClientId;
        clientSecret = AuthorizeConfig.googleClientSecret;

        // Configured scopes are copied; when none are configured, openid, profile and email are
        // used.
        List<Scope> scopes = AuthorizeConfig.scopes != null && !AuthorizeConfig.scopes.isEmpty() ?
                new ArrayList<>(AuthorizeConfig.scopes) :
                Arrays.asList(new Scope("openid"), new Scope("profile"),
                        new Scope("email"));
        // requestScopes takes one scope plus varargs, so the first scope is passed alone and the
        // full list, including that first one, is passed as the array.
        Scope first = scopes.get(0);
        List<Scope> scopeList = new ArrayList<>();
        if (scopes.size() >= 1) {
            scopeList.addAll(scopes);
        }
        Scope[] scopesArray = scopeList.toArray(new Scope[0]);

        // The server auth code requested here is what handleSignInResult exchanges for the access
        // token; the ID token, profile and email requests add data to the returned account.
        signInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(webClientId)
                        .requestScopes(first, scopesArray)
                        .requestServerAuthCode(webClientId)
                        .requestProfile()
                        .requestEmail()
                        .build());

        apiClient = new GoogleAuthApi();
    }

    /**
     * Starts the sign-in UI for a result on the given activity; the listener and fetchProfile from
     * the constructor decide what follows, not these arguments.
     */
    @Override
    public void login(Activity activity, AuthListener listener, boolean fetchProfile) {
        activity.startActivityForResult(signInClient.getSignInIntent(), 10009);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can pass every result through here.
        if (10009 == requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Tokens that are not GoogleToken are ignored. Gender maps to sex as empty 0, "male" 1,
     * anything else 2, so "female" gives 2. The id is kept as its string (an empty one when
     * missing), as Google's numeric ids are too long for an int.
     */
    public void fetchUserInfo(BaseToken token) {
        if (token instanceof GoogleToken) {
            GoogleToken googleToken = (GoogleToken) token;
            apiClient.getUserInfo(googleToken.getAccessToken(), new ApiCallback<String>() {
                @Override
                public void onSuccess(Call<String> call, Response<String> response) {
                    // Only a successful 200 response with a body is parsed; anything else, or a
                    // network failure, reports error 303. No path here finishes the activity.
                    if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                        GoogleUser user = new GoogleUser();
                        try {
                            // A body that is not a JSON object throws JSONException, which is
                            // reported as error 303.
                            JSONObject data = new JSONObject(response.body());
                            user.setId(data.optString("id"));
                            user.setNickname(data.optString("name"));
                            user.setHeadImageUrl(data.optString("picture"));
                            String gender = data.optString("gender");
                            user.setSex(TextUtils.isEmpty(gender) ? 0 :
                                    TextUtils.equals(gender, "male") ? 1 : 2);
                            user.setEmpty(false);
                            if (listener != null) {
                                listener.onSuccess(new LoginResult(AuthCore.TYPE_GOOGLE, googleToken, user));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(e, 303);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(new Exception("获取userInfo失败，GoogleLoginInstance -- fetchUserInfo"), 303);
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (listener != null) {
                        listener.onError(new Exception(t), 303);
                    }
                }
            });
        }
    }

    /**
     * getResult throws ApiException when sign-in did not succeed, and the catch at the end handles
     * it. Otherwise the account's server auth code is sent with the client id and secret to obtain
     * an access token.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            GoogleToken token = GoogleToken.parse(account);
            String serverCode = token.getSignInAccount().getServerAuthCode();

            apiClient.getAccessToken(webClientId, clientSecret, serverCode, new ApiCallback<String>() {
                @Override
                public void onSuccess(Call<String> call, Response<String> response) {
                    if (response != null && response.isSuccessful() && response.code() == 200 && response.body() != null) {
                        try {
                            // Missing fields become defaults: optString gives an empty string, and
                            // optInt gives 0 for expires_in.
                            JSONObject data = new JSONObject(response.body());
                            token.setAccessToken(data.optString("access_token"));
                            token.setExpiresIn(data.optInt("expires_in"));
                            token.setTokenType(data.optString("token_type"));
                            token.setIdToken(data.optString("id_token"));
                            token.setScope(data.optString("scope"));
                            // With fetchProfile set, success is reported later by fetchUserInfo;
                            // without it, the LoginResult carries only the token and no user.
                            if (token.getAccessToken() != null) {

                                if (fetchProfile) {
                                    fetchUserInfo(token);
                                } else {
                                    if (listener != null) {
                                        listener.onSuccess(new LoginResult(AuthCore.TYPE_GOOGLE, token));
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(new Exception("获取不到AccessToken"), 303);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(e, 303);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(new Exception("获取不到AccessToken"), 303);
                        }
                    }
                    // Runs after every branch above, including right after fetchUserInfo is
                    // started.
                    if (GoogleLogin.this.activity != null) {
                        GoogleLogin.this.activity.finish();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (listener != null) {
                        listener.onError(new Exception(t), 303);
                    }
                    if (GoogleLogin.this.activity != null) {
                        GoogleLogin.this.activity.finish();
                    }
                }
            });
        } catch (ApiException e) {
            // The status code is both logged and passed to the listener as the login type.
            com.blankj.utilcode.util.LogUtils.e("GoogleLoginInstancesignInResult:failed code=" + e.getStatusCode());
            if (listener != null) {
                listener.onError(e, e.getStatusCode());
            }
            if (GoogleLogin.this.activity != null) {
                GoogleLogin.this.activity.finish();
            }
        }
    }
}
