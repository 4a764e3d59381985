/*
 * Supplies the token work for the retry interceptor. When the base class sees a response that
 * needs a refresh, obtainToken either reuses the token held in LoginStore.user or asks LoginApi
 * for a new one, loading the user first if needed. A new token is written back to that shared user
 * and to the user table. rebuildRequest then copies a POST, form or JSON, with the new token
 * values for the base class to send once more. The base class calls obtainToken while holding its
 * own lock on the interceptor.
 */
package com.ralrilor.authorize.network.token;

import com.ralrilor.casLogin.bean.User;
import com.ralrilor.casLogin.bean.pojo.NoxToken;
import com.ralrilor.authorize.db2.UserDao;

import interceptor.TokenRefreshInterceptor;

import login.LoginStore;
import loginapi.LoginApi;
import loginapi.TokenKeys;
import app.util.CharSequenceUtil;
import app.util.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;

/**
 * Provides the refresh: obtainToken refreshes through LoginApi and stores the result, and
 * rebuildRequest copies the request with the new token values. GET retries are never built.
 */
public abstract class TokenInterceptor extends TokenRefreshInterceptor {
    private static final String TAG = "b";


    /**
     * A valid token is not refreshed. Subclasses that know when the token was last refreshed
     * answer here.
     */
    protected boolean isTokenValid() {
        return false;
    }

    /**
     * The current user of the login library's user table.
     */
    protected User loadUser() {
        return UserDao.getInstance().findCurrent();
    }

    /**
     * Keeps the refreshed token in the login library's user table.
     */
    protected void onTokenRefreshed(String accessToken, String openID, String refreshToken) {
        UserDao.getInstance().updateToken(openID, refreshToken, accessToken, true);
    }

    /**
     * Returns null when the body is neither a form nor JSON, or when reading or parsing fails. In
     * that case the base class keeps the first response.
     */
    @Override
    protected Request rebuildRequest(Request originRequest, NoxToken newToken) {

        // Form bodies are rebuilt pair by pair in their original order. The values of the three
        // token keys are swapped and every other pair is copied as is. A key that appears twice is
        // replaced each time.
        if (originRequest.body() instanceof FormBody) {
            FormBody formData = (FormBody) originRequest.body();

            FormBody.Builder newFormBody = new FormBody.Builder();
            if (formData != null) {
                for (int i = 0; i < formData.size(); i++) {
                    // 替换参数
                    String formKey = formData.name(i);
                    if (TokenKeys.accessTokenKey.equals(formKey)) {
                        newFormBody.add(formKey, newToken.getAccess_token());
                    } else if (TokenKeys.openIdKey.equals(formKey)) {
                        newFormBody.add(formKey, newToken.getOpenid());
                    } else if (TokenKeys.refreshTokenKey.equals(formKey)) {
                        newFormBody.add(formKey, newToken.getRefresh_token());
                    } else {
                        newFormBody.add(formData.name(i), formData.value(i));
                    }
                }
                Request.Builder newBuilder = originRequest.newBuilder();
                // The copy is always sent as POST. The base class calls this only for POST
                // requests.
                newBuilder.post(newFormBody.build());
                return newBuilder.build();
            }
        } else if (originRequest.body() instanceof RequestBody) {
            try {
                // Only an exact json subtype is handled. So application/json matches, while a
                // subtype such as vnd.x+json does not, and that request returns null.
                if (originRequest.body().contentType() != null && CharSequenceUtil.areEqual(originRequest.body().contentType().subtype(), "json")) {
                    RequestBody requestBody = originRequest.body();
                    Buffer buffer = new Buffer();
                    //写入
                    if (requestBody != null) {
                        // The original body is drained into the buffer once. A new body is then
                        // built from the edited text.
                        requestBody.writeTo(buffer);
                        Charset charset = StandardCharsets.UTF_8;
                        MediaType httpContentType = requestBody.contentType();
                        if (httpContentType != null) {
                            // charset(UTF_8) falls back to UTF-8 when the content type names no
                            // charset.
                            Charset bodyCharset = httpContentType.charset(charset);
                            if (bodyCharset != null) {
                                String bodyJson = buffer.readString(bodyCharset);
                                org.json.JSONObject jsonObject = new org.json.JSONObject(bodyJson);
                                // The sign is an MD5 over the app key, the app secret and the new
                                // refresh token. It is computed even when the body has no sign
                                // field.
                                String clientSignature = LoginApi.buildClientSignature(LoginStore.appKey, LoginStore.appSecret, newToken.getRefresh_token());
                                // A key is replaced only when it is already present with a
                                // non-empty value, so the retry never adds fields. For example, a
                                // body with access_token but no openid still has no openid.
                                if (!CharSequenceUtil.isEmpty(jsonObject.optString(TokenKeys.accessTokenKey))) {
                                    jsonObject.put(TokenKeys.accessTokenKey, newToken.getAccess_token());
                                }
                                if (!CharSequenceUtil.isEmpty(jsonObject.optString(TokenKeys.openIdKey))) {
                                    jsonObject.put(TokenKeys.openIdKey, newToken.getOpenid());
                                }
                                if (!CharSequenceUtil.isEmpty(jsonObject.optString(TokenKeys.refreshTokenKey))) {
                                    jsonObject.put(TokenKeys.refreshTokenKey, newToken.getRefresh_token());
                                }
                                if (!CharSequenceUtil.isEmpty(jsonObject.optString(TokenKeys.signKey))) {
                                    jsonObject.put(TokenKeys.signKey, clientSignature);
                                }

                                // The new body keeps the original content type, charset included.
                                RequestBody newRequestBody = RequestBody.create(jsonObject.toString(), requestBody.contentType());
                                Request.Builder newBuilder = originRequest.newBuilder();
                                newBuilder.post(newRequestBody);
                                return newBuilder.build();
                            }
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returning null makes the base class return the first response unchanged.
     */
    @Override
    protected Request buildGetRetry(Request originRequest, NoxToken newToken) {
        return null;
    }

    /**
     * Returns a token with a non-empty access token to trigger a retry. It returns a token holding
     * code 10404 and no access token so the base class calls onTokenInvalid. It returns null when
     * no user is found, the refresh fails or an exception is thrown.
     */
    @Override
    protected NoxToken obtainToken() {
        if (isTokenValid()) {
            // Refreshed a moment ago, for a request that got the lock first: this one is sent
            // again with that token.
            if (LoginStore.user == null) {
                return null;
            }
            NoxToken current = new NoxToken();
            current.setAccess_token(LoginStore.user.getAccessToken());
            current.setOpenid(LoginStore.user.getOpenid());
            current.setRefresh_token(LoginStore.user.getRefreshToken());
            return current;
        }

        try {
            // The user is loaded from the table only while the shared static field is null, and is
            // then kept there.
            if (LoginStore.user == null) {
                LoginStore.user = loadUser();
            }

            if (LoginStore.user != null) {
                LogUtil.log(TAG, "RefreshToken:\t***");
                LoginApi loginMgr = new LoginApi();
                // This is a blocking network call made while the base class holds its lock, so
                // other refreshes through this interceptor wait here.
                NoxToken newToken = loginMgr.refreshAccessToken(LoginStore.user.getRefreshToken());

                // Success needs both code 0 and a non-empty access token. The in-memory user is
                // updated before the table write, so its new values stay even if onTokenRefreshed
                // throws and null is returned.
                if (newToken !=null && !CharSequenceUtil.isEmpty(newToken.getAccess_token()) && newToken.getCode() == 0) {
                    // 1.更新Token
                    LoginStore.user.setAccessToken(newToken.getAccess_token());
                    LoginStore.user.setOpenid(newToken.getOpenid());
                    LoginStore.user.setRefreshToken(newToken.getRefresh_token());
                    // 2.缓存Token
                    onTokenRefreshed(newToken.getAccess_token(), newToken.getOpenid(), newToken.getRefresh_token());
                    return newToken;
                } else if (newToken != null && newToken.getCode() == 10404) {
                    return newToken;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Does nothing here. Subclasses override it to react when code 10404 comes back.
     */
    @Override
    protected void onTokenInvalid(boolean isLoginHost) {
    }
}
