/*
 * Write-only wrapper holding a sid and a text string, each set through its own setter.
 */
package com.talvirio.sdk.entity;

public class SDKEventLogRequestWrapEntity extends KSBaseEntity {
    private String sid;
    private String text;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setText(String text) {
        this.text = text;
    }
}
