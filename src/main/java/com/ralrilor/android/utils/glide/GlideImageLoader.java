/*
 * Loads an image URL into an ImageView through Glide with a fluent chain. with keeps the context
 * behind a weak reference, load and setRequestOptions store the URL and options, and into starts
 * the request. The weak reference lets the context be collected while a loader object still
 * exists. into skips the load when that context is gone, or when it is an Activity that is
 * destroyed (or finishing, below SDK 17). load must come before into, because the URL is read only
 * there.
 */
package com.ralrilor.android.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

import java.lang.ref.WeakReference;

/**
 * GlideImageLoader
 */
public class GlideImageLoader {

    private static GlideImageLoader instance;
    WeakReference<Context> contextRef = null;

    String url = null;
    RequestOptions requestOptions = null;

    public GlideImageLoader(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public static GlideImageLoader with(Context context) {
        instance = new GlideImageLoader(context);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("You can only call this method on main thread!");
        }
        return instance;
    }

    public GlideImageLoader setRequestOptions(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;

        return this;
    }

    public GlideImageLoader into(ImageView imageView) {
        try {
            // Nothing is loaded unless the call runs on the main thread and the weakly held
            // context is still there, and any exception is caught. The same chain is returned in
            // every case.
            if (Util.isOnMainThread() && contextRef != null && contextRef.get() != null) {

                //保证activity已处于可用状态才加载图片
                if (contextRef.get() instanceof Activity) {
                    //如果activity已经销毁就不加载图片。
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (((Activity) contextRef.get()).isDestroyed()) {
                            return this;
                        }
                    } else {
                        if (((Activity) contextRef.get()).isFinishing()) {
                            return this;
                        }
                    }
                }

                if (requestOptions == null) {
                    Glide.with(contextRef.get()).load(url).into(imageView);
                } else {
                    Glide.with(contextRef.get()).load(url).apply(requestOptions).into(imageView);
                }
            }
        } catch (Exception e) {
        }

        return this;
    }

    public GlideImageLoader load(String url) {
        this.url = url;

        return this;
    }
}
