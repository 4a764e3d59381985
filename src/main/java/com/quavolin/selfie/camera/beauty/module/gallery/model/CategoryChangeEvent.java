package com.quavolin.selfie.camera.beauty.module.gallery.model;

import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;

/**
 * One row of the folder popup: the folder path (the bucket key, or "all"), its shown name, its
 * image count and the cover image.
 */
public class CategoryChangeEvent {
    public String displayName;
    public String path;
    public PathQBean pathQBean;
    public String count;
}
