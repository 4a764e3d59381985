/*
 * Sends each request. When a 200 response's JSON body carries code 10402, it asks the subclass for
 * a fresh token under a lock and resends the request once, rebuilt according to its method. Code
 * 10404, found either in the response or in the token the subclass returns, is passed to
 * onTokenInvalid. Subclasses supply the token, the two request rebuilders and the invalid-token
 * reaction.
 */
package interceptor;

import com.ralrilor.casLogin.bean.pojo.NoxToken;

import loginapi.ApiClient;
import app.util.CharSequenceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

public abstract class TokenRefreshInterceptor implements Interceptor {

    protected abstract NoxToken obtainToken();

    protected abstract void onTokenInvalid(boolean isLoginHost);

    protected abstract Request rebuildRequest(Request originRequest, NoxToken newToken);

    protected abstract Request buildGetRetry(Request originRequest, NoxToken newToken);

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originRequest = chain.request();
        // A copy of the request is sent, and the original is kept so the retry can be built from
        // it.
        Response result = chain.proceed(originRequest.newBuilder().build());

        String host = originRequest.url().host();
        int port = originRequest.url().port();

        // True for the prod host on any port, or for the dev host only on port 8100. The flag is
        // used only for onTokenInvalid.
        boolean isLoginHost = false;
        if (CharSequenceUtil.areEqual(host, ApiClient.prodHost) || (CharSequenceUtil.areEqual(host, ApiClient.devHost) && port == 8100)) {
            isLoginHost = true;
        }

        if (result.code() == 200 && result.body() != null) {
            // string() consumes the body, so the response is rebuilt with a new body made from the
            // same text. Without that step the caller would get an already read body.
            String rspStr = result.body().string();
            MediaType mediaType = result.body() != null && result.body().contentType() != null ?
                    result.body().contentType() : MediaType.get("application/json;charset=utf-8");
            try {
                Response.Builder builder = result.newBuilder();
                builder.body(ResponseBody.create(rspStr, mediaType));
                result = builder.build();
                // A body that is not a JSON object throws here after the body has been restored,
                // so the caller still gets the full response.
                org.json.JSONObject jsonObject = new org.json.JSONObject(rspStr);
                int code = jsonObject.optInt("code");
                if (code == 10402) {
                    // The lock is on this interceptor, so concurrent requests that got code 10402
                    // refresh one at a time. A later request may find the token already valid and
                    // reuse it.
                    synchronized (this) {
                        NoxToken newToken = this.obtainToken();
                        if (newToken != null && newToken.getAccess_token() != null && newToken.getAccess_token().trim().length() > 0) {
                            // 2.重新发请求
                            Request retryRequest = null;
                            // Only GET and POST are retried. For other methods, or when the
                            // rebuild returns null, the first response is returned.
                            if ("GET".equals(originRequest.method())) {
                                retryRequest = buildGetRetry(originRequest, newToken);
                            } else if ("POST".equals(originRequest.method())) {
                                retryRequest = rebuildRequest(originRequest, newToken);
                            }

                            if (retryRequest != null) {

                                // The retry is sent once, and its response is returned as is, even
                                // if it carries code 10402 again.
                                result = chain.proceed(retryRequest);
                            }

                        } else {
                            if (newToken != null && newToken.getCode() == 10404) {
                                onTokenInvalid(isLoginHost);
                            }
                        }
                    }
                } else if (code == 10404) {
                    onTokenInvalid(isLoginHost);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;

    }
}
