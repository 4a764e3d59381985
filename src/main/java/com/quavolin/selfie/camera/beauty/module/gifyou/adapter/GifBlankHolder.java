/*
 * Wraps the inflated view of an empty placeholder row and keeps no view references of its own.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GifBlankHolder extends RecyclerView.ViewHolder {
    public GifBlankHolder(@NonNull View itemView) {
        super(itemView);
    }
}
