/*
 * Checks that CartoonUtil.deviceLevel sorts a device into tiers 0 to 4 from the total and free
 * memory the ActivityManager reports. Each step overwrites the memory figures through
 * Robolectric's shadow of the activity service, then reads the tier, so the figures must be set
 * before each call. setUp gives utilcode's Utils the test application before any test runs.
 */
package com.ralrilor.app.common.cartoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The device's tier from its total and free memory, which sets the cartoon's input size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartoonUtilTest {
    /**
     * Kept as a long so totals above 2047 MiB do not overflow int; for example, 2048 MiB is
     * 2,147,483,648 bytes.
     */
    public static final long MIB = 1024L * 1024;

    /** The device's total and free memory, in MiB, as the system reports them. */
    public static void memory(long totalMib, long availMib) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMib * MIB;
        info.availMem = availMib * MIB;
        // Later getMemoryInfo calls on this service report the stored info, so each call replaces
        // the figures of the one before.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(info);
    }

    /** A 40x30 photo of one colour, written as a PNG. */
    public static File photo(File dir, int color) throws Exception {
        File photo = new File(dir, "face.png");
        // The photo is 40 by 30 ARGB_8888 in a single colour, and the file is always face.png, so
        // a second call on the same dir overwrites the first.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument of 100 does not change the pixels written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deviceLevelTiersByTotalAndFreeMemory() {
        memory(2048, 1500);
        assertEquals(0, CartoonUtil.deviceLevel());
        // The total is 3072 MiB in both steps; 700 MiB free gives tier 1 and 900 MiB free gives
        // tier 2, so free memory alone can move the tier.
        memory(3072, 700);
        assertEquals(1, CartoonUtil.deviceLevel());
        memory(3072, 900);
        assertEquals(2, CartoonUtil.deviceLevel());
        // 4096 MiB with 2048 free stays at tier 3, so plenty of free memory does not reach tier 4
        // on its own; at 6144 MiB, 1130 free gives 3 and 1230 gives 4.
        memory(4096, 2048);
        assertEquals(3, CartoonUtil.deviceLevel());
        memory(6144, 1130);
        assertEquals(3, CartoonUtil.deviceLevel());
        memory(6144, 1230);
        assertEquals(4, CartoonUtil.deviceLevel());
    }
}
