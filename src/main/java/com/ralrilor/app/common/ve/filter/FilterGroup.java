/*
 * Chains texture filters so that each filter's output feeds the next, drawing through offscreen
 * framebuffers. The constructor flattens nested groups into one ordered list. initialize then
 * allocates one RGBA texture and framebuffer for each filter except the last, sized from the
 * current bounds, and initializes the source filters. draw walks the flattened list, rendering
 * each intermediate filter into its own texture and the last one into framebuffer 0. release
 * deletes the GL objects and clears initialized, so initialize can allocate them again.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.ralrilor.app.common.ve.gl.GeometryBuffers;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class FilterGroup extends TextureFilter {
    /**
     * The flattened order used for drawing; sourceFilters keeps the list as it was passed in,
     * possibly with nested groups.
     */
    private List<TextureFilter> filters;

    private List<TextureFilter> sourceFilters;
    private int[] framebuffers;
    private int[] textures;
    private final FloatBuffer positionBuffer;
    private final FloatBuffer texCoordBuffer;
    private final FloatBuffer flippedTexCoordBuffer;

    /**
     * A null list leaves filters null, so draw returns without drawing.
     */
    public FilterGroup(List<TextureFilter> filters) {
        sourceFilters = filters;
        if (sourceFilters == null) {
            sourceFilters = new ArrayList<>();
        } else {
            flattenFilters();
        }
        // These buffers supply the geometry for every pass after the first, which reads from the
        // group's own textures instead of the caller's geometry.
        buffers = new GeometryBuffers();

        positionBuffer = buffers.getPositionBuffer();
        texCoordBuffer = buffers.getTexCoordBuffer();
        flippedTexCoordBuffer = buffers.getFlippedTexCoordBuffer();

    }

    private void releaseFramebuffers() {
        // Cleared first so that a later initialize allocates fresh textures and framebuffers.
        initialized = false;
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebuffers = null;
        }
    }


    @Override
    public void initialize() {
        if (initialized) {
            return;
        }
        if (filters != null && filters.size() > 0) {
            // One offscreen target for every filter except the last
            int count = filters.size() - 1;
            // With one filter count is 0, so both arrays are empty rather than null and draw
            // renders that filter directly; an empty filter list leaves them null, and draw then
            // returns.
            framebuffers = new int[count];
            textures = new int[count];
            for (int i = 0; i < count; i++) {
                GLES20.glGenFramebuffers(1, framebuffers, i);
                GLES20.glGenTextures(1, textures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                // The size comes from the bounds at this moment, so setBounds has to run first;
                // with the default empty bounds the textures are 0 by 0.
                GLES20.glTexImage2D(
                        GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                        (int) getBoundsWidth(), (int) getBoundsHeight(), 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(
                        GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);

                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textures[i], 0);

                // Unbinding here leaves framebuffer 0 and no texture bound once allocation ends.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }

        if (sourceFilters != null) {
            // Walks sourceFilters rather than the flattened list, so a nested group runs its own
            // initialize and allocates its own targets as well.
            for (TextureFilter source : sourceFilters) {
                source.initialize();
            }
        }
    }


    @Override
    public void onInitProgram(int programId) {
        if (sourceFilters != null) {
            for (TextureFilter filter : sourceFilters) {
                filter.initProgram();
            }
        }
        // initialize in this class does not set the flag itself; it becomes true only here or in
        // BaseFilter.initProgram.
        initialized = true;
    }

    @Override
    public void draw(int textureId, final FloatBuffer vertexBuffer, final FloatBuffer texBuffer, Rect bbox, RectF frame, RectF bounds, float... parameters) {
        if ((framebuffers == null || textures == null)
                || filters == null) {
            return;
        }

        // Each filter but the last renders into its own texture, which feeds the next filter
        int previousTexture = textureId;
        int texCount = filters.size() - 1;
        int filterCount = filters.size();
        for (int i = 0; i < filterCount; i++) {
            TextureFilter filter = filters.get(i);

            boolean isNotLast = i < filterCount - 1;

            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
                GLES20.glClearColor(
                        0, 0, 0, 0);
                // Clearing to transparent black keeps the previous frame's contents out of this
                // pass's target.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }

            if (i == 0) {
                filter.draw(
                        previousTexture, vertexBuffer, texBuffer, bbox, frame, bounds, parameters);
            } else if (i == texCount) {
                // For three filters texCount is 2: filter 0 draws the input with the caller's
                // buffers into textures[0], filter 1 reads that into textures[1], and filter 2
                // reads textures[1] with texCoordBuffer. With two filters the last one gets
                // flippedTexCoordBuffer, because the count is even.
                filter.draw(
                        previousTexture, positionBuffer, (filterCount % 2 == 0)
                                ? flippedTexCoordBuffer : texCoordBuffer, bbox, frame, bounds, parameters);
            } else {
                filter.draw(
                        previousTexture, positionBuffer, texCoordBuffer, bbox, frame, bounds, parameters);
            }

            if (isNotLast) {
                // Rebinding 0 after each intermediate pass means the last filter draws into
                // framebuffer 0, not into whatever framebuffer was bound when draw was called.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                previousTexture = textures[i];
            }
        }
    }

    @Override
    public void applyUniforms(float... params) {

    }

    public void release() {
        releaseFramebuffers();
    }

    public List<TextureFilter> getFilters() {
        // Returns the internal list itself, which flattenFilters clears and refills in place.
        return filters;
    }

    public void flattenFilters() {
        if (sourceFilters == null) {
            return;
        }
        if (filters == null) {
            filters = new ArrayList<>();
        } else {
            filters.clear();
        }
        for (TextureFilter filter : sourceFilters) {
            // Nested groups are flattened first, so [A, group(B, C), D] becomes [A, B, C, D] at
            // any depth of nesting.
            if (filter instanceof FilterGroup) {
                FilterGroup group = (FilterGroup) filter;
                group.flattenFilters();
                List<TextureFilter> nestedFilters = group.getFilters();
                if (nestedFilters != null && !nestedFilters.isEmpty()) {
                    filters.addAll(nestedFilters);
                }
            } else {
                filters.add(filter);
            }
        }
    }
}
