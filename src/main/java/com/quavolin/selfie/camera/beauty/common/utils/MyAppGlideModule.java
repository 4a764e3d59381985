/*
 * Makes Glide fetch URL images through the app's shared OkHttp client instead of its default HTTP
 * stack, and falls back to the default loaders when the client cannot be obtained.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import okhttp3.OkHttpClient;
import android.content.Context;

import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;


/**
 * 自定义Glide更多操作
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        try {
            // okhttp
            OkHttpClient client = NetworkClient.getInstance().getClient();
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        } catch (Exception e) {
            // Any exception here leaves Glide's built-in URL loader in place.
            super.registerComponents(context, glide, registry);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Skips scanning the manifest for older-style Glide modules, so modules are found through
        // the annotation instead.
        return false;
    }
}
