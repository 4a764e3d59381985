/*
 * Fills the view with a rounded rectangle whose horizontal gradient runs between white and
 * transparent, in the direction chosen by setPaint. onLayout recomputes the bounds and rebuilds
 * the gradient for the current width, reusing the last direction, and onDraw paints it.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

public class ShaderView extends View {
    
    private Paint gradientPaint;
    /**
     * true fades from white at the left to transparent; false runs the other way.
     */
    private boolean fadeIn;
    private int cornerRadius;
    
    public ShaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    private void initPaint() {
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        cornerRadius = SizeUtils.dp2px(3f);
    }
    
    private RectF bounds = new RectF();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius,gradientPaint);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (right == 0 || bottom == 0) {
            return;
        }
        // Only the top is inset, by paddingTop; the rectangle always spans the full width.
        bounds.set(0, getPaddingTop(), getWidth(),
            getHeight());
        // Gradient coordinates depend on the width, so the gradient is rebuilt after each layout
        // using the stored direction.
        setPaint(fadeIn);
    }
    
    public void setPaint(boolean fadeIn) {
        this.fadeIn = fadeIn;
        if (fadeIn) {
            // The color changes across the first 90% of the width and is clamped beyond that; in a
            // 200px view it is fully transparent from x = 180. 0x00 is transparent black.
            LinearGradient gradient = new LinearGradient(0,0,getWidth(),0,new int[]{Color.WHITE,0x00},new float[]{0,.9f}, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
        } else {
            LinearGradient gradient = new LinearGradient(0,0,getWidth(),0,new int[]{0x00,Color.WHITE},new float[]{0,.9f}, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradient);
        }
        invalidate();
    }
}
