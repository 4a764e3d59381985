/*
 * Turns an HTTP result code and response body into a DataResultModel. translate wraps the pair in
 * a RawResponse. toResult stops early on a nonzero transport code. Otherwise parseResponse decodes
 * the body, either through the supplied ResponseParser or as JSON into responseClass.
 */
package com.talvirio.sdk.common.http;

import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.common.task.model.RawResponse;
import com.talvirio.sdk.common.util.JsonUtils;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSResponseEntity;

/**
 * Description: Only analyze responses from the server.
 */
public class ResponseTranslator<T extends KSBaseEntity> {

    private final String tag = "ResponseTranslator";
    private Class responseClass;
    private ResponseParser parser;

    public ResponseTranslator(Class responseClass, ResponseParser parser) {
        this.responseClass = responseClass;
        this.parser = parser;
    }

    /**
     * Hook for subclasses to remap the server's error number. The default passes it through, so
     * toResult reports the entity's errNum unchanged.
     */
    protected int mapErrorCode(int code) {
        return code;
    }

    public DataResultModel<T> translate(int code, String body) {
        return toResult(createRawResponse(code, body));
    }

    protected KSResponseEntity<T> parseResponse(RawResponse<T> response) {
        try {
            if (parser != null) {
                return parser.parse(response);
            }
            // With no parser, the whole body is decoded as responseClass and wrapped with errNum
            // 0, so any body that decodes counts as success. An exception from the parser or from
            // JSON decoding yields null, which toResult reports as error 4.
            T responseData = (T) JsonUtils.fromJson(response.getBody(), responseClass);
            KSResponseEntity entity = new KSResponseEntity<T>();
            entity.setErrNum(0);
            entity.setResponseData(responseData);
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A nonzero code means the request itself failed, and the body is never parsed. For example,
     * code 1002 gives a result with errNum 1002, no data and no message.
     */
    protected DataResultModel<T> toResult(RawResponse<T> response) {
        DataResultModel<T> result = new DataResultModel<>();
        if (response.getCode() != 0) {
            result.setErrNum(response.getCode());
            return result;
        }
        KSResponseEntity<T> entity = parseResponse(response);
        if (entity == null) {
            result.setErrNum(4);
            return result;
        }
        result.setData(entity.getResponseData());
        result.setErrNum(mapErrorCode(entity.getErrNum()));
        result.setMessage(entity.getMessage());
        return result;
    }

    protected RawResponse<T> createRawResponse(int code, String body) {
        return new RawResponse<>(code, body);
    }
}
