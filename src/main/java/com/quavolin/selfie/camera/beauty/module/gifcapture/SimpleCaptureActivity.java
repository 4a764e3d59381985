/*
 * Shows a live camera preview, takes one shot, and, when the origin_photo extra is set, saves the
 * picture and returns its path to the caller. onCreate sets up the status bar and window, inflates
 * the layout, reads the extra, then wires the views before building the shot controller and
 * CameraRecorder, because the recorder is handed the surface view found during view setup. One
 * Handler runs all timed work: repeating center autofocus, fading out the hint text, and applying
 * default beauty effects once the recorder reports info code 1000. As the ShotCallback, the
 * activity gives the controller its recorder and receives the finished bitmap in onImageReady,
 * which shows it, saves it on an IO thread and ends with result 1139.
 */
package com.quavolin.selfie.camera.beauty.module.gifcapture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.SimpleCaptureOpen;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.ShotController;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.ShotCallback;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ShortVideoView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ScaleSurfaceView;
import com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.loading.LoadingDialog;
import com.ralrilor.app.common.video.CameraRecorder;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.ralrilor.app.common.av.listener.CameraZoomListener;
import com.ralrilor.app.common.av.listener.NativeListener2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the CameraRecorder for its whole lifetime: it is created in onCreate, paused and resumed
 * with the activity, and released in onDestroy.
 */
public class SimpleCaptureActivity extends BaseActivity implements ShotCallback {
    /**
     * Returned by getScreenWidth in place of a pixel width; nothing in this class reassigns it.
     */
    private static int captureSource = 1;
    private ShortVideoView shortVideoView;
    private ShotController captureController;
    private ScaleSurfaceView surfaceView;
    private RelativeLayout rootLayout;
    private ImageView switchButton;
    private CameraRecorder recorder;
    private AlphaAnimation focusAnimation;
    /**
     * Set only by the recorder's zoom callback; pinch changes are ignored while it is false.
     */
    private boolean zoomSupported = false;
    /**
     * Gates both center autofocus and tap focus; this class never reassigns it, so focusing is
     * always on here.
     */
    private boolean focusEnabled = true;
    /**
     * Toggled between 0 and 1 by the switch button, but read only when the recorder is
     * constructed.
     */
    private int cameraFacing = 0;
    private int captureMode = 3;
    /**
     * Run-once guard for applyBeautyEffects: onInfo and message 13001 both check it for 0, so
     * repeated info 1000 events may queue several 13001 messages but only the first applies
     * effects.
     */
    private int effectsApplied = 0;
    private ImageView closeButton;
    private ImageView resultImage;
    private RelativeLayout bottomLayout;
    private ImageView focusIndicator;
    private AppCompatTextView hintText;
    private LoadingDialog loadingDialog;
    /**
     * When false, onImageReady only displays the bitmap; nothing is saved and the activity stays
     * open.
     */
    private boolean originPhoto;
    /**
     * Built during field initialization, so it uses the main thread's looper. Codes: 111 center
     * autofocus, 114 starts the hint fade, 113 hides the hint, 13001 applies beauty effects.
     * Returning false lets the default handleMessage run after each case.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // Re-posts itself, so once started it repeats every 5000 ms until a tap focus
                    // or onDestroy removes code 111.
                    startAutoFocus();
                    handler.sendEmptyMessageDelayed(111, 5000);
                    break;
                case 113:
                    // INVISIBLE keeps the hint's layout space, so the other views do not shift
                    // when it disappears.
                    if (hintText != null && hintText.getVisibility() != View.INVISIBLE) {
                        hintText.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 114:
                    if (hintText != null) {
                        // The fade has no fillAfter, so the text would snap back to full opacity
                        // when it ends; the 113 message posted for the same 1000 ms hides it at
                        // that moment.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                        alphaAnimation.setDuration(1000);
                        hintText.startAnimation(alphaAnimation);
                    }
                    handler.sendEmptyMessageDelayed(113, 1000);
                    break;
                case 13001:
                    // Increments before applying, so any further queued 13001 finds a non-zero
                    // count and does nothing.
                    if (effectsApplied == 0) {
                        effectsApplied++;
                        applyBeautyEffects();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Builds a 300 by 300 box around the preview center plus one pixel and focuses at the box's
     * center. Example: a 1080 by 1080 view gives center 541, box 391 to 691, so focusAt receives
     * (541, 541).
     */
    private void startAutoFocus() {
        RectF rectF = new RectF();
        int centerX = (surfaceView.getWidth() / 2) + 1;
        int centerY = (surfaceView.getHeight() / 2) + 1;
        rectF.set(centerX - 150, centerY - 150, centerX + 150, centerY + 150);

        final String log = " start auto focus 1... left = " + rectF.left + " top = " + rectF.top
                + " right = " + rectF.right + " bottom = " + rectF.bottom;
        if (focusEnabled && recorder != null) {
            // Passes view-local coordinates and the measured view size, the same form the tap
            // handler uses.
            recorder.focusAt(this, Math.round(rectF.centerX()), Math.round(rectF.centerY()), surfaceView.getMeasuredWidth(), surfaceView.getMeasuredHeight());
        }
    }

    private void initController() {
        captureController = new ShotController(this);
        // Created once and reused for every tap; fillAfter false means the indicator is not left
        // at zero alpha once the fade ends.
        focusAnimation = new AlphaAnimation(1.0F, 0.0F);
        focusAnimation.setDuration(1000L);
        focusAnimation.setFillAfter(false);
        initRecorder();
    }

    /**
     * Any Throwable from the constructor is logged with whether application init had finished; the
     * recorder then stays null and the activity closes.
     */
    private void initRecorder() {
        boolean isNativeSdkInited = NoxApplication.getInstance().isInitFinished();
        try {
            recorder = new CameraRecorder(
                    this, surfaceView, cameraFacing, captureMode,
                    BeautyManager.getDefaultInstance().getScreenAspectRatio(), recordListener, true);
        } catch (Throwable e) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPrepared", isNativeSdkInited);
            EventTracker.getInstance().logEventWithParams("init_record_error", bundle);
        }
        if (recorder == null) {
            finish();
            // Returning here also skips the zoom callback, so zoomSupported stays false.
            return;
        }
        recorder.setZoomCallback(new CameraZoomListener() {
            @Override
            public void onZoomSupport(int state, boolean support, boolean isFresh, float value, List<Integer> list) {
                zoomSupported = support;
                surfaceView.setMax(value);
            }

            @Override
            public boolean enableSmooth() {
                // Smooth zoom is declined, and onChange below ignores zoom updates.
                return false;
            }

            @Override
            public void onChange(int state, float factor, boolean smooth) {
            }
        });
        // Asks the recorder to report its zoom ability through the callback above; the switch
        // button asks again after changing camera.
        recorder.getZoomAbility();
    }

    /**
     * Must run before initController, because initRecorder hands surfaceView to the recorder.
     */
    private void initViews5() {
        shortVideoView = findViewById(R.id.short_video_gif_btn);
        surfaceView = findViewById(R.id.surface_view);
        rootLayout = findViewById(R.id.root_layout);
        switchButton = findViewById(R.id.switch_bt);
        closeButton = findViewById(R.id.close_button);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // Pushes the close button below the bar height plus 22 dp. Example: at density 3, 22 dp is
        // 66 px, so a bar of 80 px gives a top margin of 146 px.
        lp.topMargin = BeautyManager.getDefaultInstance().getNavBarHeight() + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        closeButton.setLayoutParams(lp);

        resultImage = findViewById(R.id.iv_result);
        bottomLayout = findViewById(R.id.bottom_view);
        focusIndicator = findViewById(R.id.focus_indicator_rotate);
        hintText = findViewById(R.id.hint_txt);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootLayout == null || surfaceView == null
                        || MiscUtils.isActivityDestroyed(SimpleCaptureActivity.this)) {
                    return;
                }
                // This listener runs on every layout pass until the root width equals ScreenUtils.getAppScreenWidth(). Only
                // then does it resize the preview and unregister itself.
                if (rootLayout.getWidth() == ScreenUtils.getAppScreenWidth()) {
                    // square preview, centered in the space above the bottom bar
                    RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) surfaceView.getLayoutParams();
                    // Example: root 1080 by 2200, bottom bar 400, surface width 1080 gives height
                    // 1080, spare height 720, and top margin bar height plus 360.
                    params.width = surfaceView.getWidth();
                    params.height = params.width;
                    int spaceHeight = rootLayout.getHeight() - bottomLayout.getHeight() - params.height;
                    params.topMargin = BeautyManager.getDefaultInstance().getNavBarHeight() + (spaceHeight / 2);
                    surfaceView.setLayoutParams(params);
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        // A 300 ms debounce drops double taps; the open event is posted on EventBus before the
        // controller starts shot type 1.
        shortVideoView.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                EventTracker.getInstance().logEvent("click_gif_camera");
                SimpleCaptureOpen shutterEvent = new SimpleCaptureOpen();
                EventBus.getDefault().post(shutterEvent);
                captureController.startShot(1);
            }
        });

        switchButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // Only flips the stored value; recorder.switchCamera does the actual change, and
                // zoom ability is asked for again for the new camera.
                if (cameraFacing == 1) {
                    cameraFacing = 0;
                } else {
                    cameraFacing = 1;
                }
                if (null != recorder) {
                    recorder.switchCamera();
                    recorder.getZoomAbility();
                }
            }
        });

        surfaceView.setOnScaleChangeListener(new ScaleSurfaceView.OnScaleChangeListener() {
            @Override
            public void onProgressChanged(float value) {
                if (!zoomSupported) {
                    return;
                }
                if (recorder != null) {
                    recorder.zoom(value);
                }
            }

            @Override
            public void onSingleTap(MotionEvent e) {
                // Half the indicator width serves as margin on both axes; taps closer than that to
                // any edge are dropped so the indicator fits inside the preview. Example:
                // indicator 120 gives margin 60, so on a 1080-wide view only x from 60 to 1020 is
                // accepted.
                int centerX = focusIndicator.getWidth() / 2;
                if (e.getX() - centerX < 0 || e.getX() + centerX > surfaceView.getWidth()
                        || e.getY() - centerX < 0 || e.getY() + centerX > surfaceView.getHeight()) {
                    return;
                }
                int[] location = new int[2];
                surfaceView.getLocationOnScreen(location);
                // The tap is in surface-view coordinates; adding the view's on-screen offset and
                // subtracting the margin centers the indicator on the touch.
                focusIndicator.setX(e.getX() + location[0] - centerX);
                focusIndicator.setY(e.getY() + location[1] - centerX);
                focusIndicator.startAnimation(focusAnimation);
                // The indicator animates even when focusing is off; only the camera call is
                // skipped.
                if (!focusEnabled) {
                    return;
                }
                if (handler != null) {
                    // Cancels pending center autofocus so it cannot override the tapped point;
                    // this handler does not re-post code 111.
                    handler.removeMessages(111);
                }
                final String log = " set focus centerX 2 = " + e.getX() + " centerY 2= " + e.getY();
                if (recorder != null) {
                    recorder.focusAt(SimpleCaptureActivity.this, Math.round(e.getX()), Math.round(e.getY()), surfaceView.getMeasuredWidth(), surfaceView.getMeasuredHeight());
                }
            }

            @Override
            public void onSwipe(int degree) {

            }
        });
        if (handler != null) {
            // Three seconds after setup the hint fades over one second, then message 113 hides it.
            handler.sendEmptyMessageDelayed(114, 3000);
        }
    }

    /**
     * Opens the screen with origin_photo set and request code 1137; a successful save comes back
     * as result code 1139 with the path under key_result_pic_path.
     */
    public static void launch(final Activity activity) {
        Intent intent = new Intent(activity, SimpleCaptureActivity.class);
        intent.putExtra("origin_photo", true);
        activity.startActivityForResult(intent, 1137);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * Field initializers run before onCreate, so this listener exists by the time initRecorder
     * passes it to the recorder.
     */
    private NativeListener2 recordListener = new NativeListener2() {
        @Override
        public void onInfo(int info, int extra, String msg) {
            // Info 1000 schedules effects 300 ms later instead of applying them inside the
            // recorder's callback.
            if (info == 1000) {
                if (effectsApplied == 0) {
                    handler.sendEmptyMessageDelayed(13001, 300);
                }
            }
        }

        @Override
        public void onNativeInit(int errorCode, String extraMsg) {

        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }
    };

    /**
     * 设置美颜效果
     */
    private void applyBeautyEffects() {
        // Registers three resource paths as composer nodes after setting composer mode (1, 0);
        // each update then sets one named intensity on one of those paths to its BeautyConfig
        // default.
        ArrayList<String> strings = new ArrayList<String>();
        strings.add(ResourceManager.getBeautyAndroidPath());
        strings.add(ResourceManager.getReshapePath());
        strings.add(ResourceManager.getBeauty4ItemsPath());
        String[] composerNodes = strings.toArray(new String[0]);
        recorder.setComposerMode(1, 0);
        recorder.setComposerNodes(composerNodes);
        recorder.updateComposerNode(ResourceManager.getBeautyAndroidPath(), "smooth", BeautyConfig.SmoothDefault.value);
        recorder.updateComposerNode(ResourceManager.getBeautyAndroidPath(), "whiten", BeautyConfig.WhitenDefault.value);
        recorder.updateComposerNode(ResourceManager.getBeautyAndroidPath(), "sharp", BeautyConfig.SharpDefault.value);
        recorder.updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Overall", BeautyConfig.DeformOverallDefault.value);
        recorder.updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Eye", BeautyConfig.DeformEyeDefault.value);
        recorder.updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Forehead", BeautyConfig.DeformForeheadDefault.value);
        recorder.updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Chin", BeautyConfig.DeformChinDefault.value);
        recorder.updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Nose", BeautyConfig.DeformNoseDefault.value);
        recorder.updateComposerNode(ResourceManager.getBeauty4ItemsPath(), "BEF_BEAUTY_REMOVE_POUCH", BeautyConfig.RemovePouchDefault.value);
        recorder.updateComposerNode(ResourceManager.getBeauty4ItemsPath(), "BEF_BEAUTY_WHITEN_TEETH", BeautyConfig.WhitenTeethDefault.value);
        recorder.updateComposerNode(ResourceManager.getBeauty4ItemsPath(), "BEF_BEAUTY_SMILES_FOLDS", BeautyConfig.SmileFoldsDefault.value);
    }

    @Override
    public void refreshUi() {
        // Dismisses any earlier dialog first, so only one loading dialog is held; onRetake closes
        // it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void onImageReady(final Bitmap bitmap) {
        if (MiscUtils.isActivityDestroyed(SimpleCaptureActivity.this)) {
            return;
        }
        final RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) resultImage.getLayoutParams();
        params.width = surfaceView.getHeight();
        params.height = params.width;
        RelativeLayout.MarginLayoutParams surfaceViewparams = (RelativeLayout.MarginLayoutParams) surfaceView.getLayoutParams();
        params.topMargin = surfaceViewparams.topMargin;
        resultImage.setLayoutParams(params);
        resultImage.setVisibility(View.VISIBLE);
        resultImage.setImageBitmap(bitmap);
        // Saving happens only for launches that set origin_photo; otherwise the bitmap stays on
        // screen.
        if (originPhoto) {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws Throwable {
                    // Saves on an IO thread and returns null when saving fails, which onSuccess
                    // treats as a capture error.
                    final String imgSavePath = FileUtils2.getClipImagePath();
                    boolean saved = ThemeUtils.saveBitmap(bitmap, imgSavePath);
                    if (saved) {
                        return imgSavePath;
                    }
                    return null;
                }

                @Override
                public void onSuccess(String result) {
                    // If the activity died while saving, no result is set. A successfully saved
                    // path goes to FileUtils.delete instead.
                    if (!MiscUtils.isActivityDestroyed(SimpleCaptureActivity.this)) {
                        if (result != null) {
                            Intent intent = new Intent();
                            intent.putExtra("key_result_pic_path", result);
                            setResult(1139, intent);
                            // The bitmap is also cached in memory via ImageUtils before the
                            // activity closes with the result.
                            ImageUtils.setCachedBitmap(bitmap);
                            finish();
                        } else {
                            // On a failed save: show an error toast, close the loading dialog, and
                            // hide the result so the live preview is visible again.
                            ConfirmDialog.showToastWithOffset(getActivity(), getString(R.string.camera_error));
                            onRetake();
                            resultImage.setVisibility(View.GONE);
                        }
                    } else {
                        if (result != null) {
                            FileUtils.delete(result);
                        }
                    }
                }
            });
        }
    }

    @Override
    public CameraRecorder getAvContext() {
        return recorder;
    }

    @Override
    public int getScreenWidth() {
        // Returns the static captureSource value 1, not a pixel width.
        return captureSource;
    }

    @Override
    public int getScreenHeight() {
        // Returns the constant 3, not a pixel height.
        return 3;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onRetake() {
        // Closes the loading dialog only when it is showing; also used on save failure and in
        // onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Immersive mode is set on the window before super.onCreate.
        MiscUtils.keepImmersiveMode(getWindow());
        super.onCreate(savedInstanceState);
        AppConfig.isFirstLaunch = true;
        // With camera info loaded the status bar is white with dark icons; otherwise it is
        // transparent with light icons.
        if (BeautyManager.getDefaultInstance().isCameraInfoLoaded()) {
            GalleryUtils.setStatusBarColor(this, Color.WHITE);
            if (BarUtils.isStatusBarVisible(this)) {
                BarUtils.setStatusBarLightMode(this, true);
            }
        } else {
            GalleryUtils.setStatusBarColor(this, Color.TRANSPARENT);
            if (BarUtils.isStatusBarVisible(this)) {
                BarUtils.setStatusBarLightMode(this, false);
            }
        }
        // Keeps the display on while this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fragment_simple_capture);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("origin_photo")) {
            // Stays false when the extra is missing, so the activity then only previews the shot.
            originPhoto = intent.getBooleanExtra("origin_photo", false);
        }
        // Order matters: views first, then controller and recorder, which uses the surface view
        // found here.
        initViews5();
        initController();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the shot sound and recorder, closes the dialog, then clears all pending
        // messages, so a queued 13001 cannot apply effects after the recorder is released.
        if (captureController != null) {
            captureController.releaseSound();
        }
        if (recorder != null) {
            recorder.release();
        }

        onRetake();

        if (handler != null) {
            handler.removeMessages(111);
            handler.removeMessages(113);
            // Removing all callbacks and messages with a null token also clears codes 114 and
            // 13001, not just 111 and 113.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        // The recorder follows the activity's pause and resume, so the camera is not held while
        // the screen is in the background.
        super.onPause();
        if (recorder != null) {
            recorder.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recorder != null) {
            recorder.resume();
        }
    }

    @Override
    public void finish() {
        // Every exit, including the close button and a returned result, goes through here and gets
        // the same transition animation.
        super.finish();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }
}
