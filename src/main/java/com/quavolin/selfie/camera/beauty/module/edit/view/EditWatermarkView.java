/*
 * Scales and places a watermark frame over an image area inside a RelativeLayout parent. The
 * WatermarkComposeView child is found and locked when inflation ends, and showWatermark() fills it
 * from a WatermarkInfo. updateLayout() stores the area geometry and item and hides the frame when
 * it is unmeasured, has no item or has id -1. Otherwise it scales the frame from the area's
 * shorter side, and applyAlignment() sets parent rules, margins and translation from the item's
 * position. onSizeChanged() centers the scale pivot and posts a repeat of updateLayout() with the
 * stored values, so a call made before measuring is redone once a size exists.
 */
package com.quavolin.selfie.camera.beauty.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkSettings;
import com.quavolin.selfie.camera.beauty.module.watermark.view.WatermarkComposeView;

public class EditWatermarkView extends FrameLayout {

    /**
     * Null until onFinishInflate() finds it.
     */
    public WatermarkComposeView composeView;
    /**
     * Offsets and size of the image area inside the parent, kept so onSizeChanged() can repeat the
     * last updateLayout() call.
     */
    private int leftOffset;
    private int topOffset;
    private int bottomOffset;
    private int areaHeight;
    private int areaWidth;
    private WatermarkInfo watermarkItem;

    public EditWatermarkView(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditWatermarkView(@NonNull Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showWatermark(WatermarkInfo item) {
        // An id of -1 means no watermark and draws nothing.
        if (item != null && composeView != null && item.id != -1) {
            // Address and mood are set on the compose view before addWatermark() runs, and the
            // style settings are built from the item's id.
            composeView.addressValue = item.address;
            composeView.customText = item.mood;
            WatermarkSettings settings = BitmapDrawUtils.createWatermarkStyle(item.id);
            composeView.addWatermark(settings.scale, settings.lastValue, settings.enabled, true);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires a child with this id; lockWatermark() is called once, here.
        composeView = findViewById(R.id.view_watermark_compose);
        composeView.lockWatermark();
    }


    public void updateLayout(WatermarkInfo item, int bottomOffset, int topOffset, int leftOffset, int areaWidth,
                             int areaHeight) {
        // Stored before any early return so the repeat posted by onSizeChanged() has them.
        watermarkItem = item;
        this.bottomOffset = bottomOffset;
        this.topOffset = topOffset;
        this.leftOffset = leftOffset;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        // Before the first measure the frame stays hidden; onSizeChanged() later re-runs this
        // method.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            setVisibility(INVISIBLE);
            return;
        }
        if (item != null) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
            return;
        }
        if (item.id == -1) {
            setVisibility(INVISIBLE);
            return;
        }
        float s;
        // Scale comes from the area's shorter side. Example: for an area 1080 wide and 1440 high,
        // with a reference width of 720, s = 1080 / 720 = 1.5.
        if (areaHeight >= areaWidth)
            s = areaWidth / (float) WatermarkSettings.referenceWidth;
        else
            s = areaHeight / (float) WatermarkSettings.referenceWidth;
        setScaleX(s);
        setScaleY(s);
        // The scale acts about the center pivot set in onSizeChanged(), which the alignment
        // margins compensate for.
        applyAlignment(item, s);
    }


    /**
     * Positions 0 to 3 pin the frame to a parent corner (bottom-start, top-start, top-end,
     * bottom-end), 4 centers it in the area, and any other value places it at the item's relative
     * point. Each case removes the opposing rules, since an earlier call may have added them.
     */
    private void applyAlignment(WatermarkInfo item, float s) {
        int width;
        int height;
        float scale;
        int txOffset;
        int tyOffset;
        RelativeLayout.LayoutParams layoutParams;
        int rawX;
        int rawY;
        switch (item.position) {
            case 0: {
                // Scaling about the center moves each edge by (s - 1) times half the size, so the
                // margin shifts by that amount. Example: width 300 and s 0.5 give width =
                // round(300 * -0.5 / 2) = -75, so the start margin is leftOffset - 75 and the
                // scaled 150 px content starts at leftOffset.
                scale = s - 1f;
                width = Math.round(getMeasuredWidth() * scale / 2f);
                height = Math.round(getMeasuredHeight() * scale / 2f);
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMarginStart(width + leftOffset);
                layoutParams.setMarginEnd(0);
                layoutParams.bottomMargin = bottomOffset + height;
                layoutParams.topMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Translation is reset so an earlier free placement does not shift the corner
                // position.
                setLayoutParams(layoutParams);
                setTranslationX(0);
                setTranslationY(0);
                break;
            }
            case 1: {
                scale = s - 1f;
                width = Math.round(getMeasuredWidth() * scale / 2f);
                height = Math.round(getMeasuredHeight() * scale / 2f);
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMarginStart(width + leftOffset);
                layoutParams.setMarginEnd(0);
                layoutParams.topMargin = height + topOffset;
                layoutParams.bottomMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                setLayoutParams(layoutParams);
                setTranslationX(0);
                setTranslationY(0);
                break;
            }
            case 2: {
                scale = s - 1f;
                width = Math.round(getMeasuredWidth() * scale / 2f);
                height = Math.round(getMeasuredHeight() * scale / 2f);
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // The end-side cases also use leftOffset as the horizontal inset.
                layoutParams.setMarginEnd(width + leftOffset);
                layoutParams.setMarginStart(0);
                layoutParams.topMargin = height + topOffset;
                layoutParams.bottomMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setTranslationX(0);
                setTranslationY(0);
                break;
            }
            case 3: {
                scale = s - 1f;
                width = Math.round(getMeasuredWidth() * scale / 2f);
                height = Math.round(getMeasuredHeight() * scale / 2f);
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.setMarginEnd(width + leftOffset);
                layoutParams.setMarginStart(0);
                layoutParams.bottomMargin = bottomOffset + height;
                layoutParams.topMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(layoutParams);
                setTranslationX(0);
                setTranslationY(0);
                break;
            }
            case 4: {
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // Puts the unscaled center on the area's center, which the center pivot keeps
                // under scaling. Example: areaWidth 1000, leftOffset 20 and measured width 300
                // give 500 + 20 - 150 = 370.
                layoutParams.setMarginStart(areaWidth / 2 + leftOffset - getMeasuredWidth() / 2);
                layoutParams.setMarginEnd(0);
                layoutParams.topMargin = areaHeight / 2 + topOffset - getMeasuredHeight() / 2;
                layoutParams.bottomMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                txOffset = 0;
                tyOffset = 0;
                setTranslationX(txOffset);
                setTranslationY(tyOffset);
                break;
            }
            default: {
                scale = s - 1f;
                // Uses the compose view's size minus its padding on both sides, so the shift
                // applies to the content rather than the padded box.
                height = Math.round((composeView.getMeasuredHeight() - composeView.padding * 2f) * scale / 2f);
                // relativeY is a fraction of the area height, less the compose view's padding.
                rawY = Math.round(item.relativeY * areaHeight - composeView.padding);
                rawY = topOffset + rawY + height;
                // falls back to the bottom-start position when the watermark would leave the area
                if (getMeasuredHeight() + rawY >
                        topOffset + areaHeight
                                + composeView.padding +
                                getMeasuredHeight() * (1f - s) / 2f) {
                    // Writes position 0 back into the item, so later calls keep using
                    // bottom-start; the recursion then ends in case 0.
                    item.position = 0;
                    applyAlignment(item, s);
                    return;
                }
                width = Math.round(scale * (composeView.getMeasuredWidth() - composeView.padding * 2f) / 2f);
                // Example: relativeX 0.25, areaWidth 1000 and padding 10 give rawX = 240, so
                // translationX = leftOffset + 240 + width.
                rawX = Math.round(item.relativeX * areaWidth - composeView.padding);
                layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // All rules and margins are cleared so the frame sits at the parent's top-start
                // and translation alone places it.
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                setLayoutParams(layoutParams);
                setTranslationX(leftOffset + rawX + width);
                setTranslationY(rawY);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The margin compensation in applyAlignment() assumes this center pivot.
        setPivotX(w / 2f);
        setPivotY(h / 2f);
        // Posted so the layout params change outside the current layout pass.
        post(() -> updateLayout(watermarkItem, bottomOffset, topOffset, leftOffset, areaWidth, areaHeight));
    }

}
