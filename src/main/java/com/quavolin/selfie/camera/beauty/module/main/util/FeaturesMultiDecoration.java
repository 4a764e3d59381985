/*
 * Adds vertical gaps between RecyclerView items, plus extra room below the last item.
 */
package com.quavolin.selfie.camera.beauty.module.main.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FeaturesMultiDecoration extends RecyclerView.ItemDecoration {
  private int spacing;
  private int itemCount;

  public FeaturesMultiDecoration(Context context, int itemCount) {
    this.spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, context.getResources().getDisplayMetrics()));
    this.itemCount = itemCount;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    int position = parent.getChildLayoutPosition(view);

    // spacing is 5dp, so the last item, judged by the itemCount given at construction, gets 150dp
    // below it.
    if (position == itemCount - 1) {
      outRect.bottom = spacing * 30;
    }

    // Every item but the first gets 20dp above it, which places 20dp between neighbours. A lone
    // item gets only the bottom space.
    if(position != 0) {
      outRect.top = spacing * 4;
    }
  }
}
