package com.quavolin.selfie.camera.beauty.common.utils;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;

/**
 * NavigationUtils.openGallery for a fragment: the result comes back to the fragment itself.
 */
public class GalleryHelper {

    public static void openGallery(Fragment fragment, int keySelectedPhotoMode, int requestCode) {
        Intent go = new Intent(fragment.getContext(), GalleryActivity.class);
        go.putExtra("keySelectedPhotoMode", keySelectedPhotoMode);
        fragment.startActivityForResult(go, requestCode);
    }
}
