package com.quavolin.selfie.camera.beauty.common.utils.launcher.support;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Whether the launcher lets the app pin a shortcut: 0 when it does, 1 when it does not (the user
 * is then sent to the app's settings).
 */
public class ShortcutSupport {

    public static int getShortcutState(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context) ? 0 : 1;
    }
}
