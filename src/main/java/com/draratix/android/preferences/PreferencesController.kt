package com.draratix.android.preferences

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Build
import android.preference.PreferenceManager
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.js.ScriptEngine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

internal class PreferencesController(
    appContext: Context,
    private val jsEngine: ScriptEngine,
    scope: CoroutineScope,
    assert: ThreadAssert
) : SharedDataController, OnSharedPreferenceChangeListener, CoroutineScope {

    private val scope = scope + CoroutineName("PreferencesController")
    /**
     * Lazy, so the preferences file is not opened until first use.
     */
    private val preferencesLazy: Lazy<SharedPreferences> = lazy {
        // Both branches open the app's default preferences file in private mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appContext.getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(appContext),
                Context.MODE_PRIVATE
            )
        } else {
            PreferenceManager.getDefaultSharedPreferences(appContext)
        }
    }

    /**
     * Maps preference keys to the names of the JavaScript listeners monitoring them.
     */
    private val listeners: MutableMap<String, String> = HashMap()

    init {
        // Exposes this object to scripts under that global name; the @RetainMethodSignature
        // methods are the ones scripts call.
        jsEngine.setGlobalObject(this, "HYPRSharedDataController")
        // Registration runs in a coroutine on Dispatchers.b(), so the first read of preferences
        // happens there rather than in the constructor.
        launch(Dispatchers.b()) {
            preferences.registerOnSharedPreferenceChangeListener(this@PreferencesController)
        }
    }

    /**
     * The shared preferences object to which the controller is bound.
     *
     * Defaults to the default shared preferences of android app
     */
    val preferences: SharedPreferences
        get() = preferencesLazy.value

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun dispose() {
        listeners.clear()

        //remove as a listener to preference controller, will not retain object after dispose
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * @param key The key for the value to obtain.
     * @return JSON of the form {"value": value} where value is of a type corresponding to the shared preference type.
     */
    @RetainMethodSignature
    fun getSharedValue(key: String): String {
        // JSONObject.put with a null value adds no entry, so a missing key or an unsupported type
        // yields "{}".
        return JSONObject()
            .apply {
                put(
                    "value",
                    when (preferences.all[key]) {
                        is Boolean -> preferences.getBoolean(key, false)
                        is String -> preferences.getString(key, "")
                        is Int -> preferences.getInt(key, 0)
                        is Float -> preferences.getFloat(key, 0F)
                        is Long -> preferences.getLong(key, 0L)
                        else -> null
                    }
                )
            }.toString()
    }

    /**
     * @param listener The listener that receives onValueChanged callbacks.
     * @param key The key to be monitored for changes.
     */
    @RetainMethodSignature
    fun monitorSharedValue(listener: String, key: String) {
        // Only one listener per key; a later call replaces the earlier listener name.
        listeners[key] = listener
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        // Change events for keys nobody monitors are dropped; a null key is never in the map.
        if (listeners.containsKey(key) && preferences != null) {
            val keyValue = preferences.all[key]
            val json = JSONObject()
            json.put("key", key)
            json.put("value", keyValue)
            val args = json.toString()
            // The script runs later in this controller's scope, and the listener name is read only
            // when it runs.
            launch {
                val script = "${listeners[key]}.onValueChanged($args);"
                jsEngine.execute(script)
            }
        }
    }
}
