/*
 * Mutable record that pairs a uid with a timestamp and an id. The no-argument constructor leaves
 * every field at its default, so the fields can be filled in later through the setters.
 */
package com.quavolin.selfie.camera.beauty.common.bean.scene;

public class CollectScene {

    /**
     * The id is a boxed Long, so it can stay null until it is assigned, unlike the primitive
     * timeStamp.
     */
    private Long id;
    public long timeStamp;
    public String uid;

    public CollectScene(Long id, String uid, long timeStamp) {
        this.id = id;
        this.uid = uid;
        this.timeStamp = timeStamp;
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

    public CollectScene() {
    }
}
