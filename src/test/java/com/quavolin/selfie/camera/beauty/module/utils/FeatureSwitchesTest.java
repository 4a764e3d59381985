package com.quavolin.selfie.camera.beauty.module.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The remote frequency-ad index survives a process restart (stored as long, read back as long). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureSwitchesTest {

    @Test
    public void frequencyIndexIsReadBackInTheNextProcess() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv_fs", null);
        FeatureSwitches.getInstance().setFrequencyIndex(3);
        Field instance = FeatureSwitches.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a new process builds the switches again from the stored prefs
        assertTrue(FeatureSwitches.getInstance().isFrequencyEnabled());
    }
}
