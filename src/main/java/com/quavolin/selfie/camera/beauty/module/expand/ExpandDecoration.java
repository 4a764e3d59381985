/*
 * Gives RecyclerView items a negative left inset so that they overlap. The item at adapter
 * position 4 gets no horizontal inset.
 */
package com.quavolin.selfie.camera.beauty.module.expand;

import com.blankj.utilcode.util.SizeUtils;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


public class ExpandDecoration extends RecyclerView.ItemDecoration {
    private float ratio = 1f;
    private boolean reversed;
    /**
     * Static, so it is shared by all instances, and each constructor sets it again to 25dp in
     * pixels.
     */
    private static int offsetPx;

    public ExpandDecoration() {
        offsetPx = SizeUtils.dp2px(25f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getChildAdapterPosition(view) == 4) {
            outRect.left = 0;
            outRect.right = 0;
            return;
        }

        // With the defaults (ratio 1, not reversed), the reversed branch would give 0, and the
        // other branch gives -2 × 25dp, about -100 px at density 2.
        if (reversed) {
            outRect.left = (int) (-offsetPx * 2 * (1f - ratio));
        } else {
            outRect.left = (int) (-offsetPx * 2 * ratio);
        }
    }


}
