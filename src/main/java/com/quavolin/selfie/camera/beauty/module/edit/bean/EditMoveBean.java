/*
 * Holds one edited layer's placement, transform and text styling as public mutable fields, each
 * with a default that counts as "unchanged". logSave reduces a bean to a "retouch_save_text"
 * analytics event. It sends rotation, scale and font path as they are, but reports colours,
 * orientation, gravity and spacing only as booleans or fixed labels.
 */
package com.quavolin.selfie.camera.beauty.module.edit.bean;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.ColorInt;

import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.StrokeText;

public class EditMoveBean {
    public String id;
    public double startX;
    public double startY;
    public double endX;
    public double endY;
    public float scaleX;
    public float scaleY;
    public float rotation;
    public String text;
    public int layerIndex;
    /** "textId" for a text layer, else the sticker's key in StickerCache. */
    public String gifUrl;
    /** Layer centre relative to the media bounds, 0..1 on each axis. */
    public float relativeX;
    public float relativeY;
    public float initWidthEnv;
    public float initHeightEnv;
    /**
     * Layers start fully opaque.
     */
    public float alpha = 1f;
    public float strokeOffset;

    public int fontWeight = 0;
    public String textFontPath = "system";  //默认系统字体存path是system
    
    @ColorInt
    public int textColor = Color.WHITE;
    public int textColorMode = 1;
    public int textColorAlpha = 100;
    
    @ColorInt
    public int outlineColor = Color.TRANSPARENT;       // 0代表无效
    public int outlineMode = 0;
    public int outlineSizeProgress = 50;
    
    @ColorInt
    public int shadowColor = Color.TRANSPARENT;
    public int shadowMode = 0;
    public int shadowAlphaProgress = 100;
    
    public int backgroundMode = 0;
    @ColorInt
    public int backgroundColor = Color.TRANSPARENT;
    public int backgroundAlphaProgress = 100;
    
    
    public StrokeText.Orientation orientation = StrokeText.Orientation.HORIZONTAL; // vertical

    public StrokeText.Gravity gravity = StrokeText.Gravity.START; // end

    /**
     * 字间距
     */
    public float letterSpacing = 0;

    public float lineSpacing = 0;

    /**
     * Does nothing for null. Each colour flag is true only when the value differs from its field
     * default: white for text, transparent for outline, shadow and background.
     */
    public static void logSave(EditMoveBean useBean) {
        if (useBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putFloat("rotation", useBean.rotation);
        bundle.putFloat("scaleX", useBean.scaleX);
        bundle.putFloat("scaleY", useBean.scaleY);
        bundle.putString("textFontPath", useBean.textFontPath);
        bundle.putBoolean("textColor", useBean.textColor != Color.WHITE);
        bundle.putBoolean("textOutlineColor", useBean.outlineColor != Color.TRANSPARENT);
        bundle.putBoolean("textShadowColor", useBean.shadowColor != Color.TRANSPARENT);
        bundle.putBoolean("textBackgroundColor", useBean.backgroundColor != Color.TRANSPARENT);
        // Any orientation other than HORIZONTAL, including null, is reported as "vertical".
        if (useBean.orientation == StrokeText.Orientation.HORIZONTAL) {
            bundle.putString("textOrientation", "horizontal");
        } else {
            bundle.putString("textOrientation", "vertical");
        }

        // Gravity values other than CENTER and END, including START and null, fall through to
        // "start".
        if (useBean.gravity == StrokeText.Gravity.CENTER) {
            bundle.putString("textGravity", "center");
        } else if (useBean.gravity == StrokeText.Gravity.END) {
            bundle.putString("textGravity", "end");
        } else {
            bundle.putString("textGravity", "start");
        }

        // Letter spacing is logged under the "wordSpacingSize" key, and only as whether it is
        // non-zero.
        bundle.putBoolean("wordSpacingSize", useBean.letterSpacing != 0);
        bundle.putBoolean("lineSpacingSize", useBean.lineSpacing != 0);
        EventTracker.getInstance().logEventWithParams("retouch_save_text", bundle);
    }
    
}
