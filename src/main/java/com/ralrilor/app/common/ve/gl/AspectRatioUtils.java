package com.ralrilor.app.common.ve.gl;

import android.text.TextUtils;

public class AspectRatioUtils {

    /**
     *
     * @param aspectRatioStr the string format <width>:<height>
     * @return aspect ratio int value, 1:1 when not recognized
     */
    public static int parseAspectRatio(String aspectRatioStr) {
        // Codes: 1 is 9:16, 2 is 3:4, 3 is 1:1, 4 is 16:9, 5 is 4:3. Null or unrecognized strings
        // give 3.
        if (TextUtils.equals(aspectRatioStr, "9:16")) {
            return 1;
        } else if (TextUtils.equals(aspectRatioStr, "1:1")) {
            return 3;
        } else if (TextUtils.equals(aspectRatioStr, "3:4")) {
            return 2;
        } else if (TextUtils.equals(aspectRatioStr, "16:9")) {
            return 4;
        } else if (TextUtils.equals(aspectRatioStr, "4:3")) {
            return 5;
        }
        return 3;
    }

    /**
     * @param mode 1 for 9:16, 2 for 3:4, 3 for 1:1
     * @return height / width
     */
    public static float inverseAspectRatio(int mode) {
        // Example: mode 1 gives 16 / 9, about 1.778.
        return 1.0f / aspectRatioValue(mode);
    }

    /**
     * @param mode 1 for 9:16, 2 for 3:4, 3 for 1:1, 4 for 16:9, 5 for 4:3, any other value as 9:16
     * @return width / height
     */
    public static float aspectRatioValue(int mode) {
        // Codes 2 to 5 have their own values. Any other code falls through to 9:16.
        switch (mode) {
            case 2:
                return 3.0f / 4.0f;// width / height
            case 3:
                return 1.0f; // width / height
            case 4:
                return 16.0f / 9.0f; // width / height
            case 5:
                return 4.0f / 3.0f; // width / height
        }
        return 9.0f / 16.0f; // width / height
    }
}
