/*
 * A table filled once at class load that maps each CropMode ordinal to a fixed case number from 1
 * to 13. Any mode not listed keeps 0.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop;

public final class CropTypeOrdinalMap {
    /**
     * The table is sized by the enum's value count, so every mode.ordinal() is a valid index.
     */
    public static final int[] ordinalMap = new int[CropMode.values().length];

    static {
        ordinalMap[CropMode.TYPE_1_1.ordinal()] = 1;
        ordinalMap[CropMode.TYPE_FREE.ordinal()] = 2;
        ordinalMap[CropMode.TYPE_FREE_REVERSE.ordinal()] = 3;
        ordinalMap[CropMode.TYPE_ORIGINAL.ordinal()] = 4;
        ordinalMap[CropMode.TYPE_ORIGINAL_REVERSE.ordinal()] = 5;
        ordinalMap[CropMode.TYPE_2_3.ordinal()] = 6;
        ordinalMap[CropMode.TYPE_3_4.ordinal()] = 7;
        ordinalMap[CropMode.TYPE_4_5.ordinal()] = 8;
        ordinalMap[CropMode.TYPE_9_16.ordinal()] = 9;
        ordinalMap[CropMode.TYPE_3_2.ordinal()] = 10;
        ordinalMap[CropMode.TYPE_4_3.ordinal()] = 11;
        ordinalMap[CropMode.TYPE_5_4.ordinal()] = 12;
        ordinalMap[CropMode.TYPE_16_9.ordinal()] = 13;
    }
}
