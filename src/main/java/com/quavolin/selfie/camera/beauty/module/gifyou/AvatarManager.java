package com.quavolin.selfie.camera.beauty.module.gifyou;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.common.bean.Gifyou;
import com.quavolin.selfie.camera.beauty.module.gifyou.callback.GifLoadCallback;

import java.io.File;

/**
 * Fetches the source GIF of a GIF-you item from the bundled library (copied out of the assets on
 * first run) and hands it on to be made with the current face.
 */
public class AvatarManager {

    private static final AvatarManager INSTANCE = new AvatarManager();

    /** Raised by clear(): fetches started before are dropped. */
    private volatile int generation;

    public static AvatarManager getInstance() {
        return INSTANCE;
    }

    public void download(Gifyou gifyou, GifLoadCallback callback) {
        final int started = generation;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                File source = new File(GifyouFileHelper.getGifResourceDir(), gifyou.uid + ".gif");
                if (source.length() == 0) {
                    // not copied out of the assets yet
                    ResourceUtils.copyFileFromAssets("noxgifyou/gif/" + source.getName(), source.getAbsolutePath());
                }
                return source.length() > 0 ? source.getAbsolutePath() : null;
            }

            @Override
            public void onSuccess(String path) {
                if (path != null && started == generation) {
                    callback.makeGifDrawable(gifyou.uid, path);
                }
            }
        });
    }

    public void clear() {
        generation++;
    }
}
