/*
 * Gives each item the view type that picks its registered layout.
 */
package com.quavolin.selfie.camera.beauty.module.login.adapter.multi;

public interface MultiItemType {
    int getItemType();
}
