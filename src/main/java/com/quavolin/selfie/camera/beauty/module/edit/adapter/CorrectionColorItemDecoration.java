/*
 * Spreads a fixed number of equal-width items across a known parent width. Each item gets half a
 * gap on each side, and the two outer items get a full gap on their outer side.
 */
package com.quavolin.selfie.camera.beauty.module.edit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CorrectionColorItemDecoration extends RecyclerView.ItemDecoration {
    private int parentWidth;
    private int itemWidth;
    private int itemCount;

    public CorrectionColorItemDecoration(int itemWidth, int parentWidth, int itemCount) {
        this.itemWidth = itemWidth;
        this.parentWidth = parentWidth;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itempos = parent.getChildAdapterPosition(view);
        // Integer division. For example, parent 1000, item 100 and 5 items give (1000 − 500) / 6 =
        // 83, so neighbours are 41 + 41 = 82 apart and the ends have 83. Items wider than the
        // parent make space negative.
        int space = (parentWidth - itemWidth * itemCount) / (itemCount + 1);
        // With a single item, position 0 matches here first, so its right offset is only space/2.
        if(itempos == 0){
            outRect.left = space;
            outRect.right = space/2;
        }else if(itempos == itemCount - 1){
            outRect.left = space /2;
            outRect.right = space;
        }else {
            outRect.left = space/2;
            outRect.right = space/2;
        }

    }
}
