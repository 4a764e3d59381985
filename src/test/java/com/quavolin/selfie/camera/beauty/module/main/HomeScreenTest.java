/*
 * Starts the app through its splash screen and checks the home screen against what the stub server
 * serves: permission grants, entries, banner and feed images, and the permission dialog for Edit.
 * Robolectric records started activities in a queue instead of running them. `started` drains that
 * queue until an intent for the wanted class turns up, and the tests then build that screen
 * themselves. `utilcode` is set up before each test, so its prompt activity can be found and
 * answered. `ResourceLoader.authResult` is a static licence flag: `passLicence` sets it to 0 once
 * start-up has finished, and it goes back to -1 after each test. Image checks compare the centre
 * pixel of a served file with the centre pixel of the drawn view.
 */
package com.quavolin.selfie.camera.beauty.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.StartRun;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.ImageCaptureRequestTest;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.home.dialog.RequestPermissionDialog;
import com.quavolin.selfie.camera.beauty.module.login.CircleEventActivity;
import com.quavolin.selfie.camera.beauty.module.template.TemplateScreensTest;
import com.ralrilor.app.common.video.ResourceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The home screen as the launcher opens it: the camera granted, the entries, the served Challenge and cards, and Edit's permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppProcessTest {

    /**
     * Runs before each test, because Robolectric gives every test a fresh Application that has to
     * be passed to utilcode again.
     */
    @Before
    public void utilcode() {
        // what utilcode's own start-up provider does on a device (its permission prompt starts from this app)
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void refuseLicence() {
        // The static flag outlives the test, so resetting it to -1 means the next test stays
        // refused until it calls `passLicence` itself.
        ResourceLoader.authResult = -1;
    }

    /** Runs the main looper and the program's threads until done says so (about 8 s at most). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        TemplateScreensTest.until(done, 8);
    }

    /** The next activity of the type that the program starts, as the system would start it (others started meanwhile are passed over). */
    public static Intent started(Class<?> type) throws InterruptedException {
        // A one-element array lets the lambda store the match, because a captured local has to be
        // effectively final.
        Intent[] found = new Intent[1];
        until(() -> {
            // Each poll empties the whole queue and drops intents for other classes; if several
            // intents match, `found` keeps the last one taken from the queue.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // The class's simple name is the failure message when the wait ends without a match.
        assertNotNull(type.getSimpleName(), found[0]);
        return found[0];
    }

    /** The system's permission prompt that the program opened: the user allows what it asks. */
    private static void allowRequestedPermissions() throws InterruptedException {
        answerRequestedPermissions(true);
    }

    private static void answerRequestedPermissions(boolean allow) throws InterruptedException {
        // Setup runs the prompt activity built from the intent that the program started, and the
        // shadow records the permission request it makes.
        UtilsTransActivity prompt = Robolectric.buildActivity(UtilsTransActivity.class, started(UtilsTransActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks agree with the answer;
        // a denial leaves the permissions as they were.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // There is one result per requested permission, all with the same value; two requested
        // permissions that are allowed give {GRANTED, GRANTED}.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The app's start-up has finished its licence check (refused); only the test itself then passes it. */
    private static void passLicence() throws InterruptedException {
        // The flag is set only after start-up reports it has finished initialising, so the 0 is
        // written after start-up's own licence check.
        until(() -> NoxApplication.getInstance().isInitFinished());
        ResourceLoader.authResult = 0;
    }

    /** The colour in the middle of a served image (the stub server's file). */
    private static int servedColour(String image) throws IOException {
        byte[] png = StubServer.data("images/" + image);
        // The test decodes the served file itself, so the expected colour comes from the same
        // bytes the app loaded and not from a constant.
        Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length);
        return served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
    }

    /** The colour in the middle of a view as it draws itself on screen. */
    private static int shownColour(View view) {
        // A view with zero width or height could not be turned into a bitmap, so this assertion
        // gives a clear message instead of a failure inside createBitmap.
        assertTrue("shown, with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into a private canvas renders the view and its children as they appear on
        // screen; under NATIVE graphics mode the pixels are real.
        view.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    /** The word a user reads on the view: a shown text in the window whose middle lies on it. */
    private static String wordOn(View view) {
        Rect on = new Rect();
        // The global visible rect is the part of the view that is on screen, in window
        // coordinates, so it is comparable with any other view's rect.
        view.getGlobalVisibleRect(on);
        return wordIn(view.getRootView(), on);
    }

    /**
     * Depth-first search in child order. It returns the text of the first shown TextView whose
     * visible centre lies inside `on`, or null when none does. A TextView whose centre falls
     * outside is skipped, and since it is not a ViewGroup the loop does not descend into it. A
     * label drawn under an entry's icon counts when its centre is inside the entry's rectangle.
     */
    private static String wordIn(View view, Rect on) {
        if (view instanceof TextView && view.isShown()) {
            Rect text = new Rect();
            view.getGlobalVisibleRect(text);
            if (on.contains(text.centerX(), text.centerY())) return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String word = wordIn(((ViewGroup) view).getChildAt(i), on);
            if (word != null) return word;
        }
        return null;
    }

    /** The home as the launcher opens it once the guide has been passed. */
    private static MainActivity homeFromLauncher() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The guide flag is set to false before launch, so the splash started next goes on towards
        // the home.
        AppPrefs.getDefault().putBoolean("key_show_guide_page", false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The splash is built from the launcher intent, and the home is built from the intent the
        // splash started, so any extras the splash sets reach it.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().visible().get();
    }

    @Test
    public void homeStaysOpenOnceTheCameraIsAllowedAndItsEntriesOpenTheCamera() throws Exception {
        MainActivity home = homeFromLauncher();

        // This answers the permission prompt that the home opened at start.
        allowRequestedPermissions();
        // the grant unpacks the effect resources on a worker thread; a failure closes the home
        TemplateScreensTest.until(home::isFinishing, 2);
        assertFalse(home.isFinishing());

        passLicence();
        int[] entries = {R.id.lly_beauty, R.id.lly_fun, R.id.lly_filter, R.id.iv_capture};
        // Each of the four entries has to start the capture screen with a home_action extra;
        // `started` drains the queue, so each check sees only that entry's start.
        for (int entry : entries) {
            ImageCaptureRequestTest.tap(home.findViewById(entry));
            assertNotNull(started(CaptureActivity.class).getStringExtra("home_action"));
        }
    }

    @Test
    public void servedActivityShowsChallengeWhoseTapOpensTheEventWithTheActivitysDetails() throws Exception {
        MainActivity home = homeFromLauncher();
        View challenge = home.findViewById(R.id.iv_challenge);
        TextView word = home.findViewById(R.id.iv_challenge_text);
        // The Challenge entry is waited for until it shows, since it appears only after the served
        // activity data has been loaded.
        until(challenge::isShown);
        assertTrue(challenge.isShown());
        assertTrue(word.isShown());
        assertEquals("Challenge", word.getText().toString());

        ImageCaptureRequestTest.tap(challenge);
        CircleEventActivity event = Robolectric.buildActivity(CircleEventActivity.class, started(CircleEventActivity.class)).setup().visible().get();
        // the event's detail entry opens the served activity's detail page
        View details = event.findViewById(R.id.login_circle_web_container);
        event.findViewById(R.id.login_circle_web_entry).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
    }

    /**
     * On a 360x780 dp phone (the screen saved as target/screens/home_360x780.png): the banner and each card of the
     * feed show the image the server gave them, each entry is on screen with its word, and a tap on the activity's
     * card opens the event.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp-xhdpi")
    public void bannerAndFeedCardsShowTheirServedImagesAndEveryEntryItsWord() throws Exception {
        MainActivity home = homeFromLauncher();
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        until(() -> feed.getAdapter() != null);
        StartRun.waitWhileLoading(home, 8000);
        StartRun.save(home, "home_360x780");

        ViewPager banners = home.findViewById(R.id.spread_view_pager);
        // Banner pages carry their position as a tag, so findViewWithTag with the current item
        // finds the page on screen.
        View banner = banners.findViewWithTag(banners.getCurrentItem());
        // Three banner files are served and the pages cycle through them: the current item modulo
        // 3 plus one picks the file, so item 4 gives banner_2.png.
        assertEquals(servedColour("banner_" + (banners.getCurrentItem() % 3 + 1) + ".png"), shownColour(banner));
        // the activity's card, the weekly pick, then the four stickers in any order
        View activityCard = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(servedColour("activity_1.png"), shownColour(activityCard.findViewById(R.id.image_1)));
        View pickCard = feed.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(servedColour("trend_1.png"), shownColour(pickCard.findViewById(R.id.image_1)));
        View stickerRow = feed.findViewHolderForAdapterPosition(2).itemView;
        // Sets compare the colours without regard to order, because the stickers may show in any
        // order; two stickers of the same colour would collapse into a single entry.
        Set<Integer> served = new HashSet<>();
        Set<Integer> shown = new HashSet<>();
        int[] stickers = {R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4};
        for (int i = 0; i < stickers.length; i++) {
            served.add(servedColour("sticker_" + (i + 1) + ".png"));
            shown.add(shownColour(stickerRow.findViewById(stickers[i])));
        }
        assertEquals(served, shown);

        int[] entries = {R.id.iv_capture, R.id.iv_edit, R.id.iv_vip, R.id.lly_beauty, R.id.lly_fun, R.id.lly_filter,
                R.id.lly_picsvideo, R.id.iv_challenge};
        String[] words = {"Capture", "Edit", "VIP", "Beauty", "Fun", "Filter", "Pics to video", "Challenge"};
        // The decor view spans the whole window; each entry's visible rect has to fit inside it,
        // so an entry pushed off screen fails.
        Rect screen = new Rect(0, 0, home.getWindow().getDecorView().getWidth(), home.getWindow().getDecorView().getHeight());
        for (int i = 0; i < entries.length; i++) {
            View entry = home.findViewById(entries[i]);
            Rect on = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible, which also
            // fails this check.
            assertTrue(words[i], entry.isShown() && entry.getGlobalVisibleRect(on) && screen.contains(on));
            assertEquals(words[i], wordOn(entry));
        }

        passLicence();
        // The tap comes only after the licence is passed, and `started` then waits for the event
        // screen.
        ImageCaptureRequestTest.tap(activityCard.findViewById(R.id.item_1));
        started(CircleEventActivity.class);
    }

    @Test
    public void editAsksForStorageInItsDialogThenOpensTheGallery() throws Exception {
        // This home is built directly, without the launcher, so no splash or guide is involved.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        passLicence();

        ImageCaptureRequestTest.tap(home.findViewById(R.id.iv_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Edit first shows the app's own dialog, before any system prompt appears.
        assertTrue(dialog instanceof RequestPermissionDialog);
        assertTrue(dialog.isShowing());
        // For Edit the dialog shows the storage row and hides the camera row.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_storage).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_camera).getVisibility());

        // OK closes the app's dialog, and then the system prompt follows, which is answered next.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        allowRequestedPermissions();
        // The gallery is opened in photo mode 2; the default of -1 would mean the extra is
        // missing.
        assertEquals(2, started(GalleryActivity.class).getIntExtra("keySelectedPhotoMode", -1));
    }

    @Test
    public void storageRefusedAfterEditsDialogExplainsAndOpensNoGallery() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        passLicence();
        ImageCaptureRequestTest.tap(home.findViewById(R.id.iv_edit));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        answerRequestedPermissions(false);

        // The latest dialog is now the explanation shown after the refusal, not Edit's first
        // dialog.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(home.getString(R.string.permission_denied_title), ((TextView) refused.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("We need the storage permission to go on. Please allow it.", ((TextView) refused.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(home.getString(R.string.permission_denied_cancel), ((TextView) refused.findViewById(R.id.btn_cancel)).getText().toString());
        refused.findViewById(R.id.btn_cancel).performClick();
        assertFalse(refused.isShowing());
        // The whole queue is drained, and any gallery start in it fails the test.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(GalleryActivity.class.getName()));
        }
    }
}
