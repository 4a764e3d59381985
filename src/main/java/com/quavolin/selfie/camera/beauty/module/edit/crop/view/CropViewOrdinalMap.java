/*
 * Lookup tables, built once at class load, that turn enum ordinals into fixed case numbers. The
 * four corner tables map TOP_LEFT to BOTTOM_RIGHT onto 1 to 4. cropTypeMap numbers only TYPE_FREE
 * as 1 and TYPE_FREE_REVERSE as 2; every other CropMode reads 0, as does any CropCorner value not
 * listed.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import com.quavolin.selfie.camera.beauty.module.edit.crop.CropMode;

public final class CropViewOrdinalMap {
    /**
     * cornerMapA, B, C and E end up with identical contents, with one slot per CropCorner value.
     */
    public static final int[] cornerMapA = new int[CropOverlayView.CropCorner.values().length];
    public static final int[] cornerMapB = new int[CropOverlayView.CropCorner.values().length];
    public static final int[] cornerMapC = new int[CropOverlayView.CropCorner.values().length];
    /**
     * This table is sized by CropMode rather than CropCorner, so it must be indexed with a mode's
     * ordinal.
     */
    public static final int[] cropTypeMap = new int[CropMode.values().length];
    public static final int[] cornerMapE = new int[CropOverlayView.CropCorner.values().length];

    static {
        cornerMapA[CropOverlayView.CropCorner.TOP_LEFT.ordinal()] = 1;
        cornerMapA[CropOverlayView.CropCorner.TOP_RIGHT.ordinal()] = 2;
        cornerMapA[CropOverlayView.CropCorner.BOTTOM_LEFT.ordinal()] = 3;
        cornerMapA[CropOverlayView.CropCorner.BOTTOM_RIGHT.ordinal()] = 4;
        cornerMapB[CropOverlayView.CropCorner.TOP_LEFT.ordinal()] = 1;
        cornerMapB[CropOverlayView.CropCorner.TOP_RIGHT.ordinal()] = 2;
        cornerMapB[CropOverlayView.CropCorner.BOTTOM_LEFT.ordinal()] = 3;
        cornerMapB[CropOverlayView.CropCorner.BOTTOM_RIGHT.ordinal()] = 4;
        cornerMapC[CropOverlayView.CropCorner.TOP_LEFT.ordinal()] = 1;
        cornerMapC[CropOverlayView.CropCorner.TOP_RIGHT.ordinal()] = 2;
        cornerMapC[CropOverlayView.CropCorner.BOTTOM_LEFT.ordinal()] = 3;
        cornerMapC[CropOverlayView.CropCorner.BOTTOM_RIGHT.ordinal()] = 4;
        // Only the two free modes get a number here.
        cropTypeMap[CropMode.TYPE_FREE.ordinal()] = 1;
        cropTypeMap[CropMode.TYPE_FREE_REVERSE.ordinal()] = 2;
        cornerMapE[CropOverlayView.CropCorner.TOP_LEFT.ordinal()] = 1;
        cornerMapE[CropOverlayView.CropCorner.TOP_RIGHT.ordinal()] = 2;
        cornerMapE[CropOverlayView.CropCorner.BOTTOM_LEFT.ordinal()] = 3;
        cornerMapE[CropOverlayView.CropCorner.BOTTOM_RIGHT.ordinal()] = 4;
    }
}
