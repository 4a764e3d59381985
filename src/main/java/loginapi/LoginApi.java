/*
 * Wraps the login service calls. A third-party code login is sent as a JSON body and handed to the
 * inherited enqueue. A blocking token refresh is sent as a form, and its reply is mapped to a
 * NoxToken. Both calls read credentials from LoginStore and go through the shared ApiClient.
 * buildClientSignature computes the MD5 sign that TokenInterceptor writes into retried JSON
 * bodies.
 */
package loginapi;

import login.LoginStore;
import logintype.GrantType;
import logintype.ProviderType;
import logintype.ScopeType;
import app.util.CharSequenceUtil;
import app.util.LogUtil;
import app.net.ApiCallback;
import app.net.ApiConstants;

import com.ralrilor.casLogin.bean.pojo.LoginBean;
import com.ralrilor.casLogin.bean.pojo.NoxToken;
import com.quavolin.selfie.camera.beauty.module.pay.billing.Md5Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;

import retrofit2.Response;

public class LoginApi extends RefreshTokenCallback {
    private static final String TAG = "b";

    private final LoginService service;

    public LoginApi() {
        // Creating a LoginApi builds the ApiClient singleton if it does not exist yet, which fixes
        // that client's base URL.
        service = ApiClient.getInstance().getRetrofit().create(LoginService.class);
    }

    /**
     * Always requests the full user-info scope.
     */
    public void loginWithProvider(String code, ProviderType providerType, ApiCallback<LoginBean> callback) {
        loginWithCode(code, providerType, ScopeType.USER_INFO_FULL, callback);
    }

    public void loginWithCode(String code, ProviderType providerType, ScopeType scopeType, ApiCallback<LoginBean> callback) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("client_id", LoginStore.appKey);
        param.put("provider", providerType.getValue());
        param.put("code", code);
        param.put("scope", scopeType.getType());
        if (!CharSequenceUtil.isEmpty(LoginStore.deviceId)) {
            param.put("deviceId", LoginStore.deviceId);
        }
        RequestBody body = buildRequestBody(param);
        enqueue(service.requestThirdPartyLogin(body), callback);
    }

    protected RequestBody buildRequestBody(Map<String, Object> param) {
        String bodyStr = buildJsonBody(param, false);
        // Returns null when the JSON cannot be built, for example when a value is a non-finite
        // double.
        return bodyStr == null ? null : RequestBody.create(bodyStr, ApiConstants.JSON_MEDIA_TYPE);
    }

    /**
     * Turns each map entry into a JSON field. filters and idList values always become arrays,
     * while dataList and data become an array and an object only when isDataList is true. All
     * other values are put as given. On a JSONException the partial result is dropped and null is
     * returned.
     */
    private String buildJsonBody(Map<String, Object> param, boolean isDataList) {
        String bodyStr = null;
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            Iterator<Map.Entry<String, Object>> it = param.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                if (isDataList && CharSequenceUtil.areEqual(entry.getKey(), "dataList")) {
                    org.json.JSONArray jsonArray = new org.json.JSONArray(entry.getValue());
                    jsonObject.put(entry.getKey(), jsonArray);
                } else if (isDataList && CharSequenceUtil.areEqual(entry.getKey(), "data")) {
                    org.json.JSONObject dataObject = new org.json.JSONObject((Map<?, ?>) entry.getValue());
                    jsonObject.put(entry.getKey(), dataObject);
                } else if (CharSequenceUtil.areEqual(entry.getKey(), "filters")) {
                    org.json.JSONArray jsonArray = new org.json.JSONArray(entry.getValue());
                    jsonObject.put(entry.getKey(), jsonArray);
                } else if (CharSequenceUtil.areEqual(entry.getKey(), "idList")) {
                    org.json.JSONArray jsonArray = new org.json.JSONArray(entry.getValue());
                    jsonObject.put(entry.getKey(), jsonArray);
                } else {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            bodyStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyStr;
    }

    /**
     * Blocks until the server answers. It returns a full token on code 0, and a token holding only
     * code 10404 when that code comes in a successful body or in a 400 error body. Every other
     * outcome returns null, network errors included.
     */
    public NoxToken refreshAccessToken(String refreshToken) {
        // The secret and the refresh token are masked in the log. The app key is written as is.
        LogUtil.log(TAG, "client_id\t" + LoginStore.appKey +
                "client_secret\t***" +
                "grant_type\t" + GrantType.REFRESH_TOKEN.getType() +
                "refresh_token\t***");
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("client_id", LoginStore.appKey);
        formBody.add("client_secret", LoginStore.appSecret);
        formBody.add("grant_type", GrantType.REFRESH_TOKEN.getType());
        formBody.add("refresh_token", refreshToken);
        Response<LoginBean> response;
        try {
            //同步获取网络数据
            response = service.requestOAuthToken(formBody.build()).execute(); //同步请求
            LogUtil.log("retrofit", "\tretrofit\t" + response.isSuccessful());
            if (response.isSuccessful()) {
                LoginBean loginBean = response.body();
                LogUtil.log("retrofit", "\tretrofit\t" + loginBean);
                NoxToken noxToken = new NoxToken();
                // The code is set explicitly, so callers can rely on 0 or 10404 without depending
                // on NoxToken's default.
                if (loginBean != null && loginBean.getCode() == 0) {
                    noxToken.setCode(0);
                    noxToken.setAccess_token(loginBean.getAccessToken());
                    noxToken.setOpenid(loginBean.getOpenid());
                    noxToken.setRefresh_token(loginBean.getRefreshToken());
                    noxToken.setScope(loginBean.getScope());
                    noxToken.setToken_type(loginBean.getTokenType());
                    noxToken.setExpires_in(loginBean.getExpiresIn());
                    return noxToken;
                } else if (loginBean != null && loginBean.getCode() == 10404) {
                    noxToken.setCode(10404);
                    return noxToken;
                }
            } else {
                // Only a 400 response is parsed for a code. Other error statuses return null.
                if (response.code() == 400 && response.errorBody() != null) {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(response.errorBody().string());
                    int code = jsonObject.optInt("code");
                    if (code == 10404) {
                        NoxToken noxToken = new NoxToken();
                        noxToken.setCode(10404);
                        return noxToken;
                    }
                }
            }
        } catch (Exception e) { //异常捕获
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty inputs become empty strings, so a sign is always produced. For example, k, s
     * and t hash the text clientId:k,clientSecret:s,accessToken:t, with the trailing comma.
     * getBytes uses the platform default charset.
     */
    public static String buildClientSignature(String clientId, String clientSecret, String refreshToken) {
        clientId = CharSequenceUtil.isEmpty(clientId) ? "" : clientId;
        clientSecret = CharSequenceUtil.isEmpty(clientSecret) ? "" : clientSecret;
        refreshToken = CharSequenceUtil.isEmpty(refreshToken) ? "" : refreshToken;

        return Md5Utils.md5Hex(String.format("clientId:%s,clientSecret:%s,accessToken:%s,", clientId, clientSecret, refreshToken).getBytes());
    }
}
