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
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The home screen as the launcher opens it: the camera granted, the entries, the served Challenge, and Edit's permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppProcessTest {

    @Before
    public void utilcode() {
        // what utilcode's own start-up provider does on a device (its permission prompt starts from this app)
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void refuseLicence() {
        ResourceLoader.authResult = -1;
    }

    /** Runs the main looper and the program's threads until done says so (about 8 s at most). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        TemplateScreensTest.until(done, 8);
    }

    /** The next activity of the type that the program starts, as the system would start it (others started meanwhile are passed over). */
    public static Intent started(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName(), found[0]);
        return found[0];
    }

    /** The system's permission prompt that the program opened: the user allows what it asks. */
    private static void allowRequestedPermissions() throws InterruptedException {
        answerRequestedPermissions(true);
    }

    private static void answerRequestedPermissions(boolean allow) throws InterruptedException {
        UtilsTransActivity prompt = Robolectric.buildActivity(UtilsTransActivity.class, started(UtilsTransActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The app's start-up has finished its licence check (refused); only the test itself then passes it. */
    private static void passLicence() throws InterruptedException {
        until(() -> NoxApplication.getInstance().isInitFinished());
        ResourceLoader.authResult = 0;
    }

    /** The home as the launcher opens it once the guide has been passed. */
    private static MainActivity homeFromLauncher() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getDefault().putBoolean("key_show_guide_page", false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().visible().get();
    }

    @Test
    public void homeStaysOpenOnceTheCameraIsAllowedAndItsEntriesOpenTheCamera() throws Exception {
        MainActivity home = homeFromLauncher();

        allowRequestedPermissions();
        // the grant unpacks the effect resources on a worker thread; a failure closes the home
        TemplateScreensTest.until(home::isFinishing, 2);
        assertFalse(home.isFinishing());

        passLicence();
        int[] entries = {R.id.lly_beauty, R.id.lly_fun, R.id.lly_filter, R.id.iv_capture};
        for (int entry : entries) {
            home.findViewById(entry).performClick();
            assertNotNull(started(CaptureActivity.class).getStringExtra("home_action"));
        }
    }

    @Test
    public void servedActivityShowsChallengeWhoseTapOpensTheEventWithTheActivitysDetails() throws Exception {
        MainActivity home = homeFromLauncher();
        View challenge = home.findViewById(R.id.iv_challenge);
        TextView word = home.findViewById(R.id.iv_challenge_text);
        until(challenge::isShown);
        assertTrue(challenge.isShown());
        assertTrue(word.isShown());
        assertEquals("Challenge", word.getText().toString());

        challenge.performClick();
        CircleEventActivity event = Robolectric.buildActivity(CircleEventActivity.class, started(CircleEventActivity.class)).setup().visible().get();
        // the event's detail entry opens the served activity's detail page
        View details = event.findViewById(R.id.login_circle_web_container);
        event.findViewById(R.id.login_circle_web_entry).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
    }

    @Test
    public void editAsksForStorageInItsDialogThenOpensTheGallery() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        passLicence();

        home.findViewById(R.id.iv_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RequestPermissionDialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_storage).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_camera).getVisibility());

        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        allowRequestedPermissions();
        assertEquals(2, started(GalleryActivity.class).getIntExtra("keySelectedPhotoMode", -1));
    }

    @Test
    public void storageRefusedAfterEditsDialogExplainsAndOpensNoGallery() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        passLicence();
        home.findViewById(R.id.iv_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        answerRequestedPermissions(false);

        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(home.getString(R.string.permission_denied_title), ((TextView) refused.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("We need the storage permission to go on. Please allow it.", ((TextView) refused.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(home.getString(R.string.permission_denied_cancel), ((TextView) refused.findViewById(R.id.btn_cancel)).getText().toString());
        refused.findViewById(R.id.btn_cancel).performClick();
        assertFalse(refused.isShowing());
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(GalleryActivity.class.getName()));
        }
    }
}
