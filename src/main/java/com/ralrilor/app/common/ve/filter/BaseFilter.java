/*
 * Holds the GL program state that filters share: shader sources loaded at construction, a program
 * compiled lazily by initialize, the attribute and uniform locations looked up from it, and a
 * bounds rectangle that the sizing helpers read. initialize creates the geometry buffers and calls
 * initProgram. initProgram compiles the program, looks up the common locations, hands the program
 * id to the subclass's onInitProgram and then marks the filter initialized, so a second initialize
 * returns early. The curve helpers map a progress value through an optional easing or curve and
 * pass it through unchanged when none is present.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.gl.GeometryBuffers;
import com.ralrilor.app.common.ve.gl.TextureProvider;
import com.ralrilor.app.common.ve.motion.Curve;
import com.ralrilor.app.common.ve.shader.GlUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilter {
    protected int texCoordAttribLocation;
    protected int positionAttribLocation;
    protected int imageTextureLocation;
    /**
     * Filled from GlUtil.loadShaderSource in the constructor and read by initProgram when the
     * program is compiled.
     */
    private String vertexShaderSource, fragmentShaderSource;
    protected boolean initialized;
    protected int programId;
    protected GeometryBuffers buffers;
    protected int outputWidth = 3;
    protected int outputHeight = 3;
    private RectF bounds = new RectF();
    private List<Easing> curves = new ArrayList<>();

    public BaseFilter(String vertexShader, String fragmentShader,
                      Easing... curves) {
        if (curves != null && curves.length > 0) {
            for (int i = 0, len = curves.length; i < len; i++) {
                this.curves.add(curves[i]);
            }
        }
        vertexShaderSource = GlUtil.loadShaderSource(vertexShader);
        fragmentShaderSource = GlUtil.loadShaderSource(fragmentShader);

    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        // The cast passes a one-element array holding null, so curves gets a single null entry and
        // applyCurveAt with index 0 returns its input unchanged.
        this(vertexShader, fragmentShader, (Easing) null);
    }

    /**
     * A clamped linear ramp: for x 0.5, edge0 0 and edge1 2 the result is 0.25, and an empty or
     * inverted range gives 0 for every x.
     */
    public float smoothStep(float x, float edge0, float edge1) {
        if (edge1 <= edge0 || x <= edge0) {
            return 0;
        }
        if (x >= edge1) {
            return 1;
        }
        return (x - edge0) / (edge1 - edge0);
    }

    public float applyCurve(Curve curve, float value) {
        return curve != null ? curve.evaluate(value) : value;
    }

    /**
     * An index at or past the end of curves, or a null entry at that index, leaves the value as
     * given.
     */
    public float applyCurveAt(float value, int curveIndex) {
        if (curves.size() > curveIndex) {
            Easing curve = curves.get(curveIndex);
            if (curve != null) {
                value = curve.getInterpolation(value);
            }
        }
        return value;
    }

    public float applyFilterCurve(Easing curve, float value) {
        return curve != null ? curve.getInterpolation(value) : value;
    }

    public float applyFirstCurve(float value) {
        return applyCurveAt(value, 0);
    }

    /**
     * Uses the bounds width when it is non-zero and otherwise the width reported by
     * TextureProvider.provide(3), so a bounds width of 720 gives about 0.00139.
     */
    public float inverseWidth() {
        float width = getBounds() != null && getBounds().width() != 0 ? getBounds().width() : TextureProvider
                .provide(3).getWidth();
        return 1.0f / width;
    }

    public float inverseHeight() {
        float height = getBounds() != null && getBounds().height() != 0 ? getBounds().height() : TextureProvider
                .provide(3).getHeight();
        return 1.0f / height;
    }

    public float getBoundsHeight() {
        if (bounds != null) {
            return bounds.height();
        }
        return 0f;
    }

    public float getBoundsWidth() {
        if (bounds != null) {
            return bounds.width();
        }
        return 0f;
    }

    /**
     * Returns early once initProgram has run, so the buffers and program are created only once
     * until initialized is cleared again.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        buffers = new GeometryBuffers();
        initProgram();
    }

    protected void initProgram() {
        programId = GlUtil.createProgram(vertexShaderSource, fragmentShaderSource);

        positionAttribLocation = GLES20.glGetAttribLocation(programId,
                "position");
        texCoordAttribLocation = GLES20.glGetAttribLocation(programId,
                "inputTextureCoordinate");

        imageTextureLocation = GLES20.glGetUniformLocation(programId,
                "inputImageTexture");


        // Runs before initialized is set, so subclasses read their extra uniform locations from
        // the freshly linked program.
        onInitProgram(programId);

        initialized = true;
    }

    public abstract void onInitProgram(int programID);

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public GeometryBuffers getBuffers() {
        return buffers;
    }

    public RectF getBounds() {
        return bounds;
    }

    /**
     * The integer edges are stored as floats, and width and height then come out as right minus
     * left and bottom minus top.
     */
    public void setBounds(int l, int t, int r, int b) {
        bounds.set(l, t, r, b);
    }


}
