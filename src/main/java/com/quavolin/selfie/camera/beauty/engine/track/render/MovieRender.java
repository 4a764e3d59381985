/*
 * Runs one fragment shader over a source texture into an offscreen texture of the source's size.
 * It feeds the shader the brightness, contrast, saturation, hue, temperature, vignette and sharpen
 * values held by BeautyEngine. init compiles the program, updateSize records the size, and
 * drawFrame creates the render target on first use after a size change. clear drops only the
 * target, while release drops the target and the program; every one of these touches GL, so the GL
 * context must be current.
 */
package com.quavolin.selfie.camera.beauty.engine.track.render;

import android.opengl.GLES20;

import com.quavolin.selfie.camera.beauty.render.TextureProgram;
import com.quavolin.selfie.camera.beauty.render.effect.adjust.BeautyEngine;

/**
 * Draws the editor's frame through the colour-correction values of BeautyEngine into a texture of
 * the image's size. Runs on the GL thread.
 */
public class MovieRender extends BeautyEngine {
    /**
     * The shader first sharpens by adding uAmount times a quarter of the four-neighbour Laplacian,
     * where uTexel is one texel step. It then adds brightness, scales contrast around 0.5, mixes
     * towards luminance by saturation, turns the hue by uHue degrees in YIQ space, shifts red and
     * blue by temperature, and darkens towards the corners unless uDegree is 1. Temperature
     * example: 6500 gives t = 1500 / 3000 × 0.1 = 0.05 (red +0.05, blue −0.05), and 4620 gives
     * −380 / 380 × 0.1 = −0.1. The vignette weight is 0 within 0.3 of the centre and 1 beyond
     * 0.75.
     */
    private static final String ADJUST = "precision mediump float;\nvarying vec2 vTex;\nuniform sampler2D uTex;\n"
        + "uniform vec2 uTexel;\nuniform float uBrightness;\nuniform float uContrast;\nuniform float uSaturation;\n"
        + "uniform float uHue;\nuniform float uTemperature;\nuniform float uDegree;\nuniform float uAmount;\n"
        + "void main(){\n"
        + " vec4 c = texture2D(uTex, vTex);\n"
        + " vec3 n = texture2D(uTex, vTex + vec2(uTexel.x, 0.0)).rgb + texture2D(uTex, vTex - vec2(uTexel.x, 0.0)).rgb\n"
        + "   + texture2D(uTex, vTex + vec2(0.0, uTexel.y)).rgb + texture2D(uTex, vTex - vec2(0.0, uTexel.y)).rgb;\n"
        + " vec3 rgb = c.rgb + uAmount * 0.25 * (4.0 * c.rgb - n);\n"
        + " rgb = rgb + uBrightness;\n"
        + " rgb = (rgb - 0.5) * uContrast + 0.5;\n"
        + " float l = dot(rgb, vec3(0.2125, 0.7154, 0.0721));\n"
        + " rgb = mix(vec3(l), rgb, uSaturation);\n"
        + " float a = radians(uHue);\n"
        + " vec3 yiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312) * rgb;\n"
        + " yiq = vec3(yiq.x, yiq.y * cos(a) - yiq.z * sin(a), yiq.y * sin(a) + yiq.z * cos(a));\n"
        + " rgb = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703) * yiq;\n"
        + " float t = (uTemperature - 5000.0) / (uTemperature < 5000.0 ? 380.0 : 3000.0) * 0.1;\n"
        + " rgb = rgb + vec3(t, 0.0, -t);\n"
        + " float v = smoothstep(0.3, 0.75, distance(vTex, vec2(0.5)));\n"
        + " rgb = rgb * (1.0 - v * (1.0 - uDegree));\n"
        + " gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
        + "}";

    private TextureProgram program;
    /**
     * target[1] is bound as the framebuffer and target[0] is handed back as the output texture. It
     * is null until the first drawFrame after a size change.
     */
    private int[] target;
    private int textureWidth;
    private int textureHeight;

    public void init() {
        program = new TextureProgram(ADJUST);
    }

    /** The view size is not needed here: the output has the texture's size. */
    public void updateSize(int viewWidth, int viewHeight, int textureWidth, int textureHeight) {
        // The same size with a target already made leaves everything as it is. Any other call
        // drops the old target, and drawFrame makes the new one at the stored size.
        if (textureWidth == this.textureWidth && textureHeight == this.textureHeight && target != null) {
            return;
        }
        clear();
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    /** The adjusted copy of textureId, or textureId itself while nothing is to be applied. */
    public int drawFrame(int textureId) {
        // Returning the input unchanged lets callers use the result the same way whether or not
        // adjustment ran. A zero size, before any updateSize call, also takes this path.
        if (program == null || !isApplied() || textureWidth <= 0 || textureHeight <= 0) {
            return textureId;
        }
        if (target == null) {
            target = TextureProgram.createTarget(textureWidth, textureHeight);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[1]);
        // The viewport follows the texture rather than the view, so the output matches the image
        // pixel for pixel.
        GLES20.glViewport(0, 0, textureWidth, textureHeight);
        int p = program.use();
        // Uniform locations are looked up by name on every frame. One texel is 1/width by
        // 1/height, e.g. 1/1080 across a 1080-pixel-wide image.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(p, "uTexel"), 1f / textureWidth, 1f / textureHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "uBrightness"), getBrightness());
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "uContrast"), getContrast());
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "uSaturation"), getSaturation());
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "uHue"), getHue());
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "uTemperature"), getTemperature());
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "uDegree"), getDegree());
        GLES20.glUniform1f(GLES20.glGetUniformLocation(p, "uAmount"), getAmount());
        program.draw(textureId, false);
        // Leaves the default framebuffer bound for whatever draws next.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return target[0];
    }

    /** Back to neutral values. */
    public void reset() {
        resetAdjustments();
    }

    /** Drops the output texture; the next drawFrame makes a new one. */
    public void clear() {
        if (target != null) {
            TextureProgram.deleteTarget(target);
            target = null;
        }
    }

    public void release() {
        // The target is deleted before the program, and both fields end up null, so a later init
        // and drawFrame start over.
        clear();
        if (program != null) {
            program.release();
            program = null;
        }
    }
}
