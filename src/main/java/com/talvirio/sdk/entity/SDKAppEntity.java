/*
 * Describes the host app in requests: package name, display name and version. Only the version can
 * be read back here.
 */
package com.talvirio.sdk.entity;

public class SDKAppEntity extends KSBaseEntity {
    private String packageName;
    private String name;
    private String ver;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getVer() {
        return ver;
    }
}
