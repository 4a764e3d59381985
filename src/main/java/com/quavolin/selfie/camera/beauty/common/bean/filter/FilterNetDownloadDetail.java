/*
 * Holds a uid, an int version and two spare strings, reservedField1 and reservedField2; all four
 * fields are public, so direct writes and the getter and setter pairs act on the same values.
 */
package com.quavolin.selfie.camera.beauty.common.bean.filter;

public class FilterNetDownloadDetail {
    public String uid;
    /**
     * An int, unlike the String version fields of the network beans, so comparing against those
     * needs a parse.
     */
    public int version;
    public String reservedField1;
    public String reservedField2;

    public FilterNetDownloadDetail(String uid, int version, String reservedField1, String reservedField2) {
        this.uid = uid;
        this.version = version;
        this.reservedField1 = reservedField1;
        this.reservedField2 = reservedField2;
    }

    /**
     * Leaves every string null and version 0.
     */
    public FilterNetDownloadDetail() {
    }

    public String getReservedField1() {
        return reservedField1;
    }

    public String getReservedField2() {
        return reservedField2;
    }

    public String getUid() {
        return uid;
    }

    public int getVersion() {
        return version;
    }

    public void setReservedField1(String reservedField1) {
        this.reservedField1 = reservedField1;
    }

    public void setReservedField2(String reservedField2) {
        this.reservedField2 = reservedField2;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
