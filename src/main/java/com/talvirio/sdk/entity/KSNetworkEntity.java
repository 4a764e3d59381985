/*
 * Network state for a request: a connection flag, the host IP, the type, the subtype code and the
 * subtype name. Only networkType has a getter.
 */
package com.talvirio.sdk.entity;

public class KSNetworkEntity extends KSBaseEntity {
    /**
     * Codes for networkType: 0 for none, 1 for wifi, 2 for mobile. Because an unset int reads 0,
     * an entity whose setter was never called reads as none.
     */
    public static final int TYPE_NETWORK_NONE = 0;
    public static final int TYPE_NETWORK_WIFI = 1;
    public static final int TYPE_NETWORK_MOBILE = 2;
    /**
     * Values for when there is no subtype: -1 for the code and "none" for the name; the setters
     * accept any value.
     */
    public static final int SUB_TYPE_CODE_NETWORK_NONE = -1;
    public static final String SUB_TYPE_NETWORK_NONE = "none";
    private boolean connected;
    private String hostIp;
    private int networkType;
    private int networkSubType;
    private String networkSubTypeName;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setNetworkSubType(int networkSubType) {
        this.networkSubType = networkSubType;
    }

    public void setNetworkSubTypeName(String networkSubTypeName) {
        this.networkSubTypeName = networkSubTypeName;
    }
}
