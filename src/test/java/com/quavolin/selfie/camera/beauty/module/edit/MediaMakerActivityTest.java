package com.quavolin.selfie.camera.beauty.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.activity.NoxAdsInitActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;
import com.quavolin.selfie.camera.beauty.module.edit.beauty.BeautyFragment;
import com.quavolin.selfie.camera.beauty.module.edit.filter.FilterFragment;
import com.quavolin.selfie.camera.beauty.module.edit.text.subFragment.TextSubFontFragment;
import com.android.billingclient.api.Purchase;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryModesTest;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.VerifyCallback;
import com.quavolin.selfie.camera.beauty.module.watermark.WaterMarkFragment;
import com.quavolin.selfie.camera.beauty.render.PixelFrame;
import com.quavolin.selfie.camera.beauty.render.TextureEffectRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ScreensRoutes;
import stubserver.ShellRoutes;

/** The photo editor with a photo of one's own picked in the gallery: its tabs, layers, watermark and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaMakerActivityTest extends AppProcessTest {

    private static final int BLUE = Color.BLUE;
    private static final int GREEN = Color.rgb(0, 160, 0);

    private MediaMakerActivity editor;
    private org.robolectric.android.controller.ActivityController<MediaMakerActivity> editorController;
    private VideoFragment preview;
    private Bitmap photo;

    @Before
    public void freeSpace() {
        ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
    }

    /** The editor closes, and its renderer's thread with it. */
    @org.junit.After
    public void closeEditor() {
        if (editorController != null) {
            editorController.pause().stop().destroy();
        }
    }

    /**
     * A photo (blue left half, green right half) picked in the gallery the home's pages open (mode 2),
     * which hands it to the editor; returns once the editor has laid the photo out.
     */
    private void openEditor() throws Exception {
        openEditor(320, 240);
    }

    private void openEditor(int width, int height) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BLUE);
        Paint green = new Paint();
        green.setColor(GREEN);
        new Canvas(photo).drawRect(width / 2, 0, width, height, green);
        GalleryModesTest.Media.photo = new File(home.getCacheDir(), "IMG_1.png");
        try (FileOutputStream out = new FileOutputStream(GalleryModesTest.Media.photo)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryModesTest.Media.folders = new String[]{"DCIM/Camera/"};
        Robolectric.setupContentProvider(GalleryModesTest.Media.class, MediaStore.AUTHORITY);
        // the editor opens one a second: let a second pass since any earlier test's
        Thread.sleep(1100);
        GalleryActivity.launchForItem(home, "", "", "", "origin", "");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, nextScreen()).setup().visible().get();
        RecyclerView grid = gallery.findViewById(R.id.recycle_view);
        settle(() -> grid.findViewHolderForAdapterPosition(0) != null);
        DebounceClickListener.resetClickTime();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_photo).performClick();
        Intent started = nextScreen();
        assertEquals(MediaMakerActivity.class.getName(), started.getComponent().getClassName());

        editorController = Robolectric.buildActivity(MediaMakerActivity.class, started).setup().visible();
        editor = editorController.get();
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) preview = (VideoFragment) f;
        }
        settle(() -> preview.contentWidth > 0);
        assertEquals(width / (float) height, preview.getPreviewBitmap().getWidth() / (float) preview.getPreviewBitmap().getHeight(), 0.01f);
    }

    /** Runs the main looper, the clock and the app's threads until done, or about 6 s. */
    private void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            if (editor != null) layOut();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen's layout pass, which the looper does not run by itself here. */
    private void layOut() {
        View root = editor.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** Taps the editor's bottom tab at the given index and waits for its panel. */
    private void openTab(int index) throws InterruptedException {
        RecyclerView tabs = editor.findViewById(R.id.edit_category_list);
        layOut();
        tabs.scrollToPosition(index);
        layOut();
        DebounceClickListener.resetClickTime();
        tabs.findViewHolderForAdapterPosition(index).itemView.performClick();
        settle(() -> editor.getSupportFragmentManager().findFragmentByTag(String.valueOf(index)) != null
                || editor.getSupportFragmentManager().findFragmentById(R.id.edit_overlay_container) != null);
    }

    /** Taps the cell at a position of a list, scrolled into view. */
    private void tapCell(RecyclerView list, int position, int clickId) {
        list.scrollToPosition(position);
        layOut();
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        DebounceClickListener.resetClickTime();
        (clickId == 0 ? cell : cell.findViewById(clickId)).performClick();
    }

    private void touch(int action, float x, float y, long down, long at) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static float[] centreOnScreen(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return new float[]{xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f};
    }

    /** A finger's drag of a layer by (dx, dy). */
    private void drag(View layer, float dx, float dy) {
        float[] from = centreOnScreen(layer);
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, from[0], from[1], t, t);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, from[0] + dx * i / 5, from[1] + dy * i / 5, t, t + 20 * i);
        }
        touch(MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy, t, t + 120);
        layOut();
    }

    private MoveableFrameLayout topLayer() {
        return (MoveableFrameLayout) preview.chartletLayout.getChildAt(preview.chartletLayout.getChildCount() - 1);
    }

    /** The editor's effect engine, where the picked effects go. */
    private TextureEffectRenderer renderer() {
        try {
            java.lang.reflect.Field field = MediaMakerActivity.class.getDeclaredField("effectManager");
            field.setAccessible(true);
            return (TextureEffectRenderer) field.get(editor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the tab's panel with its title bar's cross, back to the tab list. */
    private void closePanel(int tab) throws InterruptedException {
        DebounceClickListener.resetClickTime();
        editor.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).getView().findViewById(R.id.iv_back).performClick();
        settle(() -> editor.findViewById(R.id.edit_category_list).isShown());
    }

    /**
     * Taps save; the GL read-back cannot run here, so the frame it would read, the photo, is handed to
     * the editor's BitmapSaveTask. Returns the screen the save opens.
     */
    private Intent save() throws InterruptedException {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        DebounceClickListener.resetClickTime();
        editor.findViewById(R.id.tv_save).performClick();
        ByteBuffer frame = ByteBuffer.allocateDirect(photo.getByteCount());
        photo.copyPixelsToBuffer(frame);
        preview.new BitmapSaveTask(editor, 0, preview.watermarkConfig).execute(new PixelFrame(frame, photo.getWidth(), photo.getHeight()));
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = nextScreen();
        }
        assertEquals(PhotoResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The next screen the app started, past the ad process's init screen, which closes itself and comes up whenever its bind is answered. */
    private static Intent nextScreen() {
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        boolean adsInit = next != null && next.getComponent().getClassName().equals(NoxAdsInitActivity.class.getName());
        return adsInit ? nextScreen() : next;
    }

    private static boolean near(int pixel, int colour) {
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 40 && Math.abs(Color.green(pixel) - Color.green(colour)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40;
    }

    /** Beauty, makeup and style each open their panel (the beauty view inflates); a picked style reaches the renderer. */
    @Test
    public void beautyMakeupAndStyleTabsOpenAndAPickedStyleReachesTheRenderer() throws Exception {
        openEditor();
        openTab(0);
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("0") instanceof BeautyFragment);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.beauty_recycler_view).getVisibility());
        closePanel(0);
        openTab(1);
        RecyclerView makeup = editor.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.recycler_tabs);
        settle(() -> makeup.isShown() && makeup.getAdapter().getItemCount() > 0);
        closePanel(1);

        openTab(7);
        RecyclerView styles = editor.getSupportFragmentManager().findFragmentByTag("7").getView().findViewById(R.id.rcv_common_style);
        settle(() -> styles.getAdapter().getItemCount() >= 3);
        // the served style DA (style_1), wherever the list places it
        int served = 0;
        for (java.util.ArrayList<View> found = new java.util.ArrayList<>(); found.isEmpty(); ) {
            styles.scrollToPosition(++served);
            layOut();
            styles.findViewHolderForAdapterPosition(served).itemView.findViewsWithText(found, "DA", View.FIND_VIEWS_WITH_TEXT);
        }
        tapCell(styles, served, R.id.capture_item_click);
        // the style's filter is fetched, then the style is on the photo
        settle(() -> renderer().getFilterEffect() != null && "filter_1".equals(renderer().getFilterEffect().uid));
    }

    /** A picked lips item's intensity, and the slider's, reach the renderer on the node the item switched on. */
    @Test
    public void pickedMakeupAndItsSliderReachTheRendererOnTheItemsNode() throws Exception {
        openEditor();
        openTab(1);
        View panel = editor.getSupportFragmentManager().findFragmentByTag("1").getView();
        RecyclerView makeup = panel.findViewById(R.id.recycler_tabs);
        settle(() -> makeup.isShown() && makeup.getAdapter().getItemCount() >= 2);
        // the lips tab opens, its first item (after "none") is picked; its package is fetched, then it is on
        tapCell(makeup, 1, 0);
        tapCell(makeup, 3, 0);
        String node = com.ralrilor.app.common.av.effects.ResourceManager.getComposeMakeupPath() + "lip/makeup_lip_1";
        java.util.function.Supplier<com.quavolin.selfie.camera.beauty.common.bean.ComposerNode> lip = () -> {
            for (com.quavolin.selfie.camera.beauty.common.bean.ComposerNode n : renderer().getComposerNodes().values()) {
                if (n.getNode() != null && n.getNode().endsWith("lip/makeup_lip_1")) return n;
            }
            return null;
        };
        settle(() -> lip.get() != null);
        assertEquals(node, lip.get().getNode());
        float picked = lip.get().getValue();

        // the slider dragged to four fifths: the same node takes the new intensity
        View bar = panel.findViewById(R.id.beauty_seek_bar);
        layOut();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        float y = at[1] + bar.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() * 0.5f, y, down, down);
        touch(MotionEvent.ACTION_MOVE, at[0] + bar.getWidth() * 0.8f, y, down, down + 100);
        touch(MotionEvent.ACTION_UP, at[0] + bar.getWidth() * 0.8f, y, down, down + 200);
        settle(() -> lip.get() != null && lip.get().getValue() != picked);
        assertEquals(node, lip.get().getNode());
    }

    /** The filter tab's panel stands below the photo, and the filter it shows picked is on the photo. */
    @Test
    public void filterPanelStandsBelowThePhotoWithItsFilterOnIt() throws Exception {
        openEditor();
        openTab(2);
        FilterFragment panel = (FilterFragment) editor.getSupportFragmentManager().findFragmentByTag("2");
        RecyclerView filters = panel.getView().findViewById(R.id.recyclerView);
        settle(() -> filters.getAdapter().getItemCount() == 2);
        int[] list = new int[2];
        filters.getLocationOnScreen(list);
        int[] photoArea = new int[2];
        View video = editor.findViewById(R.id.edit_video_container);
        video.getLocationOnScreen(photoArea);
        assertTrue(list[1] >= photoArea[1] + video.getHeight());
        assertTrue(list[1] + filters.getHeight() <= editor.getWindow().getDecorView().getHeight());

        // the filter the panel shows picked is on the photo
        com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.MediaMakeFilterView filterView = panel.getView().findViewById(R.id.filter_view);
        settle(() -> renderer().getFilterEffect() != null && filterView.getCurFilterItem() != null);
        assertEquals(filterView.getCurFilterItem().getUuid(), renderer().getFilterEffect().uid);
    }

    /**
     * The watermark tab lists its templates; the picked one ("date / Good mood", at the free place)
     * becomes the photo's watermark: it shows over the photo near its bottom, and the saved picture
     * holds its white text where it was shown, scaled to the photo (a save before the pick has none).
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xhdpi")
    public void watermarkTabPicksATemplateThatShowsOnThePhotoAndInTheSave() throws Exception {
        openEditor(960, 1280);
        save();
        Bitmap without = BitmapFactory.decodeFile(editor.resultBean.getPath());
        openTab(8);
        Fragment overlay = editor.getSupportFragmentManager().findFragmentById(R.id.edit_overlay_container);
        assertTrue(overlay instanceof WaterMarkFragment);
        RecyclerView templates = overlay.getView().findViewById(R.id.recycler_l);
        settle(() -> templates.getAdapter().getItemCount() == 8);
        tapCell(templates, 4, R.id.icon);
        standsStill(overlay.getView().findViewById(R.id.watermark_compose_iv));
        overlay.getView().findViewById(R.id.today_done).performClick();
        settle(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_overlay_container) == null);
        assertEquals(4, preview.watermarkConfig.id);
        assertEquals(-1, preview.watermarkConfig.position);
        standsStill(preview.customWatermark);

        // its text as shown (the compose view as it draws, taken through the mark's scale and place), in the photo's pixels
        View compose = preview.customWatermark.composeView;
        Bitmap drawn = Bitmap.createBitmap(compose.getWidth(), compose.getHeight(), Bitmap.Config.ARGB_8888);
        compose.draw(new Canvas(drawn));
        // the photo has no red: the white text adds it
        java.util.function.IntPredicate text = p -> Color.red(p) > 100 && Color.alpha(p) > 100;
        int[] ink = box(drawn, text);
        float[] shown = {compose.getLeft() + ink[0], compose.getTop() + ink[1], compose.getLeft() + ink[2], compose.getTop() + ink[3]};
        preview.customWatermark.getMatrix().mapPoints(shown);
        View photoArea = editor.findViewById(R.id.mLiveWindow);
        int[] area = new int[2];
        photoArea.getLocationOnScreen(area);
        int[] mark = new int[2];
        ((View) preview.customWatermark.getParent()).getLocationOnScreen(mark);
        mark[0] += preview.customWatermark.getLeft() - area[0];
        mark[1] += preview.customWatermark.getTop() - area[1];
        float toPhoto = photo.getWidth() / (float) photoArea.getWidth();
        for (int i = 0; i < 4; i++) {
            shown[i] = (shown[i] + mark[i % 2]) * toPhoto;
        }
        assertTrue(shown[3] > photo.getHeight() * 0.9f && shown[3] < photo.getHeight());

        save();
        Bitmap with = BitmapFactory.decodeFile(editor.resultBean.getPath());
        int[] saved = box(with, text);
        for (int i = 0; i < 4; i++) {
            assertEquals(shown[i], saved[i], 2);
        }
        assertFalse(hasPixel(without, saved[0], saved[1], saved[2], saved[3], text));
        // the photo stays the photo away from it
        assertTrue(near(with.getPixel(720, 180), GREEN));
    }

    /**
     * The text tab's Font page lists the system font and the served ones; a tapped font is downloaded
     * and unpacked, and the text layer takes its typeface (monospace sets the text wider); the system
     * entry brings the default back.
     */
    @Test
    public void fontPageDownloadsATappedFontOntoTheTextLayer() throws Exception {
        openEditor();
        openTab(6);
        MoveableFrameLayout layer = topLayer();
        TextSubFontFragment page = null;
        for (Fragment f : editor.getSupportFragmentManager().findFragmentByTag("6").getChildFragmentManager().getFragments()) {
            if (f instanceof TextSubFontFragment) page = (TextSubFontFragment) f;
        }
        RecyclerView fonts = page.getView().findViewById(R.id.recycler_view);
        settle(() -> fonts.getAdapter() != null && fonts.getAdapter().getItemCount() == 3);
        layOut();
        int systemWidth = layer.getWidth();
        assertEquals("system", layer.strokeText.fontPath);

        tapCell(fonts, 2, R.id.click_area);
        settle(() -> layer.strokeText.fontPath.endsWith("/font_mono/font_mono.ttf"));
        assertTrue(ShellRoutes.requests.contains("/editor/res/font_mono.zip"));
        assertTrue(new File(layer.strokeText.fontPath).length() > 100_000);
        layOut();
        assertTrue(layer.getWidth() > systemWidth + 10);
        // the other served font is still to be downloaded
        assertEquals(View.VISIBLE, fonts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.download_icon).getVisibility());

        tapCell(fonts, 0, R.id.click_area);
        settle(() -> "system".equals(layer.strokeText.fontPath));
        layOut();
        assertEquals(systemWidth, layer.getWidth());
    }

    /** A text layer confirmed with the tick is one undo step; undo takes the layer away again. */
    @Test
    public void undoRemovesAConfirmedTextLayer() throws Exception {
        openEditor();
        openTab(6);
        assertTrue(preview.chartletLayout.hasLayers());
        View undo = editor.findViewById(R.id.edit_undo);
        assertEquals(View.GONE, undo.getVisibility());

        DebounceClickListener.resetClickTime();
        editor.findViewById(R.id.edit_ok).performClick();
        settle(() -> undo.getVisibility() == View.VISIBLE);
        undo.performClick();
        settle(() -> !preview.chartletLayout.hasLayers());
        assertEquals(View.GONE, undo.getVisibility());
    }

    /**
     * A typed text (double tap on the text tab's layer) dragged to the photo's top left and a sticker
     * dragged to its bottom right; the save writes the photo with them where they were placed to DCIM,
     * media-scans it and opens the result. The GL read-back cannot run here: the frame it would read,
     * the photo, is handed to the editor's BitmapSaveTask.
     */
    @Test
    public void saveWritesThePhotoWithItsTextAndStickerWherePlaced() throws Exception {
        openEditor();
        openTab(6);
        MoveableFrameLayout text = topLayer();
        float[] c = centreOnScreen(text);
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, c[0], c[1], t, t);
        touch(MotionEvent.ACTION_UP, c[0], c[1], t, t + 50);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1], t + 150, t + 150);
        touch(MotionEvent.ACTION_UP, c[0], c[1], t + 150, t + 200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView input = dialog.findViewById(2131362279);
        assertEquals(editor.getString(R.string.Double_click_to_edit), input.getText().toString());
        input.setText("WWWWWW");
        dialog.findViewById(2131362147).performClick();
        assertEquals("WWWWWW", text.getMoveText());
        layOut();
        // as far up and left as it goes: its centre on the photo's corner
        drag(text, -400, -400);
        DebounceClickListener.resetClickTime();
        editor.findViewById(R.id.edit_ok).performClick();
        settle(() -> editor.findViewById(R.id.edit_category_list).isShown());

        addFirstSticker();
        settle(() -> topLayer() != text);
        MoveableFrameLayout sticker = topLayer();
        settle(() -> sticker.imageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        drag(sticker, 400, 400);
        DebounceClickListener.resetClickTime();
        editor.findViewById(R.id.edit_ok).performClick();
        // the photo grows back as the panel closes; the sticker keeps its centre on the photo's corner
        settle(() -> editor.findViewById(R.id.edit_category_list).isShown()
                && Math.abs(sticker.getRelateLocation().centerX() - 1) < 0.01f && Math.abs(sticker.getRelateLocation().centerY() - 1) < 0.01f);

        Intent next = save();
        String path = editor.resultBean.getPath();
        assertTrue(path.contains("DCIM"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        // the text's white stands at the top left, the sticker's orange at the bottom right, the photo between
        assertTrue(hasPixel(saved, 0, 0, 30, 8, p -> Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200));
        assertTrue(hasPixel(saved, 300, 220, 320, 240, p -> Color.red(p) > 200 && Color.green(p) > 150 && Color.blue(p) < 100));
        assertTrue(near(saved.getPixel(80, 120), BLUE));
        assertTrue(near(saved.getPixel(240, 120), GREEN));
        assertTrue(near(saved.getPixel(5, 230), BLUE));
        assertTrue(near(saved.getPixel(315, 5), GREEN));
        assertFalse(Robolectric.buildActivity(PhotoResultActivity.class, next).setup().get().isFinishing());
    }

    /**
     * Tapping a sticker's edit handle (bottom right) three times while the sticker panel is open
     * leaves the photo the room it had (the panel takes it once, not once a tap).
     */
    @Test
    public void stickerEditTapsLeaveThePhotoItsRoom() throws Exception {
        openEditor();
        addFirstSticker();
        settle(() -> preview.chartletLayout.getChildCount() > 0 && topLayer().imageView != null
                && topLayer().imageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && topLayer().getWidth() > 0);
        // up and left, well inside the photo
        drag(topLayer(), -60, -60);
        TextView title = editor.findViewById(R.id.edit_title);
        int room = preview.screenHeight;
        for (int i = 0; i < 3; i++) {
            layOut();
            // the edit ends by laying the stickers anew
            MoveableFrameLayout sticker = topLayer();
            float[] c = centreOnScreen(sticker);
            float[] corner = {sticker.getWidth(), sticker.getHeight()};
            sticker.getMatrix().mapPoints(corner);
            int[] parent = new int[2];
            preview.chartletLayout.getLocationOnScreen(parent);
            // the handle's part that lies on the sticker
            corner[0] += parent[0] + sticker.getLeft() - 4;
            corner[1] += parent[1] + sticker.getTop() - 4;
            // a tap selects it (after an edit the first tap only wakes it, so tap twice)
            for (int k = 0; k < 2; k++) {
                long t = SystemClock.uptimeMillis();
                touch(MotionEvent.ACTION_DOWN, c[0], c[1], t, t);
                touch(MotionEvent.ACTION_UP, c[0], c[1], t, t + 50);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            long t = SystemClock.uptimeMillis();
            touch(MotionEvent.ACTION_DOWN, corner[0], corner[1], t, t);
            touch(MotionEvent.ACTION_UP, corner[0], corner[1], t, t + 50);
            assertEquals("tap " + i, editor.getString(R.string.edit_layer_title), title.getText().toString());
            DebounceClickListener.resetClickTime();
            editor.findViewById(R.id.edit_ok).performClick();
        }
        assertEquals(room, preview.screenHeight);
    }

    /** The sticker tab opened and its first sticker tapped onto the photo. */
    private void addFirstSticker() throws InterruptedException {
        openTab(5);
        ViewPager pages = editor.findViewById(R.id.chartlet_viewPager);
        settle(() -> pages.getChildCount() > 0 && ((RecyclerView) pages.getChildAt(0)).getAdapter().getItemCount() > 0);
        RecyclerView stickers = (RecyclerView) pages.getChildAt(0);
        // a cell takes taps once its image is in
        settle(() -> stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_img).getBackground() != null);
        tapCell(stickers, 0, 0);
    }

    /** The bounds (left, top, right, bottom; right and bottom past the last) of a bitmap's pixels of a colour. */
    private static int[] box(Bitmap bitmap, java.util.function.IntPredicate colour) {
        int[] box = {bitmap.getWidth(), bitmap.getHeight(), 0, 0};
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (colour.test(bitmap.getPixel(x, y))) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x + 1);
                    box[3] = Math.max(box[3], y + 1);
                }
            }
        }
        return box;
    }

    /** Waits until the view is shown with a size and stands still on screen. */
    private void standsStill(View view) throws InterruptedException {
        int[] at = {-1, -1};
        int[] before = new int[2];
        settle(() -> {
            before[0] = at[0];
            before[1] = at[1];
            view.getLocationOnScreen(at);
            return view.isShown() && view.getHeight() * view.getScaleY() > 10 && java.util.Arrays.equals(at, before);
        });
    }

    private static boolean hasPixel(Bitmap bitmap, int left, int top, int right, int bottom, java.util.function.IntPredicate colour) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (colour.test(bitmap.getPixel(x, y))) return true;
            }
        }
        return false;
    }

    /** Back from the purchase screen (134), the editor saves the photo only once the member is VIP. */
    @Test
    public void purchaseReturnSavesOnlyForVip() throws Exception {
        AppPrefs.getDefault().putBoolean("vipOfMember", false);
        AppPrefs.getDefault().putLong("timeOfVipMember", 0L);
        openEditor();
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
