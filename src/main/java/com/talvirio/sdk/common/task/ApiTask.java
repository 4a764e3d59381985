/*
 * Base for SDK API calls run as AsyncTasks. buildRequest assembles a KSBodyEntity from the
 * context's app, user, device and network info plus the caller's payload, and serializes it to
 * JSON for BaseTask to send. When the request finishes, onPostExecute runs on the main thread and
 * hands the RawResponse to deliverResult. deliverResult converts it through toResult and the
 * subclass's parseResponse, then routes it to the listener's onSuccess or onFailure according to
 * isSuccess. setListener must be called before the task completes, because deliverResult uses the
 * listener without a null check.
 */
package com.talvirio.sdk.common.task;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.common.task.model.RawResponse;
import com.talvirio.sdk.common.task.model.RequestParams;
import com.talvirio.sdk.common.util.DeviceUtils2;
import com.talvirio.sdk.common.util.JsonUtils;
import com.talvirio.sdk.common.util.NetworkUtils;
import com.talvirio.sdk.common.util.ThreadPools;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSBodyEntity;
import com.talvirio.sdk.entity.KSResponseEntity;

import java.util.concurrent.ExecutorService;

public abstract class ApiTask<T extends KSBaseEntity, V extends KSBaseEntity> extends BaseTask<T, V> {

    /**
     * One executor from ThreadPools, held statically so every ApiTask subclass shares it through
     * getExecutor.
     */
    private static ExecutorService executor = ThreadPools.getThreadPoolExecutor();

    protected BaseContext context;

    protected String tag;

    ResponseCallback<V> listener;

    public ApiTask(BaseContext context, String url) {
        super(url);
        this.context = context;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Override to translate server error numbers. isSuccess then compares the mapped value, not
     * the raw one, against 0.
     */
    protected int mapErrorCode(int code) {
        return code;
    }

    @Override
    protected RawResponse<V> createRawResponse(int code, String body) {
        return new RawResponse<>(code, body);
    }

    /**
     * Subclasses decode the response body into an entity here. Returning null makes toResult
     * report error 4.
     */
    protected abstract KSResponseEntity<V> parseResponse(RawResponse<V> response);

    @Override
    protected String buildRequest(RequestParams<T> requestParams) {
        KSBodyEntity requestEntity = buildBody(requestParams);
        return JsonUtils.toJson(requestEntity);
    }

    public void setListener(ResponseCallback<V> listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    protected boolean isSuccess(DataResultModel<V> result) {
        return result.getErrNum() == 0;
    }

    @Override
    protected void onPostExecute(RawResponse<V> result) {
        deliverResult(result);
    }

    /**
     * signMethod 1 and the version string are fixed in this method. requestData is set only when
     * the params and their data are non-null, so an empty RequestParams still yields a body with
     * the app, user, device and network info.
     */
    protected KSBodyEntity<T> buildBody(RequestParams<T> requestParams) {
        KSBodyEntity requestBody = new KSBodyEntity();
        requestBody.setSignMethod(1);
        requestBody.setApp(context.getAppInfo());
        requestBody.setUser(context.getCurrentUser());
        requestBody.setDeviceEntity(DeviceUtils2.getDeviceInfo(context.getContext()));
        requestBody.setNetworkEntity(NetworkUtils.getNetworkEntity(context.getContext()));
        requestBody.setVersion("4.2.3.0_anr");
        if (requestParams != null && requestParams.getData() != null) {
            requestBody.setRequestData(requestParams.getData());
        }
        return requestBody;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Success means a mapped errNum of 0. A transport failure such as 1001, or a parse failure
     * reported as 4, goes to onFailure.
     */
    protected void deliverResult(RawResponse<V> response) {
        DataResultModel<V> result = toResult(response);
        if (isSuccess(result)) {
            listener.onSuccess(result);
        } else {
            listener.onFailure(result);
        }
    }

    /**
     * The checks run in a fixed order. A nonzero transport code wins first, then a null entity
     * becomes 4. Only then are the entity's data, mapped errNum and message copied.
     */
    protected DataResultModel<V> toResult(RawResponse<V> response) {
        DataResultModel<V> result = new DataResultModel<>();
        if (response.getCode() != 0) {
            result.setErrNum(response.getCode());
            return result;
        }
        KSResponseEntity<V> entity = parseResponse(response);
        if (entity == null) {
            result.setErrNum(4);
            return result;
        }
        result.setData(entity.getResponseData());
        result.setErrNum(mapErrorCode(entity.getErrNum()));
        result.setMessage(entity.getMessage());
        return result;
    }

    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getHost() {
        return super.getHost();
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

}
