package com.draratix.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.draratix.android.sdk.annotation.RetainMethodSignature;
import com.draratix.android.sdk.core.js.ScriptEngine;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * A class used to provide access to a small amount of persistent data using the preferences
 * API.
 */
public final class LocalStorage {

    /**
     * Name of the private preferences file that holds every stored key.
     */
    private static final String PREFERENCES_KEY = "draratix_prefs_internal";

    public static final String AD_ID_OPT_OUT = "ad_id_opted_out";

    /**
     * Lazy, so the preferences file is opened only on the first get or set.
     */
    public final Lazy<SharedPreferences> preferences;

    public LocalStorage(Context appContext, ScriptEngine jsEngine) {
        preferences = LazyKt.lazy(() -> appContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE));
        // Exposes this object to scripts as draraTixLocalStorage. getItem and setItem are called
        // from there, hence their retained signatures.
        jsEngine.setGlobalObject(this, "draraTixLocalStorage");
    }

    public final SharedPreferences getPreferences() {
        return preferences.getValue();
    }

    @RetainMethodSignature
    public final String getItem(String key) {
        // The opt-out key reads as "false" when never stored. Any other missing key reads as null.
        if (AD_ID_OPT_OUT.equals(key)) {
            return getPreferences().getString(key, "false");
        } else {
            return getPreferences().getString(key, null);
        }
    }

    @RetainMethodSignature
    public final void setItem(String key, String value) {
        // apply() writes to disk in the background. The new value is readable at once.
        getPreferences().edit().putString(key, value).apply();
    }
}
