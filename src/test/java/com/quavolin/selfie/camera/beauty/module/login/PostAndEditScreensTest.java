/*
 * Drives three user flows from the signed-in profile screen. Robolectric does not start activities
 * on its own, so each test builds every screen from the intent its caller started, and `answer`
 * hands the finished screen's result back to the caller. Photos are JPEG files that `picture`
 * writes into the cache directory. A test media provider registered under the MediaStore authority
 * serves them to the picker and gallery screens. Each test signs in under its own account name,
 * and the stub server's `LoginRoutes` is checked for the post count and the uploaded image paths.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.open;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.signIn;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.tap;
import static com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.common.base.MutiPictureSelectActivity;
import com.quavolin.selfie.camera.beauty.common.base.MutiPictureSelectActivityTest;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryModesTest;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.quavolin.selfie.camera.beauty.module.utils.UriPathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.LoginRoutes;

/** From the own profile: a post of two photos with text; the name and the avatar edited; signing out. */
@RunWith(RobolectricTestRunner.class)
public class PostAndEditScreensTest extends AppProcessTest {

    /**
     * Runs before every test, so every flow starts with both storage permissions already granted
     * and no storage prompt stands between the profile and the picker or gallery screens.
     */
    @Before
    public void userAllowsStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns a 40x30 JPEG filled with a single colour, so the photos a test creates differ by
     * colour alone. A name that is used again replaces the earlier file, because FileOutputStream
     * truncates it; both tests write IMG_1.jpg.
     */
    static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // try-with-resources closes the stream whether or not compress throws, so the whole file
        // is written before the media provider hands it out.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the caller's request with the result the opened screen set when it finished. */
    static void answer(Activity caller, Activity screen, ShadowActivity.IntentForResult started) {
        // Checking that the screen has finished before reading its result makes an unfinished flow
        // fail here, instead of delivering the default result code and a null intent.
        assertTrue(screen.isFinishing());
        // The original request intent is passed back so the caller can match the result to its
        // request code; the code and data are whatever the screen set with setResult.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void twoPhotosWithTextArePostedFromTheProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two files become the test provider's photos; registering the provider afterwards
        // sends the picker's MediaStore queries to it.
        MutiPictureSelectActivityTest.Media.photos = new File[]{picture("IMG_0.jpg", 0xFFFF0000), picture("IMG_1.jpg", 0xFF0000FF)};
        Robolectric.setupContentProvider(MutiPictureSelectActivityTest.Media.class, MediaStore.AUTHORITY);
        // a new process holds no picks and no copies of picked photos (the JVM keeps an earlier test's)
        SelectionManager.getInstance().clearPaths();
        UriPathUtils.clearMediaCache(app);
        // `open` builds the profile from the intent that `signIn` returns.
        UserListActivity profile = open(UserListActivity.class, signIn("poe"));
        // Taking the count first makes the later check ask for exactly one new post, whatever
        // earlier tests left on the stub server.
        int before = LoginRoutes.postCount();

        tap(profile.findViewById(R.id.login_user_post_button));
        // The for-result record is kept so that `answer` can later return the post screen's result
        // to the profile with the same request.
        ShadowActivity.IntentForResult postStart = shadowOf(profile).getNextStartedActivityForResult();
        UserPostActivity post = open(UserPostActivity.class, postStart.intent);
        ((EditText) post.findViewById(R.id.bloom_edit_text_content)).setText("two of mine");
        RecyclerView tiles = post.findViewById(R.id.recycler_view);
        // the add tile
        tap(tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image));
        ShadowActivity.IntentForResult pickStart = shadowOf(post).getNextStartedActivityForResult();
        MutiPictureSelectActivity picker = open(MutiPictureSelectActivity.class, pickStart.intent);
        RecyclerView grid = picker.findViewById(R.id.image_recycler);
        // The grid fills later than setup, so the test waits until position 1 has a holder, which
        // means both photos are shown before the taps.
        until(() -> grid.findViewHolderForAdapterPosition(1) != null);
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        tap(grid.findViewHolderForAdapterPosition(1).itemView);
        // The test waits for confirm to become enabled after the two picks, so the tap on it is
        // not made while the button is still disabled.
        until(() -> picker.findViewById(R.id.confirm_button).isEnabled());
        tap(picker.findViewById(R.id.confirm_button));
        answer(post, picker, pickStart);
        // The three tiles are the add tile plus the two picked photos.
        until(() -> tiles.getAdapter().getItemCount() == 3);
        assertEquals(3, tiles.getAdapter().getItemCount());

        tap(post.findViewById(R.id.bloom_tv_done));
        // the upload dialog's closing run, then the screen closes
        until(() -> {
            // Each poll moves the paused main looper's clock on by 100 ms, so runnables posted
            // with a delay, such as the dialog's closing run, come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return post.isFinishing();
        });
        // Exactly one post reached the stub server.
        assertEquals(before + 1, LoginRoutes.postCount());
        answer(profile, post, postStart);
        TextView count = profile.findViewById(R.id.login_user_post_count);
        // The count text starts with the number, so the prefix "1 " matches one post without
        // depending on the word that follows.
        until(() -> count.getText().toString().startsWith("1 "));
        RecyclerView cards = profile.findViewById(R.id.recycler_view);
        until(() -> cards.findViewHolderForAdapterPosition(0) != null);
        assertEquals("two of mine", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_desc)).getText().toString());
        // The "1/2" marker shows the first of the card's two photos.
        assertEquals("1/2", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_page_num)).getText().toString());
        // The path is the failure message, so a mismatch shows the upload location that was
        // actually recorded.
        assertTrue(LoginRoutes.latestPostImage(), LoginRoutes.latestPostImage().contains("/oss/bloom/"));
    }

    @Test
    public void nameAndAvatarAreEditedFromTheProfile() throws Exception {
        // This time the gallery's own test provider serves a single photo.
        GalleryModesTest.Media.photo = picture("IMG_1.jpg", 0xFF00AA00);
        Robolectric.setupContentProvider(GalleryModesTest.Media.class, MediaStore.AUTHORITY);
        UserListActivity profile = open(UserListActivity.class, signIn("eda"));
        tap(profile.findViewById(R.id.login_user_edit));
        ShadowActivity.IntentForResult editStart = shadowOf(profile).getNextStartedActivityForResult();
        UserEditActivity edit = open(UserEditActivity.class, editStart.intent);

        tap(edit.findViewById(R.id.bloom_layout_nick));
        // The latest dialog is the nickname dialog that the tap just opened.
        android.app.Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.input_text_and_time)).setText("Mia");
        tap(nameDialog.findViewById(R.id.txt_confirm));
        TextView name = edit.findViewById(R.id.bloom_tv_account_name);
        // contentEquals compares the shown CharSequence directly, with no toString, until the edit
        // screen displays the confirmed name.
        until(() -> "Mia".contentEquals(name.getText()));
        assertEquals("Mia", name.getText().toString());

        tap(edit.findViewById(R.id.bloom_iv_head_view));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu's tv_save entry is the one that starts the gallery for a result.
        tap(menu.getContentView().findViewById(R.id.tv_save));
        ShadowActivity.IntentForResult galleryStart = shadowOf(edit).getNextStartedActivityForResult();
        GalleryActivity gallery = open(GalleryActivity.class, galleryStart.intent);
        RecyclerView photos = gallery.findViewById(R.id.recycle_view);
        until(() -> photos.findViewHolderForAdapterPosition(0) != null);
        tap(photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_photo));
        answer(edit, gallery, galleryStart);
        // Once the gallery's result is handled, the edit screen starts the clip screen for a
        // result, so the next for-result record belongs to the clip request.
        ShadowActivity.IntentForResult clipStart = shadowOf(edit).getNextStartedActivityForResult();
        ClipPhotoActivity clip = open(ClipPhotoActivity.class, clipStart.intent);
        // The clip screen's iv_right1 view may not exist right after setup; the test waits for it
        // before tapping.
        until(() -> clip.findViewById(R.id.iv_right1) != null);
        tap(clip.findViewById(R.id.iv_right1));
        until(clip::isFinishing);
        answer(edit, clip, clipStart);
        // The stored profile value takes the uploaded path, which carries the same marker as the
        // post images in the other test.
        until(() -> UserSessionManager.getInstance().getUserProfile().contains("/oss/bloom/"));
        assertTrue(UserSessionManager.getInstance().getUserProfile().contains("/oss/bloom/"));

        // back on the profile, the new name
        tap(edit.findViewById(R.id.bloom_activity_close_btn));
        // The edit screen's result reaches the profile, and the name is then checked straight away
        // with no wait.
        answer(profile, edit, editStart);
        assertEquals("Mia", ((TextView) profile.findViewById(R.id.login_user_name)).getText().toString());
    }

    @Test
    public void signingOutFromTheEditScreenGoesHome() throws Exception {
        UserListActivity profile = open(UserListActivity.class, signIn("sol"));
        tap(profile.findViewById(R.id.login_user_edit));
        // Plain getNextStartedActivity is enough here, since no result is handed back in this
        // flow.
        UserEditActivity edit = open(UserEditActivity.class, shadowOf(profile).getNextStartedActivity());
        tap(edit.findViewById(R.id.bloom_tv_logout));
        // The positive button of the confirmation alert performs the sign-out.
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        // The home is built from the intent that the edit screen started during the sign-out.
        MainActivity home = open(MainActivity.class, shadowOf(edit).getNextStartedActivity());
        // the sign-out closes the screens of the signed-in user
        assertTrue(edit.isFinishing());
        assertTrue(profile.isFinishing());
        // signed out, the circle's avatar starts one login screen again
        LoginActivityTest.signInFromTheCircle(home, "sol");
    }
}
