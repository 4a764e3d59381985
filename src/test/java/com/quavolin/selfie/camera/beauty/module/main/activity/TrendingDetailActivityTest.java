/*
 * Clicks a banner through the TrendingBannerManager singleton from a bare host activity, then
 * follows the started intent into TrendingDetailActivity. The tests check which card the detail
 * screen shows and what its try and back buttons do. The manager's state carries from the click to
 * the detail screen and on to the camera. tearDown therefore resets the singleton after every
 * test, so no banner leaks into the next one. Setup order matters: storage and the utility library
 * are initialised and the camera permission granted before any activity is built.
 */
package com.quavolin.selfie.camera.beauty.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A non-"feature" banner click records the banner and opens its detail page, which leads to the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendingDetailActivityTest {

    /**
     * Built fresh before each test from the intent that the banner click produced.
     */
    private TrendingDetailActivity detail;

    @Before
    public void clickBanner() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised before any activity is built, under the same directory name every test class
        // here uses.
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        com.blankj.utilcode.util.Utils.init(app);
        // The permission is granted up front, so the later try click runs with camera access
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TrendingNetData.TrendingBean banner = new TrendingNetData.TrendingBean();
        banner.uid = "t1";
        banner.bannerConfig = new TrendingNetData.TrendingBannerConfig();
        banner.bannerConfig.style = new TrendingNetData.TrendingStyleBean();
        // Only a style is set, with no sticker or filter, which is why only the style card is
        // expected to be visible.
        banner.bannerConfig.style.styleId = "style_3";

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A banner without a "feature" type must be handled, returning true; otherwise setup fails
        // here.
        assertTrue(TrendingBannerManager.getInstance().handleBannerClick(home, "forYou", banner));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TrendingDetailActivity.class.getName(), open.getComponent().getClassName());
        detail = Robolectric.buildActivity(TrendingDetailActivity.class, open).setup().get();
    }

    @After
    public void tearDown() {
        TrendingBannerManager.getInstance().reset();
    }

    @Test
    public void detailShowsTheBannersStyleAndTryOpensTheCamera() {
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_style).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.card_sticker).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.card_filter).getVisibility());

        detail.findViewById(R.id.ll_ack).performClick();
        Intent camera = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        // The extra is read with false as the default, so passing proves it was set to true,
        // matching the "forYou" source given to the click.
        assertTrue(camera.getBooleanExtra("page_from_foryou", false));
        assertTrue(detail.isFinishing());
        // the camera reads the banner from the manager, so it stays set
        assertEquals("style_3", TrendingBannerManager.getInstance().styleId);
    }

    @Test
    public void backClearsTheRecordedBanner() {
        // Back, unlike try, clears the recorded banner, so hasStyle turns false.
        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
        assertFalse(TrendingBannerManager.getInstance().hasStyle);
    }
}
