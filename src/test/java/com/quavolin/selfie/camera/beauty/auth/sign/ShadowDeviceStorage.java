package com.quavolin.selfie.camera.beauty.auth.sign;

import android.os.StatFs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part: the test device's storage has room, as a phone's has. Robolectric's StatFs reports an empty
 * partition for a path no test registered, so the app's start (before any test's set-up) found no room and put
 * its resources at the root of this machine's file system, shared by every test and run. A path a test
 * registers keeps the test's figures. robolectric.properties names this shadow for every test.
 */
@Implements(StatFs.class)
public class ShadowDeviceStorage extends ShadowStatFs {
    @Implementation
    @Override
    protected void __constructor__(String path) {
        super.__constructor__(path);
        if (getBlockCountLong() == 0) {
            registerStats(path, 100_000, 100_000, 100_000);
            restat(path);
        }
    }
}
