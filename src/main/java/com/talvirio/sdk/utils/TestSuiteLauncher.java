/*
 * Starts an optional test suite by reflection when a system property turns it on.
 * startTestSuiteIfEnabled requires the property to equal exactly "ON" and the ConfigCheckHelper
 * class check to pass. Only then does invokeTestSuite look up the suite's public
 * startTestSuite(Context) method and call it.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.ConfigCheckHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TestSuiteLauncher {

    public static void startTestSuiteIfEnabled(Context context) {
        // Defaults to "OFF", so an unset property ends at the equals check below.
        String value = System.getProperty("log.tag.NoxSDKTestSuite", "OFF");
        if (TextUtils.isEmpty(value)) {
            return;
        }

        boolean isOpen = false;
        if (value.equals("ON")) {
            isOpen = true;
        }
        if (!isOpen) {
            return;
        }

        boolean enableTestSuite = ConfigCheckHelper.slienceCheckIfPackageClassExist("com.talvirio.sdk.ads.suite.TelnonoTestSuite");
        if (!enableTestSuite) {
            return;
        }

        invokeTestSuite(context);
    }

    private static void invokeTestSuite(final Context context) {
        try {
            Class<?> clazz = Class.forName("com.talvirio.sdk.ads.suite.TelnonoTestSuite");
            Method startMethod = clazz.getMethod("startTestSuite",
                    Context.class);
            // The Class object is passed as receiver, which reflection ignores for a static
            // method. Lookup and call failures are printed and swallowed, so the caller never sees
            // them.
            startMethod.invoke(clazz, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
