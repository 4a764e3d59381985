package com.talvirio.sdk.common.listener;

/** A context task's outcome: an error number (0 = success) and its data. */
public class TaskResult<T> {
    private int errNum;
    private T data;

    public int getErrNum() {
        return errNum;
    }

    public T getData() {
        return data;
    }
}
