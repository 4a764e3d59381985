/*
 * Carries the transport result code from BaseTask, where 0 means the HTTP call completed, together
 * with the raw response body text.
 */
package com.talvirio.sdk.common.task.model;

import com.talvirio.sdk.common.util.JsonUtils;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.entity.KSResponseEntity;
import com.google.gson.reflect.TypeToken;

public class RawResponse<V extends KSBaseEntity> {

    private int code;
    private String body;

    public RawResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /**
     * Decodes the body with a Gson TypeToken so the generic payload type is kept. Any decoding
     * exception is printed and null is returned.
     */
    public KSResponseEntity<V> parseBody(TypeToken<KSResponseEntity<V>> type) {
        try {
            return JsonUtils.fromJsonType(body, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getCode() {
        return code;
    }

}
