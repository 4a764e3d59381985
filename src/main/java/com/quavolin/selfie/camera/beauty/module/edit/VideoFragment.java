/*
 * Shows an image being edited in a GLSurfaceView, passes it through an effect renderer on the GL
 * thread, and saves the rendered result. Loading happens off the main thread in three steps: the
 * image bounds, then the EXIF rotation, then the pixels. After that, refreshLayout sizes the
 * preview and its overlay layers from the image's height-to-width ratio. Effect, beauty, sticker
 * and crop changes are queued onto the GL thread with queueEvent and usually end in
 * requestRenderNow. Saving reads the rendered frame on the GL thread and hands it to
 * BitmapSaveTask, whose mode selects the overlays drawn and the target path. The host activity
 * must be a MediaMakerActivity, and setEffectEngine and setEffectRenderer must run before the
 * surface is created, because the renderer callbacks use both without null checks.
 */
package com.quavolin.selfie.camera.beauty.module.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavolin.selfie.camera.beauty.R;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.render.BitmapUtils;
import com.quavolin.selfie.camera.beauty.render.PixelFrame;
import com.quavolin.selfie.camera.beauty.render.TextureEffectRenderer;
import com.quavolin.selfie.camera.beauty.gl.GlUtil;
import com.quavolin.selfie.camera.beauty.engine.track.render.MovieRender;
import com.quavolin.selfie.camera.beauty.common.bean.ComposerNode;
import com.quavolin.selfie.camera.beauty.common.bean.EffectSaveBean;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.dataInfo.ClipInfo;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import android.media.MediaScannerConnection;
import com.quavolin.selfie.camera.beauty.common.utils.SafeHandler;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.loading.LoadingDialog;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ScaleRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.view.gestures.views.GestureFrameLayout;
import com.quavolin.selfie.camera.beauty.module.edit.crop.CropMode;
import com.quavolin.selfie.camera.beauty.module.edit.bean.EditMoveBean;
import com.quavolin.selfie.camera.beauty.module.edit.sticker.ChartletFragment;
import com.quavolin.selfie.camera.beauty.module.edit.text.view.ColorMoveView;
import com.quavolin.selfie.camera.beauty.module.edit.view.EditWatermarkView;
import com.quavolin.selfie.camera.beauty.module.edit.view.UnblockImageView;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;
import com.quavolin.selfie.camera.beauty.module.watermark.view.EditableWatermarkImageView;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoFragment extends Fragment implements View.OnClickListener, GLSurfaceView.Renderer, SafeHandler.MessageListener, EditableWatermarkImageView.OnSizeChangeListener {

    /**
     * The GL surface the edited image is drawn into. refreshLayout rewrites its width, height and
     * top margin each time the preview ratio or the available height changes.
     */
    @BindView(2131363305)
    public GLSurfaceView mLiveWindow;
    @BindView(2131363159)
    RelativeLayout rootView;
    @BindView(2131362629)
    ImageView ivClose;
    @BindView(2131363916)
    TextView tvSave;
    @BindView(2131363307)
    FrameLayout saveBar;
    @BindView(2131362697)
    public ScaleRelativeLayout chartletLayout;
    /**
     * No view binding is declared for this field, so refreshLayout only positions the custom
     * watermark when something else has set it and it has been measured.
     */
    public ConstraintLayout constraintContainer;
    @BindView(2131361996)
    UnblockImageView waterMarkBloom;
    @BindView(2131361860)
    View bottomView;
    @BindView(2131363272)
    RelativeLayout waterMarkBloomParent;

    @BindView(R.id.custom_watermark)
    public EditWatermarkView customWatermark;

    @BindView(2131362064)
    RelativeLayout rlContainer;

    @BindView(2131361877)
    public ColorMoveView colorMoveView;

    @BindView(2131362361)
    public View chartletTopBgLayout;
    @BindView(2131362360)
    public View chartletBottomBgLayout;
    @BindView(2131362649)
    public View chartletBgLayout;

    @BindView(2131363306)
    public GestureFrameLayout parentLivewindow;

    /**
     * Supplied through setEffectEngine. Apart from applyStyleNodes, pauseEffect and resumeEffect,
     * every use goes through queueEvent or the renderer callbacks, so the engine is mostly touched
     * on the GL thread.
     */
    protected TextureEffectRenderer effectEngine;
    private EditActionListener editListener;
    private LoadFinishedListener loadListener;

    /**
     * Set to 47 dp in onCreateView. refreshLayout takes it off the usable height unless the
     * chartlet or text panel is showing.
     */
    public int bottomBarHeight;
    public WatermarkInfo watermarkConfig;
    /**
     * Starts as the screen height minus 138 dp and the status bar, set in initPreviewSize.
     * onSizeChange later replaces it with the measured height of the gesture layout.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Passed to the sticker layout as its x origin. Nothing in this class assigns it, so it keeps
     * the int default of 0 unless set from outside.
     */
    public int chartletOffsetX;
    /**
     * Space above the preview image in pixels. It is 0 when the image fills the height, and the
     * centering margin otherwise.
     */
    public int topOffset;
    public int contentWidth;
    /**
     * Includes topOffset in the width-bound case, so contentHeight - topOffset is the drawn image
     * height.
     */
    public int contentHeight;

    /**
     * Set when a purchase result confirms VIP status. onMessage uses it to start a save, and it is
     * passed to onSaveFinished and then cleared.
     */
    private boolean vipUnlockedWhileInactive = false;
    MediaMakerActivity mediaActivity;

    private Bundle savedBundle;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    public boolean watermark = false;
    public boolean cropping = false;
    /**
     * Delivers MSG_MOVE_TO_HOME to onMessage. onDrawFrame also uses it to get back onto the main
     * thread.
     */
    private SafeHandler handler = new SafeHandler(this);

    /**
     * One grey level used for the red, green and blue of every glClearColor call here. 239/255 is
     * about 0.937.
     */
    public float clearColorChannel = 239f / 255;

    volatile boolean renderLoop = false;
    private MovieRender movieRender;
    /**
     * Posted with a one-second delay after a successful VIP purchase result.
     */
    private static final int MSG_MOVE_TO_HOME = 0;


    /**
     * Fits the preview box to the available area and aligns the sticker, colour, background and
     * watermark layers with it. Example: screenWidth 1080 and usable height 1600 give a threshold
     * of 1600/1080 ≈ 1.48. A 3000x4000 photo has a ratio of 1.333, so it is width-bound: 1080x1440
     * with a top margin of 800-720=80. A 1000x2000 image has a ratio of 2, so it is height-bound:
     * width round(1600/2)=800 and start margin (1080-800)/2=140.
     */
    final void refreshLayout(boolean isRelayout) {
        if (MiscUtils.isActivityDestroyed(getActivity())) {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLiveWindow.getLayoutParams();
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // imageWidth and imageHeight stay at -1 until loadBitmapAsync has read the bounds, and
        // they become -1 again when BitmapFactory cannot read them. Layout is skipped until real
        // sizes exist.
        if (imageWidth < 0 || imageHeight < 0) {
            return;
        }
        originSize[0] = imageWidth;
        originSize[1] = imageHeight;
        chartletLayout.setOriginVideoWH(originSize);
        RelativeLayout.LayoutParams params = null;
        if (chartletLayout != null) {
            params = (RelativeLayout.LayoutParams) chartletLayout.getLayoutParams();
        }
        int screenHeightReal = screenHeight - (mediaActivity.isChartletOrTextShown() ? 0 : bottomBarHeight);
        int visibleHeight;
        // A ratio at or above the area's own height/width means the image is relatively taller
        // than the area. It then fills the full height and is centred horizontally.
        if (scaleRatio >= screenHeightReal / (float) screenWidth) {
            layoutParams.topMargin = 0;
            layoutParams.width = Math.round((screenHeightReal + 0) / scaleRatio);
            layoutParams.height = screenHeightReal;
            topOffset = layoutParams.topMargin;
            contentWidth = layoutParams.width;
            contentHeight = screenHeightReal;
            if (null != params) {
                params.setMarginStart(Math.round((screenWidth - layoutParams.width) / 2f));
                params.width = layoutParams.width;
                params.height = layoutParams.height;
                // Screen pixels per image pixel. The corner logo's bottom and end margins are 5 dp
                // scaled by this factor, and its width is one 5.5th of the preview width (1080/5.5
                // ≈ 196 px).
                float previewScale = (screenHeightReal * 1f) / imageHeight;
                RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) waterMarkBloom.getLayoutParams();
                logoParams.width = Math.round(layoutParams.width / 5.5f);
                logoParams.bottomMargin = Math.round(radius * previewScale);
                logoParams.setMarginEnd(Math.round(radius * previewScale));
                waterMarkBloom.setLayoutParams(logoParams);
            }
            if (null != chartletTopBgLayout) {

                ViewGroup.LayoutParams topBgParams = chartletTopBgLayout.getLayoutParams();
                topBgParams.height = topOffset;
                chartletTopBgLayout.setLayoutParams(topBgParams);
            }
            if (null != chartletBottomBgLayout) {
                ViewGroup.LayoutParams bottomBgParams = chartletBottomBgLayout.getLayoutParams();
                bottomBgParams.height = 0;
                chartletBottomBgLayout.setLayoutParams(bottomBgParams);
            }
            // Height of the image actually on screen. The watermark layout uses it to place itself
            // inside the image.
            visibleHeight = layoutParams.height - layoutParams.topMargin;
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * scaleRatio);
            // Centres the image vertically with integer halves. For example, (1600/2) - (1440/2) =
            // 80.
            int topMargin = (int) (screenHeightReal / 2 - layoutParams.height / 2);
            layoutParams.topMargin = topMargin;
            topOffset = topMargin;
            contentWidth = screenWidth;
            contentHeight = layoutParams.topMargin + layoutParams.height;
            if (null != params) {
                params.setMarginStart(0);
                params.width = layoutParams.width;
                // The sticker layer's height includes the top margin, so it spans from the top of
                // the container to the bottom of the image.
                params.height = layoutParams.topMargin + layoutParams.height;

                float previewScale = (screenWidth * 1f) / imageWidth;
                RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) waterMarkBloom.getLayoutParams();
                logoParams.width = Math.round(layoutParams.width / 5.5f);
                logoParams.bottomMargin = Math.round(radius * previewScale);
                logoParams.setMarginEnd(Math.round(radius * previewScale));
                waterMarkBloom.setLayoutParams(logoParams);
            }
            if (null != chartletTopBgLayout) {

                ViewGroup.LayoutParams topBgParams = chartletTopBgLayout.getLayoutParams();
                topBgParams.height = topOffset;
                chartletTopBgLayout.setLayoutParams(topBgParams);
            }
            if (null != chartletBottomBgLayout) {
                ViewGroup.LayoutParams bottomBgParams = chartletBottomBgLayout.getLayoutParams();
                bottomBgParams.height = topOffset;
                chartletBottomBgLayout.setLayoutParams(bottomBgParams);
            }
            visibleHeight = layoutParams.height;
        }
        mLiveWindow.setLayoutParams(layoutParams);
        if (null != chartletLayout) {


            chartletLayout.setLayoutParams(params);
            // Copies the sticker layer's margins and width but stretches the height, so the
            // background layer covers the whole column behind the preview.
            RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(params);
            bgParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            chartletBgLayout.setLayoutParams(bgParams);

            // Gives the logo's parent the same box as the preview, so the logo margins set above
            // are measured from the image's own corner.
            waterMarkBloomParent.setLayoutParams(layoutParams);
            if (null != colorMoveView && null != params) {
                RelativeLayout.LayoutParams colorMoveViewLayoutParams = (RelativeLayout.LayoutParams) colorMoveView.getLayoutParams();
                colorMoveViewLayoutParams.width = params.width;
                colorMoveViewLayoutParams.height = params.height;
                colorMoveViewLayoutParams.topMargin = params.topMargin;
                colorMoveViewLayoutParams.setMarginStart(params.getMarginStart());
                colorMoveView.setLayoutParams(colorMoveViewLayoutParams);
            }

        }
        // Only runs after the container has been laid out, because bottomOffset needs the measured
        // height of rlContainer. bottomOffset is the space left below the image.
        if (constraintContainer != null && constraintContainer.getMeasuredHeight() != 0) {
            int topMargin = layoutParams.topMargin;
            int bottomOffset = rlContainer.getMeasuredHeight() - layoutParams.height - topMargin;
            int startMagin = Math.round((screenWidth - layoutParams.width) / 2f);
            int parentWidth = layoutParams.width;
            customWatermark.showWatermark(watermarkConfig);
            // The layout update is posted so that it runs on a later turn of the main looper,
            // after showWatermark. By then the fragment may be gone, hence the second check.
            customWatermark.post(() -> {
                if (!MiscUtils.isActivityDestroyed(getActivity())) {
                    if (customWatermark != null) {
                        customWatermark.updateLayout(watermarkConfig, bottomOffset,
                                topMargin, startMagin, parentWidth, visibleHeight);
                    }
                }

            });
        }
        if (null != mediaActivity) {
            mediaActivity.syncFragmentLayouts();
        }
        // Used by the crop-ratio path in applyClipInfo. There bottomView is made visible before
        // the relayout, and here it is hidden 200 ms afterwards.
        if (isRelayout) {
            bottomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != bottomView) {
                        bottomView.setVisibility(View.GONE);
                    }
                }
            }, 200);

        }
    }

    /**
     * Clockwise EXIF rotation in degrees (0, 90, 180 or 270), read by loadBitmapAsync.
     */
    int imageRotation = 0;
    /**
     * Display-oriented size, already swapped for 90 and 270 degree rotations. -1 means not yet
     * known.
     */
    int imageWidth = -1;
    int imageHeight = -1;
    /**
     * Receives imageWidth and imageHeight on each layout pass and is handed to the sticker layout.
     */
    public int[] originSize = new int[2];

    //预览尺寸适配的依据（图片高宽比）
    float scaleRatio = 1f;
    /**
     * GL texture holding the current bitmap. -1 means none. It is only created and deleted on the
     * GL thread.
     */
    private int sourceTextureId = -1;
    private boolean isTracking = false;

    /**
     * Counts frames drawn since the last requestRenderNow, which resets it to 0. onDrawFrame asks
     * for one more frame while the count is below 2.
     */
    volatile int needRender = 0;
    /**
     * Set only while the renderer's frame is being read inside takePicture. It keeps a second
     * capture from starting at the same time.
     */
    volatile boolean takePicture = false;
    Bitmap bitmap;
    boolean vipChecked = false;

    /**
     * Texture the movie renderer was last sized for. A change of texture forces updateSize in
     * onDrawFrame.
     */
    private int currentRenderTextureId = 0;
    //原始图片路径
    PathQBean sourcePath = new PathQBean();
    //保存裁剪中间态的图片路径
    private PathQBean cachePath = new PathQBean();
    /**
     * Pixel size of the uploaded texture, taken from the bitmap as decoded, which is not
     * necessarily rotation-adjusted like imageWidth and imageHeight.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    private void refreshLayout() {
        refreshLayout(false);
    }

    /**
     * 设置要加载的预览图
     *
     * @param sourceBitmap
     */
    final void setSourceBitmap(final Bitmap sourceBitmap, final int maxTextureSize) {
        // Runs on the GL thread, since it deletes and creates textures; callers are
        // onSurfaceCreated and queueEvent runnables. The field is assigned before any checks, so
        // getPreviewBitmap returns it even when it is rejected.
        bitmap = sourceBitmap;
        if (MiscUtils.isFragmentUnavailable(VideoFragment.this)) {
            return;
        }
        // A null bitmap means the decode failed. The activity is closed from the main thread
        // because this runs on the GL thread.
        if (bitmap == null) {
            mediaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mediaActivity != null) {
                        mediaActivity.finish();
                    }
                }
            });
            return;
        }

        // A bitmap larger than the device's texture limit in either dimension cannot be uploaded.
        // For example, with a limit of 4096 a 4000x5000 bitmap closes the activity.
        if (bitmap.getWidth() > maxTextureSize || bitmap.getHeight() > maxTextureSize) {
            mediaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mediaActivity != null) {
                        mediaActivity.finish();
                    }
                }
            });
            return;
        }
        // The previous texture is freed first so that repeated loads, such as crops and clip
        // changes, do not pile up textures.
        if (sourceTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{sourceTextureId}, 0);
        }
        sourceTextureId = GlUtil.loadTexture(bitmap);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // The texture is already uploaded at this point. Only the redraw is skipped when the view
        // has been unbound.
        if (mLiveWindow == null) {
            return;
        }
        requestRenderNow();
    }

    /**
     * Usable height is the screen height minus 138 dp for the surrounding bars and the status bar.
     * For example, 2340 px at density 3 with a 90 px status bar gives 2340-414-90=1836.
     */
    private void initPreviewSize() {
        screenWidth = DensityUtil.getScreenWidth(getActivity());
        float reservedPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 138, getResources().getDisplayMetrics());
        screenHeight = Math.round(BeautyManager.getDefaultInstance().getScreenHeight() - reservedPadding - DensityUtil.getStatusBarHeight(getActivity()));
        loadBitmapAsync(sourcePath, new Runnable() {
            @Override
            public void run() {
                // The load can finish after the fragment has been removed or its views unbound,
                // and refreshLayout and the rest need live views.
                if (!isAdded() || isDetached() || null == mLiveWindow) {
                    return;
                }
                refreshLayout();
                mLiveWindow.setVisibility(View.VISIBLE);
                if (mediaActivity != null) {
                    // Only for edit code 8 is the freshly loaded bitmap and path passed straight
                    // to the activity.
                    if (mediaActivity.getEditCode() == 8) {
                        mediaActivity.loadMediaAndShow(8, bitmap, sourcePath);
                    }
                    mediaActivity.setWatermarkFromColor(scaleRatio);
                }
                parentLivewindow.bindLayouts(chartletLayout,bottomBarHeight,mediaActivity,colorMoveView);
            }
        });
    }

    /**
     * Reads the bounds of the given path with inJustDecodeBounds, applies the EXIF rotation, and
     * sets imageWidth, imageHeight and scaleRatio. It then decodes the sourcePath field with the
     * same options and the same descriptor. onLoadSuccess runs through the task's onSuccess
     * callback.
     */
    final void loadBitmapAsync(final PathQBean sourcePath, final Runnable onLoadSuccess) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                Object source = sourcePath.getObject();

                FileDescriptor fd = null;
                // A Uri source is read through a file descriptor, which is kept and reused for the
                // EXIF read and the full decode. A String source is decoded as a file path. Any
                // other source leaves the options untouched.
                if (source instanceof Uri) {
                    fd = MediaFileUtils.openDescriptor(mediaActivity, (Uri) source);
                    BitmapFactory.decodeFileDescriptor(fd, null, options);
                } else if (source instanceof String) {
                    BitmapFactory.decodeFile((String) source, options);
                }

                imageRotation = readExifRotation(mediaActivity, source, fd);
                // For 90 and 270 degrees the stored width and height are swapped. For example, a
                // 4000x3000 stored image rotated 90 becomes 3000 wide and 4000 tall, giving
                // scaleRatio 1.333.
                if (imageRotation % 180 == 90) {
                    imageWidth = options.outHeight;
                    imageHeight = options.outWidth;
                } else {
                    imageWidth = options.outWidth;
                    imageHeight = options.outHeight;
                }
                // When the bounds cannot be read, both sides are -1 and the ratio works out to 1.
                // refreshLayout then still returns early on the negative sizes.
                scaleRatio = (float) imageHeight / imageWidth;
                bitmap = BitmapUtils.decodeBitmapFromDescriptor(getContext(), VideoFragment.this.sourcePath, fd, options);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                onLoadSuccess.run();
            }
        });
    }

    /**
     * The client version has to be set before setRenderer for GLSurfaceView to create an OpenGL ES
     * 2 context. RENDERMODE_WHEN_DIRTY means a frame is drawn only when requestRender is called.
     */
    private void initLiveWindow() {
        parentLivewindow.setOnSizeChangeListener(this);
        ivClose.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        if (null != waterMarkBloom) {
            waterMarkBloom.setOnClickListener(this);
        }

        mLiveWindow.setEGLContextClientVersion(2);
        mLiveWindow.setRenderer(this);
        mLiveWindow.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        updateGestureSurface();

    }


    /**
     * Returns 0 for any orientation other than the three plain rotations, including mirrored ones,
     * and also when the EXIF data cannot be opened. A Uri is only read when scoped storage is in
     * use, and a String path is always tried.
     */
    public static int readExifRotation(Context content, Object inputFile, FileDescriptor fd) {
        ExifInterface exif = null;
        if (inputFile instanceof Uri && MediaFileUtils.isScopedStorage()) {
            try {
                if (fd == null) {
                    fd = MediaFileUtils.openDescriptor(content, (Uri) inputFile);
                }
                exif = new ExifInterface(fd);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (inputFile instanceof String) {
            try {
                exif = new ExifInterface((String) inputFile);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        }
        return 0;
    }

    /**
     * 清空所有效果
     */
    private void clearEffect() {
        // Resets beauty, filter and sticker in the effect engine and clears the movie renderer, so
        // the next frame shows the bare image.
        effectEngine.resetBeauty(true);
        effectEngine.setFilter(null);
        movieRender.reset();
        movieRender.clear();
        effectEngine.setSticker(null);
    }

    /**
     * Hides the logo through alpha rather than visibility, so it keeps its place in the layout and
     * can still be clicked. BitmapSaveTask reads the watermark flag when drawing the corner logo.
     */
    public void resetWatermarkAlpha(boolean visible) {
        watermark = visible;
        if (null != waterMarkBloom) {
            waterMarkBloom.setImageAlpha(visible ? 255 : 0);
        }
    }

    /**
     * The filter is set on the GL thread because the engine is used there during rendering. A
     * redraw follows so that the change appears.
     */
    public void applyEffect(EffectSaveBean mEffectBean) {
        if (null == mLiveWindow) {
            return;
        }
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (effectEngine != null) {
                    effectEngine.setFilter(mEffectBean);
                }
                requestRenderNow();
            }
        });
    }

    /**
     * When the flag is false, this falls back to applyEffect and setFilter. When it is true, the
     * same bean goes through applyFilter instead.
     */
    public void applyEffectOption(EffectSaveBean effectSaveBean, boolean what) {
        if (!what) {
            applyEffect(effectSaveBean);
            return;
        }
        if (null == mLiveWindow) {
            return;
        }
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (effectEngine != null) {
                    effectEngine.applyFilter(effectSaveBean);
                }
                requestRenderNow();
            }
        });
    }

    public void setEffectIntensity(float intensity) {
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                effectEngine.setFilterIntensity(intensity);
                requestRenderNow();
            }
        });
    }

    public void setLoadFinishedListener(LoadFinishedListener listener) {
        loadListener = listener;
    }

    public void datachange() {
        refreshLayout(false);
    }

    /**
     * Wraps one key/value pair into a map. replaceComposerNodes is passed through, so the engine
     * decides whether existing nodes are replaced.
     */
    public void setBeautyParam(String key, String value, boolean replaceComposerNodes) {
        final Map<String, String> nodes = new HashMap();
        nodes.put(key, value);
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                int ret = effectEngine.setComposeNodes(nodes, replaceComposerNodes);
                LogUtils.logDebug("testSetBeauty ret = " + ret);
                requestRenderNow();
            }
        });
    }

    public void setIsTracking(boolean istracking) {
        this.isTracking = istracking;
    }

    public void setEditActionListener(EditActionListener listener) {
        editListener = listener;
    }

    /**
     * The save bar is always shown. The save text only appears when the flag is true.
     */
    public void setSaveBarVisible(boolean isGif) {
        if (saveBar != null && tvSave != null) {
            saveBar.setVisibility(View.VISIBLE);
            tvSave.setVisibility(isGif ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * When the flag is true, the current bitmap is sent on with code 3 through sendCropResult.
     * Otherwise the activity removes the edit fragment.
     */
    public void handleSaveVisibility(boolean isGif) {
        if (getActivity() == null || MiscUtils.isActivityDestroyed(getActivity())) {
            return;
        }

        if (isGif) {
            sendCropResult();
        } else {
            mediaActivity.removeEditFragment();
        }
    }

    public void sendPreviewResult() {
        if (!MiscUtils.isActivityDestroyed(getActivity())) {
            if (mediaActivity != null) {
                mediaActivity.loadMediaAndShow(8, bitmap, sourcePath);
            }
        }
    }

    public void applyStickerEffect(EffectSaveBean effectSaveBean) {
        if (MiscUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (effectEngine != null) {
                    effectEngine.setSticker(effectSaveBean);
                }
                requestRenderNow();
            }
        });
    }

    public void updateComposerNode(String path, String key, float value) {
        ComposerNode composerNode = new ComposerNode(path, key, value);
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                LogUtils.logDebug("updateComposeNodeIntensity node=" + composerNode.getNode() + " key =" + composerNode.getKey() + "value = " + composerNode.getValue());
                effectEngine.updateComposerNode(composerNode, true);
                requestRenderNow();
            }
        });
    }

    /**
     * Unlike the other effect setters, this calls the engine on the caller's thread and does not
     * request a redraw.
     */
    public void applyStyleNodes(String[] strings) {
        int ret = effectEngine.setComposerNodesArray(strings);
        LogUtils.logDebug("setStyleNodes ret = " + ret);
    }

    /**
     * Swaps in a new clip image. Only a different aspect ratio, compared as exact floats, needs a
     * full relayout. The old bitmap is recycled first and the new one is decoded and uploaded on
     * the GL thread.
     */
    public void applyClipInfo(ClipInfo clipInfo) {
        boolean needReLayOut = (scaleRatio != clipInfo.getScaleRadio());
        LogUtils.logDebug("设置 scaleRadio = " + scaleRatio + "clipInfo.getScaleRadio() = " + clipInfo.getScaleRadio());
        scaleRatio = clipInfo.getScaleRadio();
        sourcePath = clipInfo.getFilePath();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                clearEffect();
                GLES20.glEnable(GL10.GL_DITHER);
                GLES20.glClearColor(clearColorChannel, clearColorChannel, clearColorChannel, 1);
                int[] maxTextureSize = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
                // Decodes the new sourcePath at full size (0, 0) on the GL thread. setSourceBitmap
                // then closes the activity if the result is null or too large.
                bitmap = BitmapUtils.decodeBitmap(getContext(), sourcePath, 0, 0);
                setSourceBitmap(bitmap, maxTextureSize[0]);
                // With a new ratio, bottomView is shown at once. After 80 ms the bounds are reread
                // and refreshLayout(true) runs, which hides bottomView again 200 ms later.
                if (needReLayOut) {
                    bottomView.post(new Runnable() {
                        @Override
                        public void run() {
                            bottomView.setVisibility(View.VISIBLE);
                        }
                    });
                    bottomView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MiscUtils.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            loadBitmapAsync(sourcePath, new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout(true);
                                }
                            });

                        }
                    }, 80);
                } else {
                    bottomView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout(false);
                        }
                    });
                }


            }
        });

    }

    /**
     * 设置背景
     *
     * @param colors
     */
    public void setBackgroundColorAll(int colors) {
        // The strips above and below the image are recoloured together with the root, so the area
        // around the image stays one colour.
        rootView.setBackgroundColor(colors);

        chartletTopBgLayout.setBackgroundColor(colors);
        chartletBottomBgLayout.setBackgroundColor(colors);

    }

    public void queueLiveWindowEvent(Runnable runnable) {
        if (MiscUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        mLiveWindow.queueEvent(runnable);
    }

    public void setEffectEngine(TextureEffectRenderer textureEffectRenderer) {
        effectEngine = textureEffectRenderer;
    }

    /**
     * Replaces the source with a cropped file and redraws it. The first crop stores the pre-crop
     * source in cachePath, and later crops keep that value. An empty path is ignored before any
     * effect is cleared.
     */
    public void cropPreviewArea(final String path, final RectF rectF) {
        LogUtils.logDebug("准备抓取从cachePath里截取部分区域  clipImageView cachePath = " + cachePath);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        clearEffect();
        if (cachePath.isEmpty()) {
            cachePath = sourcePath;
        }
        PathQBean croppedSource = new PathQBean();
        croppedSource.setPath(path);
        sourcePath = croppedSource;
        cropping = true;
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                GLES20.glEnable(GL10.GL_DITHER);
                GLES20.glClearColor(clearColorChannel, clearColorChannel, clearColorChannel, 1);
                int[] maxTextureSize = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
                Bitmap croppedBitmap = BitmapUtils.decodeBitmap(getContext(), sourcePath, 0, 0);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                setSourceBitmap(croppedBitmap, maxTextureSize[0]);
                mediaActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MiscUtils.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        // The ratio comes from the crop rectangle first (300x400 gives 1.333).
                        // loadBitmapAsync then overwrites it from the cropped file's bounds before
                        // refreshLayout runs.
                        scaleRatio = (rectF.height()) / (rectF.width());
                        handleSaveVisibility(false);
                        loadBitmapAsync(sourcePath, new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout();
                            }
                        });


                        mediaActivity.pushFilePathClip();
                    }
                });

            }
        });

    }

    public void setSourcePath(final PathQBean path) {
        sourcePath = path;
    }

    /**
     * 备份截屏
     */
    public void snapshotCachePath() {
        cachePath = ThemeUtils.createClipPathBean();
        takePicture(3);
    }

    public void sendCropResult() {
        if (!MiscUtils.isActivityDestroyed(getActivity())) {
            if (mediaActivity != null) {
                mediaActivity.loadMediaAndShow(3, bitmap, sourcePath);
            }
        }
    }

    /**
     * Both arguments only affect logging; the whole effect engine is switched off and a redraw is
     * requested.
     */
    public void disableBeauty(boolean isLast, boolean isBody) {
        LogUtils.logDebug("disableBeauty isBody = " + isBody);
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                effectEngine.setEffectEnabled(false);
                requestRenderNow();
            }
        });
    }

    public void hideSaveBar() {
        saveBar.setVisibility(View.GONE);
        // With the save bar gone, the container moves up to the top edge.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rlContainer.getLayoutParams();
        params.topMargin = 0;
        rlContainer.setLayoutParams(params);
        setBackgroundColorAll(getResources().getColor(R.color.live_background_color));
    }

    public void clearChartletLayout() {
        if (chartletLayout != null) {
            chartletLayout.disableTouch();
        }

    }

    public void setEditMode(boolean isCancel) {
        if (isCancel) {
            refreshLayout(false);
        }
        setBackgroundColorAll(getResources().getColor(R.color.white));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rlContainer.getLayoutParams();
        // The 47 dp top margin is the same value as bottomBarHeight.
        params.topMargin = (int) DensityUtil.dp2px(47);
        rlContainer.setLayoutParams(params);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each call builds a new non-cancelable dialog. dismissLoading only dismisses the most recent
     * one.
     */
    public void showLoading() {
        loadingDialog = new LoadingDialog(mediaActivity, true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

    }

    public void showChartletFragment(List<EditMoveBean> moveBeanList, ScaleRelativeLayout.OnLayerDeleteListener onLayerDoubleClickListener, ScaleRelativeLayout.OnLayerDeleteListener onLayerDeleteListener) {
        // Stickers are placed within the drawn image: x from chartletOffsetX, y from topOffset,
        // and a height of contentHeight - topOffset.
        ChartletFragment.addStickersToLayout(getContext(),chartletOffsetX,topOffset,contentWidth,contentHeight-topOffset,chartletLayout,moveBeanList,onLayerDoubleClickListener,onLayerDeleteListener);
    }

    public void clearChartletSelection() {
        if (null != chartletLayout) {
            this.chartletLayout.clearBackground();
        }
    }

    public void enableBeauty() {
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                effectEngine.setEffectEnabled(true);
                requestRenderNow();
            }
        });
    }

    public void pauseChartlet() {
        if (chartletLayout != null) {
            chartletLayout.enableTouch();
        }
    }


    /**
     * Before Android N the state controller is refreshed through its compat method.
     */
    public void updateGestureSurface() {
        if (null != parentLivewindow.getController() && null != parentLivewindow.getController().getStateController()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                parentLivewindow.getController().getStateController().updateStateCompat();
            } else {
                parentLivewindow.getController().getStateController().updateState();
            }
        }
    }

    /**
     * The render request goes through the GL queue, so it runs after any effect changes queued
     * earlier.
     */
    public void requestRenderSafely() {
        if (null == mLiveWindow || isDetached() || !isAdded()) {
            return;
        }
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                requestRenderNow();
            }
        });


    }

    @Override
    public void onSizeChange(int weith, int height) {
        // Replaces the startup estimate with the measured height. The relayout is posted so that
        // it runs after the current layout pass.
        screenHeight = height;
        chartletLayout.post(new Runnable() {
            @Override
            public void run() {
                datachange();
            }
        });
    }



    /**
     * Captures the rendered frame and saves it through BitmapSaveTask. Mode 0 saves to the
     * gallery, 1 and 3 write cache files, and other values only write. The flag is checked here
     * and again on the GL thread, since a capture may already be running there.
     */
    protected void takePicture(int cropSave) {
        if (mLiveWindow == null) {
            return;
        }
        if (takePicture) return;
        clearChartletSelection();
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (effectEngine == null) {
                    return;
                }
                if (null == mediaActivity || mediaActivity.isFinishing() || mediaActivity.isDestroyed()) {
                    return;
                }
                if (takePicture) {
                    return;
                }
                takePicture = true;
                LogUtils.logDebug("takePic invoked GLES20.glIsTexture(srcTextureId )= " + GLES20.glIsTexture(sourceTextureId));
                PixelFrame pixelFrame = effectEngine.getFrame();
                takePicture = false;
                // An empty or missing frame ends the capture quietly, and no loading dialog is
                // shown.
                if (null == pixelFrame || pixelFrame.getWidth() == 0 || pixelFrame.getHeight() == 0 || pixelFrame.getBuffer() == null) {
                    return;
                }
                LogUtils.logDebug("takePic return success");

                if (null != mediaActivity) {
                    mediaActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && !isDetached()) {
                                if (!MiscUtils.isActivityDestroyed(mediaActivity)) {
                                    showLoading();
                                }
                            }
                        }
                    });
                }
                new BitmapSaveTask(mediaActivity, cropSave, watermarkConfig).execute(pixelFrame);
            }
        });
    }

    /**
     * Resetting the counter makes onDrawFrame draw two frames for this request.
     */
    public void requestRenderNow() {
        needRender = 0;
        if (null != mLiveWindow) {
            mLiveWindow.requestRender();
        }
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    public Bitmap getPreviewBitmap() {
        return bitmap;
    }

    public PathQBean getSourcePath() {
        return sourcePath;
    }

    @Override
    public void onMessage(Message msg) {
        // Arrives one second after a confirmed purchase. If no save is in progress yet, it starts
        // one, and vipChecked keeps it from running twice.
        if (msg.what == MSG_MOVE_TO_HOME) {
            dismissLoading();
            if (!vipChecked && vipUnlockedWhileInactive) {
                vipChecked = true;
                takePicture(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 134, a confirmed VIP status records the unlock, shows loading and schedules
        // MSG_MOVE_TO_HOME.
        if (requestCode == 134) {
            LogUtils.logDebug("GooglePlayHelper.getInstance(mediaMakerActivity).isVip() = " + PurchaseManager.getInstance(mediaActivity).isVip());
            if (PurchaseManager.getInstance(mediaActivity).isVip()) {
                vipUnlockedWhileInactive = true;
                showLoading();
                handler.sendEmptyMessageDelayed(MSG_MOVE_TO_HOME, 1000);
            }
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mediaActivity = (MediaMakerActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_edit_close) {
            if (null != editListener) {
                editListener.onBackClicked();
            }
        } else if (id == R.id.tv_save) {
            // The saved bundle is fetched before the save starts.
            if (null != editListener) {
                savedBundle = editListener.getSavedBundle();
                // vipChecked stops repeated taps from queueing more saves. It is cleared after a
                // gallery save, and when the save fails.
                if (!vipChecked) {
                    vipChecked = true;
                    vipUnlockedWhileInactive = false;
                    takePicture(0);
                }
            }
        } else if (id == R.id.water_mark_bloom) {
            // Toggles the corner logo with alpha, keeping the watermark flag in step for
            // BitmapSaveTask.
            if (watermark) {
                waterMarkBloom.setImageAlpha(0);
                watermark = false;
            } else {
                waterMarkBloom.setImageAlpha(255);
                watermark = true;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.edit_video_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);
        // 47 dp converted to pixels, using the same unit as the 47 dp rlContainer margin in
        // setEditMode.
        bottomBarHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics()));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The texture has to be deleted on the GL thread that owns its context, so the deletion is
        // queued rather than run here.
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {

                GLES20.glDeleteTextures(1, new int[]{sourceTextureId}, 0);
                sourceTextureId = -1;
            }
        });
        unbinder.unbind();
        LogUtils.logDebug("onDestroyView");
        if (null != movieRender) {
            movieRender.release();
        }
        ThemeUtils.clearClipData();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();

        }

    }

    /**
     * Clears to the grey background and draws nothing until a texture exists. It then runs the
     * source texture through the effect engine, and through the movie renderer when tracking is
     * on, and draws the result.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(clearColorChannel, clearColorChannel, clearColorChannel, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (!GLES20.glIsTexture(sourceTextureId)) {
            return;
        }
        if (mLiveWindow == null) {
            return;
        }
        TextureEffectRenderer effectRender = effectEngine;
        int processedTextureId = effectRender.processFrame(sourceTextureId, bitmapWidth, bitmapHeight);
        if (mLiveWindow == null) {
            return;
        }
        // Runs on every drawn frame. The fragment removal is posted to the main thread because
        // this callback runs on the GL thread.
        if (mediaActivity != null) {
            mediaActivity.dismissLoadingDialog();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!MiscUtils.isActivityDestroyed(mediaActivity)) {
                        mediaActivity.removeEditFragmentIfPhoto();
                    }
                }
            });
        }

        if (isTracking) {
            // The movie renderer is resized only when the bitmap size or the texture has changed
            // since the last tracked frame.
            if (movieRender.getTextureWidth() != bitmapWidth || movieRender.getTextureHeight() != bitmapHeight || sourceTextureId != currentRenderTextureId) {
                movieRender.updateSize(mLiveWindow.getWidth(), mLiveWindow.getHeight(), bitmapWidth, bitmapHeight);
            }

            currentRenderTextureId = sourceTextureId;

            processedTextureId = movieRender.drawFrame(processedTextureId);
        }

        effectRender.renderTexture(processedTextureId, BytedEffectConstants.TextureFormat.Texure2D,
                bitmapWidth, bitmapHeight);
        effectRender.setTextureId(processedTextureId);
        // After requestRenderNow the first frame brings the count to 1 and asks for another, and
        // the second brings it to 2 and stops. Each request therefore yields two frames.
        needRender++;
        if (needRender < 2) {
            if (mLiveWindow != null) {
                mLiveWindow.requestRender();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        String msg = "onHiddenChanged: " + hidden;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Both renderers learn the new surface size. The movie renderer also gets the current
        // bitmap size, which is 0 before any upload.
        effectEngine.setViewSize(width, height);
        movieRender.updateSize(width, height, bitmapWidth, bitmapHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GL10.GL_DITHER);
        GLES20.glClearColor(clearColorChannel, clearColorChannel, clearColorChannel, 1);
        effectEngine.initEffect();
        effectEngine.recoverStatus();
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        // A new surface means a new GL context in which the old texture id is meaningless, so it
        // is dropped without deletion before the bitmap is uploaded again.
        sourceTextureId = -1;
        setSourceBitmap(bitmap, maxTextureSize[0]);
        LogUtils.logDebug("GL_MAX_TEXTURE_SIZE = " + maxTextureSize[0]);
        movieRender.init();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.logDebug("video fragment onViewCreated start");

        // Listeners and the renderer are set up before the image starts loading, so the load
        // callback finds a configured surface.
        initLiveWindow();
        initPreviewSize();
        if (loadListener != null) {
            loadListener.onLoadFinished();
        }

        // Restores the logo alpha from the watermark flag, which may have been set before the view
        // existed.
        if (null != waterMarkBloom) {
            if (watermark) {
                waterMarkBloom.setImageAlpha(255);
            } else {
                waterMarkBloom.setImageAlpha(0);
            }
        }

    }


    /**
     * Shows an already decoded bitmap, such as the mode 3 result. Effects are cleared and the
     * texture is replaced on the GL thread, with the same lifecycle check repeated there.
     */
    public void showCroppedBitmap(Bitmap croppedBitmap) {

        if (isRemoving() || isDetached() || MiscUtils.isActivityDestroyed(getActivity())) {
            return;
        }

        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (isRemoving() || isDetached() || MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }

                clearEffect();

                GLES20.glEnable(GL10.GL_DITHER);
                GLES20.glClearColor(clearColorChannel, clearColorChannel, clearColorChannel, 1);
                int[] maxTextureSize = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
                setSourceBitmap(croppedBitmap, maxTextureSize[0]);
            }
        });
    }

    /**
     * Clears the engine's composer nodes directly on the caller's thread, with no redraw.
     */
    public void pauseEffect() {
        effectEngine.clearComposerNodes();
    }

    /**
     * Clears the engine's filter directly on the caller's thread, with no redraw.
     */
    public void resumeEffect() {
        effectEngine.clearFilter();
    }

    public void resetAndRender() {
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (isRemoving() || isDetached() || MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                clearEffect();
                requestRenderNow();

            }
        });
    }

    public void resetPathState() {
        // A fresh, empty cachePath makes the next cropPreviewArea store the current source again.
        cachePath = new PathQBean();
        handleSaveVisibility(false);
    }

    public void resetGestureController() {
        if (null != parentLivewindow.getController() && null != parentLivewindow.getController().getStateController()) {
            parentLivewindow.getController().resetState();
        }
    }

    public void setEffectRenderer(MovieRender effectRenderer) {
        movieRender = effectRenderer;
    }

    /**
     * Turns tracking off and loads the three beauty composer nodes, replacing existing ones.
     * Smoothing is applied in a separate GL event 500 ms later, if the activity is still alive
     * then.
     */
    public void initBeautyPipeline() {
        if (mLiveWindow == null) {
            return;
        }
        isTracking = false;
        final Map<String, String> nodes = new HashMap();
        nodes.put("beauty", ResourceManager.getBeautyAndroidPath());
        nodes.put("reshape", ResourceManager.getReshapePath());
        nodes.put("beautyItems", ResourceManager.getBeauty4ItemsPath());
        mLiveWindow.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                int ret = effectEngine.setComposeNodes(nodes, true);
                LogUtils.logDebug("testSetBeauty ret = " + ret);
                requestRenderNow();
            }
        });
        new SafeHandler().postIfAlive(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (null == mLiveWindow) {
                    return;
                }
                mLiveWindow.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (MiscUtils.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        effectEngine.applySmooth();
                        requestRenderNow();
                    }
                });
            }
        }, 500);
    }

    public void onCropChanged(CropMode mode) {

    }

    /**
     * Turns a captured frame into a bitmap, adds overlays by mode, and writes it. Modes 1 and 3
     * write to cache paths, and any other mode writes to the gallery with watermarks.
     * onPostExecute then routes the result by the same mode.
     */
    class BitmapSaveTask extends AsyncTask<PixelFrame, Void, Bitmap> {

        private int mode;
        /**
         * Held weakly so that the task does not keep the activity alive. It is only read to draw
         * the corner logo.
         */
        private WeakReference<Context> weakReference;
        private WatermarkInfo watermarkParams;

        public BitmapSaveTask(Context context, int mode, WatermarkInfo watermarkParams) {
            weakReference = new WeakReference<>(context);
            this.mode = mode;
            this.watermarkParams = watermarkParams;
        }

        @Override
        protected Bitmap doInBackground(PixelFrame... pixelFrames) {
            Bitmap saveBitmap;
            if (0 == pixelFrames.length) {
                return null;
            }
            if (MiscUtils.isActivityDestroyed(getActivity())) {
                return null;
            }
            // Allocating a full-size bitmap can fail with an Error such as OutOfMemoryError. The
            // save is then dropped and onPostExecute dismisses the loading dialog.
            try {
                saveBitmap = Bitmap.createBitmap(pixelFrames[0].getWidth(), pixelFrames[0].getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Error e) {
                return null;
            }
            // The buffer is rewound to position 0 so the copy starts at the first pixel, whatever
            // a previous reader left.
            saveBitmap.copyPixelsFromBuffer(pixelFrames[0].getBuffer().position(0));
            // Stickers and text are drawn for every mode except 1 and 3.
            if (!(mode == 1 || mode == 3) && chartletLayout != null) {
                //画贴纸或文字
                BitmapDrawUtils.drawWaterBeans(saveBitmap, chartletLayout.getPhotoTextWatermark());
            }
            boolean result = false;
            PathQBean targetPath;
            // Mode 1 writes to a new clip path and keeps it as cachePath for onPostExecute.
            if (mode == 1) {
                targetPath = cachePath = ThemeUtils.createClipPathBean();
            } else if (mode == 3) {
                // Mode 3 writes to cachePath, the path snapshotCachePath just created, and makes
                // it the new source.
                targetPath = sourcePath = cachePath;
            } else {
                // A templateId of -1 means no custom watermark template. A position of -1 means
                // the template is placed by its relative place, less its padding, not at a fixed one.
                if (null != watermarkParams && watermarkParams.id != -1) {
                    Bitmap childBitmap = BitmapDrawUtils.captureView(customWatermark.composeView, true);
                    if (watermarkParams.position != -1) {
                        saveBitmap = BitmapDrawUtils.drawWatermarkAtPosition(saveBitmap, childBitmap, watermarkParams.position);
                    } else {
                        saveBitmap = BitmapDrawUtils.drawWatermarkWithOffset(saveBitmap, childBitmap,
                                new float[]{watermarkParams.relativeX, watermarkParams.relativeY}, customWatermark.composeView.padding);
                    }
                } else {
                    // The corner logo is drawn only when the watermark flag is on. The save is
                    // dropped if the context has already been collected.
                    if (watermark) {
                        if (weakReference != null && weakReference.get() != null) {
                            saveBitmap = BitmapDrawUtils.drawCornerLogo(weakReference.get(), saveBitmap, false, false);
                        } else {
                            return null;
                        }
                    }
                }
                // With scoped storage, the image goes to a new media Uri, and the save is dropped
                // if no Uri can be created. Otherwise it goes to a file path in DCIM.
                if (MediaFileUtils.isScopedStorage()) {
                    Uri saveUri = MediaFileUtils.insertCameraImage(NoxApplication.getInstance());
                    if (saveUri == null) {
                        return null;
                    }
                    targetPath = new PathQBean();
                    targetPath.setUri(saveUri);
                } else {
                    String savePath = FileUtils2.getDcimImagePath();
                    targetPath = new PathQBean();
                    targetPath.setPath(savePath);
                }
            }
            if (targetPath != null) {
                result = BitmapUtils.saveBitmap(saveBitmap, targetPath.getObject());
                // Gallery saves are registered with the media scanner only when the target has a
                // file path. vipChecked is cleared so that another save can start.
                if (mode == 0) {
                    if (targetPath != null && !TextUtils.isEmpty(targetPath.getPath())) {
                        MediaScannerConnection.scanFile(NoxApplication.getInstance(), new String[]{targetPath.getPath()}, new String[]{"image/png"}, null);
                    }
                    vipChecked = false;

                }

                // The activity receives the target path even when the write failed.
                mediaActivity.resultBean = targetPath;
            }
            return result ? saveBitmap : null;
        }

        /**
         * A null result means the save was dropped or failed. For a gallery save, vipChecked is
         * cleared so the user can tap save again.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                if (mode == 0) {
                    vipChecked = false;
                }
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                dismissLoading();
            } else {
                switch (mode) {
                    case 0:
                        dismissLoading();
                        if (editListener != null) {
                            if (null != mediaActivity) {
                                mediaActivity.syncChartletLayout();
                            }
                            // Reports whether this save came from the purchase flow, then clears
                            // that flag so the next save reports false.
                            editListener.onSaveFinished(VideoFragment.this.vipUnlockedWhileInactive);
                            VideoFragment.this.vipUnlockedWhileInactive = false;
                        }
                        break;
                    case 1:
                        dismissLoading();
                        // Hands the new cache file and its bitmap to the activity with code 3.
                        mediaActivity.loadMediaAndShow(3, bitmap, cachePath);
                        break;
                    case 3:
                        dismissLoading();
                        // The mode 3 bitmap replaces the preview texture before the activity
                        // records the path.
                        showCroppedBitmap(bitmap);
                        if (!MiscUtils.isActivityDestroyed(mediaActivity)) {
                            mediaActivity.pushFilePathClip();
                        }
                        break;
                    default:
                        dismissLoading();
                        break;
                }
            }
        }
    }


    /**
     * Called once from onViewCreated, after the renderer is set up and the image load has started.
     */
    public interface LoadFinishedListener {
        void onLoadFinished();
    }

    /**
     * Back presses, save completion and the state bundle fetched on save go through this listener.
     */
    public interface EditActionListener {
        void onBackClicked();

        void onSaveFinished(boolean vipUnlocked);

        Bundle getSavedBundle();
    }

}
