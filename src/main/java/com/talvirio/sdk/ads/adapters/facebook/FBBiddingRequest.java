/*
 * Sends a bidding request as JSON and passes the ad payload or an error message to an
 * OnBidderRequestListener. A lazily created shared instance builds one client, with every timeout
 * set to TIME_OUT_SEC seconds. request adds the app, device and bidder-token fields to the
 * caller's JSON body, queues the call, and parses the reply in callbacks. The listener is called
 * from those callbacks. The code does not move it to mainHandler.
 */
package com.talvirio.sdk.ads.adapters.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.utils.DeviceUtils;
import com.facebook.ads.BidderTokenProvider;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import k.a0;
import k.c0;
import k.e0;
import k.f0;
import k.f_2;
import k.g0;
import k.g_2;
import k.h0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc : FaceBook 竞价请求
 */
public class FBBiddingRequest {

    private static FBBiddingRequest instance;
    private c0 client;

    /**
     * Passed with TimeUnit.SECONDS to each of the four timeout setters in init, so each limit is
     * 10 seconds.
     */
    private static final int TIME_OUT_SEC = 10;

    private Handler mainHandler;

    /**
     * Creates the instance on first use and returns the same object after that.
     */
    public static FBBiddingRequest getInstance() {
        if (instance == null) {
            instance = new FBBiddingRequest();
        }
        return instance;
    }

    public FBBiddingRequest() {
        init();
    }

    private void init() {
        c0.a builder = new c0.a();
        builder.f(TIME_OUT_SEC, TimeUnit.SECONDS);
        builder.e(TIME_OUT_SEC, TimeUnit.SECONDS);
        builder.P(TIME_OUT_SEC, TimeUnit.SECONDS);
        builder.R(TIME_OUT_SEC, TimeUnit.SECONDS);
        client = builder.c();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each listener outcome uses code -1; only the message tells the failure kinds apart.
     */
    public void request(final Context context, final String platformId, final String biddingTagId, String requestBody, final boolean biddingTest, final OnBidderRequestListener bidderRequestListener) {
        a0 mediaType = a0.g("application/json;charset=utf-8");

        // 构建请求体
        JSONObject jsonObject = null;
        try {
            // If requestBody is not valid JSON, jsonObject stays null and an empty string is sent
            // as the body.
            jsonObject = new JSONObject(requestBody);
            jsonObject.put("platformId", platformId);
            jsonObject.put("biddingTagId", biddingTagId);
            jsonObject.put("bundle", context.getPackageName());
            jsonObject.put("bundle_version", Telnono.getInstance().getSDKVersionName());
            jsonObject.put("ifa", DeviceUtils.getGoogleAdvertisingID(context));
            jsonObject.put("buyeruid", BidderTokenProvider.getBidderToken(context));
            // The boolean is sent as a number, 1 for true and 0 for false.
            jsonObject.put("biddingTest", biddingTest ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        "request body:".concat(jsonObject == null ? "" : jsonObject.toString());

        final f0 requestJson = f0.create(mediaType, jsonObject != null ? jsonObject.toString() : "");
        String url = "https://ssp.example/ssp/ws/sdk/bidding/facebook";

        final e0 request = new e0.a()
                .p(url)
                .l(requestJson)
                .b();
        // Create new call

        if (client == null) {
            // Rebuilds the client and handler if the client field has been cleared.
            init();
        }
        client.a(request).g(new g_2() {
            @Override
            public void onFailure(f_2 call, final IOException e) {
                "onFailure : ".concat(e.toString());
                // Network failures and timeouts all arrive here and produce the same "request
                // failed" message.
                if (bidderRequestListener != null) {
                    bidderRequestListener.onFailed(-1, "request failed");
                }
            }

            @Override
            public void onResponse(f_2 call, g0 response) throws IOException {
                // A missing body gives "no response", and an empty body string gives "no response
                // string".
                h0 body = response.t();
                if (body != null) {
                    String string_1 = body.string();
                    if (TextUtils.isEmpty(string_1)) {
                        if (bidderRequestListener != null) {
                            bidderRequestListener.onFailed(-1, "no response string");
                        }
                        return;
                    }
                    "onResponse : ".concat(string_1);

                    JSONObject jsonObject1 = null;

                    try {
                        jsonObject1 = new JSONObject(string_1);
                        // optInt returns 0 when errNum is missing, so a reply without errNum is
                        // still checked for a payload.
                        int errNum = jsonObject1.optInt("errNum");
                        if (errNum == 0) {
                            String adm = null;
                            try {
                                // The payload is the responseData.adm object turned back into a
                                // JSON string. If either key is missing, adm stays null and the
                                // code falls through to the failure path.
                                adm = jsonObject1.getJSONObject("responseData").getJSONObject("adm").toString();
                                "payload : ".concat(adm);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(adm)) {
                                if (bidderRequestListener != null) {
                                    bidderRequestListener.onSuccess(adm);
                                }
                                return;
                            }
                        }
                        // The message is added directly after the code with no separator, so
                        // errNum 3 with message "x" gives "response code:3x". errNum 0 with no adm
                        // gives "response code:0" plus the message.
                        String msg = "";
                        try {
                            msg = jsonObject1.optString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bidderRequestListener != null) {
                            bidderRequestListener.onFailed(-1, "response code:" + errNum + msg);
                        }
                    } catch (Exception e) {
                        // Covers a body that is not JSON, such as an HTML error page.
                        if (bidderRequestListener != null) {
                            bidderRequestListener.onFailed(-1, "response parse error");
                        }
                    }

                } else {
                    if (bidderRequestListener != null) {
                        bidderRequestListener.onFailed(-1, "no response");
                    }
                }
            }
        });
    }
}
