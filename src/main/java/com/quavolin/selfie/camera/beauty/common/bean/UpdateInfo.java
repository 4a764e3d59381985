/*
 * Plain response holder with a status code, a message and a nested DataBean. The DataBean
 * describes a version, its download url, md5 and size, and its force and remind flags.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

public class UpdateInfo {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String versionName;
        public long versionCode;
        public boolean force;
        public String md5;
        public String url;
        public boolean remind;
        public long size;
        public boolean hasUpdate;
        public String releaseNode;
    }
}
