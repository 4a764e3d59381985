/*
 * Exercises the GIF-you screens end to end. setUp builds GifyouActivity and waits until the face
 * indicator has a current face. Each test then works from that home screen. The tests cover the
 * default faces stored on first run, a chosen face surviving a rebuild, and favouriting and
 * sharing in the detail screen. They also cover a pro GIF unlocked by a reported reward, and the
 * pinned shortcut. openGif and visibleList find the list on the shown ViewPager page and follow
 * the detail intent it starts.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.utils.shortcut.core.ShortcutHelper;
import com.quavolin.selfie.camera.beauty.data.db.GifyouDbManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowRewardADActivity;
import com.quavolin.selfie.camera.beauty.module.gifyou.widget.GifyouIndicateView;
import com.quavolin.selfie.camera.beauty.module.pay.MemberPayActivity;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** GIF-you: default faces and the library on first run, the chosen face kept, GIFs made with the face, favourites, and the pro lock a reward opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifyouScreensTest {

    /**
     * The home screen built afresh by setUp for each test.
     */
    private GifyouActivity home;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        Utils.init(app);
        // Storage permissions are granted before the activity is built, so its start-up runs with
        // storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DebounceClickListener.resetClickTime();
        home = Robolectric.buildActivity(GifyouActivity.class).setup().visible().get();
        GifyouIndicateView faces = home.findViewById(R.id.view_gifyou_indicate);
        // Every test starts only after the faces have loaded and one is current.
        LoginTestSupport.until(() -> faces.getCurGifyouFace() != null);
    }

    /** Taps the GIF at index in the tab of the given page and opens the detail screen it starts. */
    private GifyouDetailActivity openGif(int page, int index) throws Exception {
        ViewPager pager = home.findViewById(R.id.vp_gif_you);
        pager.setCurrentItem(page);
        // ViewPager lays out pages lazily, so the test waits first for the shown page's list and
        // then for the item's view holder.
        LoginTestSupport.until(() -> visibleList(pager) != null);
        RecyclerView list = visibleList(pager);
        LoginTestSupport.until(() -> list.findViewHolderForAdapterPosition(index) != null);
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.gif_click_bg).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GifyouDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the exact intent the tap started, so it gets the GIF's
        // extras.
        return Robolectric.buildActivity(GifyouDetailActivity.class, detail).setup().get();
    }

    /**
     * ViewPager keeps neighbouring pages as children, so the shown page is the one whose left edge
     * equals the pager's scroll offset. Only a list whose adapter has items counts. Null means
     * none is ready yet, and until() keeps polling on that.
     */
    private static RecyclerView visibleList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            RecyclerView list = page.findViewById(R.id.rv_gifyou_page);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    && page.getLeft() == pager.getScrollX()) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void firstRunStoresTheDefaultFacesAndMakesTheLibrarysGifs() throws Exception {
        // First run stores two default faces in the database.
        assertEquals(2, GifyouDbManager.getInstance().getGifyouFaceDao().count());
        GifyouFace current = ((GifyouIndicateView) home.findViewById(R.id.view_gifyou_indicate)).getCurGifyouFace();
        // The indicator's current face and the helper's stored current-face key agree on addTime.
        assertEquals(GifyouFileHelper.getInstance().getCurrentFace(), current.addTime);
        assertTrue(new File(GifyouFileHelper.getFacePath(current.addTime)).length() > 0);
        // the whole noxgifyou/gif asset folder is copied out with the faces
        assertTrue(new File(GifyouFileHelper.getGifResourceDir(), "gifyou.json").length() > 0);
        TabLayout tabs = home.findViewById(R.id.tab_layout_gifyou);
        assertEquals(3, tabs.getTabCount()); // favourites, then the library's two tabs
        // The pager opens on index 1, the library's first tab, not on favourites at index 0.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_gif_you)).getCurrentItem());
        File made = new File(GifyouFileHelper.getGifPath("wave01"));
        // The GIF is made in the background, so the test waits for its file to appear.
        LoginTestSupport.until(made::exists);
        assertTrue(made.length() > 0);
    }

    @Test
    public void aChosenFaceStaysCurrentOnTheNextRun() throws Exception {
        GifyouIndicateView faces = home.findViewById(R.id.view_gifyou_indicate);
        // The indicator's child at index 1 is the face bar.
        RecyclerView bar = (RecyclerView) faces.getChildAt(1);
        LoginTestSupport.until(() -> bar.findViewHolderForAdapterPosition(1) != null);
        GifyouFace man = faces.getCurGifyouFace();
        // Tapping bar position 1 makes the second face, the woman, current and stores her addTime
        // as the choice.
        bar.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_content).performClick();
        GifyouFace woman = faces.getCurGifyouFace();
        assertTrue(woman.addTime < man.addTime); // newest first: the woman was stored before the man
        assertEquals(woman.addTime, GifyouFileHelper.getInstance().getCurrentFace());

        // A second activity reads the same database and stored choice, as the next run would.
        GifyouActivity next = Robolectric.buildActivity(GifyouActivity.class).setup().visible().get();
        GifyouIndicateView nextFaces = next.findViewById(R.id.view_gifyou_indicate);
        LoginTestSupport.until(() -> nextFaces.getCurGifyouFace() != null);
        // the stored faces are read back, not made again, and the choice is kept
        assertEquals(woman.addTime, nextFaces.getCurGifyouFace().addTime);
        assertEquals(2, GifyouDbManager.getInstance().getGifyouFaceDao().count());
        // loadFaces lists newest first, so the man, stored later, is at index 0.
        assertEquals(man.addTime, nextFaces.loadFaces().get(0).addTime);
    }

    @Test
    public void aFavouriteIsKeptInTheDatabaseAndTheGifShared() throws Exception {
        // Page 1, index 0 is wave01 in the library's first tab.
        GifyouDetailActivity detail = openGif(1, 0);
        // The GIF must exist before the favourite and share actions are tried.
        LoginTestSupport.until(() -> new File(GifyouFileHelper.getGifPath("wave01")).exists());
        detail.findViewById(R.id.ll_gifyou_detail_favorite).performClick();
        assertTrue(FavoriteStore.getInstance().isFavorite("wave01"));
        // The favourite is written both to the database and to FavoriteStore's list.
        assertEquals("wave01", GifyouDbManager.getInstance().getItems().get(0).uid);
        assertEquals("wave01", FavoriteStore.getInstance().getFavorites().list.get(0).uid);
        detail.findViewById(R.id.ll_share_more).performClick();
        // Sharing starts a chooser, and the real share intent rides inside it under EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png;image/image/jpeg", share.getType());
        // A second tap toggles the favourite off and removes its database row.
        detail.findViewById(R.id.ll_gifyou_detail_favorite).performClick();
        assertFalse(FavoriteStore.getInstance().isFavorite("wave01"));
        assertTrue(GifyouDbManager.getInstance().getItems().isEmpty());
    }

    @Test
    public void aProGifStaysLockedUntilPaidOrARewardIsWatched() throws Exception {
        GifyouDetailActivity detail = openGif(1, 1); // party01 is a pro GIF
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_pro).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_gif_save).getVisibility());
        // With the GIF locked, the download tap opens the pay screen.
        detail.findViewById(R.id.fl_gifyou_download_click).performClick();
        assertEquals(MemberPayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // the ads process answers that a reward ad is ready
        EventBus.getDefault().post(new RewardCheckShowUIBean(true, RewardCheckShowUIBean.ACTIVITY_GIF, RewardCheckShowUIBean.TYPE_GIF));
        View adLock = detail.findViewById(R.id.tv_adlock);
        assertEquals(View.VISIBLE, adLock.getVisibility());
        adLock.performClick();
        // The reward ad screen is told which GIF it unlocks through gifId.
        Intent reward = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowRewardADActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals("party01", reward.getStringExtra("gifId"));
        // Starting the ad alone does not unlock anything; the pro mark stays until the reward is
        // reported.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_pro).getVisibility());
        // the ad process reports the reward watched: this GIF opens, save in place of the lock
        AdServiceConnector.getInstance().callback.setBounds(RewardCheckShowUIBean.ACTIVITY_GIF, RewardCheckShowUIBean.TYPE_GIF);
        assertEquals(View.GONE, detail.findViewById(R.id.iv_pro).getVisibility());
        assertEquals(View.GONE, adLock.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_gif_save).getVisibility());
    }

    @Test
    public void theFavouritesBannerPinsAShortcutThatOpensGifyou() throws Exception {
        ViewPager pager = home.findViewById(R.id.vp_gif_you);
        // Page 0 is the favourites tab, which holds the shortcut banner.
        pager.setCurrentItem(0);
        LoginTestSupport.until(() -> pager.findViewById(R.id.tv_create) != null);
        pager.findViewById(R.id.tv_create).performClick();
        assertTrue(ShortcutHelper.exists(home, "GIFYOU_SHORT_UUID"));
        // Index 0 is the first pinned shortcut. Its intent must open GifyouActivity with
        // isShortcut set.
        Intent launch = ShortcutManagerCompat.getShortcuts(home, ShortcutManagerCompat.FLAG_MATCH_PINNED).get(0).getIntent();
        assertEquals(GifyouActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("isShortcut", false));
    }
}
