package com.talvirio.sdk.ads.configration;

/** Whether an optional library is linked into the app (probed by class name, quietly). */
public class ConfigCheckHelper {
    public static boolean slienceCheckIfPackageClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
