/*
 * View holder for one guide carousel page; it looks up its ImageView once, when the holder is
 * built, and keeps it for every later bind.
 */
package com.quavolin.selfie.camera.beauty.module.guide;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GuideHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public GuideHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(2131362650);
    }
}
