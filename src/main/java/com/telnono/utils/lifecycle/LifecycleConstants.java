/*
 * Strings that the broadcasting observer and AppLifecycleReceiver must agree on: the action
 * suffix, the extra key and the two status values.
 */
package com.telnono.utils.lifecycle;

public class LifecycleConstants {

    public static String ACTION_SUFFIX = ".lifecycle.change";

    public static String STATUS_EXTRA_KEY = "lifecycle_status";

    public static class LifecycleEventNames {
        public static String ON_START_NAME = "onStart";
        public static String ON_STOP_NAME = "onStop";
    }
}
