/*
 * Wraps Google's token and userinfo endpoints in a Retrofit service whose string converter hands
 * each reply over as raw text, leaving parsing to the caller. The base URL is read once, in the
 * constructor, from the selfie.server system property, or Google's API host when that property is
 * unset. Both public methods enqueue the call asynchronously and pass the outcome through forward
 * to the caller's ApiCallback.
 */
package com.ralrilor.authorize.api;

import app.net.ApiCallback;
import app.net.convert.StringConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Google's OAuth endpoints: the server auth code for an access token, and the user's profile. The
 * selfie.server setting replaces Google's host.
 */
public class GoogleAuthApi {
    /**
     * Paths are relative, so they resolve beneath whichever base URL the constructor picked.
     */
    interface Service {
        /**
         * Sends the four values as a form-encoded POST body, not as URL parameters.
         */
        @FormUrlEncoded
        @POST("oauth2/v4/token")
        Call<String> token(@Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                           @Field("code") String code, @Field("grant_type") String grantType);

        @GET("oauth2/v2/userinfo")
        Call<String> userInfo(@Query("access_token") String accessToken);
    }

    private final Service service;

    public GoogleAuthApi() {
        String server = System.getProperty("selfie.server");
        service = new Retrofit.Builder()
                .baseUrl(server != null ? server + "/" : "https://www.googleapis.com/")
                .addConverterFactory(new StringConverterFactory())
                .build()
                .create(Service.class);
    }

    public void getAccessToken(String clientId, String clientSecret, String serverCode, ApiCallback<String> callback) {
        // The grant type is fixed, so this method only exchanges an authorization code, never a
        // refresh token.
        service.token(clientId, clientSecret, serverCode, "authorization_code").enqueue(forward(callback));
    }

    public void getUserInfo(String accessToken, ApiCallback<String> callback) {
        service.userInfo(accessToken).enqueue(forward(callback));
    }

    private static Callback<String> forward(ApiCallback<String> callback) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit calls onResponse for every HTTP status, so onSuccess also receives 4xx
                // and 5xx replies, whose body is then null.
                callback.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Only network or conversion errors reach this path.
                callback.onFailure(call, t);
            }
        };
    }
}
