package com.quavolin.selfie.camera.beauty.module.capture2.view.category;

/**
 * Says whether a pager may page at the moment.
 */
public interface PagingControl {
    boolean getPagingEnabled();
}
