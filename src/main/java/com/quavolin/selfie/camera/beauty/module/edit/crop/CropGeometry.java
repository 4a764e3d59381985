/*
 * Static helpers for a crop quad stored as a flat x,y array. They measure two side lengths, take a
 * rounded axis-aligned bounding box, and turn a RectF back into eight corner values.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop;

import android.graphics.RectF;

public class CropGeometry {
    public static float[] computeSideLengths(float[] points) {
        // Points are read as x0,y0,x1,y1,x2,y2, so at least six values are needed. s1 runs from
        // corner 0 to corner 1 and s2 from corner 1 to corner 2; for example, (0,0),(4,0),(4,3)
        // gives {4, 3}.
        float s1 = (float) Math.sqrt(Math.pow(points[1] - points[3], 2.0d) + Math.pow(points[0] - points[2], 2.0d));
        float s2 = (float) Math.sqrt(Math.pow(points[3] - points[5], 2.0d) + Math.pow(points[2] - points[4], 2.0d));
        return new float[]{s1, s2};
    }

    public static RectF boundingRect(float[] points) {
        // The edges start inverted at the infinities, so the first point sets all four.
        RectF rect = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < points.length; i += 2) {
            // Each coordinate is rounded to one decimal, so 99.99 becomes 100.0 and float noise
            // does not widen the box.
            float x = Math.round(points[i - 1] * 10.0f) / 10.0f;
            float y = Math.round(points[i] * 10.0f) / 10.0f;
            rect.left = x < rect.left ? x : rect.left;
            rect.top = y < rect.top ? y : rect.top;
            rect.right = x <= rect.right ? rect.right : x;
            rect.bottom = y > rect.bottom ? y : rect.bottom;
        }
        rect.sort();
        return rect;
    }

    public static float[] toCorners(RectF rect) {
        // Corners come out as top-left, top-right, bottom-right, bottom-left, the same layout the
        // other two helpers read.
        return new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
    }
}
