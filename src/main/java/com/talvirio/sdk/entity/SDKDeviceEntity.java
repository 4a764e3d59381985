/*
 * Describes the device sent in SDK requests: OS and its version, model, maker, user agent, MAC,
 * the ids ifa and dpid, screen width and height, and connection type. Every field has a setter.
 * Only os, mac, ifa, dpid, w and h have getters, so no other field can be read back.
 */
package com.talvirio.sdk.entity;

public class SDKDeviceEntity extends KSBaseEntity {
    private String os;
    private String osv;
    private String model;
    private String make;
    private String ua;
    private String mac;
    private String ifa;
    private String dpid;
    /**
     * w and h are plain ints with no unit conversion here, and they stay 0 until set.
     */
    private int w;
    private int h;
    private String connectiontype;

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public String getIfa() {
        return ifa;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public String getDpid() {
        return dpid;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getW() {
        return w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getH() {
        return h;
    }

    public void setConnectiontype(String connectiontype) {
        this.connectiontype = connectiontype;
    }
}
