package com.quavolin.selfie.camera.beauty.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.LoginRoutes;

/** Jobs 4 and 5: a post with pictures uploaded through OSS; a new avatar saved with the profile. */
@RunWith(RobolectricTestRunner.class)
public class PostAndEditScreensTest extends AppProcessTest {
    @BeforeClass
    public static void loginSession() throws Exception {
        LoginTestSupport.server();
    }

    static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void postUploadsThePicturesThenPosts() throws Exception {
        LoginTestSupport.signIn("poe");
        int before = LoginRoutes.postCount();
        UserPostActivity post = Robolectric.buildActivity(UserPostActivity.class, new Intent().putExtra("user_page", 0)).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("p1.jpg"));
        // the picker's answer (request 310)
        post.onActivityResult(310, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectList", picked));
        post.findViewById(R.id.bloom_tv_done).performClick();
        LoginTestSupport.until(() -> LoginRoutes.postCount() > before);
        assertEquals(before + 1, LoginRoutes.postCount());
        assertTrue(LoginRoutes.latestPostImage().contains("/oss/bloom/"));
    }

    @Test
    public void newAvatarIsUploadedAndSaved() throws Exception {
        LoginTestSupport.signIn("eda");
        UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        Intent clipped = new Intent().putExtra("key_result_pic_path", picture("avatar.jpg")).putExtra("photo_recycle_key", false);
        // ClipPhotoActivity's answer (request 1115, result 1117)
        edit.onActivityResult(1115, 1117, clipped);
        LoginTestSupport.until(() -> UserSessionManager.getInstance().getUserProfile().contains("/oss/bloom/"));
        assertTrue(UserSessionManager.getInstance().getUserProfile().contains("/oss/bloom/"));
    }
}
