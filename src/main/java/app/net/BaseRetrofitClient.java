/*
 * Builds the OkHttp client and Retrofit instance that subclasses use to create API services. The
 * constructor chains a body-level logging interceptor, which prints only while
 * AppConfig.debugEnabled is set, and an interceptor that re-issues each request with its encoded
 * URL. It then picks the base URL from the debug flag or the selfie.server system property.
 * addInterceptor later rebuilds both the client and the Retrofit instance, so a Retrofit obtained
 * from an earlier getRetrofit call keeps the old client.
 */
package app.net;

import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.net.convert.StringConverterFactory;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRetrofitClient{

    protected Retrofit retrofit;
    protected OkHttpClient okHttpClient;
    public static String BASE_URL = "https://api.example";
    public static String DEBUG_BASE_URL = "http://203.0.113.10:8100/";

    public BaseRetrofitClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Re-issues every request with its URL as encoded.
        Interceptor commonParamsInterceptor = chain -> {
            // The URL is kept encoded, so "%2F", "%26", "%3D", "%2B" and a literal plus in the
            // URL survive the re-issue.
            String resultUrl = chain.request().url().
                            newBuilder().build().url().toString();

            Request.Builder newBuilder = chain.request().newBuilder();
            newBuilder.url(resultUrl);
            return chain.proceed(newBuilder.build());
        };


        // Logging of requests and responses
        HttpLoggingInterceptor log = new HttpLoggingInterceptor(
                message -> {
                    // The flag is checked for each message, so logging follows later changes to
                    // debugEnabled, while the BODY level still makes the interceptor read every
                    // body.
                    if (AppConfig.debugEnabled) {
                        System.out.println("RetrofitLog \t====\t " + " retrofitBack ====> " + message);
                    }
                }
        );
        // BODY level records request and response lines, headers and full bodies for every call.
        log.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClientBuilder.addInterceptor(log);
        // Application interceptors run in the order added, so the logger sees each request before
        // the URL interceptor rebuilds it.
        okHttpClientBuilder.addInterceptor(commonParamsInterceptor);

        // timeout
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        okHttpClient = okHttpClientBuilder.build();
        // The debug flag is read only once here, so changing it after construction does not move
        // an existing client to another server.
        String baseUrl = AppConfig.debugEnabled ? DEBUG_BASE_URL : BASE_URL;
        // The selfie.server setting points the client at that server.
        if (System.getProperty("selfie.server") != null) {
            baseUrl = System.getProperty("selfie.server") + "/";
        }

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(okHttpClient);
        // Retrofit asks converter factories in order, so String bodies are handled as raw text
        // here before Gson would encode them as JSON strings.
        builder.addConverterFactory(new StringConverterFactory());
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(gsonConverterFactory);
        this.retrofit = builder.build();
    }

    /**
     * The new interceptor is appended after the logging and URL interceptors. Retrofit is rebuilt
     * because it holds its own reference to the client.
     */
    public void addInterceptor(Interceptor interceptor){
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.addInterceptor(interceptor);
        okHttpClient = builder.build();
        Retrofit.Builder retrofitBuilder = retrofit.newBuilder();
        retrofitBuilder.client(okHttpClient);
        retrofit = retrofitBuilder.build();

    }


    public Retrofit getRetrofit() {
        return retrofit;
    }
}
