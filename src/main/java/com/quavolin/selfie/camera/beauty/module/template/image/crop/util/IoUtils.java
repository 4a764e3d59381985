package com.quavolin.selfie.camera.beauty.module.template.image.crop.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    /**
     * Closes c if it is not null; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that will not close
            }
        }
    }
}
