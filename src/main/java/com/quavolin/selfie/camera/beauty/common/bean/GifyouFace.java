package com.quavolin.selfie.camera.beauty.common.bean;

import java.io.Serializable;

/**
 * A face of GIF-you: its images live in files named after addTime (face, mouth, outside); the
 * mouth offset places the mouth image on the face. isDefault marks the two faces made on the
 * first run.
 */
public class GifyouFace implements Serializable {
    private Long id;
    public long addTime;
    public boolean isDefault;
    public String outSidePath;
    public float mouthLeft;
    public float mouthTop;

    public GifyouFace(Long id, long addTime, boolean isDefault, String outSidePath, float mouthLeft, float mouthTop) {
        this.id = id;
        this.addTime = addTime;
        this.isDefault = isDefault;
        this.outSidePath = outSidePath;
        this.mouthLeft = mouthLeft;
        this.mouthTop = mouthTop;
    }

    public GifyouFace() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public String getOutSidePath() {
        return outSidePath;
    }

    public float getMouthLeft() {
        return mouthLeft;
    }

    public void setMouthLeft(float mouthLeft) {
        this.mouthLeft = mouthLeft;
    }

    public float getMouthTop() {
        return mouthTop;
    }

    public void setMouthTop(float mouthTop) {
        this.mouthTop = mouthTop;
    }
}
