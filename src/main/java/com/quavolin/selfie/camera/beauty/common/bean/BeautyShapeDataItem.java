/*
 * Holds one beauty or reshape control: its id, normal and white icons, label, type and node path,
 * with a float value range and an integer progress range, each with a default and a start point.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

import androidx.annotation.DrawableRes;

public class BeautyShapeDataItem {

    public String beautyShapeId;

    @DrawableRes
    public int resId;

    @DrawableRes
    public int resIdWhite;

    public String name;
    public String type;

    /**
     * Values and progress are kept as separate fields, floats for values and ints for progress.
     */
    public float defaultValue;
    public float minValue, maxValue;
    public float startValue;

    public int minProgress, maxProgress;
    public int defaultProgress, startProgress;

    public boolean sameWithDefault;

    public String nodePath;


    /**
     * The text leaves out resIdWhite and nodePath.
     */
    @Override
    public String toString() {
        return "BeautyShapeDataItem{" +
                "beautyShapeId='" + beautyShapeId + '\'' +
                ", resId=" + resId +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", sameWithDefault=" + sameWithDefault +
                ", defaultValue=" + defaultValue +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", startValue=" + startValue +
                ", minProgress=" + minProgress +
                ", maxProgress=" + maxProgress +
                ", defaultProgress=" + defaultProgress +
                ", startProgress=" + startProgress +
                '}';
    }
}
