/*
 * Pins the numbers templates are drawn and exported with. These are TextureProvider's output size
 * per ratio code, the texture coordinates GeometryBuffers makes from a crop, and the save and
 * restore behaviour of DefaultRenderManager's transform. Every test builds its own objects.
 */
package com.ralrilor.app.common.ve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.app.Application;
import android.graphics.RectF;
import android.util.Size;

import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.ve.gl.GeometryBuffers;
import com.ralrilor.app.common.ve.gl.TextureProvider;
import com.ralrilor.app.common.ve.shader.DefaultRenderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.FloatBuffer;

/** The numbers a template video is drawn and exported with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeometryRulesTest {

    @Test
    public void exportSizeFollowsTheRatioCode() {
        // Codes 1 to 3 keep the width at 720 and change only the height, to 1280, 960 and 720.
        assertEquals(new Size(720, 1280), TextureProvider.getSize(1));
        assertEquals(new Size(720, 960), TextureProvider.getSize(2));
        assertEquals(new Size(720, 720), TextureProvider.getSize(3));
    }

    @Test
    public void landscapeTemplatesExportLandscape() {
        // "16:9" and "4:3" templates parse to codes 4 and 5
        assertEquals(new Size(720, 404), TextureProvider.getSize(AspectRatioUtils.parseAspectRatio("16:9")));
        // The landscape codes also keep a 720 width, so their heights fall below the width.
        assertEquals(new Size(720, 540), TextureProvider.getSize(AspectRatioUtils.parseAspectRatio("4:3")));
    }

    @Test
    public void cropBecomesTextureCoordinates() {
        // The crop runs from x 250 to 750 in a 1000-wide image, giving u from 250/1000 = 0.25 to
        // 750/1000 = 0.75; it spans the full 500 height, so v runs from 0 to 1.
        FloatBuffer buffer = new GeometryBuffers().createTextureBuffer(new Rect(0, 0, 1000, 500), new RectF(250, 0, 750, 500));
        float[] uv = new float[8];
        buffer.get(uv);
        // Four u,v pairs: the first two vertices take v 1 and the last two take v 0.
        assertArrayEquals(new float[]{0.25f, 1f, 0.75f, 1f, 0.25f, 0f, 0.75f, 0f}, uv, 1e-5f);
    }

    @Test
    public void savedTransformIsRestored() {
        DefaultRenderManager context = new DefaultRenderManager();
        // A 200 by 100 size matches the viewport below, in which (100, 50) is the centre.
        context.setSize(200, 100);
        RectF viewport = new RectF(0, 0, 200, 100);
        context.save();
        context.translate(100, 50);
        // The viewport's centre after the move lands on the right-bottom corner.
        assertArrayEquals(new float[]{1f, -1f}, context.toClip(100, 50, viewport), 1e-5f);
        // restore drops the translate made after save, so the same point maps back to the clip
        // origin.
        context.restore();
        assertArrayEquals(new float[]{0f, 0f}, context.toClip(100, 50, viewport), 1e-5f);
    }
}
