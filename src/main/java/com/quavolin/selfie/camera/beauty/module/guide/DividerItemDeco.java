package com.quavolin.selfie.camera.beauty.module.guide;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.h_2;

/**
 * Pads each item equally on left and right, so two neighbouring items end up twice itemSpacing
 * apart.
 */
public class DividerItemDeco extends RecyclerView.ItemDecoration {

    private int itemSpacing = h_2.c(12f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = itemSpacing;
        outRect.left = itemSpacing;
    }
}
