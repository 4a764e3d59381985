package com.quavolin.selfie.camera.beauty.render;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Bundle;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.quavolin.selfie.camera.beauty.common.bean.ComposerNode;
import com.quavolin.selfie.camera.beauty.common.bean.EffectSaveBean;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's effect engine: keeps the chosen filter, sticker scene and composer nodes (beauty,
 * makeup, style values), draws the frame to the preview and reads it back for saving. The effect
 * SDK that would paint those effects is not available, so processFrame hands the picture on
 * unchanged; the state is still kept and reported. GL methods run on the GL thread.
 */
public class TextureEffectRenderer implements EffectRenderer {
    private final Map<String, ComposerNode> composerNodes = new LinkedHashMap<>();
    private final Map<String, String> composerPaths = new LinkedHashMap<>();
    private final List<String> stylePaths = new ArrayList<>();
    private EffectSaveBean filterEffect;
    private EffectSaveBean sceneEffect;
    private float filterIntensity;
    private boolean effectEnabled = true;
    private TextureProgram screenProgram;
    private int viewWidth;
    private int viewHeight;
    private int textureId = -1;
    private int frameWidth;
    private int frameHeight;

    public TextureEffectRenderer(Context context) {
    }

    public void initEffect() {
        screenProgram = new TextureProgram(TextureProgram.COPY);
    }

    /** The kept state needs no replay: nothing outside this object holds it. */
    public void recoverStatus() {
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** The picture with the effects; without the effect SDK it is the input texture. */
    public int processFrame(int textureId, int width, int height) {
        frameWidth = width;
        frameHeight = height;
        return textureId;
    }

    /** Draws textureId over the preview surface. */
    public void renderTexture(int textureId, BytedEffectConstants.TextureFormat format, int width, int height) {
        if (screenProgram == null || format != BytedEffectConstants.TextureFormat.Texure2D) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        screenProgram.draw(textureId, true);
    }

    /** The texture that getFrame reads: the last one drawn. */
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /** RGBA pixels of the last drawn frame at image size, or null before the first frame. */
    public PixelFrame getFrame() {
        if (textureId <= 0 || frameWidth <= 0 || frameHeight <= 0) {
            return null;
        }
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        ByteBuffer buffer = ByteBuffer.allocateDirect(frameWidth * frameHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, frameWidth, frameHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        buffer.position(0);
        return new PixelFrame(buffer, frameWidth, frameHeight);
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public void setFilter(EffectSaveBean filter) {
        filterEffect = filter;
        filterIntensity = filter == null ? 0f : filter.intensity;
    }

    /** Takes the filter but keeps the current intensity. */
    public void applyFilter(EffectSaveBean filter) {
        filterEffect = filter;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public void clearFilter() {
        filterEffect = null;
        filterIntensity = 0f;
    }

    @Override
    public EffectSaveBean getFilterEffect() {
        return filterEffect;
    }

    public void setSticker(EffectSaveBean sticker) {
        sceneEffect = sticker;
    }

    public EffectSaveBean getSceneEffect() {
        return sceneEffect;
    }

    /** Composer packages by name (beauty, reshape, ...); replace drops the others first. 0 is success. */
    public int setComposeNodes(Map<String, String> nodes, boolean replace) {
        if (replace) {
            composerPaths.clear();
        }
        composerPaths.putAll(nodes);
        return 0;
    }

    /** The style packages, replacing the previous style. 0 is success. */
    public int setComposerNodesArray(String[] paths) {
        stylePaths.clear();
        if (paths != null) {
            for (String path : paths) {
                stylePaths.add(path);
            }
        }
        return 0;
    }

    public void updateComposerNode(ComposerNode node, boolean update) {
        if (node != null && node.getKey() != null) {
            composerNodes.put(node.getKey(), node);
        }
    }

    public void clearComposerNodes() {
        composerPaths.clear();
        stylePaths.clear();
    }

    @Override
    public Map<String, ComposerNode> getComposerNodes() {
        return composerNodes;
    }

    /** Drops every beauty value (and, with all, the composer packages too). */
    public void resetBeauty(boolean all) {
        composerNodes.clear();
        if (all) {
            clearComposerNodes();
        }
    }

    /** Skin smoothing at its default strength, on the beauty package. */
    public void applySmooth() {
        String beautyPath = composerPaths.get("beauty");
        if (beautyPath != null) {
            updateComposerNode(new ComposerNode(beautyPath, "smooth", BeautyConfig.SmoothDefault.value), true);
        }
    }

    /** The value set for a composer key, 0 when none. */
    public float getParamValue(String key) {
        ComposerNode node = composerNodes.get(key);
        return node == null ? 0f : node.getValue();
    }

    /** Marks each style package in use as "style_<name>" = true. */
    public void fillStyleStats(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (String path : stylePaths) {
            if (path != null) {
                bundle.putBoolean("style_" + path.substring(path.lastIndexOf('/') + 1), true);
            }
        }
    }
}
