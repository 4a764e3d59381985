/*
 * Places a tip view inside a parent at coordinates worked out from an anchor's bounds. It keeps
 * one tip per anchor in a map so that isShowing and dismiss can find it later. show removes the
 * anchor's earlier tip before adding the new one, and dismiss both forgets the tip and detaches it
 * from whatever parent holds it.
 */
package com.quavolin.selfie.camera.beauty.common.widget.guide;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.quavolin.selfie.camera.beauty.common.widget.guide.offset.GuideOffset;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a tip view inside a container, centred over (or, with below, under) an anchor view, moved
 * by an offset. One tip per anchor; isShowing and dismiss take the anchor.
 */
public class GuidePopupHelper {

    /**
     * Keyed by anchor. A tip taken out of its parent by other code stays here until dismiss or the
     * next show for that anchor.
     */
    private final Map<View, View> tips = new HashMap<>();

    public void show(ViewGroup parent, View anchor, View content, GuideOffset offset, boolean below) {
        dismiss(anchor);
        Rect anchorRect = new Rect();
        anchor.getDrawingRect(anchorRect);
        // The anchor's bounds are moved from its own coordinates into the parent's, so the anchor
        // may sit at any depth below the parent.
        parent.offsetDescendantRectToMyCoords(anchor, anchorRect);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // Worked example: an anchor spanning x 100 to 200 with its top at 300, and a tip of 80×40,
        // gives x = 150 − 40 = 110 and y = 300 − 40 = 260 above it (the anchor's bottom when
        // below). An offset of (5, −10) then gives (115, 250).
        int x = anchorRect.centerX() - width / 2;
        int y = below ? anchorRect.bottom : anchorRect.top - height;
        if (offset != null) {
            x += offset.offsetX;
            y += offset.offsetY;
        }
        // The position is set as translation, so it counts from wherever the parent lays the tip
        // out.
        content.setTranslationX(x);
        content.setTranslationY(y);
        parent.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tips.put(anchor, content);
    }

    public boolean isShowing(View anchor) {
        View content = tips.get(anchor);
        // A tip still in the map but removed from its parent counts as not showing.
        return content != null && content.getParent() != null;
    }

    public void dismiss(View anchor) {
        View content = tips.remove(anchor);
        if (content != null && content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
    }
}
