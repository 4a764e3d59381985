/*
 * Wraps an item view as it is, with no child lookups and no binding logic.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BlankHolder extends RecyclerView.ViewHolder {

    public BlankHolder(@NonNull View itemView) {
        super(itemView);
    }
}
