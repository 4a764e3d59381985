/*
 * Holds one child row's view. It adds nothing to RecyclerView.ViewHolder, and the adapter creates
 * it through onCreateChildViewHolder.
 */
package com.quavolin.selfie.camera.beauty.common.widget.expandable.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A child row under an open group.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
