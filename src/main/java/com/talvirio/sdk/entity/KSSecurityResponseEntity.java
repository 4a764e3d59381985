/*
 * Read-only holder of a security reply: an error number, a message, a data string and a sid,
 * exposed only through getters.
 */
package com.talvirio.sdk.entity;

public class KSSecurityResponseEntity extends KSBaseEntity {
    private int errNum;
    private String message;
    private String responseData;
    private String sid;

    public int getErrNum() {
        return errNum;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseData() {
        return responseData;
    }

    public String getSid() {
        return sid;
    }
}
