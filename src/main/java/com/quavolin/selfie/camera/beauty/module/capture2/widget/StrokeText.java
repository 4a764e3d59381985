/*
 * A text view that draws its own customText string, not the TextView text, with an outline, an
 * offset shadow and a background. The text is drawn either as horizontal lines or as vertical
 * columns read right to left. Style lives in public fields changed through setters, several of
 * which map a 0–100 slider progress to pixels or spacing. fillPaint is the view's own paint and
 * strokePaint a copy taken at construction; onDraw briefly recolors each for the shadow pass.
 * refreshLayoutSize computes an exact size from the same per-line rules as onDraw, so the two must
 * change together.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

public class StrokeText extends AppCompatTextView {
    /**
     * Computed once at class load from the application's display metrics: -2 dp and its mirror +2
     * dp bound the range setTextLineSpacing maps progress onto.
     */
    public static final float MIN_LINE_SPACING = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, NoxApplication.getInstance().getResources().getDisplayMetrics());
    public static final float MAX_LINE_SPACING = -MIN_LINE_SPACING;

    /**
     * Bounds for setTextOutlineSizeProgress; progress 50 gives 0.5 + (4.82 - 0.5) * 0.5 = 2.66 dp,
     * the same stroke width initPaints starts with.
     */
    public static final float MIN_OUTLINE_WIDTH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, NoxApplication.getInstance().getResources().getDisplayMetrics());
    public static final float MAX_OUTLINE_WIDTH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.82f, NoxApplication.getInstance().getResources().getDisplayMetrics());

    public int fontWeight = -1;
    public String fontPath = "system";
    /**
     * -1 as an ARGB int is opaque white; onDraw restores fillPaint to this value after each shadow
     * pass, so it must match the paint.
     */
    public int textColorMode = 1;
    @ColorInt
    public int textColor = -1;
    public int textColorAlpha = 100;
    public int outlineMode = 0;
    @ColorInt
    public int outlineColor = 0;
    /**
     * Range 0–100; besides the stroke width, onDraw scales the shadow offset by it.
     */
    public int outlineSizeProgress = 50;
    public int shadowMode = 0;
    @ColorInt
    public int shadowColor = 0;
    public int shadowAlphaProgress = 100;
    public int backgroundMode = 0;
    @ColorInt
    public int backgroundColor = 0;
    public int backgroundAlphaProgress = 100;
    public float letterSpacing = 0.0f;
    public float lineSpacing = 0.0f;

    public Gravity gravity;
    public Orientation orientation;
    public String customText;

    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * 1 dp in pixels, the shadow offset used when there is no outline color.
     */
    public float strokeOffset;
    /**
     * charWidth and lineHeight are set once in initPaints from the text size at construction;
     * later text size or typeface changes do not update them.
     */
    private int charWidth = 0;
    private int lineHeight = 0;

    public StrokeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The styleable gravity and orientation values are used as enum ordinals, so a value outside
     * the enum range throws ArrayIndexOutOfBoundsException.
     */
    public StrokeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeText);
        // Attribute indices: 0 = text, 1 = gravity, 2 = orientation
        int gravity = typedArray.getInteger(1, StrokeText.Gravity.START.ordinal());
        this.gravity = Gravity.values()[gravity];
        int orientation = typedArray.getInteger(2, StrokeText.Orientation.HORIZONTAL.ordinal());
        this.orientation = Orientation.values()[orientation];
        this.customText = typedArray.getString(0);
        typedArray.recycle();

        // Must run before setCustomText so the size pass sees fillPaint and the glyph sizes; if
        // the view has no layout params yet, that pass returns early and onAttachedToWindow
        // repeats it.
        initPaints();

        setCustomText(customText);
    }

    private void initPaints() {
        // Because this is the TextView's own paint, text size set on the view applies to it;
        // strokePaint copies it at this moment and then differs in stroke width, style and color.
        fillPaint = getPaint();
        fillPaint.setColor(textColor);

        strokePaint = new Paint(fillPaint);
        strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.66f, getResources().getDisplayMetrics()));
        // FILL_AND_STROKE paints a thickened glyph; the fill pass drawn over it afterwards leaves
        // only the rim visible as outline.
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setColor(outlineColor);

        strokeOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // Measure a wide CJK glyph to size one vertical column
        float[] widths = new float[1];
        fillPaint.getTextWidths("\u5b57", widths);
        // For example, a measured width of 40 px gives ceil(40 * 1.1 + 2) = 46 px per column, and
        // a font with top -50 and descent 12 gives lineHeight (int)(62 * 0.9) = 55.
        charWidth = (int) Math.ceil(widths[0] * 1.1 + 2);
        Paint.FontMetrics fontMetrics = fillPaint.getFontMetrics();
        lineHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.9);
    }

    public enum Gravity {
        START, END, CENTER
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private void invalidateIfReady() {
        if (strokePaint == null || fillPaint == null) {
            return;
        }

        invalidate();
    }

    /**
     * A typeface change alters glyph widths, so both typeface setters resize the view through
     * refreshLayoutSize.
     */
    private void resetTypefaceToDefault() {
        if (fillPaint == null || strokePaint == null) {
            return;
        }

        fillPaint.setTypeface(Typeface.DEFAULT);
        strokePaint.setTypeface(Typeface.DEFAULT);
        refreshLayoutSize();
    }

    private void setTextBackgroundColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    private void setTextOutlineColor(@ColorInt int color) {
        if (strokePaint != null) {
            strokePaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Loads the font from a file path; an empty path is ignored and the current typeface stays.
     */
    private void setTypeface(String typeface) {
        if (fillPaint == null || strokePaint == null || TextUtils.isEmpty(typeface)) {
            return;
        }
        Typeface typedef = Typeface.createFromFile(typeface);
        fillPaint.setTypeface(typedef);
        strokePaint.setTypeface(typedef);
        refreshLayoutSize();
    }

    /**
     * Clears the background to color 0, fully transparent, for any mode passed.
     */
    public void setBackgroundMode(int mode) {
        backgroundColor = 0;
        backgroundMode = mode;
        setTextBackgroundColor(backgroundColor);
    }

    /**
     * Clears the shadow color to 0, so the shadow pass in onDraw still runs but draws fully
     * transparent.
     */
    public void setShadowMode(int mode) {
        shadowColor = 0;
        shadowMode = mode;
        invalidateIfReady();
    }

    /**
     * The color goes through MiscUtils.withAlphaPercent with the stored backgroundAlphaProgress
     * before it is applied.
     */
    public void setTextBackground(@ColorInt int color, int mode) {
        backgroundColor = MiscUtils.withAlphaPercent(color, backgroundAlphaProgress);
        backgroundMode = mode;
        setTextBackgroundColor(backgroundColor);
    }

    /**
     * Goes through the overridden setTextColor, which recolors only fillPaint.
     */
    public void setTextFill(int color, int mode) {
        textColor = MiscUtils.withAlphaPercent(color, textColorAlpha);
        textColorMode = mode;
        setTextColor(textColor);
    }

    @IntRange(from = 0, to = 100)
    public int getTextLetterSpacing() {
        // Inverse of setTextLetterSpacing over -0.2 to 0.2: a spacing of 0.0 gives (0.0 + 0.2) /
        // 0.4 * 100 = 50.
        return Math.round((letterSpacing - (-0.2f)) / 0.4f * 100);
    }

    @IntRange(from = 0, to = 100)
    public int getTextLineSpacing() {
        // Inverse of setTextLineSpacing: on a 3x density screen the bounds are -6 and 6 px, so 3
        // px gives (3 + 6) / 12 * 100 = 75.
        return Math.round((lineSpacing - MIN_LINE_SPACING) / (MAX_LINE_SPACING - MIN_LINE_SPACING) * 100);
    }

    /**
     * The literal "system" selects Typeface.DEFAULT and any other value is treated as a font file
     * path; fontPath is stored because onAttachedToWindow reloads the typeface from it.
     */
    public void setTextFont(String fontPath, int fontWeight) {
        this.fontPath = fontPath;
        this.fontWeight = fontWeight;
        if (TextUtils.equals("system", fontPath)) {
            resetTypefaceToDefault();
        } else {
            setTypeface(fontPath);
        }
    }

    /**
     * Only recolors strokePaint; the stroke width changes separately through
     * setTextOutlineSizeProgress.
     */
    public void setTextOutline(int color, int mode) {
        outlineColor = color;
        outlineMode = mode;
        setTextOutlineColor(outlineColor);
    }

    public void setTextShadow(int color, int mode) {
        shadowColor = MiscUtils.withAlphaPercent(color, shadowAlphaProgress);
        shadowMode = mode;
        invalidateIfReady();
    }

    /**
     * Does nothing until the view has layout params. With no text or no fillPaint it falls back to
     * WRAP_CONTENT in both directions; otherwise it writes exact pixel sizes and applies them.
     */
    public void refreshLayoutSize() {
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        if (fillPaint != null && !TextUtils.isEmpty(this.customText)) {
            final String[] customTextSplit = this.customText.split("\n");
            // Each line becomes a column with one character per row, so width grows with the
            // number of lines and height with the longest line.
            if (orientation == StrokeText.Orientation.VERTICAL) {
                fillPaint.setLetterSpacing(0);
                // Letter spacing adds height to every row here: 0.2 * 5 * 6 px = 6 px per row on a
                // 3x screen.
                final float letterSpacingTotal = letterSpacing * 5 * MAX_LINE_SPACING;
                final float symbolSpacing = charWidth + lineSpacing;
                final float charHeight = (lineHeight + letterSpacingTotal);
                float maxLineSymbolCount = 0;
                for (String text : customTextSplit) {
                    maxLineSymbolCount = Math.max(maxLineSymbolCount, text.length() * charHeight);
                }
                // lineSpacing is subtracted once because there is no gap after the last column:
                // two columns of 46 px with 3 px spacing and no padding give 49 * 2 - 3 = 95 px.
                int viewWidth = Math.round(symbolSpacing * customTextSplit.length + (getPaddingStart() + getPaddingEnd()) - lineSpacing);
                final Paint.FontMetrics fontMetrics = fillPaint.getFontMetrics();
                // maxLineSymbolCount holds the tallest column's height in pixels; the font-metric
                // term adds the space above ascent and below descent.
                int viewHeight = Math.round(getPaddingTop() + getPaddingBottom() + Math.abs(fontMetrics.ascent - fontMetrics.top + fontMetrics.bottom - fontMetrics.descent) + maxLineSymbolCount);
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
            } else {
                fillPaint.setLetterSpacing(letterSpacing);
                int maxWidth = 0;
                float viewHeight = 0;
                final Paint.FontMetrics fontMetrics = fillPaint.getFontMetrics();
                final float charHeight = fontMetrics.descent - fontMetrics.ascent;
                final float halfCharHeight = (fontMetrics.bottom - fontMetrics.descent) / 2;
                final int length = customTextSplit.length;
                final int lastIndex = length - 1;
                for (int i = 0; i < length; i++) {
                    int drawTextWidth = Math.round(fillPaint.measureText(customTextSplit[i]));
                    maxWidth = Math.max(maxWidth, drawTextWidth);
                    if (i % 2 == 0 || i == lastIndex - 1) {
                        viewHeight += charHeight + halfCharHeight + fontMetrics.leading;
                    } else {
                        viewHeight += charHeight + fontMetrics.leading;
                    }
                }

                // Gaps fall only between lines, so n lines add n - 1 spacings; a text made only of
                // newlines splits to an empty array, lastIndex is -1, and Math.max keeps this term
                // at zero.
                viewHeight += lineSpacing * Math.max(lastIndex, 0);

                viewHeight += getPaddingTop() + getPaddingBottom() + Math.abs(fontMetrics.ascent - fontMetrics.top) + halfCharHeight * 2;
                layoutParams.width = maxWidth + (getPaddingStart() + getPaddingEnd());
                layoutParams.height = Math.round(viewHeight);
            }
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paint colors and typefaces are reapplied from the stored fields, and refreshLayoutSize
        // runs again here because it returns early while the view has no layout params.
        if (fillPaint != null) {
            fillPaint.setColor(textColor);
        }

        if (strokePaint != null) {
            strokePaint.setColor(outlineColor);
        }

        if (TextUtils.equals("system", fontPath)) {
            if (fillPaint != null) {
                fillPaint.setTypeface(Typeface.DEFAULT);
            }
            if (strokePaint != null) {
                strokePaint.setTypeface(Typeface.DEFAULT);
            }
        } else {
            if (fillPaint != null) {
                fillPaint.setTypeface(Typeface.createFromFile(fontPath));
            }
            if (strokePaint != null) {
                strokePaint.setTypeface(Typeface.createFromFile(fontPath));
            }
        }
        setTextBackgroundColor(backgroundColor);

        refreshLayoutSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the TextView's own text is not drawn; the background,
        // which the view draws before onDraw, still shows.
        String text = customText;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String[] customTextSplit = text.split("\n");
        if (orientation == StrokeText.Orientation.VERTICAL) {
            // Columns are drawn from right to left, one character per row
            fillPaint.setLetterSpacing(0);
            strokePaint.setLetterSpacing(0);

            final float symbolSpacing = charWidth + lineSpacing;
            final float letterSpacingTotal = letterSpacing * 5 * MAX_LINE_SPACING;
            final float charHeight = lineHeight + letterSpacingTotal;
            final float maxWidth = symbolSpacing * customTextSplit.length;
            float currentHeight = 0;
            // Starts at the last column slot: with two columns of spacing 49 and no padding, the
            // first line is drawn at x = 49 and the second at x = 0.
            float currentWidth = getPaddingStart() + maxWidth - symbolSpacing;
            for (String column : customTextSplit) {
                if (column == null) {
                    column = "";
                }
                final int len = column.length();
                // CENTER splits the spare height evenly, END pushes the column to the bottom
                // padding and START keeps it at the top padding; all three subtract lineHeight / 8
                // and half the letter-spacing total.
                if (gravity == Gravity.CENTER) {
                    final Paint.FontMetrics fontMetrics = fillPaint.getFontMetrics();
                    currentHeight = getPaddingTop() - lineHeight / 8f - letterSpacingTotal / 2 + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - column.length() * charHeight - Math.abs(fontMetrics.ascent - fontMetrics.top + fontMetrics.bottom - fontMetrics.descent)) / 2f;
                } else if (gravity == Gravity.END) {
                    final Paint.FontMetrics fontMetrics = fillPaint.getFontMetrics();
                    currentHeight = (getMeasuredHeight() - getPaddingBottom() - column.length() * charHeight - Math.abs(fontMetrics.ascent - fontMetrics.top + fontMetrics.bottom - fontMetrics.descent)) - lineHeight / 8f - letterSpacingTotal / 2;
                } else {
                    currentHeight = (getPaddingTop() - lineHeight / 8f) - letterSpacingTotal / 2;
                }
                for (int i = 0; i < len; i++) {
                    char character = column.charAt(i);
                    // The baseline moves down before each draw, so the first character's baseline
                    // sits one charHeight below the start value.
                    currentHeight += charHeight;
                    float symbolWidth = fillPaint.measureText(String.valueOf(character));
                    // Centers a narrower glyph inside the charWidth slot measured from the wide
                    // glyph.
                    float offSetX = (charWidth - symbolWidth) / 2;
                    // Without an outline color the shadow is drawn with the fill paint
                    if (outlineColor == 0) {
                        fillPaint.setColor(shadowColor);
                        canvas.drawText(String.valueOf(character), currentWidth + offSetX + strokeOffset, currentHeight + strokeOffset, fillPaint);
                        fillPaint.setColor(textColor);
                    } else {
                        // With an outline, the shadow uses strokePaint so it has the outline's
                        // thickness, and its offset grows with outlineSizeProgress: 50 gives 1.25
                        // times strokeOffset and 100 gives 1.5 times.
                        strokePaint.setColor(shadowColor);
                        float strokeOffsetNew = strokeOffset + strokeOffset * outlineSizeProgress / 200;
                        canvas.drawText(String.valueOf(character), currentWidth + offSetX + strokeOffsetNew, currentHeight + strokeOffsetNew, strokePaint);
                        strokePaint.setColor(outlineColor);
                    }
                    // Draw order is shadow, then outline, then fill, each over the previous one;
                    // with outlineColor 0 the outline pass draws transparent.
                    canvas.drawText(String.valueOf(character), currentWidth + offSetX, currentHeight, strokePaint);
                    canvas.drawText(String.valueOf(character), currentWidth + offSetX, currentHeight, fillPaint);
                }
                currentWidth -= symbolSpacing;
            }
        } else {
            fillPaint.setLetterSpacing(letterSpacing);
            strokePaint.setLetterSpacing(letterSpacing);

            final Paint.FontMetrics fontMetrics = fillPaint.getFontMetrics();
            final float charHeight = fontMetrics.descent - fontMetrics.ascent;
            final float halfCharHeight = (fontMetrics.bottom - fontMetrics.descent) / 2;
            final int length = customTextSplit.length;
            // secondLineTop, set from the start padding, is the x where START-aligned lines begin;
            // firstLineTop is the baseline y of the current line.
            float currentHeight = getPaddingStart();
            // The first baseline is raised by a quarter of the gap between ascent and top.
            float firstLineTop = getBaseline() - Math.abs(fontMetrics.ascent - fontMetrics.top) / 4;
            float secondLineTop = currentHeight;
            for (int i = 0; i < length; i++) {
                if (customTextSplit[i] != null) {
                    if (gravity == Gravity.CENTER) {
                        final float textWidth = fillPaint.measureText(customTextSplit[i]);
                        // Centers within the padded content width: a 200 px view with 10 px
                        // padding per side and a 100 px line gives (200 - 20 - 100) / 2 + 10 = 50.
                        final float currentWidth = (getMeasuredWidth() - (getPaddingStart() + getPaddingEnd()) - textWidth) / 2 + secondLineTop;
                        if (outlineColor == 0) {
                            fillPaint.setColor(shadowColor);
                            canvas.drawText(customTextSplit[i], currentWidth + strokeOffset, firstLineTop + strokeOffset, fillPaint);
                            fillPaint.setColor(textColor);
                        } else {
                            strokePaint.setColor(shadowColor);
                            float strokeOffsetNew = strokeOffset + strokeOffset * outlineSizeProgress / 200;
                            canvas.drawText(customTextSplit[i], currentWidth + strokeOffsetNew, firstLineTop + strokeOffsetNew, strokePaint);
                            strokePaint.setColor(outlineColor);
                        }
                        canvas.drawText(customTextSplit[i], currentWidth, firstLineTop, strokePaint);
                        canvas.drawText(customTextSplit[i], currentWidth, firstLineTop, fillPaint);
                    } else if (gravity == Gravity.END) {
                        final float textWidth = fillPaint.measureText(customTextSplit[i]);
                        // With the same numbers, right alignment gives 200 - 20 - 100 + 10 = 90.
                        final float currentWidth = (getMeasuredWidth() - (getPaddingStart() + getPaddingEnd()) - textWidth) + secondLineTop;
                        if (outlineColor == 0) {
                            fillPaint.setColor(shadowColor);
                            canvas.drawText(customTextSplit[i], currentWidth + strokeOffset, firstLineTop + strokeOffset, fillPaint);
                            fillPaint.setColor(textColor);
                        } else {
                            strokePaint.setColor(shadowColor);
                            float strokeOffsetNew = strokeOffset + strokeOffset * outlineSizeProgress / 200;
                            canvas.drawText(customTextSplit[i], currentWidth + strokeOffsetNew, firstLineTop + strokeOffsetNew, strokePaint);
                            strokePaint.setColor(outlineColor);
                        }
                        canvas.drawText(customTextSplit[i], currentWidth, firstLineTop, strokePaint);
                        canvas.drawText(customTextSplit[i], currentWidth, firstLineTop, fillPaint);
                    } else {
                        if (outlineColor == 0) {
                            fillPaint.setColor(shadowColor);
                            canvas.drawText(customTextSplit[i], secondLineTop + strokeOffset, firstLineTop + strokeOffset, fillPaint);
                            fillPaint.setColor(textColor);
                        } else {
                            strokePaint.setColor(shadowColor);
                            float strokeOffsetNew = strokeOffset + strokeOffset * outlineSizeProgress / 200;
                            canvas.drawText(customTextSplit[i], secondLineTop + strokeOffsetNew, firstLineTop + strokeOffsetNew, strokePaint);
                            strokePaint.setColor(outlineColor);
                        }
                        canvas.drawText(customTextSplit[i], secondLineTop, firstLineTop, strokePaint);
                        canvas.drawText(customTextSplit[i], secondLineTop, firstLineTop, fillPaint);
                    }
                }
                // length - 2 here matches lastIndex - 1 in refreshLayoutSize, so drawn lines land
                // inside the computed height.
                if (i % 2 == 0 || i == length - 2) {
                    firstLineTop += charHeight + halfCharHeight + fontMetrics.leading;
                } else {
                    firstLineTop += charHeight + fontMetrics.leading;
                }
                firstLineTop += lineSpacing;
            }
        }
    }

    /**
     * The argument is the text itself; only the size is recomputed here.
     */
    public void setCustomText(String direction) {
        this.customText = direction;
        refreshLayoutSize();
    }

    /**
     * Recolors only while a background mode is set, applying the percent to the current
     * backgroundColor value.
     */
    public void setTextBackgroundAlphaProgress(int backgroundAlphaProgress) {
        this.backgroundAlphaProgress = backgroundAlphaProgress;
        if (backgroundMode != 0) {
            backgroundColor = MiscUtils.withAlphaPercent(backgroundColor, this.backgroundAlphaProgress);
            setTextBackgroundColor(backgroundColor);
        }
    }

    /**
     * Text color goes only to fillPaint; before initPaints has run fillPaint is null and the call
     * is ignored.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        if (fillPaint != null) {
            fillPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Applied to textColor whatever textColorMode is, unlike the background and shadow variants.
     */
    public void setTextColorAlphaProgress(int textColorAlpha) {
        this.textColorAlpha = textColorAlpha;
        textColor = MiscUtils.withAlphaPercent(textColor, this.textColorAlpha);
        setTextColor(textColor);
    }

    /**
     * Gravity changes only drawing positions, not size, so a redraw is enough.
     */
    public void setTextGravity(Gravity gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setTextLetterSpacing(@IntRange(from = 0, to = 100) int letterSpacingProgress) {
        // Maps 0–100 linearly onto -0.2 to 0.2: 0 gives -0.2, 50 gives 0.0, 100 gives 0.2.
        this.letterSpacing = letterSpacingProgress * 0.4f / 100 + (-0.2f);
        refreshLayoutSize();
    }

    public void setTextLineSpacing(@IntRange(from = 0, to = 100) int lineSpacingProgress) {
        // Progress 0 gives MIN_LINE_SPACING, 100 gives MAX_LINE_SPACING and 50 gives zero.
        this.lineSpacing = MIN_LINE_SPACING + (MAX_LINE_SPACING - MIN_LINE_SPACING) * lineSpacingProgress / 100;
        refreshLayoutSize();
    }

    /**
     * Orientation changes both the size formula and the letter spacing set on fillPaint, so the
     * size pass reruns.
     */
    public void setTextOrientation(Orientation orientation) {
        this.orientation = orientation;
        refreshLayoutSize();
    }

    /**
     * The progress is always stored for the shadow offset, but the stroke width changes only while
     * outlineMode is non-zero, scaling linearly from MIN_OUTLINE_WIDTH at 0 to MAX_OUTLINE_WIDTH
     * at 100.
     */
    public void setTextOutlineSizeProgress(int outlineSizeProgress) {
        this.outlineSizeProgress = outlineSizeProgress;
        if (outlineMode != 0) {
            float outlineSizeNew = MIN_OUTLINE_WIDTH + (MAX_OUTLINE_WIDTH - MIN_OUTLINE_WIDTH) * outlineSizeProgress / 100;
            if (strokePaint != null) {
                strokePaint.setStrokeWidth(outlineSizeNew);
                invalidate();
            }
        }
    }

    /**
     * Takes effect only while a shadow mode is set; otherwise the progress is just stored.
     */
    public void setTextShadowAlphaProgress(int shadowAlphaProgress) {
        this.shadowAlphaProgress = shadowAlphaProgress;
        if (shadowMode != 0) {
            shadowColor = MiscUtils.withAlphaPercent(shadowColor, shadowAlphaProgress);
            invalidateIfReady();
        }
    }
}
