/*
 * Looks through the pinned launcher shortcuts for one whose id equals the given id. Returns false
 * when none matches or none are pinned.
 */
package com.quavolin.selfie.camera.beauty.common.utils.shortcut.core;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Whether a shortcut of this id is pinned on the launcher.
 */
public class ShortcutHelper {

    public static boolean exists(Context context, String id) {
        // FLAG_MATCH_PINNED limits the list to pinned shortcuts.
        for (ShortcutInfoCompat info : ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
            if (info.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
