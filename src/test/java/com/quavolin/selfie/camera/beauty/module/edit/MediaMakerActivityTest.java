package com.quavolin.selfie.camera.beauty.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.module.edit.text.TextFragment;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService;
import com.android.billingclient.api.Purchase;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.VerifyCallback;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import com.quavolin.selfie.camera.beauty.render.PixelFrame;

import java.io.File;
import java.nio.ByteBuffer;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ScreensRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MediaMakerActivityTest {

    private MediaMakerActivity editor;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void releaseDownloadEngine() throws ReflectiveOperationException {
        // The application installs the download engine once per process; each test makes a new one.
        LoginTestSupport.releaseDownloadEngine();
    }

    private File photo;

    /** Opens the editor as home's edit does: NavigationUtils.openMediaMaker with a photo the test writes. */
    private VideoFragment openEditor() throws Exception {
        // The editor binds the ad process's service; here it answers with that service's own binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, AdsProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(AdsProcessService.class, bind).create().get().onBind(bind));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        photo = new File(home.getCacheDir(), "photo.jpg");
        Bitmap source = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // openMediaMaker takes one call a second: let a second pass since any earlier test's call
        Thread.sleep(1100);
        NavigationUtils.openMediaMaker(home, null, 0, photo.getAbsolutePath(), false, null, null, null, null, null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaMakerActivity.class.getName(), started.getComponent().getClassName());

        editor = Robolectric.buildActivity(MediaMakerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) return (VideoFragment) f;
        }
        return null;
    }

    /** Taps the editor's bottom tab at the given index. */
    private RecyclerView openTab(int index) {
        RecyclerView tabs = editor.findViewById(com.quavolin.selfie.camera.beauty.R.id.edit_category_list);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 2000, 200);
        tabs.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    /** Home's edit: a photo goes to the editor, which shows it in VideoFragment; the text tab opens its panel. */
    @Test
    public void editorLoadsThePhotoAndOpensTheTextTab() throws Exception {
        VideoFragment preview = openEditor();
        assertNotNull(preview);
        assertEquals(photo.getAbsolutePath(), preview.getSourcePath().getPath());
        Bitmap shown = preview.getPreviewBitmap();
        assertNotNull(shown);
        assertEquals(64 / 48f, shown.getWidth() / (float) shown.getHeight(), 0.05f);

        RecyclerView tabs = openTab(6);
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("6") instanceof TextFragment);
        assertEquals(View.GONE, tabs.getVisibility());
    }

    /** A text layer confirmed with the tick is one undo step; undo takes the layer away again. */
    @Test
    public void undoRemovesAConfirmedTextLayer() throws Exception {
        VideoFragment preview = openEditor();
        openTab(6);
        assertTrue(preview.chartletLayout.hasLayers());
        View undo = editor.findViewById(com.quavolin.selfie.camera.beauty.R.id.edit_undo);
        assertEquals(View.GONE, undo.getVisibility());

        DebounceClickListener.resetClickTime(); // the tick comes a while after the last tap
        editor.findViewById(com.quavolin.selfie.camera.beauty.R.id.edit_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.chartletLayout.hasLayers());
        assertEquals(View.GONE, undo.getVisibility());
    }

    /**
     * Save: the GL read-back cannot run here, so the frame the renderer reads is handed to the editor's
     * BitmapSaveTask, which writes it to DCIM, media-scans it and opens PhotoResultActivity.
     */
    @Test
    public void saveWritesThePhotoScansItAndOpensTheResult() throws Exception {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        VideoFragment preview = openEditor();
        ByteBuffer pixels = ByteBuffer.allocateDirect(8 * 6 * 4);
        preview.new BitmapSaveTask(editor, 0, preview.watermarkConfig).execute(new PixelFrame(pixels, 8, 6));
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(PhotoResultActivity.class.getName(), next.getComponent().getClassName());
        String path = editor.resultBean.getPath();
        assertTrue(path.contains("DCIM"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(8, saved.getWidth());
        assertEquals(6, saved.getHeight());
        assertFalse(Robolectric.buildActivity(PhotoResultActivity.class, next).setup().get().isFinishing());
    }

    /** Back from the purchase screen (134), the editor saves the photo only once the member is VIP. */
    @Test
    public void purchaseReturnSavesOnlyForVip() throws Exception {
        AppPrefs.getDefault().putBoolean("vipOfMember", false);
        AppPrefs.getDefault().putLong("timeOfVipMember", 0L);
        VideoFragment preview = openEditor();
        preview.onActivityResult(134, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(preview.vipChecked);

        ScreensRoutes.setSubscriptionAnswer(ScreensRoutes.paidAnswer(System.currentTimeMillis() + 3_600_000L));
        try {
            CountDownLatch done = new CountDownLatch(1);
            PurchaseManager manager = PurchaseManager.getInstance(editor);
            manager.verifyPurchase(new Purchase("{\"productId\":\"bloom_1_month_2010\",\"purchaseToken\":\"t\","
                    + "\"purchaseState\":1,\"autoRenewing\":true,\"acknowledged\":true}", "sig"), new VerifyCallback() {
                @Override
                public void onVerified(String response, Purchase p) {
                    done.countDown();
                }

                @Override
                public void onError(Exception e) {
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(manager.isVip());
            preview.onActivityResult(134, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(preview.vipChecked);
        } finally {
            ScreensRoutes.setSubscriptionAnswer(null);
        }
    }
}
