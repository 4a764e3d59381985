package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.core.db.CollectFilterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;

/** The home's Filter entry opens the camera's filter panel: the served list, a tapped filter downloaded and applied, a long press makes it a favourite, which the favourite button then offers to undo. */
@RunWith(RobolectricTestRunner.class)
public class CameraFiltersTest extends AppProcessTest {
    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
    }

    @org.junit.After
    public void tearDown() {
        // the unpacked package goes to the app's resource folder, which outlives the test here
        com.blankj.utilcode.util.FileUtils.delete(ResourceManager.getFilterPath() + "filter_2");
    }

    /** The filter cell at a position, as the list shows it. */
    private static View cell(RecyclerView list, int position) {
        return ImageCaptureRequestTest.shown(list, position).findViewById(R.id.capture_view_023b);
    }

    @Test
    public void tappedFilterDownloadsAndAppliesThenFavourite() throws Exception {
        CaptureActivity capture = ImageCaptureRequestTest.fromHome(R.id.lly_filter);
        RecyclerView list = capture.getFilterView().findViewById(R.id.recyclerView);
        LoginTestSupport.until(() -> list.getAdapter().getItemCount() == 2);

        // not downloaded yet: FilterDownloader fetches it, its download is recorded, then it is the camera's filter
        ImageCaptureRequestTest.tap(cell(list, 1));
        LoginTestSupport.until(() -> !CleanerDbManager.getInstance().getFilterDao().loadAll().isEmpty());
        assertEquals("filter_2", CleanerDbManager.getInstance().getFilterDao().loadAll().get(0).uid);
        assertEquals("filter_2", capture.getBottomCtrlPanel().getCurFilterId());
        String[] filter = (String[]) ImageCaptureRequestTest.recorder(capture, "filterPaths");
        LoginTestSupport.until(() -> filter[0] != null);
        assertEquals(new File(ResourceManager.getFilterPath(), "filter_2").getPath(), new File(filter[0]).getPath());

        // a long press makes it a favourite; the favourite button then turns to its "undo favourite" state
        ImageCaptureRequestTest.hold(cell(list, 1), 1);
        assertNotNull(CollectFilterManager.getInstance().findByUid("filter_2"));
        ImageView favourite = capture.getFilterView().findViewById(R.id.tv_category_theme);
        int before = ImageCaptureRequestTest.colour(favourite);
        ImageCaptureRequestTest.tap(favourite);
        assertNotEquals(before, ImageCaptureRequestTest.colour(favourite));
    }
}
