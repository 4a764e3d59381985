package interceptor;

import com.ralrilor.casLogin.bean.pojo.NoxToken;

import loginapi.ApiClient;
import app.util.CharSequenceUtil;

import java.io.IOException;

import k.a0;
import k.e0;
import k.g0;
import k.h0;
import k.z;

import org.json.JSONException;

/**
 * If a 200 response carries JSON code 10402, gets a new token and replays the request once. If it
 * carries 10404, reports the token as invalid. Every other response passes through unchanged.
 */
public abstract class TokenRefreshInterceptor implements z {

    protected abstract NoxToken obtainToken();

    protected abstract void handleTokenInvalid(boolean isDevEnv);

    protected abstract e0 buildPostRetry(e0 originRequest, NoxToken newToken);

    protected abstract e0 buildGetRetry(e0 originRequest, NoxToken newToken);

    @Override
    public g0 intercept(z.a chain) throws IOException {
        e0 originRequest = chain.request();
        g0 result = chain.a(originRequest.i().b());

        String host = originRequest.k().i();
        int port = originRequest.k().o();

        // True for the prod host on any port, or for the dev host only on port 8100. The flag is
        // used only for handleTokenInvalid.
        boolean isDevEnv = false;
        if (CharSequenceUtil.areEqual(host, ApiClient.prodHost) || (CharSequenceUtil.areEqual(host, ApiClient.devHost) && port == 8100)) {
            isDevEnv = true;
        }

        if (result.x() == 200 && result.t() != null) {
            // Reading consumes the body, so the response is rebuilt below with the same string.
            // Otherwise the caller would receive an already-read body.
            String rspStr = result.t().string();
            a0 mediaType = result.t() != null && result.t().contentType() != null ?
                    result.t().contentType() : a0.g("application/json;charset=utf-8");
            try {
                g0.a builder = result.d0();
                builder.b(h0.create(rspStr, mediaType));
                result = builder.c();
                org.json.b jsonObject = new org.json.b(rspStr);
                // optInt gives 0 when "code" is missing, so such bodies pass through untouched.
                int code = jsonObject.optInt("code");
                if (code == 10402) {
                    // Only one refresh runs at a time per interceptor instance. Each waiting
                    // thread still refreshes again once it gets the lock.
                    synchronized (this) {
                        NoxToken newToken = null;
                        newToken = this.obtainToken();
                        // A token with a blank access token counts as a failed refresh.
                        if (newToken != null && newToken.getAccess_token() != null && newToken.getAccess_token().trim().length() > 0) {
                            // 2.重新发请求
                            e0 newOne = null;
                            if ("GET".equals(originRequest.h())) {
                                newOne = buildGetRetry(originRequest, newToken);
                            } else if ("POST".equals(originRequest.h())) {
                                newOne = buildPostRetry(originRequest, newToken);
                            }

                            // For methods other than GET and POST, or when a builder returns null,
                            // the original 10402 response is returned.
                            if (newOne != null) {

                                // The replayed response is not checked again, so a second 10402
                                // reaches the caller.
                                result = chain.a(newOne);
                            }

                        } else {
                            // A null token, such as from a disabled refresh or a network error,
                            // does not trigger an invalid report.
                            if (newToken != null && newToken.getCode() == 10404) {
                                handleTokenInvalid(isDevEnv);
                            }
                        }
                    }
                } else if (code == 10404) {
                    handleTokenInvalid(isDevEnv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return result;

    }
}
