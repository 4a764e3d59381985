package com.quavolin.selfie.camera.beauty.module.capture2.view.category;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.AnimUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.MainItemLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ShortVideoView;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Bottom capture bar. It switches between photo, hold-to-record and segmented recording, and keeps
 * its layout in step with captureState and recordVideoState.
 */
public class CaptureCategoryView extends LinearLayout {

    // message that makes the view interactive again after a short lock
    private static final int MSG_INTERACTIVE_ENABLE = 119;

    private CaptureListener listener;
    private MainItemLayout mainSceneItem;
    private MainItemLayout styleItem;
    private MainItemLayout beautyItem;
    private MainItemLayout filterItem;
    private CategoryView categoryView;
    private FrameLayout proLayout;
    private ShortVideoView shortVideoView;
    private LinearLayout bottomContainer;
    private LinearLayout rightLayout;
    private LinearLayout stickerLayout;
    private LinearLayout effectLayout;
    private LinearLayout leftLayout;
    private RelativeLayout topLayout;
    private ImageView recordIcon;
    private TextView durationText;
    private boolean interactive = true;
    private MainItemLayout shortcutItemA;
    private MainItemLayout shortcutItemB;
    private MainItemLayout modeButton;
    private MainItemLayout extraItem;
    /**
     * 1 photo, 2 hold-to-record in progress, 3 segmented mode, 5 set when page 0 is selected.
     */
    private int captureState = 1;
    /**
     * 1 idle, 3 hold recording, 4 segment ready, 5 segment recording, 6 segment stopped, 9 page 0.
     */
    private int recordVideoState = 1;
    private int themeMode = 8;

    private Activity activity;
    private ViewStub delayViewStub;
    private ImageView delayView;
    private ImageView shutterIcon;
    private ImageView shutterIconAlt;

    private View proView;  //pro tip
    private View mainBackgroundView;

    public int textMode = 0;
    private RequestOptions requestOptions = new RequestOptions();
    private ViewGroup rootView;
    private ProgressImageView galleryImage;

    private RelativeLayout captureButtonLayout;
    private CameraRoundProgressBar progressBar;

    private long lastClickTime;

    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        private long lastTapTime;

        @Override
        public boolean onDown(MotionEvent e) {
            categoryView.hidePopup();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press starts hold-to-record only if the listener allows it and audio
            // permission is held. Without permission it asks for it instead of recording.
            // Segmented mode (3) ignores long press.
            if (listener != null && listener.canRecord()) {
                boolean audioPermission = PermissionHelper.hasRecordAudioPermission();
                if (audioPermission) {
                    if (captureState == 3)
                        return;
                    if (interactive) {
                        captureState = 2;
                        recordVideoState = 3;
                        applyRecordState(recordVideoState);
                        // Blinking starts only after the start animation finishes, and only if a
                        // listener is still set.
                        shortVideoView.startExpand(() -> {
                            if (listener != null) {
                                startBlink();
                            }
                        });
                        if (listener != null) {
                            listener.startRecord(captureState);
                        }
                    }
                } else {
                    PermissionHelper.requestMicrophone((CaptureActivity) getContext(), new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            EventTracker.getInstance().logEvent("shortVideo");
                            CaptureActivity context = (CaptureActivity) getContext();
                            if (!MiscUtils.isActivityDestroyed(context)) {
                                context.openAudioFromPanel();
                                LogUtils.d("perimiss audio ongranted");
                            }
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (interactive) {
                long now = System.currentTimeMillis();
                // Taps closer than 1000 ms apart are dropped unless BeautyConfig.skipTapInterval
                // is set.
                if (BeautyConfig.skipTapInterval || now - lastTapTime > 1000) {
                    lastTapTime = now;
                    captureState = 1;
                    if (listener != null) {
                        listener.takePicture(1);
                    }
                }
            }
            return super.onSingleTapUp(e);
        }
    });

    public CaptureCategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Messages 113, 115 and 114 form the gallery pulse. 113 scales up over 300 ms, then queues 115
     * for 300 ms later. 115 plays the progress, then queues 114 for 1200 ms later. 114 scales
     * back. Sent 500 ms after restoreLastImage, the scale-down starts near 2000 ms and ends near
     * 2300 ms. MSG_INTERACTIVE_ENABLE ends a UI lock.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 113:
                    animateScale(1.0F, 1.3F);
                    uiHandler.sendEmptyMessageDelayed(115, 300);
                    break;
                case 114:
                    uiHandler.removeMessages(114);
                    animateScale(1.3F, 1.0F);
                    break;
                case 115:
                    galleryImage.playProgress();
                    uiHandler.sendEmptyMessageDelayed(114, 1200);
                    break;
                case MSG_INTERACTIVE_ENABLE:
                    interactive = true;
                    break;
            }
            return false;
        }
    });

    /**
     * The countdown overlay is inflated at most once, because a ViewStub can only be inflated
     * once. Clicking it cancels the countdown.
     */
    private void ensureDelayView() {
        if (delayView == null) {
            delayView = (ImageView) delayViewStub.inflate();
            delayView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.cancelDelay();
                }
            });
        }
    }

    private void animateScale(float from, float to) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(galleryImage, "scaleX", from, to);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(galleryImage, "scaleY", from, to);
        AnimatorSet illuminatorAnimator = new AnimatorSet();
        illuminatorAnimator.play(scaleYAnimator).with(scaleXAnimator);
        illuminatorAnimator.setDuration(300);
        illuminatorAnimator.start();
    }

    private void setupMenuItems() {
        mainSceneItem = findViewById(R.id.main_scene_view);
        filterItem = findViewById(R.id.main_filter_view);
        styleItem = findViewById(R.id.main_style_view);
        beautyItem = findViewById(R.id.main_beauty_view);

        mainSceneItem.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (interactive) {
                    lockUi();
                    uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 200);
                    if (mainSceneItem != null) {
                        mainSceneItem.release();
                    }
                    // Opening the scene panel marks this guide flag as seen.
                    AppPrefs.getDefault().putBoolean("tag_guide_filter_1", true);
                    if (null != listener) {
                        categoryView.hidePopup();
                        listener.onSceneSelected(null, true);
                    }
                }
            }
        });

        filterItem.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (interactive) {
                    lockUi();
                    uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 200);
                    if (null != listener) {
                        categoryView.hidePopup();
                        listener.onFilterSelected(null, true);
                    }
                }
            }
        });
        styleItem.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (interactive) {
                    lockUi();
                    uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 200);
                    if (null != listener) {
                        listener.onStyleClick();
                    }
                }
            }
        });
        beautyItem.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (interactive) {
                    lockUi();
                    uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 200);
                    if (null != listener) {
                        categoryView.hidePopup();
                        // The stored beauty mode defaults to 111, and a stored 113 is also sent as
                        // 111.
                        int beautyMode = AppPrefs.getDefault().getInt("key_beauty_mode", 111);
                        beautyMode = beautyMode == 113 ? 111 : beautyMode;
                        listener.onBeautySelected(beautyMode);
                    }
                }
            }
        });

    }

    private void initViews() {
        // These views are looked up in rootView. The lookups below use this view's own children.
        proLayout = rootView.findViewById(R.id.pro_layout);
        shortVideoView = rootView.findViewById(R.id.short_video_view);
        captureButtonLayout = rootView.findViewById(R.id.capture_button_layout);

        toggleIcon = rootView.findViewById(R.id.mode_toggle_icon);
        shutterIcon = rootView.findViewById(R.id.capture_icon);
        shutterIconAlt = rootView.findViewById(R.id.capture_icon2);
        proView = rootView.findViewById(R.id.pro_description);
        progressBar = rootView.findViewById(R.id.camera_progressbar);


        mainBackgroundView = findViewById(R.id.bottom_main_background_view);
        recordIcon = findViewById(R.id.record_icon);
        progressBar.setTriggerView(recordIcon, toggleIcon);
        durationText = findViewById(R.id.duration_text);

        categoryView = findViewById(R.id.page_config);
        topLayout = findViewById(R.id.top_two_layout);
        leftLayout = findViewById(R.id.last_video_layout);
        rightLayout = findViewById(R.id.record_shortcut_layout);
        extraItem = findViewById(R.id.short_simple_item);
        modeButton = findViewById(R.id.short_mode_item);
        stickerLayout = findViewById(R.id.sticker_select_layout);
        effectLayout = findViewById(R.id.effect_select_layout);
        shortcutItemA = findViewById(R.id.short_topA_item);
        shortcutItemB = findViewById(R.id.short_topB_item);
        bottomContainer = findViewById(R.id.effect_container);

        // With no shortcut item in the layout, none of the listeners below are attached and
        // setupMenuItems never runs. mainSceneItem then stays null, and applyTheme only stores the
        // theme.
        if (shortcutItemA == null)
            return;

        proView.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null)
                    listener.onProClick();
            }
        });

        // This goes through callOnClick, so the target's debounce and interactive check still
        // apply.
        shortcutItemA.setOnClickListener(view -> {
            if (filterItem != null)
                filterItem.callOnClick();
        });
        shortcutItemB.setOnClickListener(view -> {
            if (mainSceneItem != null)
                mainSceneItem.callOnClick();
        });
        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.togglePause();
                // A paused sweep shows the mic-off icon. Otherwise the button follows the theme: 2
                // for dark, 1 for light.
                if (progressBar.isCountDown()) {
                    modeButton.setImageRes(R.drawable.ic_mic_off);
                } else {
                    boolean isDark = ThemeUtils.isDarkTheme(themeMode);
                    modeButton.setStateMode(isDark ? 2 : 1);

                }
            }
        });
        // A 500 ms debounce. Recording is only armed while the view is interactive.
        extraItem.setOnClickListener(new DebounceClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                if (interactive) {
                    tryStartRecording();
                }
            }
        });
        categoryView.setItemChangeListener(new CategoryView.ItemChangeListener() {

            // Starts at 1 to match the photo page selected at the end of initViews.
            private int lastCaptureState = 1;

            @Override
            public void onScrollStarted() {
                uiHandler.removeMessages(MSG_INTERACTIVE_ENABLE);
                interactive = false;
                uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 200);
            }

            @Override
            public void onItemSelected(int goNext) {
                if (goNext == 0) {
                    uiHandler.removeMessages(MSG_INTERACTIVE_ENABLE);
                    interactive = false;
                    captureState = 5;
                    recordVideoState = 9;
                    if (listener != null) {
                        listener.onCaptureModeChanged(captureState);
                    }
                    uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 1000);
                    return;
                }
                switch (goNext) {
                    case 1:
                        captureState = 1;
                        recordVideoState = 1;
                        break;
                    case 2:
                        captureState = 3;
                        recordVideoState = 4;
                        break;
                }
                uiHandler.removeMessages(MSG_INTERACTIVE_ENABLE);
                interactive = false;
                if (listener != null) {
                    listener.onCaptureModeChanged(captureState);
                }
                // Layout is only touched while both the bottom container and the capture button
                // are visible. Otherwise only the states and the pro hint are updated.
                if (bottomContainer.getVisibility() == VISIBLE && captureButtonLayout.getVisibility() == VISIBLE) {
                    if (lastCaptureState == captureState) {
                        applyRecordState(recordVideoState);
                        showCaptureIcon();
                    } else if (lastCaptureState == 3 || captureState == 3) {
                        applyRecordStateLayout(recordVideoState, false);
                        updateCaptureIcon();
                    } else {
                        applyRecordState(recordVideoState);
                        showCaptureIcon();
                    }
                }
                lastCaptureState = captureState;
                // The mode change may have changed shortVideoView's visibility, so the last pro
                // flag is applied again.
                setShowPro(showPro);
                uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 200);
            }
        });
        shortVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Hold-to-record ends on ACTION_UP or ACTION_CANCEL, but only while captureState
                // is 2. stopRecord receives that 2, and captureState is reset to 1 only after the
                // call. Swapping these two steps would report photo mode to the listener.
                if ((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && captureState == 2) {
                    recordVideoState = 1;
                    if (listener != null) {
                        categoryView.hidePopup();
                        stopBlink();
                        listener.stopRecord(captureState);
                    }
                    captureState = 1;
                }
                // Always consuming the event keeps the gesture detector fed for the whole gesture.
                // That is why onDown may return false and long press and tap still arrive.
                return true;
            }
        });

        progressBar.setCameraProgressListener(new CameraProgressListener() {


            @Override
            public void onRecordFinish() {
                lockUi();
                uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 200);
                categoryView.hidePopup();
                showCaptureIcon();
                updateRecordState();
            }

            @Override
            public void onRecordEnd() {
                lockUi();
                uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 200);
                categoryView.hidePopup();
                showCaptureIcon();
                updateRecordState();
            }

            @Override
            public void onRecordStart() {
                if (listener != null) {
                    listener.onRecordButtonClick();
                    // If the click did not start recording, the layout returns to the ready state
                    // 4; a started segment is state 5 until the ring ends it.
                    recordVideoState = listener.isRecordStarted() ? 5 : 4;
                    applyRecordState(recordVideoState);
                }
            }

            @Override
            public boolean isReadyToStart() {
                return interactive;
            }

            @Override
            public void onRingPreview() {
                // The tip keeps appearing until the user clicks inside it once.
                boolean showTip = AppPrefs.getDefault().getBoolean("tag_video_confirm_delete_tip", true);
                if (showTip) {
                    GalleryUtils.showArrowTipPopup(activity, modeButton, new DebounceClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            AppPrefs.getDefault().putBoolean("tag_video_confirm_delete_tip", false);
                        }
                    });
                }
            }

            @Override
            public void onProgressReset() {
                if (activity instanceof CaptureActivity) {
                    ((CaptureActivity) activity).deleteLastSegment();
                }
                // Deleting a segment locks the UI for 500 ms, longer than the usual 200.
                lockUi();
                uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 500);
                categoryView.hidePopup();
                if (ThemeUtils.isDarkTheme(themeMode)) {
                    modeButton.setStateMode(2);
                } else {
                    modeButton.setStateMode(1);
                }
                mainBackgroundView.setVisibility(View.VISIBLE);
                shutterIcon.setImageResource(R.drawable.ic_video_record);
                shutterIcon.setVisibility(View.VISIBLE);
                shutterIconAlt.setVisibility(View.INVISIBLE);
                // This advances the segment state machine from whatever state it is in now.
                updateRecordState();
            }
        });
        applyRecordState(recordVideoState);
        setupMenuItems();
        categoryView.setCurrentItem(1);
        requestOptions = ((RequestOptions) requestOptions.centerCrop()
                .skipMemoryCache(false))
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(4.0F)));
    }

    /**
     * The ring let go, filled or a segment deleted: the recorder's state decides. A running
     * segment stops (state 6, segments kept); nothing starts here, a press on the ring does
     * (onRecordStart). The layout is refreshed in every case.
     */
    private void updateRecordState() {
        if (listener != null && listener.isRecordStarted()) {
            listener.stopRecord(3);
            recordVideoState = 6;
        }
        applyRecordState(recordVideoState);
    }

    private void stopBlink() {
        recordIcon.clearAnimation();
    }

    /**
     * Fades from full to zero over 600 ms, then reverses, forever. A full cycle is 1200 ms, until
     * stopBlink clears it.
     */
    private void startBlink() {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(600);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setRepeatCount(-1);
        alpha.setRepeatMode(AlphaAnimation.REVERSE);
        recordIcon.startAnimation(alpha);
    }

    /**
     * Clearing cachedPayload drops the last restored thumbnail source before the icon returns to
     * the theme default.
     */
    private void resetGalleryIcon() {
        AppConfig.cachedPayload = null;
        boolean isDark = ThemeUtils.isDarkTheme(themeMode);
        if (galleryImage != null) {
            if (isDark) {
                galleryImage.setImageResource(R.drawable.ic_gallery_dark);
            } else {
                galleryImage.setImageResource(R.drawable.ic_gallery_light);
            }
        }
    }


    /**
     * willNotDraw is cleared only long enough for invalidate to schedule onDraw. It is always left
     * true afterwards, whatever it was before.
     */
    public void forceRedraw() {
        setWillNotDraw(false);
        invalidate();
        setWillNotDraw(true);
    }

    private ImageView toggleIcon;

    /**
     * x and y must be window coordinates, the same space getLocationInWindow uses.
     */
    public boolean isPointInCaptureButton(float x, float y) {
        int[] location = new int[2];
        captureButtonLayout.getLocationInWindow(location);
        return x >= location[0]
                && y >= location[1]
                && x <= location[0] + captureButtonLayout.getWidth()
                && y < location[1] + captureButtonLayout.getHeight();
    }

    public boolean isProgressActive() {
        return progressBar != null && progressBar.isRecording();
    }

    /**
     * Only Uri and String sources are loaded. Any other type, including null, leaves the image
     * unchanged.
     */
    public void loadThumbnail(Object src) {
        if (null == galleryImage)
            return;

        if (src instanceof Uri) {
            Glide.with(this)
                    .asBitmap()
                    .load((Uri) src)
                    .apply(requestOptions)
                    .into(galleryImage);
        } else if (src instanceof String) {
            Glide.with(this)
                    .asBitmap()
                    .load((String) src)
                    .apply(requestOptions)
                    .into(galleryImage);

        }
    }

    /**
     * This clears every pending message and runnable on uiHandler, including a pending 119. If the
     * UI was locked, it stays locked until sendRestoreNow or sendRestoreDelayed is called.
     */
    public void removeAllMessages(){
        if(uiHandler != null){
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler.removeMessages(114);
        uiHandler.removeMessages(113);
        uiHandler.removeMessages(115);
        uiHandler.removeMessages(MSG_INTERACTIVE_ENABLE);
    }

    public void setBeautyMode(int beautyMode) {
        if (listener != null) {
            categoryView.hidePopup();
            listener.onBeautySelected(beautyMode);
        }
    }

    public void selectFilter(String filterName, boolean selected) {
        if (listener != null) {
            categoryView.hidePopup();
            listener.onFilterSelected(filterName, selected);
        }
    }

    public void selectScene(String sceneName, boolean selected) {
        if (listener != null) {
            categoryView.hidePopup();
            listener.onSceneSelected(sceneName, selected);
        }
    }

    public void selectDefaultItem() {
        if (listener != null) {
            categoryView.hidePopup();
            listener.onStyleClick();
        }
    }

    public void startRecording() {
        progressBar.startRecording();
    }

    public void refreshIcon() {
        resetGalleryIcon();
    }

    public void showCaptureIcon() {
        if (shutterIcon != null) {
            shutterIcon.setImageResource(R.drawable.ic_shutter_photo);
            shutterIcon.setVisibility(View.VISIBLE);
            shutterIconAlt.setVisibility(View.GONE);
        }
    }

    public void updateCaptureIcon() {
        if (shutterIcon != null) {
            if (captureState == 1) {
                shutterIcon.setImageResource(R.drawable.ic_shutter_photo);
                shutterIcon.setVisibility(View.VISIBLE);
                shutterIconAlt.setVisibility(View.INVISIBLE);
                shortVideoView.startPulse();
            } else {
                shutterIcon.setImageResource(R.drawable.ic_shutter_photo);
                AnimUtils.zoomInAndHide(shutterIcon, shutterIconAlt);
            }
        }
    }

    /**
     * This drops any pending re-enable, so an earlier, shorter timer cannot end the new lock
     * early. Callers pair it with a delayed MSG_INTERACTIVE_ENABLE.
     */
    public void lockUi() {
        uiHandler.removeMessages(MSG_INTERACTIVE_ENABLE);
        interactive = false;
    }

    /**
     * Any pending delayed re-enable is dropped first, so only this one is queued.
     */
    public void sendRestoreNow() {
        uiHandler.removeMessages(MSG_INTERACTIVE_ENABLE);
        uiHandler.sendEmptyMessage(MSG_INTERACTIVE_ENABLE);
    }

    public void sendRestoreDelayed() {
        uiHandler.removeMessages(MSG_INTERACTIVE_ENABLE);
        uiHandler.sendEmptyMessageDelayed(MSG_INTERACTIVE_ENABLE, 500);
    }


    /**
     * Only the listener is kept.
     */
    public void setCaptureListener(CaptureView captureView, CaptureListener captureListener) {
        this.listener = captureListener;
    }

    /**
     * Must run before any other call, because initViews reads rootView and the rest reads the
     * views it finds.
     */
    public void init(Activity activity, ViewGroup rootLayout, ViewStub delayStub, ProgressImageView mainGallery) {
        this.rootView = rootLayout;
        this.galleryImage = mainGallery;
        this.activity = activity;
        this.delayViewStub = delayStub;


        initViews();
    }

    /**
     * The label is shown only for mode 1. Every other mode hides it.
     */
    public void setTextMode(TextView tv, int mode) {
        textMode = mode;
        if (tv != null) {
            if (mode != 1) {
                tv.setVisibility(GONE);
            } else {
                tv.setVisibility(VISIBLE);
                tv.setText(getResources().getString(R.string.text_mode_photo));
            }
        }
    }

    /**
     * While the countdown overlay is showing, a capture click cancels it. Otherwise, clicks within
     * 150 ms of the last accepted one are dropped.
     */
    public void handleCaptureClick() {
        if (delayView != null && delayView.getVisibility() != GONE) {
            if (listener != null)
                listener.cancelDelay();
        } else {
            if (interactive && listener != null) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime > 150) {
                    categoryView.hidePopup();
                    // This sends a fake tap to the progress bar, so its own touch handling decides
                    // between photo and recording. DOWN is sent now and UP 100 ms later, both at
                    // (0, 0). The UP event reuses the DOWN timestamp as its event time.
                    long downTime = SystemClock.uptimeMillis();
                    MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                            MotionEvent.ACTION_DOWN, 0, 0, 0);
                    progressBar.onTouchEvent(downEvent);
                    new Handler().postDelayed(() -> {
                        MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                                MotionEvent.ACTION_UP, 0, 0, 0);
                        progressBar.onTouchEvent(upEvent);
                    }, 100);
                    lastClickTime = now;
                }
            }
        }
    }

    /**
     * State 2 resets the record layout to 1 and state 3 arms it at 4. Any other state only changes
     * captureState.
     */
    public void applyCaptureState(int state) {
        this.captureState = state;
        if (state == 2) {
            recordVideoState = 1;
            applyRecordState(1);
        } else if (state == 3) {
            recordVideoState = 4;
            applyRecordState(4);
        }
    }

    /**
     * Unlike the gesture tap, this path has no time throttle.
     */
    public void handleSingleTap() {
        if (delayView != null && delayView.getVisibility() != GONE) {
            if (listener != null)
                listener.cancelDelay();
        } else {
            if (interactive && listener != null) {
                categoryView.hidePopup();
                listener.takePicture(1);
            }
        }
    }

    /**
     * Arms segment recording (state 4) unless the listener reports recording as locked.
     */
    public void tryStartRecording() {
        if (listener != null) {
            boolean locked = listener.isRecordLocked();
            if (!locked) {
                recordVideoState = 4;
                applyRecordState(recordVideoState);
            }
        }
    }

    public void collapseCategory() {
        if (categoryView != null) {
            categoryView.hidePopup();
        }
    }

    public interface CaptureListener {
        void startRecord(int state);
        void stopRecord(int state);
        void onCaptureModeChanged(int state);
        boolean canRecord();
        boolean shouldHideShortcuts();
        void onRecordButtonClick();
        boolean isRecordLocked();
        void onStyleClick();
        void onProClick();
        boolean isRecordStarted();
        void onSceneSelected(String filterName, boolean selected);
        void onFilterSelected(String filterName, boolean selected);
        void onBeautySelected(int beautyMode);
        void takePicture(int state);
        void cancelDelay();
    }

    public void applyBottomBackground(Drawable drawable) {
        applyBackground(drawable, false);
    }

    /**
     * In dark theme, the drawable always goes on this view. In light theme, withStyled moves it to
     * bottomContainer alone. mainBackgroundView is cleared in every branch.
     */
    public void applyBackground(Drawable drawable, boolean withStyled) {
        if (mainBackgroundView == null)
            return;
        if (ThemeUtils.isDarkTheme(themeMode)) {
            setBackground(drawable);
            mainBackgroundView.setBackground(null);
            bottomContainer.setBackground(null);
        } else {
            if (withStyled) {
                setBackground(null);
                mainBackgroundView.setBackground(null);
                bottomContainer.setBackground(drawable);
            } else {
                setBackground(drawable);
                mainBackgroundView.setBackground(null);
                bottomContainer.setBackground(null);
            }

        }

    }

    /**
     * The theme is stored before the null check, so calls made before init still take effect in
     * later checks. fast passes a null background.
     */
    public void applyTheme(int theme, boolean fast) {
        this.themeMode = theme;
        if (mainSceneItem == null)
            return;
        boolean isDark = ThemeUtils.isDarkTheme(theme);
        if (isDark) {
            mainSceneItem.setStateMode(2);
            filterItem.setStateMode(2);
            styleItem.setStateMode(2);
            beautyItem.setStateMode(2);
            categoryView.setThemeMode(2);
            modeButton.setStateMode(2);
            shortcutItemB.setStateMode(2);
            shortcutItemA.setStateMode(2);
            extraItem.setStateMode(2);
            applyBottomBackground(fast ? null : getResources().getDrawable(R.drawable.bg_bottom_effect_dark));
            durationText.setTextColor(getResources().getColor(R.color.white_percent_90));
        } else {
            mainSceneItem.setStateMode(1);
            filterItem.setStateMode(1);
            styleItem.setStateMode(1);
            beautyItem.setStateMode(1);
            categoryView.setThemeMode(1);
            modeButton.setStateMode(1);
            extraItem.setStateMode(1);
            shortcutItemB.setStateMode(1);
            shortcutItemA.setStateMode(1);
            applyBottomBackground(fast ? null : new ColorDrawable(getResources().getColor(R.color.white)));
            durationText.setTextColor(getResources().getColor(R.color.black_percent_90));
        }


    }

    /**
     * This returns at once when nothing is pending. Otherwise it removes the last entry from
     * AppConfig.pendingTasks, keeps it as cachedPayload and shows it. It then restarts the pulse
     * chain from 113.
     */
    public void restoreLastImage() {
        if (AppConfig.pendingTasks.size() == 0)
            return;
        ArrayList<Object> allImagePaths = AppConfig.pendingTasks;
        Object lastObject = allImagePaths.remove(allImagePaths.size() - 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_board_rect, options);
        if (placeholderBitmap != null && !placeholderBitmap.isRecycled()) {
            placeholderBitmap.recycle();
        }
        AppConfig.cachedPayload = lastObject;
        if (lastObject instanceof Uri) {
            Glide.with(this)
                    .asBitmap()
                    .load((Uri) lastObject)
                    .apply(requestOptions)
                    .into(galleryImage);
        } else if (lastObject instanceof String) {
            Glide.with(this)
                    .asBitmap()
                    .load((String) lastObject)
                    .apply(requestOptions)
                    .into(galleryImage);
        }
        // Clearing 113 to 115 first keeps two pulse chains from overlapping when images arrive in
        // quick succession.
        uiHandler.removeMessages(114);
        uiHandler.removeMessages(113);
        uiHandler.removeMessages(115);
        uiHandler.sendEmptyMessageDelayed(113, 500);
    }

    public void setVideoSegments(ArrayList<Long> slices, boolean persist) {
        progressBar.updateProgress(slices, durationText, persist);
    }

    public void hideAndSetSegments(ArrayList<Long> slices, boolean persist) {
        mainBackgroundView.setVisibility(GONE);
        setVideoSegments(slices, persist);
    }

    /**
     * The label uses whole seconds (12.9 shows as 12). shortVideoView gets the unrounded value.
     */
    public void updateDuration(float durationSec) {
        String durationLabel = MiscUtils.formatDuration(((int) durationSec));
        durationText.setText(durationLabel);
        shortVideoView.setDuration(durationSec);
    }

    public void applyRecordState(int recordState) {
        applyRecordStateLayout(recordState, true);
    }

    /**
     * Only states 1, 3, 4, 5 and 6 change the layout. Others, such as 2 or 9, leave every view as
     * it is. Case 5 keeps the progress bar drawn without resetting it, so recorded segments stay
     * visible. Case 6 leaves shortVideoView and the progress bar untouched.
     */
    public void applyRecordStateLayout(int recordState, boolean resetDuration) {
        switch (recordState) {
            case 1:
                if (resetDuration) {
                    shortVideoView.reset();
                }
                shortVideoView.setVisibility(View.VISIBLE);
                mainBackgroundView.setVisibility(GONE);
                progressBar.setDrawEnabled(false, false);
                progressBar.resetProgress();
                categoryView.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.VISIBLE);
                effectLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(GONE);
                leftLayout.setVisibility(GONE);
                recordIcon.setVisibility(View.INVISIBLE);
                durationText.setVisibility(View.INVISIBLE);
                break;
            case 3:
                shortVideoView.setVisibility(View.VISIBLE);
                mainBackgroundView.setVisibility(View.VISIBLE);
                progressBar.setDrawEnabled(false, false);
                progressBar.resetProgress();
                categoryView.setVisibility(View.INVISIBLE);
                stickerLayout.setVisibility(GONE);
                effectLayout.setVisibility(GONE);
                leftLayout.setVisibility(GONE);
                rightLayout.setVisibility(GONE);
                recordIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                break;
            case 4:
                shortVideoView.setVisibility(View.INVISIBLE);
                mainBackgroundView.setVisibility(GONE);
                progressBar.setDrawEnabled(true, true);
                progressBar.setMaxDuration(300000.0F, true);
                categoryView.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.VISIBLE);
                effectLayout.setVisibility(View.VISIBLE);
                leftLayout.setVisibility(GONE);
                rightLayout.setVisibility(GONE);
                recordIcon.setVisibility(View.INVISIBLE);
                durationText.setVisibility(View.INVISIBLE);
                break;
            case 6:
                mainBackgroundView.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(GONE);
                effectLayout.setVisibility(GONE);
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                View shortTopA = leftLayout.findViewById(R.id.short_topA_item);
                View shortTopB = rightLayout.findViewById(R.id.short_topB_item);
                // The top shortcuts are shown only when both are found. The listener may hide
                // them.
                if (shortTopB != null && shortTopA != null) {
                    if (listener != null && listener.shouldHideShortcuts()) {
                        shortTopA.setVisibility(View.GONE);
                        shortTopB.setVisibility(View.GONE);
                    } else {
                        shortTopB.setVisibility(View.VISIBLE);
                        shortTopA.setVisibility(View.VISIBLE);
                    }
                }

                categoryView.setVisibility(View.INVISIBLE);
                recordIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                break;
            case 5:
                shortVideoView.setVisibility(View.INVISIBLE);
                mainBackgroundView.setVisibility(View.VISIBLE);
                progressBar.setDrawEnabled(true, false);
                categoryView.setVisibility(View.INVISIBLE);
                stickerLayout.setVisibility(GONE);
                effectLayout.setVisibility(GONE);
                leftLayout.setVisibility(GONE);
                rightLayout.setVisibility(GONE);
                recordIcon.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Mode 0 maps to page 1, 1 to 2, 2 to 3 and 6 to 0. Other modes are ignored.
     */
    public void setCategoryPager(int mode) {
        switch (mode) {
            case 0:
                if (categoryView != null) {
                    categoryView.setCurrentItem(1);
                }
                break;
            case 1:
                if (categoryView != null) {
                    categoryView.setCurrentItem(2);
                }
                break;
            case 2:
                if (categoryView != null) {
                    categoryView.setCurrentItem(3);
                }

                break;
            case 6:
                if (categoryView != null) {
                    categoryView.setCurrentItem(0);
                }
                break;
        }
    }

    private boolean showPro;

    /**
     * The stub is inflated on the first call and reused after that. init must have supplied
     * delayViewStub before this runs.
     */
    public void setIsDelaying(boolean show) {
        ensureDelayView();
        if (show) {
            if (delayView.getVisibility() != View.VISIBLE)
                delayView.setVisibility(View.VISIBLE);
        } else {
            if (delayView.getVisibility() != GONE)
                delayView.setVisibility(GONE);
        }
    }

    /**
     * While shortVideoView is visible, the flag goes to it and the separate pro hint stays hidden.
     * Otherwise the flag picks either the hint or proLayout.
     */
    public void setShowPro(boolean pro) {
        showPro = pro;
        if (shortVideoView.getVisibility() == VISIBLE) {
            shortVideoView.setShowPro(pro);
            proLayout.setVisibility(View.VISIBLE);
            proView.setVisibility(GONE);
        } else {
            if (pro) {
                proLayout.setVisibility(View.GONE);
                proView.setVisibility(View.VISIBLE);
            } else {
                proView.setVisibility(View.GONE);
                proLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Distance from 20 px right of the beauty item's center to the screen's right edge. Example:
     * width 1080, effectLayout x 600, item x 200, item width 120. The center is 860, so the result
     * is 1080 - 880 = 200. It returns 0 when either view is missing.
     */
    public int getBeautyEnd() {
        if (effectLayout != null && beautyItem != null) {
            float centerX = effectLayout.getX() + beautyItem.getX() + beautyItem.getMeasuredWidth() / 2f;
            return Math.round(getResources().getDisplayMetrics().widthPixels - (centerX + 20));
        }
        return 0;
    }

    public CameraRoundProgressBar getCameraRoundProgressBar() {
        return progressBar;
    }

    public int[] getCaptureButtonLocation() {
        int[] result = new int[2];
        captureButtonLayout.getLocationInWindow(result);
        return result;
    }

    public ViewGroup getCaptureButtonView() {
        return captureButtonLayout;
    }

    public float getCaptureCategoryViewY() {
        float y = getY();
        return y - com.blankj.utilcode.util.SizeUtils.dp2px(30.0F);
    }

    public int getCaptureState() {
        return captureState;
    }

    public int getCaptureVideoSize() {
        return progressBar.getRingAngleCount();
    }

    /**
     * Same rule as getBeautyEnd, measured from the filter item.
     */
    public int getFilterEnd() {
        if (effectLayout != null && filterItem != null) {
            float centerX = effectLayout.getX() + filterItem.getX() + filterItem.getMeasuredWidth() / 2f;
            return Math.round(getResources().getDisplayMetrics().widthPixels - (centerX + 20));
        }
        return 0;
    }

    public MainItemLayout getMainScene() {
        return mainSceneItem;
    }

    public int getRecordVideoState() {
        return recordVideoState;
    }

    /**
     * Center of the scene item minus 15. Example: 100 + 40 + 60 / 2 - 15 = 155. It returns 0 when
     * a view is missing.
     */
    public float getStickerX() {
        if (null != stickerLayout && mainSceneItem != null) {
            return stickerLayout.getX() + mainSceneItem.getX() + mainSceneItem.getMeasuredWidth() / 2f - 15;
        }
        return 0.0f;
    }

    public float getStyleX() {
        if (null != stickerLayout && styleItem != null) {
            return stickerLayout.getX() + styleItem.getX() + styleItem.getMeasuredWidth() / 2f - 15;
        }
        return 0.0f;
    }

    public boolean getSubRecordFlag() {
        return progressBar.getSubRecordFlag();
    }

    public ProgressImageView getmainGallery() {
        return galleryImage;
    }


}
