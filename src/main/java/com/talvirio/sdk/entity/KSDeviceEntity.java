/*
 * Device description that goes into a request body: the Android id, the build fields, the display
 * density, imei and imsi, the root state, mac, ABIs, a time, the time zone, the user agent and the
 * OS version fields. It has setters only, so it is filled field by field and read back only
 * through serialization or reflection; nothing here checks or normalizes the values.
 */
package com.talvirio.sdk.entity;

public class KSDeviceEntity extends KSBaseEntity {
    /**
     * Values for isRoot: 1 for rooted and 0 for not rooted.
     */
    public static final int STATE_ROOT = 1;
    public static final int STATE_NOT_ROOT = 0;
    private String androidId;
    private String board;
    private String bootloader;
    private String brand;
    private String buildId;
    /**
     * Density is kept as a String while densityDpi is an int, so the two reach the payload in
     * different forms.
     */
    private String density;
    private int densityDpi;
    private String device;
    private String display;
    private String fingerprint;
    private String hardware;
    private String host;
    private String imei;
    private String imsi;
    /**
     * An int rather than a boolean, to match the constants above; if setIsRoot is never called it
     * reads 0, the same as STATE_NOT_ROOT.
     */
    private int isRoot;
    private String mac;
    private String manufacture;
    private String model;
    private String product;
    private String radio;
    private String serial;
    private String ssn;
    private String supportAbis;
    private String tags;
    /**
     * A long whose unit is not fixed here; it reads 0 until setTime is called.
     */
    private long time;
    private String timeZoneId;
    private String type;
    private String ua;
    private String user;
    private String versionCodename;
    private String versionIncremental;
    private String versionRelease;
    /**
     * The only numeric version field, since versionRelease, versionCodename and versionIncremental
     * are Strings; it reads 0 if never set.
     */
    private int versionSdkinit;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Takes any int; nothing limits it to STATE_ROOT or STATE_NOT_ROOT, so callers must pass one
     * of them.
     */
    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public void setSupportAbis(String supportAbis) {
        this.supportAbis = supportAbis;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVersionCodename(String versionCodename) {
        this.versionCodename = versionCodename;
    }

    public void setVersionIncremental(String versionIncremental) {
        this.versionIncremental = versionIncremental;
    }

    public void setVersionRelease(String versionRelease) {
        this.versionRelease = versionRelease;
    }

    public void setVersionSdkinit(int versionSdkinit) {
        this.versionSdkinit = versionSdkinit;
    }
}
