// Stand-in for the native "CDD" template library (its .so files are not available): no CDD
// template can be loaded, and its version is 0, so TemplateParser treats CDD templates as
// unsupported.
package com.ralrilor.app.common.cdd;

public class CddUtils {

    /** Always false: the native library that would load the template at path is absent. */
    public static boolean init(String path, boolean debug) {
        return false;
    }

    public static void release() {
    }

    public static int getCddVersion() {
        return 0;
    }
}
