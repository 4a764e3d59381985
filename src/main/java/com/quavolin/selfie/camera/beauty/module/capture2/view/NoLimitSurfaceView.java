/*
 * A SurfaceView that fits a preview image into the screen or into its parent. The static
 * computeLayoutSize gives a letterboxed size and top offset for an image on the screen minus a
 * fixed strip. onMeasure uses an explicit size from setWidth and setHeight when both are set. When
 * self adaption is on, onSizeChanged turns the aspect mismatch between the preview size and the
 * new view size into ConstraintLayout margins, then makes the view visible. disableAdaption stops
 * both the margin updates and the visibility step.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class NoLimitSurfaceView extends SurfaceView {

    private int width;
    private int height;
    private int previewWidth;
    private int previewHeight;
    private int changedWidth;
    private int changedHeight;
    private boolean adaptionDisabled;
    private boolean selfAdaptionEnabled;

    public NoLimitSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Returns {width, height, topOffset}. It returns all zeros when any image or usable screen
     * dimension is 0. When the aspects differ by at most 0.01, the result is the full usable
     * screen with offset 0.
     */
    public static int[] computeLayoutSize(
            Context context, int imageWidth, int imageHeight, int heightStatic) {
        int[] result = new int[3];
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels - heightStatic;
        if (imageWidth == 0 || imageHeight == 0 || screenWidth == 0 || screenHeight == 0) {
            return result;
        }
        float imageAspect = (float) imageWidth / imageHeight;
        float screenAspect = (float) screenWidth / screenHeight;

        float aspectDiff = imageAspect - screenAspect;
        if (Math.abs(aspectDiff) > 0.01) {
            if (aspectDiff > 0) {
                // Wider image: full width, reduced height, half the spare height as offset.
                // Example: screen 1080x2340 with heightStatic 240 gives 1080x2100. A 3:4 image
                // (0.75) gives newImageHeight = round(2100 - 1440) = 660, so the result is {1080,
                // 1440, 330}.
                int newImageHeight = Math.round(screenHeight - screenWidth / imageAspect);
                result[0] = screenWidth;
                result[1] = screenHeight - newImageHeight;
                result[2] = Math.round((float)newImageHeight / 2);
            } else {
                // Narrower image: full height, reduced width, offset 0. Example: 1080x2100 and
                // aspect 0.45 gives 1080 - round(1080 - 945) = 945, so the result is {945, 2100,
                // 0}.
                result[0] = screenWidth - Math.round(screenWidth - screenHeight * imageAspect);
                result[1] = screenHeight;
            }
        } else {
            result[0] = screenWidth;
            result[1] = screenHeight;
        }
        return result;
    }

    /**
     * w and h are the image size and newW and newH the view size. It returns true only when it
     * wrote margins. That needs adaption enabled, all four values nonzero, ConstraintLayout params
     * and an aspect gap over 0.01. Example: a 4:3 image in 1080x1920 gives top and bottom margins
     * of (1920 - 810) / 2 = 555.
     */
    private boolean applyAspectMargins(int w, int h, int newW, int newH) {
        if (adaptionDisabled || w == 0 || h == 0 || newW == 0 || newH == 0) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof ConstraintLayout.LayoutParams)) {
            return false;
        }

        float imageAspect = (float) w / h;
        float screenAspect = (float) newW / newH;

        float aspectDiff = imageAspect - screenAspect;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
        if (Math.abs(aspectDiff) > 0.01) {
            if (aspectDiff > 0) {
                params.topMargin = params.bottomMargin =
                        Math.round((newH - newW / imageAspect) / 2);
                params.setMarginStart(0);
                params.setMarginEnd(0);
            } else {
                // The image is narrower than the view, so equal start and end margins center it
                // and the vertical margins are cleared.
                params.setMarginStart(Math.round((newW - newH * imageAspect) / 2));
                params.setMarginEnd(params.getMarginStart());
                params.bottomMargin = 0;
                params.topMargin = 0;
            }
            // Writing the params back requests a new layout with the margins.
            setLayoutParams(params);
            return true;
        }
        return false;
    }

    public void disableAdaption() {
        adaptionDisabled = true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both explicit sizes must be nonzero to override the parent's measure specs; setting only
        // one falls back to normal measuring.
        if (width != 0 && height != 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!adaptionDisabled) {
            changedWidth = w;
            changedHeight = h;

            if (selfAdaptionEnabled) {
                boolean marginsApplied =
                        applyAspectMargins(previewWidth, previewHeight, changedWidth, changedHeight);
                if (marginsApplied) {
                    // After a margin change, showing is delayed 150 ms so that the re-laid-out
                    // view appears instead of the old size. Otherwise the view becomes visible on
                    // the next posted frame.
                    postDelayed(() -> setVisibility(VISIBLE), 150);
                } else {
                    post(() -> setVisibility(VISIBLE));
                }
            } else {
                post(() -> setVisibility(VISIBLE));
            }
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSelfAdaptionFlag(boolean selfAdaptionEnabled) {
        this.selfAdaptionEnabled = selfAdaptionEnabled;
    }

}
