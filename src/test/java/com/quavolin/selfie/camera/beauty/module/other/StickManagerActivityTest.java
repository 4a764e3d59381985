/*
 * Seeds EffectCache with four stickers and opens StickManagerActivity with c as the current
 * selection. It checks that the grid leaves out the held-back entries, that select-all switches
 * its label, and that going back restores the original order. The test keeps its own reference to
 * the list and reads its order after back.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.module.utils.EffectCache;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sticker manager keeps the first and the current sticker out of reach and puts them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickManagerActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
    }

    /**
     * Only uid is set; the test needs nothing else from an effect.
     */
    private static BaseEffect effect(String uid) {
        BaseEffect e = new BaseEffect();
        e.uid = uid;
        return e;
    }

    @Test
    public void firstAndCurrentStickerAreHeldBackAndRestored() {
        // Wrapped in an ArrayList so the list accepts removals and insertions, which a bare
        // Arrays.asList would reject.
        List<BaseEffect> effects = new ArrayList<>(Arrays.asList(effect("a"), effect("b"), effect("c"), effect("d")));
        EffectCache.setEffects(effects);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickManagerActivity.class)
                .putExtra("current_select_uid", "c");
        StickManagerActivity activity = Robolectric.buildActivity(StickManagerActivity.class, intent).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Four effects minus the first, a, and the current, c, leave 2 in the grid.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Selecting all switches the button's label to unselect_all.
        activity.findViewById(R.id.select_all_tv).performClick();
        assertEquals(activity.getString(R.string.unselect_all),
                ((TextView) activity.findViewById(R.id.select_all_tv)).getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // After back the list reads a, b, c, d again, so the held-back entries returned to their
        // places.
        assertEquals(Arrays.asList("a", "b", "c", "d"),
                Arrays.asList(effects.get(0).uid, effects.get(1).uid, effects.get(2).uid, effects.get(3).uid));
    }
}
