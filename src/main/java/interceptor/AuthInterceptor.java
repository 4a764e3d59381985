package interceptor;

import com.ralrilor.casLogin.bean.User;
import com.ralrilor.casLogin.bean.pojo.NoxToken;

import login.LoginStore;
import loginapi.LoginApi;
import loginapi.TokenKeys;
import app.util.CharSequenceUtil;
import app.util.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import k.a0;
import k.e0;
import k.f0;
import k.v;

import l.f_2;

import org.json.JSONException;

/**
 * Provides the refresh: obtainToken refreshes through LoginApi and stores the result, and
 * buildPostRetry copies the request with the new token values. GET retries are never built.
 */
public abstract class AuthInterceptor extends TokenRefreshInterceptor {
    private static final String TAG = "b";


    protected abstract boolean isRefreshDisabled();

    protected abstract User loadUser();

    protected abstract void saveToken(String accessToken, String openID, String refreshToken);

    @Override
    protected e0 buildPostRetry(e0 originRequest, NoxToken newToken) {

        // For form bodies, every field is copied in its original order. The access_token, openid
        // and refresh_token values are replaced with the new token's values.
        if (originRequest.a() instanceof v) {
            v formData = (v) originRequest.a();

            v.a newFormBody = new v.a();
            if (formData != null) {
                for (int i = 0; i < formData.d(); i++) {
                    // 替换参数
                    String formKey = formData.c(i);
                    if (TokenKeys.accessTokenKey.equals(formKey)) {
                        newFormBody.a(formKey, newToken.getAccess_token());
                    } else if (TokenKeys.openIdKey.equals(formKey)) {
                        newFormBody.a(formKey, newToken.getOpenid());
                    } else if (TokenKeys.refreshTokenKey.equals(formKey)) {
                        newFormBody.a(formKey, newToken.getRefresh_token());
                    } else {
                        newFormBody.a(formData.c(i), formData.e(i));
                    }
                }
                e0.a newBuilder = originRequest.i();
                newBuilder.l(newFormBody.c());
                return newBuilder.b();
            }
        } else if (originRequest.a() instanceof f0) {
            try {
                // Only JSON bodies, as determined by this content-type check, are rewritten. Any
                // other body falls to null.
                if (CharSequenceUtil.areEqual(originRequest.a().contentType().h(), "json")) {
                    f0 requestBody = originRequest.a();
                    f_2 buffer = new f_2();
                    //写入
                    if (requestBody != null) {
                        requestBody.writeTo(buffer);
                        Charset charset = StandardCharsets.UTF_8;
                        a0 httpContentType = requestBody.contentType();
                        if (httpContentType != null) {
                            // If no charset can be resolved, nothing is rewritten and null is
                            // returned, so the original 10402 response is kept.
                            Charset hcharset = httpContentType.c(charset);
                            if (hcharset != null) {
                                String refreshToken = buffer.readString(hcharset);
                                org.json.b jsonObject = new org.json.b(refreshToken);
                                // The signature is built with the new refresh token.
                                String clientSignature = LoginApi.buildClientSignature(LoginStore.accessToken, LoginStore.openId, newToken.getRefresh_token());
                                // Keys are replaced only when they are already present with a
                                // non-empty value. Absent or empty keys stay out, so the body
                                // keeps its shape.
                                if (!CharSequenceUtil.isEmpty(jsonObject.optString(TokenKeys.accessTokenKey))) {
                                    jsonObject.put(TokenKeys.accessTokenKey, newToken.getAccess_token());
                                }
                                if (!CharSequenceUtil.isEmpty(jsonObject.optString(TokenKeys.openIdKey))) {
                                    jsonObject.put(TokenKeys.openIdKey, newToken.getOpenid());
                                }
                                if (!CharSequenceUtil.isEmpty(jsonObject.optString(TokenKeys.signKey))) {
                                    jsonObject.put(TokenKeys.signKey, clientSignature);
                                }

                                // Reuses the original content type so the rebuilt body matches the
                                // request's headers.
                                f0 newRequestBody = f0.create(jsonObject.toString(), requestBody.contentType());
                                e0.a newBuilder = originRequest.i();
                                newBuilder.l(newRequestBody);
                                return newBuilder.b();
                            }
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                // Parse or IO failures end in the null return, which keeps the original response.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected e0 buildGetRetry(e0 originRequest, NoxToken newToken) {
        return null;
    }

    @Override
    protected NoxToken obtainToken() {
        if (isRefreshDisabled()) {
            return null;
        }

        try {
            // The user is loaded lazily and cached in LoginStore. If loading returns null, it is
            // tried again on the next call.
            if (LoginStore.user == null) {
                LoginStore.user = loadUser();
            }

            if (LoginStore.user != null) {
                LogUtil.log(TAG, "RefreshToken:\t***");
                LoginApi loginMgr = new LoginApi();
                NoxToken newToken = loginMgr.refreshAccessToken(LoginStore.user.getRefreshToken());

                // Only a code-0 token with a non-empty access token updates the user and the saved
                // copy.
                if (newToken !=null && !CharSequenceUtil.isEmpty(newToken.getAccess_token()) && newToken.getCode() == 0) {
                    // 1.更新Token
                    LoginStore.user.setAccessToken(newToken.getAccess_token());
                    LoginStore.user.setOpenid(newToken.getOpenid());
                    LoginStore.user.setRefreshToken(newToken.getRefresh_token());
                    // 2.缓存Token
                    saveToken(newToken.getAccess_token(), newToken.getOpenid(), newToken.getRefresh_token());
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

    @Override
    protected void handleTokenInvalid(boolean isDevEnv) {
    }
}
