package com.quavolin.selfie.camera.beauty.auth.sign;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;

import com.blankj.utilcode.util.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: utilcode's start-up provider, which on a device hands utilcode each new process's Application
 * before the Application's onCreate (whose background start works out the effect resources' folders from it).
 * The host installs no providers, so an earlier test's Application would be used; this hands over the new one at
 * the same point. robolectric.properties names this shadow for every test.
 */
@Implements(Instrumentation.class)
public class ShadowProcessStart extends ShadowInstrumentation {
    @Implementation
    protected void callApplicationOnCreate(Application app) {
        Utils.init(app);
        reflector(InstrumentationStart.class, realObject).callApplicationOnCreate(app);
    }

    @ForType(Instrumentation.class)
    interface InstrumentationStart {
        @Direct
        void callApplicationOnCreate(Application app);
    }
}
