/*
 * Two predicates on mode and text-alignment codes.
 */
package com.ralrilor.app.common.ve.gl;

public class ModeUtils {
    /**
     * True when mode is 4, or when textAlign is 1 or 2, whatever the mode.
     */
    public static boolean isSpecialMode(int mode, int textAlign) {
        return mode == 4
                || textAlign == 1
                || textAlign == 2;
    }

    /**
     * Accepts modes 1, 2, 3 and 5. Mode 4 and every other value are rejected.
     */
    public static boolean isSupportedMode(int mode) {
        return mode == 1
                || mode == 2
                || mode == 3
                || mode == 5;
    }
}
