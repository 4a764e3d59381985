/*
 * Holds the SDK version string and a debug-mode flag as mutable static fields.
 */
package com.dravavo.core;

public class SdkInfo {
    public static String VERSION = "3.2.7";

    public static Boolean debugMode = false;
}
