/*
 * Builds one shared Retrofit client for the login API. Its base URL is chosen from built-in
 * defaults, a system property and LoginStore. The resolved hosts are kept in static fields that
 * the token interceptor compares request hosts against.
 */
package loginapi;

import login.LoginStore;
import app.util.CharSequenceUtil;
import app.net.BaseRetrofitClient;

import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Retrofit;

public class ApiClient extends BaseRetrofitClient {
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built client.
     */
    protected static volatile ApiClient instance;
    /**
     * These statics are rewritten by the constructor and keep their resolved values after the
     * first build.
     */
    public static String prodUrl = "https://login.example/";
    public static String devUrl = "http://192.168.0.243:8100/";
    public static String prodHost = "login.example";
    public static String devHost = "192.168.0.243";

    private ApiClient() {
        super();

        okHttpClient = okHttpClient.newBuilder().build();

        // The selfie.server setting points both URLs at that server.
        String server = System.getProperty("selfie.server");
        if (!CharSequenceUtil.isEmpty(server)) {
            prodUrl = devUrl = server + "/";
            prodHost = devHost = parseHost(prodUrl);
        }

        // LoginStore URLs are applied after the system property, so they take precedence over it.
        if (!CharSequenceUtil.isEmpty(LoginStore.devUrl)) {
            devUrl = LoginStore.devUrl;
            String tempHost = parseHost(devUrl);
            if (tempHost != null) {
                prodHost = tempHost;
            }
        }

        if (!CharSequenceUtil.isEmpty(LoginStore.prodUrl)) {
            prodUrl = LoginStore.prodUrl;
            String tempHost = parseHost(prodUrl);
            if (tempHost != null) {
                prodHost = tempHost;
            }
        }

        String baseUrl;
        // The debug flag is read only here, so changing it later does not move the base URL.
        if (LoginStore.debug) {
            baseUrl = devUrl;
        } else {
            baseUrl = prodUrl;
        }

        Retrofit.Builder builder = retrofit.newBuilder();
        builder.baseUrl(baseUrl);
        builder.client(okHttpClient);
        retrofit = builder.build();
    }


    /**
     * Returns null for a malformed URL. The LoginStore branches then keep the previous host.
     */
    private String parseHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Only the first caller builds the client inside the lock. Later calls return it without
     * locking.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    return instance = new ApiClient();
                }
            }
        }

        return instance;
    }
}
