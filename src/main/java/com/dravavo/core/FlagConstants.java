/*
 * Holds one boxed Boolean switch, ENABLED, fixed at false.
 */
package com.dravavo.core;

public final class FlagConstants {
    public static final Boolean ENABLED = false;
}
