/*
 * Draws the texture of the item chosen by segmentSet as a quad that moves, scales and flips
 * through six eased keyframes over normalized time, then switches the shader to its original
 * colors. Static tables give, per set, the x, y and scale endpoints of each keyframe and the span
 * of the flip keyframe. Keyframes 0 to 2 share fixed bounds, while 3 to 5 take theirs from the
 * set's row in ranges. onDraw finds the keyframe for params[0], derives offset, scale and a y-axis
 * rotation from it, sets the recoverOriginal flag and draws. onInitProgram must run before onDraw
 * so that the flag's uniform location and the camera are set.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;
import android.util.Pair;
import android.util.SparseArray;

import com.ralrilor.app.common.ve.curve.EasingFactory;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.ControlPoints;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.FloatBuffer;
import java.util.List;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glDisableVertexAttribArray;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glVertexAttribPointer;

public class RecoverOriginalFilter extends BaseGlFilter {
    private final float[] vertexData = getQuadVertices();
    private final float[] texCoordData = getTexCoords();
    protected MatrixStack matrixStack = new MatrixStack();
    /**
     * Selects the item index in itemList, the control-point set and the row of ranges, and must
     * lie in 0 to 5, the keys and rows both tables have.
     */
    private int segmentSet;
    private KeyframeMap keyframeMap = new KeyframeMap();
    // Per set and keyframe: (start, end) of x, y and scale.
    private static SparseArray<ControlPoints[]> controlPointSets = new SparseArray<>();
    // Start and end of keyframe 4 per set, in units of 1/3440 of the duration.
    private static int[][] ranges = new int[][]{
            {2520, 2720},
            {2280, 2480},
            {2760, 2960},
            {2520, 2720},
            {2960, 3160},
            {2280, 2480},
    };

    static {
        // In every set, entries 3 to 5 have equal start and end, so after keyframe 2 the quad
        // holds its place and only the flip in keyframe 4 changes it; for example, set 0 slides x
        // from 384 to 530, which offsetX maps to about 0.067 and 0.472.
        controlPointSets.put(0, new ControlPoints[]{
                new ControlPoints(Pair.create(384f, 530f), Pair.create(66f, 256f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(530f, 378f), Pair.create(256f, 344f), Pair.create(0.33f, 0.78f)),
                new ControlPoints(Pair.create(378f, 124f), Pair.create(344f, 358f), Pair.create(0.78f, 0.33f)),
                new ControlPoints(Pair.create(124f, 124f), Pair.create(358f, 358f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(124f, 124f), Pair.create(358f, 358f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(124f, 124f), Pair.create(358f, 358f), Pair.create(0.33f, 0.33f)),
        });
        controlPointSets.put(1, new ControlPoints[]{
                new ControlPoints(Pair.create(520f, 440f), Pair.create(594f, 378f), Pair.create(0.54f, 0.32f)),
                new ControlPoints(Pair.create(440f, 196f), Pair.create(378f, 126f), Pair.create(0.32f, 0.47f)),
                new ControlPoints(Pair.create(196f, 360f), Pair.create(126f, 124f), Pair.create(0.47f, 0.33f)),
                new ControlPoints(Pair.create(360f, 360f), Pair.create(124f, 124f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(360f, 360f), Pair.create(124f, 124f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(360f, 360f), Pair.create(124f, 124f), Pair.create(0.33f, 0.33f)),
        });
        controlPointSets.put(2, new ControlPoints[]{
                new ControlPoints(Pair.create(124f, 556f), Pair.create(124f, 596f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(556f, 554f), Pair.create(596f, 110f), Pair.create(0.33f, 0.44f)),
                new ControlPoints(Pair.create(554f, 124f), Pair.create(110f, 124f), Pair.create(0.44f, 0.33f)),
                new ControlPoints(Pair.create(124f, 124f), Pair.create(124f, 124f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(124f, 124f), Pair.create(124f, 124f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(124f, 124f), Pair.create(124f, 124f), Pair.create(0.33f, 0.33f)),
        });
        controlPointSets.put(3, new ControlPoints[]{
                new ControlPoints(Pair.create(242f, 170f), Pair.create(478f, 615f), Pair.create(0.65f, 0.28f)),
                new ControlPoints(Pair.create(170f, 170f), Pair.create(615f, 552f), Pair.create(0.28f, 0.45f)),
                new ControlPoints(Pair.create(170f, 598f), Pair.create(552f, 123f), Pair.create(0.45f, 0.33f)),
                new ControlPoints(Pair.create(598f, 598f), Pair.create(123f, 123f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(598f, 598f), Pair.create(123f, 123f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(598f, 598f), Pair.create(123f, 123f), Pair.create(0.33f, 0.33f)),
        });
        controlPointSets.put(4, new ControlPoints[]{
                new ControlPoints(Pair.create(448f, 264f), Pair.create(632f, 498f), Pair.create(0.68f, 0.53f)),
                new ControlPoints(Pair.create(264f, 272f), Pair.create(498f, 654f), Pair.create(0.53f, 0.66f)),
                new ControlPoints(Pair.create(272f, 480f), Pair.create(654f, 480f), Pair.create(0.66f, 0.66f)),
                new ControlPoints(Pair.create(480f, 480f), Pair.create(480f, 480f), Pair.create(0.66f, 0.66f)),
                new ControlPoints(Pair.create(480f, 480f), Pair.create(480f, 480f), Pair.create(0.66f, 0.66f)),
                new ControlPoints(Pair.create(480f, 480f), Pair.create(480f, 480f), Pair.create(0.66f, 0.66f)),
        });
        controlPointSets.put(5, new ControlPoints[]{
                new ControlPoints(Pair.create(504f, 266f), Pair.create(294f, 180f), Pair.create(0.6f, 0.33f)),
                new ControlPoints(Pair.create(266f, 516f), Pair.create(180f, 732f), Pair.create(0.33f, 0.54f)),
                new ControlPoints(Pair.create(516f, 122f), Pair.create(732f, 598f), Pair.create(0.54f, 0.33f)),
                new ControlPoints(Pair.create(122f, 122f), Pair.create(598f, 598f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(122f, 122f), Pair.create(598f, 598f), Pair.create(0.33f, 0.33f)),
                new ControlPoints(Pair.create(122f, 122f), Pair.create(598f, 598f), Pair.create(0.33f, 0.33f)),
        });
    }

    /**
     * Location of the recoverOriginal uniform, read in onInitProgram; onDraw writes 1 to it only
     * during keyframe 5.
     */
    private int recoverOriginalLocation;

    private FloatBuffer vertexBuffer = toFloatBuffer(vertexData);
    private FloatBuffer textureBuffer = toFloatBuffer(texCoordData);

    {
        // These fixed bounds are also in units of 1/3440, since 600, 1080 and 1600 give 0.1744186,
        // 0.3139535 and 0.4651163; instance initializers run before the constructor body, so ids 0
        // to 2 are added before 3 to 5.
        keyframeMap.addKeyframe(0, 0f, 0.1744186f, EasingFactory.create(90));
        keyframeMap.addKeyframe(1, 0.1744186f, 0.3139535f, EasingFactory.create(90));
        keyframeMap.addKeyframe(2, 0.3139535f, 0.4651163f, EasingFactory.create(90));
    }

    public RecoverOriginalFilter(int segmentSet) {
        super("simpleMatrix.vsh", "grayandoriginal.fsh");
        this.segmentSet = segmentSet;
        // For set 0, keyframe 3 runs to 2520/3440 ≈ 0.7326, the flip in keyframe 4 runs to
        // 2720/3440 ≈ 0.7907, and keyframe 5 lasts to the end; a segmentSet outside 0 to 5 throws
        // here.
        keyframeMap.addKeyframe(3, 0.4651163f, ranges[segmentSet][0] / 3440f, EasingFactory.create(90));
        keyframeMap.addKeyframe(4, ranges[segmentSet][0] / 3440f, ranges[segmentSet][1] / 3440f, EasingFactory.create(90));
        keyframeMap.addKeyframe(5, ranges[segmentSet][1] / 3440f, 1f, EasingFactory.create(90));
    }

    private Keyframe findKeyframe(float time) {
        return keyframeMap.findKeyframe(time);
    }

    /**
     * Only keyframe 4 rotates, from 0 to 90 degrees, which turns the quad edge-on about y;
     * keyframe 5 returns 0, so the quad is face-on again when the colors switch.
     */
    private float rotation(Keyframe keyframe, float time) {
        int id = keyframe.id;
        float progress = keyframe.getValue(time);
        switch (id) {
            case 4:
                return 90 * progress;
        }
        return 0f;
    }

    /**
     * Interpolates the set's scale pair for this keyframe, and without a set or an entry for the
     * id it leaves the quad at scale 1.
     */
    private float scale(Keyframe keyframe, float time) {
        float progress = keyframe.getValue(time);
        ControlPoints[] controlPoints = controlPointSets.get(segmentSet);
        if (controlPoints != null && keyframe.id < controlPoints.length) {
            return LayoutMath.lerp(controlPoints[keyframe.id].third.first, controlPoints[keyframe.id].third.second, progress);
        }
        return 1f;
    }

    /**
     * Maps the set's x pair to units centered on 360, with one unit per 360, to match the -1 to 1
     * ortho bounds; for example, 124 gives (124 - 360) / 360 ≈ -0.656, and a missing set or entry
     * means no offset.
     */
    private float offsetX(Keyframe keyframe, float time) {
        ControlPoints[] controlPoints = controlPointSets.get(segmentSet);
        float progress = keyframe.getValue(time);
        if (controlPoints != null && keyframe.id < controlPoints.length) {
            return LayoutMath.lerp((controlPoints[keyframe.id].first.first - 360) / 360f, (controlPoints[keyframe.id].first.second - 360) / 360f, progress);
        }
        return 0f;
    }

    /**
     * Uses the same mapping for y, and onDraw negates the result, so larger y values move the quad
     * down.
     */
    private float offsetY(Keyframe keyframe, float time) {
        float progress = keyframe.getValue(time);
        ControlPoints[] controlPoints = controlPointSets.get(segmentSet);
        if (controlPoints != null && keyframe.id < controlPoints.length) {
            return LayoutMath.lerp((controlPoints[keyframe.id].second.first - 360) / 360f, (controlPoints[keyframe.id].second.second - 360) / 360f, progress);
        }
        return 0f;
    }

    @Override
    public void onDraw(List<SegmentItem> itemList, float... params) {
        if (itemList.size() <= 0 || params.length < 1) {
            return;
        }
        // The size check above only rules out an empty list, so itemList must also hold index
        // segmentSet.
        int textureId = itemList.get(segmentSet).source.getTextureId();
        float time = params[0];
        Keyframe keyframe = findKeyframe(time);
        glEnable(GL_BLEND);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(imageTextureLocation, 0);
        // The last keyframe switches the shader back to the original colors
        glUniform1i(recoverOriginalLocation, keyframe.id == 5 ? 1 : 0);
        vertexBuffer.position(0);
        textureBuffer.position(0);
        // The push/pop pair keeps this frame's transform from leaking into the next, so the upload
        // must happen before the pop.
        matrixStack.push();
        // All four values come from the same keyframe and time, so offset, rotation and scale stay
        // in step within a frame.
        float offsetX = offsetX(keyframe, time);
        float offsetY = offsetY(keyframe, time);
        float rotation = rotation(keyframe, time);
        float scale = scale(keyframe, time);
        matrixStack.translate(offsetX, -offsetY, 0f);
        matrixStack.scale(scale, scale, 1f);
        matrixStack.rotate(rotation, 0f, 1f, 0f);
        float[] mvpMatrix = matrixStack.getMvpMatrix();
        glUniformMatrix4fv(vMatrixLocation, 1, false, mvpMatrix, 0);
        matrixStack.pop();
        glEnableVertexAttribArray(positionAttribLocation);
        glEnableVertexAttribArray(texCoordAttribLocation);
        // Each vertex is a packed pair of floats with an 8-byte stride, and both buffers were
        // rewound above because glVertexAttribPointer starts at the buffer's position.
        glVertexAttribPointer(positionAttribLocation, 2, GL_FLOAT, false, 8, vertexBuffer);
        glVertexAttribPointer(texCoordAttribLocation, 2, GL_FLOAT, false, 8, textureBuffer);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionAttribLocation);
        glDisableVertexAttribArray(texCoordAttribLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
        glDisable(GL_BLEND);
    }

    @Override
    public void onInitProgram(int program) {
        super.onInitProgram(program);
        recoverOriginalLocation = GLES20.glGetUniformLocation(program, "recoverOriginal");
        // The orthographic bounds of -1 to 1 on x and y match the offset mapping, and the depth of
        // 1 to 3 around a camera 2 units out puts the origin plane in the middle.
        matrixStack.setOrtho(-1, 1, -1, 1, 1, 3);
        matrixStack.setLookAt(0f, 0f, 2f, 0f, 0f, 0f, 0f, 1f, 0f);
    }
}
