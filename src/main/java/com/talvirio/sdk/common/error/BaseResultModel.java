/*
 * Result carrier holding an error number and a message. taskId has no accessor here and appears
 * only in toString.
 */
package com.talvirio.sdk.common.error;

import com.talvirio.sdk.entity.KSBaseEntity;

public class BaseResultModel extends KSBaseEntity {
    protected String taskId;
    protected int errNum;
    protected String message;

    public int getErrNum() {
        return errNum;
    }

    public void setErrNum(int errNum) {
        this.errNum=errNum;
    }

    public void setMessage(String message) {
        this.message= message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Lists all three fields and quotes the two strings, for example
        // BaseResultModel[taskId='null', errNum=0, message='null'] on a fresh object.
        return "BaseResultModel[" +
                "taskId='" + taskId + '\'' +
                ", errNum=" + errNum +
                ", message='" + message + '\'' +
                ']';
    }
}
