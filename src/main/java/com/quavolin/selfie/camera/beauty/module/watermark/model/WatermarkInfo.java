package com.quavolin.selfie.camera.beauty.module.watermark.model;

import android.graphics.RectF;

/**
 * The watermark chosen for a photo: which template (id, -1 for none), where it sits and the texts
 * it shows. The editor keeps one per undo step and burns it into the saved photo.
 */
public class WatermarkInfo {
    /** Template index; -1 means no watermark. */
    public int id = -1;
    /** Fixed corner position flag, or -1 when the watermark is placed by relativeX/relativeY. */
    public int position = -1;
    /** Top-left of the watermark in the preview, in pixels. */
    public float x;
    public float y;
    /** Watermark location as a share (0..1) of the preview's width and height. */
    public float relativeX;
    public float relativeY;
    /** Template index a drag started from, or -1. */
    public int savedIndex = -1;
    /** Where the watermark landed in the saved photo. */
    public RectF watermarkRect;
    public String address = "";
    public String mood = "";
    public String year = "";
    public String month = "";
    public String day = "";
    public String hour = "";
    public String minute = "";
    public String amPm = "";

    /** Back to "no watermark". */
    public void reset() {
        id = -1;
        position = -1;
        x = 0;
        y = 0;
        relativeX = 0;
        relativeY = 0;
        savedIndex = -1;
        watermarkRect = null;
        address = "";
        mood = "";
        year = "";
        month = "";
        day = "";
        hour = "";
        minute = "";
        amPm = "";
    }

    /** Takes every value of other; a null other resets. */
    public void copyFrom(WatermarkInfo other) {
        if (other == null) {
            reset();
            return;
        }
        id = other.id;
        position = other.position;
        x = other.x;
        y = other.y;
        relativeX = other.relativeX;
        relativeY = other.relativeY;
        savedIndex = other.savedIndex;
        watermarkRect = other.watermarkRect == null ? null : new RectF(other.watermarkRect);
        address = other.address;
        mood = other.mood;
        year = other.year;
        month = other.month;
        day = other.day;
        hour = other.hour;
        minute = other.minute;
        amPm = other.amPm;
    }
}
