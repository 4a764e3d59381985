/*
 * Robolectric test that reads the bundled filter list through the FilterAssetMgr singleton, checks
 * every field of its single entry, then decodes that entry's default icon from the assets and
 * checks one pixel's colour.
 */
package com.quavolin.selfie.camera.beauty.common.bean.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The bundled filter list (assets/filter/info.txt) read by FilterAssetMgr, with its icon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterAssetMgrTest {

    @Test
    public void bundledFilterListLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // utilcode is set up with the test application before the manager is fetched, matching the
        // order the app itself uses.
        Utils.init(app);
        FilterAssetMgr mgr = FilterAssetMgr.getInstance();
        ArrayList<FilterSceneItem> items = mgr.getFilterDatas(app);
        // Exactly one entry is expected, so index 0 below is the whole list.
        assertEquals(1, items.size());
        FilterSceneItem item = items.get(0);
        assertEquals(0, item.getTabIndex());
        assertEquals("ins8", item.uuid);
        assertEquals("Girl", item.getName());
        assertEquals("Natural", item.getTabTitle());
        assertEquals(80, item.getDefaultIntensity());
        assertEquals("file:///android_asset/filter/girl2.webp", item.getImagePath());
        // no download address: it counts as bundled and ready
        assertEquals(1, item.status);
        // The icon path is derived from the uuid, "ins8"; the cast exposes the bitmap so a pixel
        // can be read.
        BitmapDrawable icon = (BitmapDrawable) MiscUtils.loadDrawableFromAssets(app, mgr.getDefaultIconPath(item.uuid));
        assertNotNull(icon);
        // The colour is an ARGB int: alpha FF (opaque), red F0, green B0, blue C0.
        assertEquals(0xFFF0B0C0, icon.getBitmap().getPixel(4, 4));
    }
}
