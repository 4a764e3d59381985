/*
 * Gives every RecyclerView item the same four offsets and, when edgeMargin is not -1, replaces the
 * leading offset of the first item and the trailing offset of the last, vertically or horizontally
 * according to the vertical flag.
 */
package com.quavolin.selfie.camera.beauty.module.template.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item之间的间隙控制
 **/

public class ItemMarginDecoration extends RecyclerView.ItemDecoration {

    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    /**
     * -1 means no special edge margin; the shorter constructors pass it.
     */
    private int edgeMargin = -1;

    private boolean vertical;

    public ItemMarginDecoration(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this(leftMargin, topMargin, rightMargin, bottomMargin, -1, false);
    }

    public ItemMarginDecoration(int leftMargin, int topMargin, int rightMargin, int bottomMargin, int edgeMargin) {
        this(leftMargin, topMargin, rightMargin, bottomMargin, edgeMargin, false);
    }

    public ItemMarginDecoration(int leftMargin, int topMargin, int rightMargin, int bottomMargin, int edgeMargin, boolean vertical) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
        this.edgeMargin = edgeMargin;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = leftMargin;
        outRect.top = topMargin;
        outRect.right = rightMargin;
        outRect.bottom = bottomMargin;

        //Handle beginning and end boundaries
        if (edgeMargin != -1) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that is no
            // longer bound, for example during removal, so such an item keeps the plain margins.
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == 0) { //start point
                if (vertical) {
                    outRect.top = edgeMargin;
                } else {
                    outRect.left = edgeMargin;
                }
            } else if (itemPosition == state.getItemCount() - 1) { //end
                if (vertical) {
                    outRect.bottom = edgeMargin;
                } else {
                    outRect.right = edgeMargin;
                }
            }
        }

    }
}
