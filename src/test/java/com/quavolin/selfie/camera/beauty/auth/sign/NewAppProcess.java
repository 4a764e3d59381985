package com.quavolin.selfie.camera.beauty.auth.sign;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part: each test starts the app as a new process, as a device does. Robolectric makes a new
 * Application for each test but keeps the statics of the classes it has loaded, so the app's process-wide
 * singletons would carry an earlier test's databases and settings into the next test. Robolectric calls this
 * before it sets up each test's Application (named in META-INF/services); it drops them.
 */
public class NewAppProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            LoginTestSupport.releaseProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
