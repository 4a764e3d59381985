package com.quavolin.selfie.camera.beauty.common.widget.expandable.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A group header row; the adapter tells it when its group opens or closes.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void expand() {
    }

    public void collapse() {
    }
}
