/*
 * Checks two view parts without the app's own start-up, on a plain Application with native
 * graphics so bitmaps hold real pixels. One test lays a ShimmerLayout out at 200 by 100 inside a
 * FrameLayout, starts it and reads the parent's drawn bitmap; the other runs DiffUtil with
 * BeautyDiffCallBack over two reshape lists and records the updates it dispatches.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.quavolin.selfie.camera.beauty.common.bean.BeautyShapeDataItem;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ShimmerLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.BeautyDiffCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shimmer's sweep over a laid-out layout, and the reshape list's diff. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureViewPartsTest {
    @Test
    public void runningShimmerDrawsItsMaskInTheParentsDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ShimmerLayout shimmer = new ShimmerLayout(activity, null);
        parent.addView(shimmer, 200, 100);
        // Measure and layout give the shimmer its 200 by 100 size; at zero size it would have
        // nothing to draw over.
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 100);
        shimmer.startShimmer();
        Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(screen));
        // A fresh bitmap's pixels are 0 (transparent), so a non-zero centre pixel means the
        // parent's draw painted something there.
        assertNotEquals(0, screen.getPixel(100, 50));
        shimmer.stopShimmer(true);
    }

    /**
     * Only the id is set; it is the one field these lists differ in.
     */
    private static BeautyShapeDataItem shape(String id) {
        BeautyShapeDataItem item = new BeautyShapeDataItem();
        item.beautyShapeId = id;
        return item;
    }

    @Test
    public void reshapeDiffReportsTheChangedAndAddedItems() {
        List<String> updates = new ArrayList<>();
        // Old list a, b; new list a, c, d.
        DiffUtil.calculateDiff(new BeautyDiffCallBack(Arrays.asList(shape("a"), shape("b")),
                Arrays.asList(shape("a"), shape("c"), shape("d")))).dispatchUpdatesTo(new ListUpdateCallback() {
            public void onInserted(int position, int count) { updates.add("insert " + position); }
            public void onRemoved(int position, int count) { updates.add("remove " + position); }
            public void onMoved(int fromPosition, int toPosition) { updates.add("move " + fromPosition); }
            public void onChanged(int position, int count, Object payload) { updates.add("change " + position); }
        });
        // The expected list reads b to c as a change at position 1, not a removal and an
        // insertion, and d as an insertion at 2; the insertion is dispatched before the change.
        assertEquals(Arrays.asList("insert 2", "change 1"), updates);
    }
}
