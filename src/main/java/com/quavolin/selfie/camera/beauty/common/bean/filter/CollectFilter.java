/*
 * Holds a boxed id that may be null, a uid string and a long timestamp; uid and timeStamp are
 * public, so direct writes and the setters change the same fields.
 */
package com.quavolin.selfie.camera.beauty.common.bean.filter;

public class CollectFilter {
    private Long id;
    public String uid;
    public long timeStamp;

    public CollectFilter(Long id, String uid, long timeStamp) {
        this.id = id;
        this.uid = uid;
        this.timeStamp = timeStamp;
    }

    /**
     * Leaves id null and timeStamp 0.
     */
    public CollectFilter() {
    }

    public Long getId() {
        return id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUid() {
        return uid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
