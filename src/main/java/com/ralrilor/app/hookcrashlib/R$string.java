/*
 * Holds the app_name integer constant; the private constructor blocks instantiation.
 */
package com.ralrilor.app.hookcrashlib;

public final class R$string {
    public static final int app_name = 2131886128;

    private R$string() {
    }
}
