/*
 * Wraps an item view with no child lookups. The protected constructor limits creation to
 * subclasses and to classes in this package.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TempleteHolder extends RecyclerView.ViewHolder {

    protected TempleteHolder(View itemView) {
        super(itemView);
    }
}
