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

    /** Whether a network SDK's main class is present (logged when it is not). */
    public static boolean checkIfPackageMainClass(String className) {
        boolean present = slienceCheckIfPackageClassExist(className);
        if (!present) {
            android.util.Log.w("TelnonoAds", className + " not found; its adapter is not used");
        }
        return present;
    }
}
