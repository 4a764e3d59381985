/*
 * Adds horizontal gaps around RecyclerView items, so the first and last items sit farther from the
 * edges than the inner items sit from each other.
 */
package com.quavolin.selfie.camera.beauty.module.main.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FeaturesItemDecoration extends RecyclerView.ItemDecoration {
  private int spacing;
  private int lastPosition;

  /**
   * spacing is 5dp in pixels. lastPosition is fixed from itemCount at construction.
   */
  public FeaturesItemDecoration(Context context, int itemCount) {
    this.spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, context.getResources().getDisplayMetrics()));
    this.lastPosition = itemCount - 1;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    int position = parent.getChildLayoutPosition(view);
    // Example: the first item gets 15dp left and 5dp right, the last gets 5dp left and 15dp right,
    // and inner items get 5dp on each side, so neighbours are 10dp apart. With a single item,
    // position 0 takes this first branch.
    if (position == 0) {
      outRect.right = spacing;
      outRect.left = spacing * 3;
    } else if (position == lastPosition){
      outRect.left = spacing;
      outRect.right = spacing * 3;
    } else {
      outRect.right = spacing;
      outRect.left = spacing;
    }
  }
}
