/*
 * Response wrapper holding an error number, a message and a typed payload. errNum reads 0 and the
 * other fields read null until they are set. Because T is unbounded, Java serialization needs the
 * payload to be serializable at runtime.
 */
package com.talvirio.sdk.entity;

public class KSResponseEntity<T> extends KSBaseEntity {
    private int errNum;
    private String message;
    private T responseData;

    public int getErrNum() {
        return errNum;
    }

    public void setErrNum(int errNum) {
        this.errNum = errNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResponseData() {
        return responseData;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }
}
