package com.talvirio.sdk.common.result;

/** Outcome of opening an ad link: an error number (0 = opened) and its data. */
public class TaskResult<T> {
    private final int errNum;
    private final T data;

    public TaskResult(int errNum, T data) {
        this.errNum = errNum;
        this.data = data;
    }

    public int getErrNum() {
        return errNum;
    }

    public T getData() {
        return data;
    }
}
