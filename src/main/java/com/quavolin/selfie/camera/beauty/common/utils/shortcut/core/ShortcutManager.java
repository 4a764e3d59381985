package com.quavolin.selfie.camera.beauty.common.utils.shortcut.core;

import android.os.Handler;

import java.util.List;

public class ShortcutManager {
    private List<ShortcutListener> listeners;

    private ShortcutManager() {
        new Handler();
    }

    public static ShortcutManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setEnabled(boolean enabled) {
    }

    /**
     * Does nothing while the listener list is null; otherwise listeners are called in list order
     * on the calling thread.
     */
    protected void dispatch(String event, String x, String y) {
        if (listeners == null) {
            return;
        }
        for (ShortcutListener listener : listeners) {
            listener.onShortcut(event, x, y);
        }
    }

    public interface ShortcutListener {
        void onShortcut(String event, String x, String y);
    }

    /**
     * The JVM creates the single instance lazily and thread-safely on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final ShortcutManager instance = new ShortcutManager();
    }
}
