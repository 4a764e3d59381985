/*
 * Drives the shared SelectionManager through one slot lifecycle. It starts with three empty
 * placeholders and writes paths by index. A path is refused in a second slot or past the end.
 * Files missing from disk are then taken out, and their slots are emptied.
 */
package com.quavolin.selfie.camera.beauty.module.template.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectionManagerTest {

    @Test
    public void photosFillTheTemplateSlotsOncePerPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slot_a.jpg");
        // createNewFile returns false when the file is left from an earlier run, so exists() keeps
        // the check passing.
        assertTrue(photo.createNewFile() || photo.exists());
        String a = photo.getAbsolutePath();
        // This file is never created, which lets removeMissingPaths pick it out below.
        String gone = new File(photo.getParentFile(), "deleted.jpg").getAbsolutePath();

        SelectionManager slots = SelectionManager.getInstance();
        slots.resizeWithPlaceholders(3);
        assertEquals(Arrays.asList("", "", ""), slots.getSelectedPaths());
        assertTrue(slots.replacePath(a, 0));
        assertFalse("a photo fills one slot only", slots.replacePath(a, 1));
        assertFalse("no slot 3", slots.replacePath(gone, 3));
        assertTrue(slots.replacePath(gone, 2));
        assertEquals(Arrays.asList(a, gone), slots.getNonEmptyPaths());

        // a photo deleted meanwhile leaves an empty slot in its place, which the picker fills again
        List<String> removed = slots.removeMissingPaths();
        assertEquals(Arrays.asList(gone), removed);
        assertEquals(Arrays.asList(a, "", ""), slots.getSelectedPaths());
        // replacePath accepts a path whose file does not exist, as the earlier write of gone also
        // shows.
        assertTrue(slots.replacePath(a + ".new", 2));
        // The singleton keeps its slots past this test, so they are cleared for later ones.
        slots.clearPaths();
    }
}
