/*
 * A layout that, once inflated, plays a bundled GIF with Glide and then replaces it with a still
 * image. Reflection into Glide's GifDrawable internals reads each frame's delay to find how long
 * one loop lasts. The swap to the still image is posted for twice that time. If any reflective
 * step throws, the stack trace is printed and the still image is never swapped in.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.SafeHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FirstCustomWatermarkView extends LinearLayout {

    private ImageView gifView;

    public FirstCustomWatermarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The field is bound here because child views from the layout exist only once inflation
        // has finished.
        gifView = findViewById(R.id.gif_view);
        Glide.with(this).asGif().load(R.drawable.custom_watermark_local_gif).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // 通过反射累加所有帧的时长，两倍时长后换成静态图
                try {
                    // This follows the chain GifDrawable.state, then GifState.frameLoader, then
                    // GifFrameLoader.gifDecoder, to reach the decoder object. These are private
                    // fields, so their names must match the Glide library that is bundled.
                    Field bfield = GifDrawable.class.getDeclaredField("state");
                    bfield.setAccessible(true);

                    Class<?> GDState = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                    Field frameLoader = GDState.getDeclaredField("frameLoader");
                    frameLoader.setAccessible(true);

                    Class<?> GDFrame = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                    Field gifD = GDFrame.getDeclaredField("gifDecoder");
                    gifD.setAccessible(true);


                    // 获取 GifDecoder
                    Class<?> gifDecoder = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Object gif = gifD.get(frameLoader.get(bfield.get(resource)));
                    Method getDelay = gifDecoder.getDeclaredMethod("getDelay", int.class);
                    getDelay.setAccessible(true);

                    // 只播放一次
                    resource.setLoopCount(1);
                    // GifDecoder.getDelay returns milliseconds. Example: 20 frames of 100 ms sum
                    // to 2000, so the still image appears after 4000 ms.
                    int frameCount = resource.getFrameCount();
                    int sumDelay = 0;
                    for (int index = 0; index < frameCount; index++) {
                        int delay = (int) getDelay.invoke(gif, index);
                        sumDelay += delay;
                    }
                    SafeHandler safeHandler = new SafeHandler();
                    safeHandler.postIfAlive(getContext(), new Runnable() {
                        @Override
                        public void run() {
                            gifView.setImageResource(R.drawable.custom_watermark_local_gif_last);
                        }
                    }, sumDelay * 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false from both callbacks lets Glide itself put the drawable, or its
                // error handling, into gifView.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(gifView);
    }
}
