/*
 * Crops a chosen photo and returns a small processed copy to the activity that started it. launch
 * passes either a Uri or a file path, and onCreate pairs it with any bitmap left in the ImageUtils
 * cache. initData then either shows the crop fragment at once, or first decodes the image and
 * resolves a file path on an IO thread. The fragment reports back through onClipped or onCancel;
 * onClipped scales, compresses and saves the crop before setting result code 1117. The bitmap, the
 * path and the two dialogs are fields shared across these steps, and onDestroy releases them.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.render.BitmapUtils;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils;
import com.quavolin.selfie.camera.beauty.module.edit.clipEdit.photo.ClipPhotoFragment;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;

import java.io.File;

public class ClipPhotoActivity extends BaseActivity implements ClipPhotoFragment.OnClipListener {
    /**
     * Path of the image file handed to the fragment. For a Uri source it is the copy made by
     * MediaFileUtils, and onDestroy deletes it when keepPhoto is true.
     */
    private String photoPath;
    private PathQBean pathBean;
    private Bitmap bitmap;
    /**
     * Value of the photo_recycle_key extra, true when the extra is absent. It decides whether
     * source files are deleted and is echoed back in the result.
     */
    private boolean keepPhoto;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    /**
     * Each dialog is dismissed and cleared only if it is still showing; a dialog that is no longer
     * showing keeps its reference until the field is replaced.
     */
    private void dismissDialogs() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Only Uri and String are handled; for any other type, including null, nothing is started.
     * Both branches use request code 1115, which the caller can match with the 1117 result this
     * activity sets.
     */
    public static void launch(Activity activity, Object object, boolean keepPhoto){
        Intent intent = new Intent(activity, ClipPhotoActivity.class);
        if (object instanceof Uri) {
            intent.putExtra("selectPhotoUri", (Uri)object);
            intent.putExtra("photo_recycle_key", keepPhoto);
            activity.startActivityForResult(intent, 1115);
            activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
        }
        else if (object instanceof String){
            intent.putExtra("selectPhoto", (String)object);
            intent.putExtra("photo_recycle_key", keepPhoto);
            activity.startActivityForResult(intent, 1115);
            activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
        }
    }

    /**
     * Hands the current path and bitmap to a new crop fragment with the default crop requested.
     * commitAllowingStateLoss lets this run from the async callback even after state has been
     * saved.
     */
    private void showFragment() {
        ClipPhotoFragment fragment = new ClipPhotoFragment();
        fragment.requestDefaultCrop();
        fragment.setPhotoPath(photoPath);
        fragment.setBitmap(bitmap);
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_activity_start, R.anim.anim_activity_exit)
                .replace(R.id.clip_photo_fragment_layout, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return 2131558433;
    }

    @Override
    protected void initData() {

        // Fast path: onCreate already supplied a live cached bitmap together with a path, so
        // nothing needs decoding.
        if (photoPath != null && bitmap != null && !bitmap.isRecycled()) {
            showFragment();
        } else if (pathBean != null) {
            progressDialog = DialogUtils.showProgressDialog(this, true, false);
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    // Runs on an IO thread. Any earlier bitmap is recycled before the field is
                    // replaced.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    bitmap = BitmapUtils.decodeBitmap(NoxApplication.getInstance(), pathBean,0,0);
                    Object object = pathBean.getObject();
                    // A Uri is copied to a local file so the fragment gets a real path. If the
                    // copy returns null, photoPath stays null and onSuccess finishes the activity.
                    if (object instanceof Uri) {
                        File file = MediaFileUtils.copyToImageFile(NoxApplication.getInstance(),(Uri) object);
                        if (file != null) {
                            photoPath = file.getAbsolutePath();
                        }
                    }
                    else if (object instanceof String) {
                        photoPath = (String)object;
                    }
                    return null;
                }

                @Override
                public void onFail(Throwable ignore) {
                    // A failure in decoding or copying goes through the same checks as success, so
                    // missing results end in finish.
                    onSuccess(null);
                }

                @Override
                public void onSuccess(Object result) {
                    // Results that arrive after the activity is destroyed are dropped, and the
                    // progress dialog is then left for onDestroy to close.
                    if (MiscUtils.isActivityDestroyed(ClipPhotoActivity.this))
                        return;

                    // Both outcomes need the path and a live bitmap; without both the fragment
                    // would have nothing to crop, so the activity closes instead.
                    if (photoPath == null || bitmap == null || bitmap.isRecycled()) {
                        finish();
                    } else {
                        showFragment();
                    }
                    dismissDialogs();
                }
            });

        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    public void onClipped(final String path, final boolean fromOriginal) {
        // Any confirm dialog or earlier progress dialog is closed before the new progress dialog
        // takes over the field.
        dismissDialogs();
        progressDialog = DialogUtils.showProgressDialog(this, true, false);
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {

            @Override
            public String doInBackground() throws Throwable {
                // The crop is decoded scaled against 150 by 150, compressed with the 24576 limit
                // and saved to the clip path. If the decode returns null, or the path is null, or
                // the save fails, the task returns null.
                Bitmap scaleBitmap = ImageUtils.decodeScaledBitmap(path, 150.0F, 150.0F);
                if(scaleBitmap != null){
                    Bitmap processBitmap = ImageUtils.compressToSize(scaleBitmap, 24576);
                    String dstPath = FileUtils2.getClipImagePath();
                    if(dstPath != null && BitmapUtils.saveBitmap(processBitmap, dstPath)){
                        // Source cleanup: a crop from the original is deleted only when keepPhoto
                        // is true, and any other crop file is always deleted. For example,
                        // fromOriginal false with a successful save deletes path and returns
                        // dstPath.
                        if (fromOriginal) {
                            if (keepPhoto){
                                FileUtils.delete(path);
                            }
                        }
                        else {
                            FileUtils.delete(path);
                        }
                        return dstPath;
                    }
                }
                return null;
            }

            @Override
            public void onFail(Throwable ignore) {
                onSuccess(null);
            }

            @Override
            public void onSuccess(String result) {
                // On success the new file is returned, marked with photo_recycle_key true.
                Intent intent = new Intent();
                if (result != null) {
                    // 图片处理成功， 返回到字段字段
                    intent.putExtra("key_result_pic_path", result);
                    intent.putExtra("photo_recycle_key", true);
                } else {
                    // On failure the unprocessed path is returned instead. Its flag is keepPhoto
                    // for the original and true for a temporary crop, which matches the deletion
                    // rule above.
                    intent.putExtra("key_result_pic_path", path);
                    if (fromOriginal)
                        intent.putExtra("photo_recycle_key", keepPhoto);
                    else
                        intent.putExtra("photo_recycle_key", true);
                }
                // Result code 1117 is set in both cases, so a caller tells success from failure
                // only by which path it receives.
                setResult(1117, intent);
                finish();
            }
        });

    }

    @Override
    public void onCancel() {
        dismissDialogs();
        // Confirming finishes without calling setResult, so the caller gets the default canceled
        // result.
        alertDialog = DialogUtils.showConfirmDialog(this, v -> finish(), getString(2131886185), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MiscUtils.keepImmersiveMode(getWindow());
        // Takes the bitmap left in the ImageUtils cache and clears the cache; this activity
        // recycles the bitmap in onDestroy.
        bitmap = ImageUtils.getCachedBitmap();
        ImageUtils.setCachedBitmap(null);

        // Bar styling depends on whether the ad client reports a navigation bar height: a white
        // status bar with light navigation bar mode on if so, otherwise a transparent one with
        // that mode off.
        if (AdServiceClient.getInstance().getNavBarHeight() > 0) {
            GalleryUtils.setStatusBarColor(this, Color.WHITE);

            if(BarUtils.isNavBarVisible(this)) {
                BarUtils.setNavBarLightMode(this, true);
            }
        } else {
            GalleryUtils.setStatusBarColor(this, Color.TRANSPARENT);

            if(BarUtils.isNavBarVisible(this)) {
                BarUtils.setNavBarLightMode(this, false);
            }
        }

        Intent intent = getIntent();
        keepPhoto = intent.getBooleanExtra("photo_recycle_key", true);
        // A path extra skips decoding only when a usable cached bitmap came with it. A path alone,
        // or a Uri, is wrapped in a PathQBean for initData to decode, and with neither extra the
        // activity shows a toast and finishes.
        if(bitmap != null && !bitmap.isRecycled() && intent != null && intent.hasExtra("selectPhoto")){
            photoPath = intent.getStringExtra("selectPhoto");
        } else if(intent != null && intent.hasExtra("selectPhoto")){
            pathBean = new PathQBean();
            pathBean.setPath(intent.getStringExtra("selectPhoto"));
        } else if(intent != null && intent.hasExtra("selectPhotoUri")){
            pathBean = new PathQBean();
            pathBean.setUri(intent.getParcelableExtra("selectPhotoUri"));
        } else {
            ConfirmDialog.showToastWithOffset(this, getString(2131886984));
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmap != null) bitmap.recycle();
        // Deletes the working file only when keepPhoto is true; with false the file at photoPath
        // is left in place.
        if(keepPhoto && photoPath != null) {
            FileUtils.delete(photoPath);
        }
        dismissDialogs();
    }
}
