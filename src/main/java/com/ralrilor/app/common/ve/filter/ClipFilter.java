package com.ralrilor.app.common.ve.filter;

/**
 * Draws the photo's crop into the frame (PassThroughFilter); this plain form stores the edge
 * softness, corner radius and edge width without using them.
 */
public class ClipFilter extends PassThroughFilter {
    private final float softness;
    private final float radius;
    private final float edgeWidth;

    public ClipFilter(float softness, float radius, float edgeWidth) {
        this.softness = softness;
        this.radius = radius;
        this.edgeWidth = edgeWidth;
    }
}
