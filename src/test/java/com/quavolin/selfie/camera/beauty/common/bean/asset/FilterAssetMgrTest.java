package com.quavolin.selfie.camera.beauty.common.bean.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bundled filter list (assets/filter/info.txt) read by FilterAssetMgr, with its icon. (The
 * network filter list it also asks for is left to CameraListsTest: no stub server in this sandbox.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterAssetMgrTest {

    @Test
    public void bundledFilterListLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        MMKV.initialize(app.getFilesDir() + "/mmkv_assets", null);
        FilterAssetMgr mgr = FilterAssetMgr.getInstance();
        HashMap<Integer, ArrayList<FilterSceneItem>>[] got = new HashMap[1];
        mgr.addOnFilterAssetCallBack((m, map) -> got[0] = map);
        mgr.initFilterList(app);
        for (int i = 0; i < 400 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        FilterSceneItem item = got[0].get(0).get(0);
        assertEquals("ins8", item.uuid);
        assertEquals("Girl", item.getName());
        assertEquals("Natural", item.getTabTitle());
        assertEquals(80, item.getDefaultIntensity());
        assertEquals("file:///android_asset/filter/girl2.webp", item.getImagePath());
        // no download address: it counts as bundled and ready
        assertEquals(1, item.status);
        BitmapDrawable icon = (BitmapDrawable) MiscUtils.loadDrawableFromAssets(app, mgr.getDefaultIconPath(item.uuid));
        assertNotNull(icon);
        assertEquals(0xFFF0B0C0, icon.getBitmap().getPixel(4, 4));
        assertTrue(app.getAssets().list("filter").length >= 3);
    }
}
