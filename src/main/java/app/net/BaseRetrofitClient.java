package app.net;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.net.convert.StringConverterFactory;
import k.c0;
import k.e0;
import k.l0.a;
import k.z;

import retrofit2.t;

/**
 * The client is built once at construction. addInterceptor replaces both okHttpClient and retrofit
 * with new instances.
 */
public abstract class BaseRetrofitClient{

    protected t retrofit;
    protected c0 okHttpClient;
    public static String BASE_URL = "https://api.example";
    public static String DEBUG_BASE_URL = "http://203.0.113.10:8100/";

    public BaseRetrofitClient() {
        c0.a okHttpClientBuilder = new c0.a();
        // Re-issues every request with its URL percent-decoded.
        z commonParamsInterceptor = chain -> {
            // URLDecoder turns "%2F" into "/" and also "+" into a space, so a literal plus in the
            // URL does not survive the re-issue.
            String resultUrl = URLDecoder.decode(
                    chain.request().k().
                            k().c().u().toString(),
                    "UTF-8");

            e0.a newBuilder = chain.request().i();
            newBuilder.p(resultUrl);
            return chain.a(newBuilder.b());
        };


        // Logging of requests and responses
        a log = new a(
                message -> {
                    // This is checked per message, so toggling debugEnabled takes effect at once,
                    // unlike the base URL below.
                    if (AppConfig.debugEnabled) {
                        System.out.println("RetrofitLog \t====\t " + " retrofitBack ====> " + message);
                    }
                }
        );
        log.c(a.a_2.BODY);
        okHttpClientBuilder.a(log);
        okHttpClientBuilder.a(commonParamsInterceptor);

        // timeout
        okHttpClientBuilder.f(30, TimeUnit.SECONDS)
                .P(30, TimeUnit.SECONDS)
                .R(30, TimeUnit.SECONDS);

        okHttpClient = okHttpClientBuilder.c();
        // The URL is chosen only here. Changing debugEnabled later does not move an existing
        // client to the other URL.
        String baseUrl = AppConfig.debugEnabled ? DEBUG_BASE_URL : BASE_URL;

        t.b builder = new t.b();
        builder.b(baseUrl);
        builder.f(okHttpClient);
        // StringConverterFactory comes before gsonConverterFactory. It answers only for String and
        // returns null for every other type.
        builder.a(new StringConverterFactory());
        retrofit2.y.a.a gsonConverterFactory = retrofit2.y.a.a.f();
        builder.a(gsonConverterFactory);
        this.retrofit = builder.d();
    }

    /**
     * References obtained earlier from getRetrofit keep pointing at the previous instance, without
     * the new interceptor.
     */
    public void addInterceptor(z interceptor){
        c0.a builder = okHttpClient.A();
        builder.a(interceptor);
        okHttpClient = builder.c();
        t.b retrofitBuilder = retrofit.d();
        retrofitBuilder.f(okHttpClient);
        retrofit = retrofitBuilder.d();

    }


    public t getRetrofit() {
        return retrofit;
    }
}
