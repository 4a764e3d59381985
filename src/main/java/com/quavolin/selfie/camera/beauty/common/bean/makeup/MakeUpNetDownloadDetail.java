/*
 * Plain mutable holder that pairs a uid with an integer version and two free-form string fields.
 * It has no Gson annotations, so any JSON mapping uses the field names exactly as written.
 */
package com.quavolin.selfie.camera.beauty.common.bean.makeup;

public class MakeUpNetDownloadDetail {
    // version	服务端版本号 (int)
    // reservedField1	保留字段1(预留，为json字符串)
    // reservedField2	保留字段2(预留，为json字符串)
    public MakeUpNetDownloadDetail(String uid, int version, String reservedField1, String reservedField2) {
        this.uid = uid;
        this.version = version;
        this.reservedField1 = reservedField1;
        this.reservedField2 = reservedField2;
    }

    public String uid;
    /**
     * An int here, while BaseEffect and SceneDetail keep version as a String, so the values cannot
     * be compared directly.
     */
    public int version;
    public String reservedField1;
    public String reservedField2;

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

    /**
     * Leaves uid and both reserved fields null and version 0.
     */
    public MakeUpNetDownloadDetail(){

    }
}
