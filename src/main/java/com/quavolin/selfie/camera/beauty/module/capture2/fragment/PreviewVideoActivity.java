/*
 * Shows a full-screen video preview for either a content Uri or a file path passed by start. A Uri
 * is first copied to a file on an IO thread, and that copy is tracked so it can be removed on
 * destroy; a path is shown as given. The preview is a PreviewVideoFragment placed in R.id.root.
 * The activity reports success to the caller's 128 request through setResultOk.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.ralrilor.app.common.video.ResourceLoader;
import com.ralrilor.app.common.av.base.ResourceConfig;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;

public class PreviewVideoActivity extends AppCompatActivity {
    /**
     * Set only in the Uri case, to the copied file; stays null otherwise and is handed to FileUtils.delete on
     * destroy.
     */
    private String previewPath;

    private void showPreview(String path) {
        ResourceConfig.Builder builder = new ResourceConfig.Builder();
        builder.setFile(path);

        PreviewVideoFragment fragment = new PreviewVideoFragment();
        fragment.setShowResult(true);
        // Apart from the config and the show-result flag, the fragment gets fixed arguments for
        // this preview.
        fragment.setup(builder.getConfig(), 7, 0,0,new int[2],4,"","",null,"0",false,false,1,false, 1, 1,null);

        // commitAllowingStateLoss lets the fragment go in even when the copy finishes after state
        // has been saved.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out).
                replace(R.id.root, fragment).commitAllowingStateLoss();
    }

    /**
     * Any other type adds no extra, so onCreate backs out at once. The caller gets its result
     * under request code 128.
     */
    public static void start(Activity context, Object uri) {
        Intent intent = new Intent(context, PreviewVideoActivity.class);
        if (uri instanceof Uri) {
            intent.putExtra("video_preview_uri", (Uri) uri);
        } else if (uri instanceof String) {
            intent.putExtra("video_preview_path", (String) uri);
        }
        context.startActivityForResult(intent, 128);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Only sets the result code; the activity stays open until it finishes.
     */
    public void setResultOk() {
        setResult(RESULT_OK);
    }

    /**
     * Finish and back both play the same slide transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the app's start-up has not finished, resources are initialised here synchronously;
        // the loader runs only when initResources returns true.
        if (!NoxApplication.getInstance().isInitFinished()) {
            if (ResourceManager.initResources(NoxApplication.getInstance())) {
                ResourceLoader.initSync(NoxApplication.getInstance());
            }
        }
        // Immersive mode is requested before super.onCreate and before the content view is set.
        MiscUtils.keepImmersiveMode(getWindow());
        super.onCreate(savedInstanceState);
        // With camera info loaded, the status bar turns white with dark icons; otherwise it turns
        // transparent with light icons. The icons are changed only while the bar is visible.
        if (BeautyManager.getDefaultInstance().isCameraInfoLoaded()){
            GalleryUtils.setStatusBarColor(this, Color.WHITE);
            if(BarUtils.isStatusBarVisible(this)){
                BarUtils.setStatusBarLightMode(this, true);
            }
        } else {
            GalleryUtils.setStatusBarColor(this, Color.TRANSPARENT);
            if(BarUtils.isStatusBarVisible(this)){
                BarUtils.setStatusBarLightMode(this, false);
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_preview);

        Intent intent = getIntent();
        // The Uri is copied off the main thread, and onSuccess runs back on the main thread.
        if (intent.hasExtra("video_preview_uri")) {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                @Override
                public File doInBackground() throws Throwable {
                    return MediaFileUtils.copyToVideoFile(NoxApplication.getInstance(), (Uri) intent.getParcelableExtra("video_preview_uri"));
                }

                @Override
                public void onSuccess(File result) {
                    if (isDestroyed()) {
                        // Left before the copy was done: onDestroy has run, so the copy goes here.
                        FileUtils.delete(result);
                    } else if (result != null) {
                        String path = result.toString();
                        previewPath = path;
                        showPreview(path);
                    } else {
                        // A null copy result closes the preview.
                        finish();
                    }
                }
            });
        } else if (intent.hasExtra("video_preview_path")) {
            showPreview(intent.getStringExtra("video_preview_path"));
        } else {
            // Without either extra there is nothing to show, so the activity backs out.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.delete(previewPath);
    }
}
