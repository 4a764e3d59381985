/*
 * Sends analytics events and records exceptions through Firebase from a single shared instance.
 * Each method first checks that its client field is non-null and swallows any exception the client
 * throws, so reporting never interrupts the caller.
 */
package com.ralrilor.app.common.ve.gl;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ErrorReporter {

    /**
     * The holder class is initialized only on the first getInstance call. The JVM runs class
     * initialization once, so exactly one instance exists.
     */
    private static class SingletonHolder {
        private static final ErrorReporter INSTANCE = new ErrorReporter();
    }

    public static ErrorReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FirebaseCrashlytics crashlytics;
    private FirebaseAnalytics analytics = null;

    private ErrorReporter() {
    }

    public void logEvent(String key) {
        try {
            if (analytics != null) {
                analytics.logEvent(key, new Bundle());
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Logs a "template_config_error" event that carries the error code and the config file path as
     * string parameters.
     */
    public void logTemplateError(String code, String path) {
        if (analytics != null) {
            try {
                Bundle b = new Bundle();
                b.putString("code", code);
                b.putString("config_path", path);
                analytics.logEvent("template_config_error", b);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public void recordError(Throwable e) {
        if (crashlytics != null) {
            try {
                crashlytics.recordException(e);
            } catch (Exception e2) {
                //ignore
            }
        }
    }
}
