/*
 * Re-signs outgoing API requests with the current token and handles token refresh and final token
 * failure for the login session. rebuildRequest rewrites form or JSON bodies so the access token,
 * open id, timestamp and sign fields carry fresh values. The sign comes from ApiClient.buildSign
 * using the same timestamp that is written into the body. isTokenValid skips the base check for 30
 * seconds after the session's last recorded token refresh. onTokenRefreshed stores new tokens in
 * UserSessionManager, and onTokenInvalid logs out and relaunches the login screen.
 */
package com.quavolin.selfie.camera.beauty.auth.sign;

import android.os.Handler;
import android.os.Looper;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.module.login.LoginActivity;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.ralrilor.authorize.network.token.TokenInterceptor;
import com.ralrilor.casLogin.bean.pojo.NoxToken;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.util.CharSequenceUtil;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedRequestInterceptor extends TokenInterceptor {

    @Override
    protected Request rebuildRequest(Request request, NoxToken noxToken) {
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder();
            // Stays empty when the form has no data field; if the field repeats, the last value
            // wins.
            String data = "";
            if (formBody != null) {
                for (int i = 0; i < formBody.size(); i++) {
                    String paramsKey = formBody.name(i);
                    if (ApiClient.DATA_KEY.equals(paramsKey)) {
                        data = formBody.value(i);
                    }
                }
                // One timestamp is used for both the timestamp field and the sign, so both carry
                // the same value.
                String timestamp = String.valueOf(System.currentTimeMillis());
                // Rebuilds each field in its original order and replaces only fields already in
                // the form, so a form without a sign field gets no sign added.
                for (int i = 0; i < formBody.size(); i++) {
                    String paramsKey = formBody.name(i);
                    if (ApiClient.ACCESS_TOKEN_KEY.equals(paramsKey)) {
                        builder.add(paramsKey, noxToken.getAccess_token());
                    } else if (ApiClient.OPEN_ID_KEY.equals(paramsKey)) {
                        builder.add(paramsKey, noxToken.getOpenid());
                    } else if (ApiClient.TIMESTAMP_KEY.equals(paramsKey)) {
                        builder.add(paramsKey, timestamp);
                    } else if (ApiClient.SIGN_KEY.equals(paramsKey)) {
                        // The sign is built from the new access token, the new open id, the data
                        // value found in the first pass and the shared timestamp.
                        builder.add(paramsKey, ApiClient.buildSign(noxToken.getAccess_token(), noxToken.getOpenid(), data, timestamp));
                    } else {
                        builder.add(formBody.name(i), formBody.value(i));
                    }
                }
                Request.Builder requestBuilder = request.newBuilder();
                // The rebuilt request is sent as POST with the new form, whatever method the
                // original used.
                requestBuilder.post(builder.build());
                return requestBuilder.build();
            }
        } else {
            try {
                // A request with no body fails the instanceof test and reaches the null result;
                // only bodies whose media subtype matches json are parsed.
                if (request.body() instanceof RequestBody && request.body().contentType() != null && CharSequenceUtil.areEqual(request.body().contentType().subtype(), "json")) {
                    RequestBody requestBody = request.body();
                    Buffer buffer = new Buffer();
                    if (requestBody != null) {
                        // Copies the body bytes into the buffer so they can be read as text;
                        // writeTo may throw IOException, which is caught below.
                        requestBody.writeTo(buffer);
                        Charset charset = StandardCharsets.UTF_8;
                        MediaType contentType = requestBody.contentType();
                        if (contentType != null) {
                            // Uses the charset named in the content type and falls back to UTF-8
                            // when none is given.
                            charset = contentType.charset(charset);
                        } else {
                            return null;
                        }
                        if (charset == null) {
                            return null;
                        }
                        String json = buffer.readString(charset);
                        JSONObject jsonObjectParams = new JSONObject(json);
                        // As with forms, only keys already present are overwritten; missing keys
                        // are not added.
                        if (jsonObjectParams.has(ApiClient.ACCESS_TOKEN_KEY)) {
                            jsonObjectParams.put(ApiClient.ACCESS_TOKEN_KEY, noxToken.getAccess_token());
                        }
                        if (jsonObjectParams.has(ApiClient.OPEN_ID_KEY)) {
                            jsonObjectParams.put(ApiClient.OPEN_ID_KEY, noxToken.getOpenid());
                        }
                        String timestamp = String.valueOf(System.currentTimeMillis());
                        if (jsonObjectParams.has(ApiClient.TIMESTAMP_KEY)) {
                            jsonObjectParams.put(ApiClient.TIMESTAMP_KEY, timestamp);
                        }
                        // The data value is read after the other updates and defaults to an empty
                        // string when absent.
                        String data = jsonObjectParams.optString(ApiClient.DATA_KEY, "");
                        String sign = ApiClient.buildSign(noxToken.getAccess_token(), noxToken.getOpenid(), data, timestamp);
                        // The sign is computed in every case but written only if the body already
                        // has a sign key.
                        if (jsonObjectParams.has(ApiClient.SIGN_KEY)) {
                            jsonObjectParams.put(ApiClient.SIGN_KEY, sign);
                        }
                        // The new body keeps the original content type.
                        RequestBody newRequestBody = RequestBody.create(jsonObjectParams.toString(), requestBody.contentType());
                        Request.Builder requestBuilder = request.newBuilder();
                        requestBuilder.post(newRequestBody);
                        return requestBuilder.build();
                    }
                }
            } catch (JSONException | IOException e) {
                // On malformed JSON or a failed read, the stack trace is printed and the method
                // returns null.
                e.printStackTrace();
            }
        }
        // Reached for bodies that are neither forms nor JSON, and after a caught exception.
        return null;
    }

    /**
     * Token最终失效，退出当前登录状态
     */
    @Override
    protected void onTokenInvalid(boolean alreadyRetryToRefresh) {
        super.onTokenInvalid(alreadyRetryToRefresh);
        // 退出用户信息
        UserSessionManager.getInstance().logout();
        // Interceptors may run off the main thread, so the login relaunch is posted to the main
        // looper after logout has run on the current thread.
        new Handler(Looper.getMainLooper()).post(() -> LoginActivity.relaunchFresh(NoxApplication.getInstance()));
    }

    @Override
    protected boolean isTokenValid() {
        long now = System.currentTimeMillis();
        // Within 30000 ms of the last refresh, the token counts as valid without asking the base
        // class. For example, a refresh 12000 ms ago returns true, while one 45000 ms ago defers
        // to super.isTokenValid().
        if (now - UserSessionManager.getInstance().getTokenRefreshTime() > 30000.0F) {
            return super.isTokenValid();
        } else {
            return true;
        }
    }

    /**
     * 刷新token成功
     */
    @Override
    protected void onTokenRefreshed(String accessToken, String openId, String refreshToken) {
        super.onTokenRefreshed(accessToken, openId, refreshToken);
        // Base class handling runs first, then the new tokens are saved to the session that
        // isTokenValid reads its refresh time from.
        UserSessionManager.getInstance().updateTokens(accessToken, openId, refreshToken);
    }
}
