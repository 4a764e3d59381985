/*
 * Gives the first RecyclerView item spacing px on its left and the last item spacing px on its
 * right; other items get no offset.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StartEndSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public StartEndSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // A list with a single item gives it only the left space, because the else-if skips the
        // last-item check.
        if (position == 0) {
            outRect.left = spacing;
        } else if (position == itemCount - 1) {
            outRect.right = spacing;
        }
    }
}
