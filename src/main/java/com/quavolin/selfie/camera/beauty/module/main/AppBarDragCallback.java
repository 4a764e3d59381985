/*
 * Drag callback for an AppBarLayout behavior whose canDrag returns true for every layout, so the
 * bar itself can always be dragged.
 */
package com.quavolin.selfie.camera.beauty.module.main;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;

class AppBarDragCallback extends AppBarLayout.Behavior.DragCallback {
    final MainActivity activity;

    AppBarDragCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
        return true;
    }
}
