/*
 * Runs one HTTP exchange off the main thread. doInBackground calls performRequest, which
 * serializes the first RequestParams through the subclass's buildRequest. It then posts the result
 * with HttpStringClient to getUrl() and getHost(), and packages the outcome code and body through
 * createRawResponse. A code of 0 means the client call returned without an exception.
 */
package com.talvirio.sdk.common.task;

import android.os.AsyncTask;

import com.talvirio.sdk.common.http.HttpStringClient;
import com.talvirio.sdk.common.task.model.RawResponse;
import com.talvirio.sdk.common.task.model.RequestParams;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.entity.KSBaseEntity;

import java.net.SocketTimeoutException;

abstract class BaseTask<T extends KSBaseEntity, V extends KSBaseEntity> extends AsyncTask<RequestParams<T>, Void, RawResponse<V>> {

    protected String host;

    protected String url;

    protected String taskId;

    public BaseTask(String url) {
        this.url = url;
        // The suffix is a random integer from 100 to 999. With a clock reading of 12345 and
        // Math.random() returning 0.5, the id is Task12345550.
        taskId = "Task" + System.currentTimeMillis() + (int) (Math.random() * 900 + 100);
    }

    protected abstract RawResponse<V> createRawResponse(int code, String body);

    protected RawResponse<V> performRequest(RequestParams<T>... requestParams) {
        long start = System.currentTimeMillis();
        int errCode = 0;
        // Only the first element is read, so execute must be given at least one RequestParams.
        String requestContent = buildRequest(requestParams[0]);

        String body = "";
        try {
            String requestUrl = getUrl();
            LogUtils.warn(taskId, requestUrl);
            LogUtils.warn(taskId, "httpclient,request:" + requestContent);
            body = HttpStringClient.request(requestUrl, requestContent, getHost());
        } catch (SocketTimeoutException e) {
            // A timeout gives code 1002 and any other exception gives 1001. In both cases the body
            // stays empty, and toResult later reports the code instead of parsing.
            errCode = 1002;
        } catch (Exception e) {
            errCode = 1001;
        }

        // A null body from the client is not logged, but it is still stored in the response.
        if (body != null) {
            LogUtils.warn(taskId, "httpclient,response:" + body);
        }
        LogUtils.warn(taskId, "httpclient,used time:" + (System.currentTimeMillis() - start));
        return createRawResponse(errCode, body);
    }

    protected abstract String buildRequest(RequestParams<T> requestParams);

    public String getHost() {
        return host;
    }

    @Override
    protected RawResponse<V> doInBackground(RequestParams<T>... requestParams) {
        return performRequest(requestParams);
    }

    public String getUrl() {
        return this.url;
    }

}
