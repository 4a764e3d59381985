/*
 * Plain getter and setter holder for one picture: a path, width and height kept as strings, and an
 * array of background colors. Callers must parse width and height before any numeric use.
 * setBgColors stores the given array reference as is, so later changes to the caller's array show
 * through getBgColors.
 */
package com.quavolin.selfie.camera.beauty.common.bean.user;

public class PicItem {
    private int[] bgColors;
    private String width;
    private String height;
    private String picPath;


    public int[] getBgColors() {
        return bgColors;
    }

    public String getHeight() {
        return height;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getWidth() {
        return width;
    }

    public void setBgColors(int[] bgColors) {
        this.bgColors = bgColors;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
