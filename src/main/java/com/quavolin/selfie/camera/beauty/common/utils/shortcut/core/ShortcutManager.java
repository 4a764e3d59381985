/*
 * Process-wide singleton that pins or updates home-screen shortcuts through ShortcutManagerCompat
 * and reports each outcome to registered ShortcutCallback listeners. Callers register with
 * addCallback before createShortcut runs, and createShortcut chooses between update and pin and
 * then fans the result out. The listener list is the only shared state. It stays null until the
 * first callback is added, so every reader checks it first.
 */
package com.quavolin.selfie.camera.beauty.common.utils.shortcut.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.content.pm.ShortcutInfoCompatV2;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortcutManager {
    private List<ShortcutCallback> listeners;

    private ShortcutManager() {
        new Handler();
    }

    public static ShortcutManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setEnabled(boolean enabled) {
    }

    public void addCallback(ShortcutCallback callback) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(callback);
    }

    public void removeCallback(ShortcutCallback callback) {
        if (listeners != null) {
            listeners.remove(callback);
        }
    }

    /**
     * Pins the shortcut, or updates the pinned one of the same id when the shortcut asks for it,
     * and tells the callbacks how it went.
     */
    public void createShortcut(Activity activity, ShortcutInfoCompatV2 shortcut, int state) {
        String id = shortcut.getInfo().getId();
        // Update is chosen only when the shortcut asks for it and ShortcutHelper reports the id as
        // already present. Otherwise a pin request is made with no result IntentSender. The
        // boolean returned by either call decides which callback fires.
        boolean done = shortcut.isUpdateIfExist() && ShortcutHelper.exists(activity, id)
                ? ShortcutManagerCompat.updateShortcuts(activity, Collections.singletonList(shortcut.getInfo()))
                : ShortcutManagerCompat.requestPinShortcut(activity, shortcut.getInfo(), null);
        if (done) {
            // The label passes through String.valueOf, so a null short label arrives as "null".
            // The int state arrives as its decimal text, so 3 becomes "3".
            dispatch(id, String.valueOf(shortcut.getInfo().getShortLabel()), String.valueOf(state));
        } else if (listeners != null) {
            // Iterates over a copy so a listener can remove itself or add another while being
            // notified, without a ConcurrentModificationException.
            for (ShortcutCallback listener : new ArrayList<>(listeners)) {
                listener.onCreateFailed();
            }
        }
    }

    /** The app's page in the system settings, where the shortcut permission is granted. */
    public void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    protected void dispatch(String id, String label, String state) {
        if (listeners == null) {
            return;
        }
        for (ShortcutCallback listener : new ArrayList<>(listeners)) {
            listener.onCreateSuccess(id, label, state);
        }
    }

    public interface ShortcutCallback {
        void onCreateSuccess(String id, String label, String state);

        void onCreateFailed();
    }

    /**
     * The holder class is loaded, and the single instance built, on the first getInstance call.
     * JVM class initialization builds it exactly once even across threads.
     */
    private static final class InstanceHolder {
        private static final ShortcutManager instance = new ShortcutManager();
    }
}
