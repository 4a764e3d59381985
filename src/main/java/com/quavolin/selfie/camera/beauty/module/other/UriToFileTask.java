/*
 * Background step for EditClickListener under scoped storage: doInBackground copies the image
 * behind the listener's Uri into a file and returns its absolute path, and onSuccess passes that
 * path to the activity's onImagePrepared.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;

class UriToFileTask extends ThreadUtils.SimpleTask<String> {

    final EditClickListener owner;

    UriToFileTask(EditClickListener editClickListener) {
        this.owner = editClickListener;
    }

    @Override
    public String doInBackground() throws Throwable {
        return MediaFileUtils.copyToImageFile(owner.activity, owner.bean.getUri()).getAbsolutePath();
    }

    @Override
    public void onSuccess(String imagePath) {
        owner.activity.onImagePrepared(imagePath);
    }
}
