// Stand-in for the native template ("CDD") library loader: the CDD native libraries are not
// shipped, so init never succeeds and the supported CDD version is 0 (templates that need CDD are
// reported as unsupported by TemplateParser.isUnsupportedVersion).
package com.ralrilor.app.common.cdd;

public class CddUtils {
    private CddUtils() {
    }

    public static boolean init(String tplPath, boolean debug) {
        return false;
    }

    public static void release() {
    }

    public static int getCddVersion() {
        return 0;
    }
}
