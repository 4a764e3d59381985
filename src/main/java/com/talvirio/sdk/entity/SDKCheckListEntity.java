/*
 * Write-only pair of a name and a boolean state, each set by its own setter.
 */
package com.talvirio.sdk.entity;

public class SDKCheckListEntity extends KSBaseEntity {
    private String name;
    private boolean state;

    public void setName(String name) {
        this.name = name;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
