/*
 * Spaces a RecyclerView grid of three items per row so that each row has four equal horizontal
 * gaps, two at the screen edges and two between items, plus a fixed gap under every item.
 */
package com.quavolin.selfie.camera.beauty.module.edit.music.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VideoAvgDecoration extends RecyclerView.ItemDecoration {
    private final float horizontalSpacing;
    private final int bottomSpacing;

    public VideoAvgDecoration(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen width minus three 104dp items, split into sixths: at 1080px and density 3 this is
        // (1080 - 936) / 6 = 24px.
        horizontalSpacing = (dm.widthPixels - 3 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 104, dm)) / 6;
        bottomSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each column's offsets add up to two spacings: the edges get 1.5, and the inner pairs get
        // 0.5 + 1 = 1.5. NO_POSITION gives -1 here, so it gets only the bottom gap.
        int pos = parent.getChildLayoutPosition(view) % 3;
        if (pos == 0) {
            outRect.left = Math.round(1.5f * horizontalSpacing);
            outRect.right = Math.round(0.5f * horizontalSpacing);
        } else if (pos == 1) {
            outRect.left = outRect.right = Math.round(1f * horizontalSpacing);
        } else if (pos == 2) {
            outRect.left = Math.round(0.5f * horizontalSpacing);
            outRect.right = Math.round(1.5f * horizontalSpacing);
        }
        outRect.bottom = bottomSpacing;
    }
}
