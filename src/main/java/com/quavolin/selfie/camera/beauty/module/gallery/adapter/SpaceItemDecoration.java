/*
 * Adds fixed gaps around grid items in a RecyclerView, with extra right space on positions that
 * are multiples of spanCount.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    // item之间间隔
    private int space;
    private int spanCount;
    // 为true时不额外设置右边间距
    private boolean disabled = false;

    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets left and bottom space and no top space; with space 8 and spanCount 3,
        // positions 0, 3 and 6 also get right 8, the others right 0.
        outRect.left = space;
        outRect.right = 0;
        outRect.bottom = space;

        // 位置能被spanCount整除的item右边也加间距
        if (!disabled && parent.getChildLayoutPosition(view) % spanCount == 0) {
            outRect.right = space;
        }
    }
}
