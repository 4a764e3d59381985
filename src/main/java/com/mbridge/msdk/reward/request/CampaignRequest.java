/*
 * Turns a JSON ad response into a CampaignUnit or a list of frames and reports the result through
 * three abstract callbacks that subclasses implement. onSuccess first reads the "status" field: 1
 * means success, and any other value goes to onError with the top-level "msg". With requestType 0,
 * parsing runs on a ThreadManager executor and onCampaignUnitLoaded is then posted to the main
 * handler along with the response headers. With requestType 1, parsing and onFramesLoaded both run
 * on the calling thread. Network failures from onFailure also end in onError.
 */
package com.mbridge.msdk.reward.request;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.ResponseHandler;
import com.mbridge.msdk.foundation.same.net.ResponseInfo;
import com.mbridge.msdk.foundation.same.net.error.NetworkError;
import com.mbridge.msdk.foundation.same.net.header.Header;
import com.mbridge.msdk.foundation.same.net.response.NetworkResponse;
import com.mbridge.msdk.foundation.same.net.util.NetErrorUtil;
import com.mbridge.msdk.foundation.same.thread.ThreadManager;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.out.Frame;

import org.json.JSONObject;

import java.util.List;

/**
 * @Description 请求广告
 */
public abstract class CampaignRequest extends ResponseHandler<JSONObject> {

    private static final String TAG = "c";
    /**
     * Passed to the parser to tag the parsed campaigns; set it with setUnitId before the response
     * arrives, or the parser receives null.
     */
    private String unitId;
    /**
     * 0：后台线程解析，主线程回调；1：当前线程解析
     **/
    private int requestType;

    public final void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public CampaignRequest() {

    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onSuccess(final ResponseInfo<JSONObject> responseInfo) {
        super.onSuccess(responseInfo);
        // Without a network response there is nothing to parse, so this returns silently and no
        // callback fires.
        if (responseInfo == null || responseInfo.networkResponse == null) {
            return;
        }
        if (requestType == 0) {
            final NetworkResponse statusCode = responseInfo.networkResponse;
            // Headers are captured here so the main-thread callback can pass them on with the
            // parsed unit.
            final List<Header> headers = statusCode.headers;
            final JSONObject jsonObject = responseInfo.result;
            // optInt yields 0 when "status" is absent, so a missing field is treated as an error.
            final int status = jsonObject.optInt("status");
            if (1 == status) {
                // The response time is recorded only for status 1, before parsing starts.
                setResponseTime(System.currentTimeMillis());
                // Version is read on this thread so the worker only touches final locals.
                final String version = jsonObject.optString("version");
                ThreadManager.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {

                        CampaignUnit cu;
                        // Only the exact string "v5" selects the V5 parser; any other value,
                        // including an empty one, uses the older parser. Both receive "data",
                        // which is null when absent.
                        if ("v5".equals(version)) {
                            cu = CampaignUnit.parseV5CampaignUnit(jsonObject.optJSONObject("data"), unitId);
                        } else {
                            cu = CampaignUnit.parseCampaignUnit(jsonObject.optJSONObject("data"), unitId);
                        }
                        // Unlike the requestType 1 path, there is no frame check here, so the
                        // callback may receive a null or empty unit.
                        ThreadManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onCampaignUnitLoaded(headers, cu);
                            }
                        });
                    }
                });
            } else {
                onError(status, jsonObject.optString("msg"));
            }

        } else if (requestType == 1) {
            NetworkResponse statusCode = responseInfo.networkResponse;
            List<Header> headers = statusCode.headers;
            JSONObject jsonObject = responseInfo.result;
            int status = jsonObject.optInt("status");
            if (1 == status) {
                setResponseTime(System.currentTimeMillis());

                CampaignUnit cu;
                if ("v5".equals(jsonObject.optString("version"))) {
                    cu = CampaignUnit.parseV5CampaignUnit(jsonObject.optJSONObject("data"), unitId);
                } else {
                    cu = CampaignUnit.parseCampaignUnit(jsonObject.optJSONObject("data"), unitId);
                }
                // Success needs at least one frame; a null unit or an empty list is reported as an
                // error instead.
                if (cu != null && cu.getListFrames() != null
                        && cu.getListFrames().size() > 0) {
                    final List<Frame> campaigns = cu.getListFrames();
                    onFramesLoaded(campaigns);
                    setResultCount(campaigns.size());
                } else {
                    // Prefers the unit's own message and falls back to the top-level "msg"; the
                    // code passed is still 1, so status 1 with zero frames gives onError(1, msg).
                    String msg = null;
                    if (cu != null) {
                        msg = cu.getMsg();
                    }
                    if (TextUtils.isEmpty(msg)) {
                        msg = jsonObject.optString("msg");
                    }
                    onError(status, msg);
                }
            } else {
                onError(status, jsonObject.optString("msg"));
            }
        }
    }

    @Override
    public final void onFailure(NetworkError volleyError) {

        // Network failures share onError with server-side status errors; the code comes from the
        // NetworkError and the text from NetErrorUtil.
        LogUtil.d(TAG, "errorCode = " + volleyError.errorCode);
        onError(volleyError.errorCode, NetErrorUtil.getErrorMessage(volleyError));
    }

    public abstract void onFramesLoaded(List<Frame> frames);

    public abstract void onCampaignUnitLoaded(List<Header> headers, CampaignUnit campaignUnit);

    public abstract void onError(int code, String message);
}
