/*
 * Result model that adds a typed payload to the error number and message. The no-argument
 * constructor starts with error number 0.
 */
package com.talvirio.sdk.common.error;

public class DataResultModel<T> extends BaseResultModel {

    private T data;

    public DataResultModel() {
        this(0);
    }

    public DataResultModel(int errNum) {
        this.setErrNum(errNum);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

}
