package com.quavolin.selfie.camera.beauty.module.edit.crop;

/**
 * Crop box shapes offered by the crop panel. FREE and ORIGINAL follow the image's own aspect
 * (the REVERSE forms swap it); the others are fixed width:height ratios.
 */
public enum CropMode {
    TYPE_1_1(1, 1),
    TYPE_FREE(0, 0),
    TYPE_FREE_REVERSE(0, 0),
    TYPE_ORIGINAL(0, 0),
    TYPE_ORIGINAL_REVERSE(0, 0),
    TYPE_2_3(2, 3),
    TYPE_3_4(3, 4),
    TYPE_4_5(4, 5),
    TYPE_9_16(9, 16),
    TYPE_3_2(3, 2),
    TYPE_4_3(4, 3),
    TYPE_5_4(5, 4),
    TYPE_16_9(16, 9);

    private final int ratioX;
    private final int ratioY;

    CropMode(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    /**
     * Width over height of the crop box; imageAspect (image width over height) for the modes
     * that follow the image.
     */
    public float aspect(float imageAspect) {
        if (this == TYPE_FREE_REVERSE || this == TYPE_ORIGINAL_REVERSE) {
            return 1f / imageAspect;
        }
        if (ratioX == 0) {
            return imageAspect;
        }
        return (float) ratioX / ratioY;
    }

    /** Free modes let each corner move on its own; the others keep their aspect. */
    public boolean isFree() {
        return this == TYPE_FREE || this == TYPE_FREE_REVERSE;
    }
}
