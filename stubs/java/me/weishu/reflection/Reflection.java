// Stand-in for FreeReflection's Reflection (not served by a registry here): on Android it lifts the
// hidden-API restrictions; a JVM has none, so there is nothing to lift and unseal reports success.
package me.weishu.reflection;

import android.content.Context;

public class Reflection {

    public static int unseal(Context context) {
        return 0;
    }
}
