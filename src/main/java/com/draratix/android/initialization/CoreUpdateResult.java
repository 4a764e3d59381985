package com.draratix.android.initialization;

import kotlin.w.d.m_2;

/**
 * Outcome of a core script update.
 */
public abstract class CoreUpdateResult {

    /**
     * Holds the replacement core script content.
     */
    public static final class Updated extends CoreUpdateResult {
        public final String newCoreJS;
        public Updated(String newCoreJS) {
            m_2.e(newCoreJS, "newCoreJS");
            this.newCoreJS = newCoreJS;
        }
    }

    /**
     * The error text is checked but not kept.
     */
    public static final class Failed extends CoreUpdateResult {
        public Failed(String error) {
            m_2.e(error, "error");
        }
    }
}
