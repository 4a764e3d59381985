/*
 * Adds spacing around items in a RecyclerView grid of four columns. Each item gets the same left
 * gap. The first row gets a double top gap, the last row a double bottom gap, and middle rows half
 * gaps on both sides.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class WatermarkSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int doubleSpacing;
    private int halfSpacing;

    /**
     * The half gap uses integer division, so an odd spacing rounds down; for example, 5 gives 2.
     */
    public WatermarkSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
        halfSpacing = spacing / 2;
        doubleSpacing = spacing * 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Example with 10 items: lastLine is 2, so rest is 2 and afterLowerLine is 8. Positions
        // 0–3 form the first row, 8–9 the last row and 4–7 the middle. With 8 items, rest is 4, so
        // positions 4–7 become the last row. The span is fixed at 4 here.
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int span = 4;
        if (itemPosition < span) { // 第一排
            outRect.left = spacing;
            outRect.bottom = halfSpacing;
            outRect.top = doubleSpacing;
        } else {
            int lastLine = itemCount % span;
            int rest = lastLine != 0 ? lastLine : span;
            int afterLowerLine = itemCount - rest;
            if (itemPosition >= afterLowerLine) {// 最下面一排
                outRect.left = spacing;
                outRect.top = halfSpacing;
                outRect.bottom = doubleSpacing;
            } else { // 中间的排
                outRect.left = spacing;
                outRect.top = outRect.bottom = halfSpacing;
            }
        }
    }
}
