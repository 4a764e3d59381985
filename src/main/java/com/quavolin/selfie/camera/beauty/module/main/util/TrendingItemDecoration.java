/*
 * Adds a 15dp top gap to every RecyclerView item from position 2 onward.
 */
package com.quavolin.selfie.camera.beauty.module.main.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TrendingItemDecoration extends RecyclerView.ItemDecoration {
  private int spacing;

  public TrendingItemDecoration(Context context) {
    // Converts 15dp to pixels and rounds it once, here at construction.
    this.spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, context.getResources().getDisplayMetrics()));
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    int position = parent.getChildLayoutPosition(view);
    // Positions 0 and 1 get no top offset, so they stay flush with the top. Every later item is
    // pushed down by spacing.
    if (position > 1) {
      outRect.top = spacing;
    }
  }
}
