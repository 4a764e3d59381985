package com.quavolin.selfie.camera.beauty.module.gallery.model;

/**
 * One editor category tile: icon and name resources, and whether it is marked as chosen.
 */
public class CategoryItem {
    public int iconRes;
    public int nameRes;
    public boolean checked;
}
