/*
 * Holds a Context weakly with an image URL and optional request options, and into passes them on
 * only when j_2.r() is true and the Context is not a destroyed or finishing Activity. Calls chain:
 * with, then load, optionally apply, then into.
 */
package com.talvirio.sdk.agreement.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.c;
import com.bumptech.glide.o.h_2;
import com.bumptech.glide.util.j_2;

import java.lang.ref.WeakReference;

public class GlideUtils {

    private static final String TAG = "GlideUtils";
    /**
     * Weak, so this object does not keep the Context from being collected; once cleared, into does
     * nothing.
     */
    WeakReference<Context> weakContext = null;
    String url = null;
    /**
     * Overwritten by every with call; each call still returns its own new object.
     */
    private static GlideUtils glideUtils;
    h_2 requestOptions = null;

    public GlideUtils(Context context) {
        this.weakContext = new WeakReference<>(context);
    }

    /**
     * Throws RuntimeException off the main thread; the new object is built and stored before that
     * check.
     */
    public static GlideUtils with(Context context) {
        glideUtils = new GlideUtils(context);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return glideUtils;

        } else {
            throw new RuntimeException("You can only call this method on main thread!");
        }

    }

    public GlideUtils apply(h_2 requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    public GlideUtils into(ImageView target) {
        try {

            // isDestroyed exists from API 17; older releases only get the isFinishing check.
            if (j_2.r() && weakContext != null && weakContext.get() != null) {
                if (weakContext.get() instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (((Activity) weakContext.get()).isDestroyed()) {
                            return this;
                        }

                    } else {
                        if (((Activity) weakContext.get()).isFinishing()) {
                            return this;
                        }
                    }
                }

                // url stays null unless load ran first.
                if (requestOptions == null) {
                    c.u(weakContext.get())
                            .v(url)
                            .z0(target);
                } else {
                    c.u(weakContext.get())
                            .v(url)
                            .apply(requestOptions)
                            .z0(target);
                }
            }

        } catch (Exception e) {
        }
        // Returns this even when nothing was started and swallows any exception, so callers cannot
        // tell the difference.
        return this;
    }

    /**
     * Same checks and branches as the ImageView overload, for the other target type.
     */
    @Deprecated
    public GlideUtils into(com.bumptech.glide.o.l.j_2 target) {

        try {
            if (j_2.r() && weakContext != null && weakContext.get() != null) {
                if (weakContext.get() instanceof Activity) {

                    if (Build.VERSION.SDK_INT >= 17) {
                        if (((Activity) weakContext.get()).isDestroyed()) {
                            return this;
                        }

                    } else {
                        if (((Activity) weakContext.get()).isFinishing()) {
                            return this;
                        }
                    }
                }

                if (requestOptions == null) {
                    c.u(weakContext.get())
                            .v(url)
                            .w0(target);
                } else {
                    c.u(weakContext.get())
                            .v(url)
                            .apply(requestOptions)
                            .w0(target);
                }
            }

        } catch (Exception e) {

        }


        return this;
    }

    /**
     * Only stores the URL; nothing is loaded until into.
     */
    public GlideUtils load(String url) {
        this.url = url;
        return this;
    }
}
