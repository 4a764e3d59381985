/*
 * Renders a switch between two sources as four cells, drawn in four passes that each pick a
 * texture, a per-cell matrix and a showIndex value. The constructor builds the quad buffers and a
 * KeyframeMap of four keyframes, one per cell. onDraw looks up the keyframe for the first ratio,
 * uses its id as the active cell and its value as that cell's progress. Cells with a higher index
 * than the active one show the first source and lower ones show the second, while the active cell
 * turns and swaps texture at value 0.5. onInitProgram must run before onDraw, since it fetches the
 * showIndex location and sets the camera.
 */
package com.ralrilor.app.common.ve.filter;

import android.opengl.GLES20;

import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.gl.MatrixStack;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;

import java.nio.FloatBuffer;
import java.util.List;

public class FourCellSwitchFilter extends BaseGlFilter
{
    public FourCellSwitchFilter()
    {
        // Shader names and the quad buffers; the buffers must exist before onDraw, which rewinds
        // and reads them on every pass.
        super("simpleMatrix2.vsh", "fourcellswitchtexture.fsh");
        positionBuffer = toFloatBuffer(positionVertices);
        texCoordBuffer = toFloatBuffer(texCoordVertices);

        // Ids 0 to 3 come back in onDraw as the active cell index; the bounds step by a quarter
        // from 0 to 1.
        cellList.addKeyframe(0, 0f, 0.25f, null);
        cellList.addKeyframe(1, 0.25f, 0.5f, null);
        cellList.addKeyframe(2, 0.5f, 0.75f, null);
        cellList.addKeyframe(3, 0.75f, 1f, null);
    }

    private Keyframe getCellSelection(float ratio) {
        return cellList.findKeyframe(ratio);
    }

    @Override
    public void onDraw(List<SegmentItem> sourceList, float... ratio)
    {
        // Fewer than two sources or no ratio draws nothing, since both textures and ratio[0] are
        // read below.
        if (sourceList.size() < 2 || ratio.length < 1)
            return;

        int textureId0 = sourceList.get(0).source.getTextureId();
        int textureId1 = sourceList.get(1).source.getTextureId();
        float time = ratio[0];
        Keyframe cellKeyframe = getCellSelection(time);
        int cellId = cellKeyframe.id;
        float defaultTextureRatio = cellKeyframe.getValue(time);

        //Normal blend.
        GLES20.glEnable(GLES20.GL_BLEND);

        for (int i=0;i<4;i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

            // With active cell 2, cells 0 and 1 show the second source, cell 3 the first, and cell
            // 2 switches at value 0.5.
            if (cellId < i) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId0);
            } else if (cellId == i) {
                if (defaultTextureRatio < 0.5f) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId0);
                } else {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId1);
                }
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId1);
            }

            GLES20.glUniform1i(imageTextureLocation, 0);
            // Rewound every pass, since glVertexAttribPointer with a Buffer starts reading at its
            // current position.
            positionBuffer.position(0);
            texCoordBuffer.position(0);
            
            matrixStack.push();
            float rotate = 90f;
            // The angle goes from 0 to 90 over the first half of the value, then jumps to -90 and
            // climbs back to 0: value 0.25 gives 45, value 0.75 gives -90 * (1 - 0.5) = -45.
            if (defaultTextureRatio < 0.5f) {
                rotate = 2 * defaultTextureRatio * rotate;
            } else {
                rotate = -rotate * (1 - 2 * (defaultTextureRatio - 0.5f));
            }

            // Only the active cell gets a transform: translate, rotate, then the opposite
            // translate, the usual pattern for turning about a point, such as (-0.25, 0.25) about
            // the y axis for cell 0.
            if (cellId == 0 && i == 0) {
                matrixStack.translate(-0.25f, 0.25f, 0f);
                matrixStack.rotate(rotate, 0.0f, 1.0f, 0.0f);
                matrixStack.translate(0.25f, -0.25f, 0f);
            } else if (cellId == 1 && i == 1) {
                matrixStack.translate(0.25f, 0.25f, 0f);
                matrixStack.rotate(rotate, 1f, 0, 0);
                matrixStack.translate(-0.25f, -0.25f, 0f);
            } else if (cellId == 2 && i == 2) {
                matrixStack.translate(0.25f, -0.25f, 0f);
                matrixStack.rotate(rotate, 0f, 1f, 0f);
                matrixStack.translate(-0.25f, 0.25f, 0f);
            } else if (cellId == 3 && i == 3) {
                matrixStack.translate(-0.25f, -0.25f, 0f);
                matrixStack.rotate(rotate, 0f, 0f, 1f);
                matrixStack.translate(0.25f, 0.25f, 0f);
            }
            
            // Read before pop, so the upload includes this cell's rotation.
            GLES20.glUniformMatrix4fv(vMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
            matrixStack.pop();
            
            // showIndex tells the shader which cell this pass is for; the quad drawn is the same
            // on every pass.
            GLES20.glUniform1i(showIndexLocation, i);

            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        GLES20.glDisable(GLES20.GL_BLEND);

    }
    
    @Override
    public void onInitProgram(int program)
    {
        super.onInitProgram(program);
        showIndexLocation = GLES20.glGetUniformLocation(program, "showIndex");

        // Camera set once per program: frustum of ±0.25, near 1, far 9, eye at z 2 looking at the
        // origin.
        matrixStack.setFrustum(-0.25f, 0.25f, -0.25f, 0.25f, 1.0f, 9.0f);
        matrixStack.setLookAt(0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }
    
    
    
    private int showIndexLocation;
    private final float[] positionVertices = getQuadVertices();
    
    private final float[] texCoordVertices = getTexCoords();

    /**
     * Static, so each new instance replaces the buffers that every instance draws from.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;
    
    protected MatrixStack matrixStack = new MatrixStack();
    private KeyframeMap cellList = new KeyframeMap();
}
