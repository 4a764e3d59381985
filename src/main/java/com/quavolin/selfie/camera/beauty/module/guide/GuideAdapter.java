/*
 * Adapter for a guide image carousel that reports Integer.MAX_VALUE items, so it scrolls as if
 * endless. Each position shows one of imageResources in turn, by position modulo the array length.
 * With a null array it reports zero items.
 */
package com.quavolin.selfie.camera.beauty.module.guide;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GuideAdapter extends RecyclerView.Adapter<GuideHolder> {
    private int[] imageResources;

    @Override
    public void onBindViewHolder(@NonNull GuideHolder holder, int position) {
        // Wraps the position around the array. For example, with 3 images position 7 shows image 7
        // % 3 = 1, so any position up to Integer.MAX_VALUE maps to a real image.
        holder.imageView.setBackgroundResource(imageResources[position % imageResources.length]);

    }
    @NonNull
    @Override
    public GuideHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        return new GuideHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558648, viewGroup, false));
    }

    @Override
    public int getItemCount(){
        return imageResources == null ? 0 : Integer.MAX_VALUE;
    }

}
