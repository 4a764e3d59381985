/*
 * Four image rotations in quarter-turn steps, from none up to 270 degrees.
 */
package com.ralrilor.app.common.av.base;

public enum Rotation {
    // Rotation - all values
    VE_ROTATE_NONE,
    VE_ROTATE_90,
    VE_ROTATE_180,
    VE_ROTATE_270;
}
