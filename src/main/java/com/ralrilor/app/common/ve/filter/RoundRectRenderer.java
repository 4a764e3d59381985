/*
 * Animates up to four textured quads through a rounded-corner shader, all driven by the same
 * master progress. onDraw walks the first cornerCount segments and hands each texture to
 * drawSegment. drawSegment skips quads that isClipped hides at that moment, then builds a matrix
 * from offsetXAt, offsetYAt, scaleAt and rotationAt before drawing. With cornerCount 4 the quads
 * sit at fixed offsets and get a short rotation ramp followed by a damped wave; with cornerCount 2
 * both slide along position curves and turn from ±70 toward 0.
 */
package com.ralrilor.app.common.ve.filter;

import static android.opengl.GLES20.*;

import android.graphics.PointF;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.curve.LinearEasing;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.motion.DampedSineCurve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;

import java.nio.FloatBuffer;
import java.util.List;

public class RoundRectRenderer extends BaseGlFilter {
    /**
     * Static, so each construction replaces the buffers that every instance of this class draws
     * from.
     */
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;

    private final float[] vertexCoords = getQuadVertices();
    private final float[] texCoords = getTexCoords();

    /**
     * Projection and camera are set once in onInitProgram; drawSegment pushes and pops around each
     * quad so per-quad transforms never accumulate.
     */
    protected MatrixStack matrixStack = new MatrixStack();
    private int radiusLocation;

    /**
     * cornerCount selects the layout branch in every per-quad method, and any value other than 2
     * or 4 draws each quad untransformed and unclipped; clearColor is kept by reference and passed
     * to glClearColor every frame.
     */
    public RoundRectRenderer(float[] clearColor, int cornerCount) {
        super("simpleMatrix2.vsh", "roundrect.fsh");
        vertexBuffer = toFloatBuffer(vertexCoords);
        texCoordBuffer = toFloatBuffer(texCoords);
        this.clearColor = clearColor;
        this.cornerCount = cornerCount;
    }

    private int cornerCount;
    private BezierEasing color = new BezierEasing(0.32f, 0.94f, 0.60f, 1.0f);

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        radiusLocation = glGetUniformLocation(program, "radius");

        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1f, 9f);
        matrixStack.setLookAt(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    private final float[] clearColor;

    @Override
    public void onDraw(List<SegmentItem> segments, float... params) {
        // segments must hold at least cornerCount items, because the loop below calls get(i) for
        // each index below cornerCount without checking the list size.
        if (segments.size() <= 0 || params.length < 1) {
            return;
        }
        // Only params[0] is read; it is the single progress value shared by all quads.
        float masterProgress = params[0];

        glEnable(GL_BLEND);
        glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        for (int i = 0; i < cornerCount; i++) {
            drawSegment(segments.get(i).source.getTextureId(), i, masterProgress);
        }
        glDisable(GL_BLEND);
    }

    /**
     * These must stay declared above the curves that use them: field initializers run in textual
     * order, so a curve declared earlier would read 0 instead of peak, plateau, center or limit.
     */
    private float peak = 1.0f;
    private float plateau = 0.80487806f;
    private float center = 0.0f;
    private float limit = 70.0f;

    /**
     * Position curves for the two-quad layout; the y endpoints are the negated normalized values.
     */
    private PolylineCurve xCurveLeft = new PolylineCurve(new PointF(0.0f, LayoutMath.normalizeFull(59.0f)), new PointF(1.0f, LayoutMath.normalizeFull(190.0f)));

    private PolylineCurve yCurveLeft = new PolylineCurve(new PointF(0.0f, -LayoutMath.normalizeFull(155.0f)), new PointF(1.0f, -LayoutMath.normalizeFull(190.0f)));

    private PolylineCurve xCurveRight = new PolylineCurve(new PointF(0.0f, LayoutMath.normalizeFull(682.0f)), new PointF(1.0f, LayoutMath.normalizeFull(504.0f)));

    private PolylineCurve yCurveRight = new PolylineCurve(new PointF(0.0f, -LayoutMath.normalizeFull(489.0f)), new PointF(1.0f, -LayoutMath.normalizeFull(527.0f)));

    private LinearEasing easeLeft = new LinearEasing();
    /**
     * Scale curves for the four-quad layout: each starts at peak (1.0), holds until its quad
     * becomes visible, then drops to plateau (about 0.805) over about 0.105 of progress; for curve
     * B, 0.25566795 × 2867 ≈ 733, the point where isClipped stops hiding index 1 and its inbound
     * rotation window opens.
     */
    private PolylineCurve angleCurveA = new PolylineCurve(new PointF(0.0f, peak), new PointF(0.104638994f, plateau), new PointF(1.0f, plateau));
    private PolylineCurve angleCurveB = new PolylineCurve(new PointF(0.0f, peak), new PointF(0.25566795f, peak), new PointF(0.36030695f, plateau), new PointF(1.0f, plateau));
    private PolylineCurve angleCurveC = new PolylineCurve(new PointF(0.0f, peak), new PointF(0.43006626f, peak), new PointF(0.5347053f, plateau), new PointF(1.0f, plateau));
    private PolylineCurve angleCurveD = new PolylineCurve(new PointF(0.0f, peak), new PointF(0.6044646f, peak), new PointF(0.7091036f, plateau), new PointF(1.0f, plateau));

    /**
     * Inbound ramp from -13 back to 0; waveCurve takes over once the ramp's window has ended.
     */
    private PolylineCurve rotationCurve = new PolylineCurve(new PointF(0.0f, -13.0f), new PointF(1.0f, 0.0f));
    private LinearEasing easeRight = new LinearEasing();
    private DampedSineCurve waveCurve = new DampedSineCurve(20.0f, 10, 15.0f);

    private PolylineCurve upperCurve = new PolylineCurve(new PointF(0.0f, limit), new PointF(1.0f, center));
    private PolylineCurve lowerCurve = new PolylineCurve(new PointF(0.0f, -limit), new PointF(1.0f, center));

    /**
     * p is rescaled to a 0–2867 timeline; each index has a 33-wide inbound window followed by a
     * 500-wide wave window (index 0: 0–33 then 33–533; index 1: 733–766 then 766–1266). Indices
     * above 3 yield 0.
     */
    private float segmentAngle(float p, int index, boolean inbound) {
        float p2867 = p * 2867.0f;
        if (index == 0) {
            if (inbound) {
                float t = smoothStep(p2867, 0.0f, 33.0f);
                easeRight.getInterpolation(t);
                return rotationCurve.evaluate(t);
            }
            return waveCurve.evaluate(smoothStep(p2867, 33.0f, 533.0f));
        } else if (index == 1) {
            if (inbound) {
                float t = smoothStep(p2867, 733.0f, 766.0f);
                easeRight.getInterpolation(t);
                return rotationCurve.evaluate(t);
            }
            return waveCurve.evaluate(smoothStep(p2867, 766.0f, 1266.0f));
        } else if (index == 2) {
            if (inbound) {
                float t = smoothStep(p2867, 1233.0f, 1266.0f);
                easeRight.getInterpolation(t);
                return rotationCurve.evaluate(t);
            }
            return waveCurve.evaluate(smoothStep(p2867, 1266.0f, 1766.0f));
        } else if (index == 3) {
            if (inbound) {
                float t = smoothStep(p2867, 1733.0f, 1766.0f);
                easeRight.getInterpolation(t);
                return rotationCurve.evaluate(t);
            }
            return waveCurve.evaluate(smoothStep(p2867, 1766.0f, 2266.0f));
        }

        return 0.0f;
    }

    /**
     * Each four-quad threshold is the end of that index's inbound window on the 2867 scale:
     * 0.26717824 × 2867 ≈ 766, so index 1 follows rotationCurve below that point and waveCurve
     * from there on.
     */
    private float rotationAt(int index, float p) {
        if (cornerCount == 4) {
            if (index == 0) {
                return segmentAngle(p, 0, p < 0.011510289f);
            } else if (index == 1) {
                return segmentAngle(p, 1, p < 0.26717824f);
            } else if (index == 2) {
                return segmentAngle(p, 2, p < 0.44157657f);
            } else if (index == 3) {
                return segmentAngle(p, 3, p < 0.6159749f);
            }
        } else if (cornerCount == 2) {
            // Two-quad branch: index 0 eases from limit (70) and index 1 from -limit toward center
            // (0), each over its own curveParam window.
            if (index == 0) {
                return upperCurve.evaluate(color.getInterpolation(curveParam(p, true)));
            } else if (index == 1) {
                return lowerCurve.evaluate(color.getInterpolation(curveParam(p, false)));
            }
        }

        return 0.0f;
    }

    /**
     * Does not check cornerCount; only the four-quad branch of drawSegment calls it.
     */
    private float scaleAt(int index, float p) {
        if (index == 0) {
            easeLeft.getInterpolation(p);
            return angleCurveA.evaluate(p);
        } else if (index == 1) {
            easeLeft.getInterpolation(p);
            return angleCurveB.evaluate(p);
        } else if (index == 2) {
            easeLeft.getInterpolation(p);
            return angleCurveC.evaluate(p);
        } else if (index == 3) {
            easeLeft.getInterpolation(p);
            return angleCurveD.evaluate(p);
        }

        return 0.0f;
    }

    /**
     * In the four-quad layout, indices 1 and 2 are pushed right and left on x by 0.80487806, while
     * 0 and 3 get 0 here and move only on y; in the two-quad layout every index other than 0
     * follows the right-hand curve.
     */
    private float offsetXAt(int index, float p) {
        if (cornerCount == 4) {
            if (index == 1) {
                return 0.80487806f;
            } else if (index == 2) {
                return -0.80487806f;
            }
        } else if (cornerCount == 2) {
            if (index == 0) {
                return xCurveLeft.evaluate(color.getInterpolation(curveParam(p, true)));
            } else {
                return xCurveRight.evaluate(color.getInterpolation(curveParam(p, false)));
            }
        }

        return 0.0f;
    }

    private float offsetYAt(int index, float p) {
        if (cornerCount == 4) {
            if (index == 0) {
                return 0.80487806f;
            } else if (index == 3) {
                return -0.80487806f;
            }
        } else if (cornerCount == 2) {
            if (index == 0) {
                return yCurveLeft.evaluate(color.getInterpolation(curveParam(p, true)));
            } else {
                return yCurveRight.evaluate(color.getInterpolation(curveParam(p, false)));
            }
        }

        return 0.0f;
    }

    /**
     * Rescales p to 0–2000: the left quad moves over 0–200 and the right over 567–767; p = 0.05
     * gives 100, halfway through the left window.
     */
    private float curveParam(float p, boolean isLeft) {
        if (isLeft) {
            return smoothStep(p * 2000.0f, 0.0f, 200.0f);
        } else {
            return smoothStep(p * 2000.0f, 567.0f, 767.0f);
        }
    }

    /**
     * On the 2867 scale the four-quad cutoffs hide all quads after 2633, show index 1 only over
     * 733–2300, index 2 over 1233–2300 and index 3 from 1733; on the 2000 scale the two-quad
     * cutoffs hide both after 1533, index 0 after 1067 and index 1 before 567, where its
     * curveParam window begins.
     */
    private boolean isClipped(int index, float p) {
        if (cornerCount == 4) {
            if (p > 0.9183816f) {
                return true;
            }
            if (index == 1 && (p < 0.25566795f || p > 0.8022323f)) {
                return true;
            }
            if (index == 2 && (p < 0.43006626f || p > 0.8022323f)) {
                return true;
            }
            if (index == 3 && p < 0.6044646f) {
                return true;
            }
            return false;
        } else if (cornerCount == 2) {
            return p > 0.7665f || (index == 0 && p > 0.5335f) || (index == 1 && p < 0.2835f);
        }
        return false;
    }

    /**
     * Returns before touching any GL state when the quad is hidden.
     */
    private void drawSegment(int texture, int index, float p) {
        if (isClipped(index, p)) {
            return;
        }
        glEnable(GL_BLEND);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(imageTextureLocation, 0);

        // Push and pop keep the shared view matrix intact for the next quad.
        matrixStack.push();
        if (cornerCount == 4) {
            // Four-quad order: shrink the whole layout, move to the fixed offset, apply the
            // per-quad scale, then rotate about z.
            matrixStack.scale(0.41414142f, 0.41414142f, 1f);
            matrixStack.translate(offsetXAt(index, p), offsetYAt(index, p), 0f);
            matrixStack.scale(scaleAt(index, p), scaleAt(index, p), 1f);
            matrixStack.rotate(rotationAt(index, p), 0f, 0f, 1f);
        } else if (cornerCount == 2) {
            matrixStack.translate(offsetXAt(index, p), offsetYAt(index, p), 0f);
            matrixStack.scale(0.410f, 0.410f, 1f);
            matrixStack.rotate(rotationAt(index, p), 0f, 0f, 1f);
        }

        // The MVP is read before pop so it includes this quad's transforms.
        glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();


        // Every quad gets the same corner radius.
        glUniform1f(radiusLocation, 0.1f);

        glEnableVertexAttribArray(positionAttribLocation);
        glEnableVertexAttribArray(texCoordAttribLocation);

        // A stride of 8 bytes is two floats per vertex, matching the attribute size of 2.
        glVertexAttribPointer(positionAttribLocation, 2, GL_FLOAT, false, 8, vertexBuffer);
        glVertexAttribPointer(texCoordAttribLocation, 2, GL_FLOAT, false, 8, texCoordBuffer);

        // Four vertices drawn as a triangle strip form one quad.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionAttribLocation);
        glDisableVertexAttribArray(texCoordAttribLocation);


        // Leaves no texture bound on unit 0 after each quad.
        glBindTexture(GL_TEXTURE_2D, 0);
    }


}
