/*
 * Runs the camera screen: it finds the views of capture_activity, opens a CameraRecorder on the
 * preview surface, and turns callbacks from the capture bar, top bar and bottom panels into calls
 * on the recorder and on the photo, video and segment controllers. Several fields are shared by
 * these callbacks and read back by the controllers through the CaptureView methods: the capture
 * mode, camera ratio mode, flash, delay and grid, plus the recording, countdown and style flags.
 * onCreate reads settings and the intent before applying themes, opens the camera before building
 * the controllers, and registers for EventBus last; onDestroy unregisters first and then releases
 * the recorder. Locked items go through the ad process: onAdResult asks, onCheckShowUIResult opens
 * the reward screen or unlocks at once, and onRewardedVideoRewarded unlocks after the ad.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdResultListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardVideoBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.ScenceDataFresh;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.bean.pose.PoseNetData;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.PhotoCaptureController;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.VideoCaptureController;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.VideoRecordController;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.EmojiEditFragment;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewPictureFragment;
import com.quavolin.selfie.camera.beauty.module.capture2.view.DelayView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BeautyBottomPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BottomCtrlPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.CaptureStyleListener;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.FaceUPropView2;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.PosePickerView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.CaptureCategoryView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.category.ProgressImageView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.StyleBottomPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.top.CaptureTopView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PhotoGridView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ScaleSurfaceView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.beauty.MakeupBeautyView;
import com.quavolin.selfie.camera.beauty.module.other.SettingActivity;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.OrientationManager;
import com.quavolin.selfie.camera.beauty.module.utils.EffectCache;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;
import com.ralrilor.app.common.av.base.MediaPathSource;
import com.ralrilor.app.common.av.base.RecorderConstant;
import com.ralrilor.app.common.av.listener.NativeListener2;
import com.ralrilor.app.common.video.CameraRecorder;
import com.ralrilor.app.common.video.PreviewSizes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The camera screen. It hosts the preview (ScaleSurfaceView over the CameraRecorder), the top bar,
 * the capture bar with its mode strip, and the filter, beauty/makeup, style, pose and sticker
 * panels. Photos go to PreviewPictureFragment, hold-to-record videos to PreviewVideoFragment and
 * GIF clips to EmojiEditFragment.
 * <p>
 * Extras: key_main_capture (entry code, e.g. 1000 from the home style/pose cards), home_action
 * (home_action_filter[_internal], _tags, _style, _pose, _body) with home_action_id,
 * home_camera_type (1 photo, 0 video), home_camera_ratio, home_camera_category, open_make_up,
 * page_from_foryou and page_from_trending. An IMAGE_CAPTURE request returns the shot as the result.
 */
public class CaptureActivity extends AppCompatActivity implements CaptureView,
        CaptureCategoryView.CaptureListener, CaptureTopView.CaptureTopListener, AdResultListener,
        SceneManager.SceneCallback {

    /** Capture bar states (CaptureCategoryView): 1 photo, 2 hold-to-record, 3 segments, 5 GIF. */
    public static final int MODE_PHOTO = 1;
    public static final int MODE_RECORD = 2;
    public static final int MODE_SEGMENT = 3;
    public static final int MODE_GIF = 5;

    private ScaleSurfaceView previewSurface;
    private CaptureTopView topView;
    private CaptureCategoryView categoryView;
    private BottomCtrlPanel filterPanel;
    private MakeupBeautyView beautyPanel;
    private StyleBottomPanel stylePanel;
    private PosePickerView posePicker;
    private FaceUPropView2 stickerPanel;
    private DelayView delayView;
    private PhotoGridView gridView;
    private FrameLayout fragmentContainer;
    private View loadingView;

    /**
     * Null before openCamera assigns it and after onDestroy releases it.
     */
    private CameraRecorder recorder;
    private PhotoCaptureController photoController;
    private VideoRecordController videoController;
    private VideoCaptureController segmentController;

    /**
     * Set from the intent in onCreate and afterwards only by onCaptureModeChanged.
     * stopRecordingIfNeeded passes it as the state, and startRecord and stopRecord test it for
     * GIF.
     */
    private int captureMode = MODE_PHOTO;
    /** Camera mode for PreviewSizes: 1 (9:16), 2 (3:4), 3 (1:1), 8 (full screen). */
    private int cameraMode = 1;
    /** 1 flash off, 2 flash on (torch while recording). */
    private int flashMode = 1;
    /**
     * Saved together with the ratio and the delay through BeautyConfig.saveCameraSettings whenever
     * any of the three changes.
     */
    private boolean gridEnabled;
    /**
     * Cycled by the timer option. A value above 0 makes takePicture count down first.
     */
    private int delaySeconds;
    /**
     * Blocks takePicture and canRecord while true. It is set by takePicture and setShootingState,
     * and cleared when the countdown ends and by cancelDelay.
     */
    private boolean countingDown;
    /**
     * Lets startRecord and stopRecord each run once per clip and blocks switchCamera. backToCamera
     * clears it.
     */
    private boolean recording;
    private boolean styleActive;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Zeroed together with the recorder's recorded paths in releaseSubRecords.
     */
    private int subRecordCount;
    private boolean cameraTipShown;
    private boolean imageCaptureRequest;
    /**
     * Held from showCapturedBitmap until clearPreview or resetPreview, and handed out by
     * getPreviewBitmap.
     */
    private Bitmap capturedBitmap;
    /** The locked filter or style the last reward request was for. */
    private String rewardItemId;
    /** The device orientation (an ActivityInfo SCREEN_ORIENTATION_* value) shots and videos are turned by. */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Kept in a field so that the same listener instance is added in onResume and removed in
     * onPause. orientation is therefore only updated while the screen is resumed.
     */
    private final OrientationManager.OrientationListener orientationListener = (screenOrientation, angle) -> orientation = screenOrientation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        Intent intent = getIntent();
        // For an ACTION_IMAGE_CAPTURE caller, onPhotoResult returns the saved shot and finishes
        // instead of showing a thumbnail.
        imageCaptureRequest = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        // BeautyConfig is read right below, so it is initialised first when its loaded flag is not
        // set.
        if (!BeautyConfig.loaded) {
            BeautyConfig.init();
        }
        gridEnabled = BeautyConfig.showPhotoGrid();
        delaySeconds = BeautyConfig.getDelayCapture();
        // An intent ratio wins over the saved one; e.g. home_camera_ratio 2 gives camera mode 3,
        // and an absent extra falls back to the saved ratio.
        cameraMode = toCameraMode(intent.getIntExtra("home_camera_ratio", BeautyConfig.getCameraRadio()));
        // Only an explicit 0 for home_camera_type starts in segment mode; any other value, or no
        // extra, keeps photo mode.
        if (intent.hasExtra("home_camera_type") && intent.getIntExtra("home_camera_type", 1) == 0) {
            captureMode = MODE_SEGMENT;
        }

        ViewGroup root = findViewById(R.id.capture_root);
        previewSurface = findViewById(R.id.capture_preview_surface);
        topView = findViewById(R.id.capture_top_view);
        categoryView = findViewById(R.id.capture_category_view);
        filterPanel = findViewById(R.id.capture_filter_panel);
        beautyPanel = findViewById(R.id.capture_beauty_panel);
        stylePanel = findViewById(R.id.capture_style_panel);
        posePicker = findViewById(R.id.capture_pose_picker);
        stickerPanel = findViewById(R.id.capture_sticker_panel);
        delayView = findViewById(R.id.capture_delay_view);
        gridView = findViewById(R.id.capture_grid_view);
        fragmentContainer = findViewById(R.id.capture_fragment_container);
        loadingView = findViewById(R.id.capture_loading);

        previewSurface.bindViews(this, findViewById(R.id.capture_top_container), findViewById(R.id.capture_bottom_container),
                findViewById(R.id.capture_extra_container), categoryView);
        previewSurface.setOnScaleChangeListener(new ScaleSurfaceView.OnScaleChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                if (recorder != null) {
                    recorder.zoom(progress);
                }
            }

            @Override
            public void onSwipe(int direction) {
                // A positive swipe direction steps to the next filter; zero or negative steps to
                // the previous one.
                if (direction > 0) {
                    filterPanel.selectNext();
                } else {
                    filterPanel.selectPrevious();
                }
            }

            @Override
            public void onSingleTap(MotionEvent e) {
                // A tap that closes an open panel does nothing else, so it neither shoots nor
                // focuses.
                if (closePanel()) {
                    return;
                }
                // touch-to-shoot (the detail popup's switch): a tap takes the picture
                if (FeatureSwitches.getInstance().isTouchCapture()) {
                    categoryView.handleSingleTap();
                    return;
                }
                // Focus gets the tap point in view pixels along with the view's current size.
                if (recorder != null) {
                    recorder.focusAt(CaptureActivity.this, previewSurface.getWidth(), previewSurface.getHeight(),
                            (int) e.getX(), (int) e.getY());
                }
            }
        });
        // The grid starts visible only when the saved setting is on.
        gridView.setGridVisible(gridEnabled);

        topView.bind(this, this);
        categoryView.init(this, root, (ViewStub) findViewById(R.id.capture_delay_stub), (ProgressImageView) findViewById(R.id.capture_gallery_image));
        categoryView.setCaptureListener(this, this);
        // the bar's and the filter panel's colours follow the ratio: dark over a full-height preview, light otherwise
        categoryView.applyTheme(cameraMode, false);
        filterPanel.applyTheme(cameraMode, 0);
        // The capture bar starts in the mode chosen above, photo or segment.
        categoryView.applyCaptureState(captureMode);
        // the home card's category picks the mode strip's page: 0 photo, 1 video, 6 GIF
        categoryView.setCategoryPager(intent.getIntExtra("home_camera_category", 0));

        filterPanel.setSceneHost(this, false);
        filterPanel.setRewardShowListener(this);
        stylePanel.setReWardListener(this);
        stylePanel.attachDelegate(this, new StyleBottomPanel.WindowAttachListener() {
            @Override
            public void onAttachStateChanged(boolean attached) {
                // styleActive follows whether the style panel is attached, and a back click from
                // the panel also clears it.
                styleActive = attached;
            }

            @Override
            public void onBackClicked() {
                clearStyle();
                stylePanel.hidePanel(false);
            }
        });
        // as the editor's BeautyFragment: a style's makeup goes to the beauty panel (the panel calls this unchecked)
        stylePanel.setCaptureStyleListener(new CaptureStyleListener() {
            @Override
            public void onStyleSelected(StyleResponseBean.StyleBean style) {
                beautyPanel.applyStyleBean(style);
            }

            @Override
            public void onStyleShow(boolean isShow, StyleResponseBean.StyleBean style, boolean fromUser) {
                // Hiding a style clears styleActive; showing one sets it only when that style has
                // a uid.
                onStyleChanged(isShow ? style : null);
            }
        });
        stickerPanel.setSurfaceView(previewSurface);
        stickerPanel.setFaceUPropListener(new FaceUPropView2.FaceUPropListener() {
            @Override
            public void onContainerClick() {
                stickerPanel.setVisibility(View.GONE);
            }

            /** As the editor's StickerFragment: a sticker not there yet is downloaded, a downloaded one applied. */
            @Override
            public void onEffectSelected(BaseEffect effect, int page, int pos) {
                // The selection, null included, is recorded on SceneManager before any branch
                // runs.
                SceneManager.currentEffect = effect;
                if (effect == null) {
                    recorder.setStickerNode("");
                } else if (effect.status == 0 || effect.status == 3) {
                    // A status of 0 or 3 starts a download. Any other status except 2 applies the
                    // package at once if its files are already on disk. A status of 2 does nothing
                    // here.
                    SceneManager.startDownload(effect, CaptureActivity.this, new WeakReference<>(CaptureActivity.this),
                            !PurchaseManager.getInstance(CaptureActivity.this).isVip());
                } else if (effect.status != 2 && SceneManager.isEffectDownloaded(CaptureActivity.this, effect)) {
                    SceneManager.onDownloadParsed(effect.sceneDetail, new WeakReference<>(CaptureActivity.this), true);
                }
            }
        });
        posePicker.setOnPoseListener(new PosePickerView.OnPoseListener() {
            @Override
            /** The picked pose's outline for the camera's ratio goes over the preview. */
            public void onPoseSelected(PoseNetData.PoseBean bean, int index) {
                // The outline file is picked for the current camera mode. A file that cannot be
                // decoded gives a null bitmap, which leaves the overlay visible but empty.
                ImageView overlay = findViewById(R.id.capture_pose_overlay);
                overlay.setScaleType(PosePickerView.getScaleType(bean));
                overlay.setImageBitmap(BitmapFactory.decodeFile(PosePickerView.getPoseImageFile(CaptureActivity.this, bean, cameraMode).getPath()));
                overlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClose() {
                posePicker.setVisibility(View.GONE);
            }

            @Override
            public void onShowChanged(boolean show) {
            }
        });
        // The shape items are built for the camera mode chosen above, so cameraMode must be set
        // before this line.
        beautyPanel.setupData(BeautyShapeFactory.getShapeItems(this, cameraMode), this);

        // The camera opens before the controllers below are built with this activity. If the
        // recorder throws, finish() only schedules the close, so the rest of onCreate still runs.
        try {
            openCamera();
        } catch (IllegalStateException e) {
            // The recorder failed to initialise: with nothing to preview, the screen closes.
            finish();
        }
        photoController = new PhotoCaptureController(this);
        videoController = new VideoRecordController(this);
        segmentController = new VideoCaptureController(this);
        if (intent.getBooleanExtra("open_make_up", false)) {
            // the beauty panel on its makeup tab; a home action's panel then takes its place
            categoryView.setBeautyMode(112);
        }
        // Home actions run after the camera and the panels are set up, since they open panels and
        // select items.
        applyHomeAction(intent);
        // Registered last, so no EventBus event reaches the screen before its views and recorder
        // exist.
        EventBus.getDefault().register(this);
    }

    /**
     * A locked item of a non-VIP user (filter, style): the ad process is asked whether a reward ad
     * is there.
     */
    @Override
    public void onAdResult(int type, String itemId) {
        // Remembered so the later answer unlocks the same item. Only one request is tracked at a
        // time, and a newer one overwrites it.
        rewardItemId = itemId;
        // Tagged with ACTIVITY_CAPTURE so the handlers below drop answers meant for other screens.
        AdServiceConnector.getInstance().sendRemoteEvent(RewardCheckShowUIBean.ACTIVITY_CAPTURE, type, itemId);
    }

    /** The ad process's answer: with an ad the reward screen opens, without one the item is let through. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckShowUIResult(RewardCheckShowUIBean bean) {
        if (bean.getContainerActivityIndex() != RewardCheckShowUIBean.ACTIVITY_CAPTURE) {
            return;
        }
        // a sticker page asks on its own (FaceUPropView2) and keeps its item itself
        String itemId = bean.getType() == RewardCheckShowUIBean.TYPE_LAYER ? null : rewardItemId;
        // The reward screen gets the type, this screen's index and the item id, which is null for
        // a sticker.
        if (bean.isHasAd()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", bean.getType());
            bundle.putInt("containerIndex", RewardCheckShowUIBean.ACTIVITY_CAPTURE);
            bundle.putString("eventId", itemId);
            NavigationUtils.openRewardAd(this, bundle);
        } else {
            unlockRewardItem(bean.getType(), itemId);
        }
    }

    /** The scene list is there (loaded now or before): the sticker panel shows its pages, as the editor's StickerFragment does. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneDataFresh(ScenceDataFresh event) {
        // The event itself is not read, so onSceneSelected can call this with null to fill the
        // panel from an already loaded list.
        SceneManager.refreshEffects(this);
        stickerPanel.hideNetError();
        // The panel receives a copy, so later changes to SceneManager.sceneItems do not alter its
        // list.
        stickerPanel.setData(new ArrayList<>(SceneManager.sceneItems), 1, null);
    }

    @Override
    public void onDetailUpdated(SceneDetail detail) {
    }

    /** A sticker's package is there: the recorder shows it at the camera's ratio. */
    @Override
    public void onFileParsed(SceneDetail detail, String path) {
        // The package path is stored on the panel before applyEffectEdit hands the sticker to the
        // recorder at the current camera mode.
        stickerPanel.extraData = path;
        stickerPanel.applyEffectEdit(recorder, cameraMode);
    }

    @Override
    public void onDownloadFinished() {
        stickerPanel.refreshCurrent();
    }

    /** The reward ad was watched: the item held back is applied. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedVideoRewarded(RewardVideoBean bean) {
        if (bean.getContainerActivityIndex() == RewardCheckShowUIBean.ACTIVITY_CAPTURE) {
            // Sticker unlocks pass no item id, the same as in onCheckShowUIResult.
            unlockRewardItem(bean.getType(), bean.getType() == RewardCheckShowUIBean.TYPE_LAYER ? null : rewardItemId);
        }
    }

    private void unlockRewardItem(int type, String itemId) {
        // A null or empty id, as for sticker unlocks, is not added to AdManager.
        if (!TextUtils.isEmpty(itemId)) {
            AdManager.getInstance().addForbiddenActivity(itemId);
        }
        // Each type returns to the panel that held the item; any other type gets only the
        // AdManager step.
        if (type == RewardCheckShowUIBean.TYPE_FILTER) {
            filterPanel.reapplyPending();
        } else if (type == RewardCheckShowUIBean.TYPE_STYLE) {
            stylePanel.onRewardGranted();
        } else if (type == RewardCheckShowUIBean.TYPE_LAYER) {
            stickerPanel.restoreReward();
        }
    }

    private void openCamera() {
        // Back facing maps to 1 and front to 0. Before layout the surface height is 0, so the
        // aspect falls back to 0.5625 (9/16); a laid-out 1080×1920 surface would give the same
        // value.
        recorder = new CameraRecorder(this, previewSurface, cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? 1 : 0,
                cameraMode, previewSurface.getHeight() > 0 ? previewSurface.getWidth() / (float) previewSurface.getHeight() : 0.5625f,
                new NativeListener2() {
                    @Override
                    public void onNativeInit(int ret, String msg) {
                        // Effects are applied only when native init reports 0; any other result
                        // skips this.
                        if (ret == 0) {
                            recorder.applyEffects();
                        }
                    }

                    @Override
                    public void onError(int errorType, String msg) {
                    }

                    @Override
                    public void onInfo(int info, int extra, String msg) {
                    }
                }, CaptureSettings.videoHd); // HD video records at the camera's preview size, else at the 720p output size
        // The preview starts right after construction, and onResume and onPause later act on this
        // same recorder.
        recorder.startPreview();
    }

    /** Home cards and banners open the camera on one panel, item, ratio and mode. */
    private void applyHomeAction(Intent intent) {
        // Without an action nothing happens, and an action not listed in the switch is ignored.
        String action = intent.getStringExtra("home_action");
        String actionId = intent.getStringExtra("home_action_id");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // An empty id, or the literal "unknown", opens the panel without selecting an item.
        boolean hasId = !TextUtils.isEmpty(actionId) && !"unknown".equals(actionId);
        switch (action) {
            case "home_action_filter":
            case "home_action_filter_internal":
                showPanel(filterPanel);
                if (hasId) {
                    filterPanel.selectFilterByUuid(actionId, null);
                }
                break;
            case "home_action_tags":
                // onSceneSelected opens the sticker panel and fills it if the scene list is
                // already loaded.
                onSceneSelected(null, true);
                if (hasId) {
                    stickerPanel.selectEffect(actionId, null);
                }
                break;
            case "home_action_style":
                // onStyleClick marks a style as active before any is picked, and refreshes the
                // list.
                onStyleClick();
                if (hasId) {
                    stylePanel.scrollToStyle(actionId);
                }
                break;
            case "home_action_pose":
                showPanel(posePicker);
                break;
            case "home_action_body":
                onBeautySelected(114);
                break;
        }
    }

    /**
     * Ratio codes 1, 2 and 3 become camera modes 8, 3 and 1; any other code falls back to 1.
     */
    private static int toCameraMode(int ratio) {
        // DetailView ratios: 1 full screen, 2 square, 3 9:16
        switch (ratio) {
            case 1:
                return 8;
            case 2:
                return 3;
            case 3:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * The inverse of toCameraMode for modes 8, 3 and 1. Any other mode, such as 2, reports ratio
     * 3, so toCameraMode(toRatio(2)) gives 1, not 2.
     */
    private static int toRatio(int cameraMode) {
        switch (cameraMode) {
            case 8:
                return 1;
            case 3:
                return 2;
            default:
                return 3;
        }
    }

    private void showPanel(View panel) {
        // All panels hide first, so at most one is visible afterwards.
        hidePanels();
        panel.setVisibility(View.VISIBLE);
    }

    /** Closes every bottom panel. */
    public void hidePanels() {
        filterPanel.setVisibility(View.GONE);
        beautyPanel.setVisibility(View.GONE);
        stylePanel.setVisibility(View.GONE);
        posePicker.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
    }

    /** Closes the open panel; returns whether one was open. */
    public boolean closePanel() {
        // Visibility is read before hiding, so the caller learns whether this press or tap was
        // used up.
        boolean open = filterPanel.getVisibility() == View.VISIBLE || beautyPanel.getVisibility() == View.VISIBLE
                || stylePanel.getVisibility() == View.VISIBLE || posePicker.getVisibility() == View.VISIBLE
                || stickerPanel.getVisibility() == View.VISIBLE;
        hidePanels();
        return open;
    }

    // ---- members the fragments and panels call ----

    public CaptureTopView getTopView() {
        return topView;
    }

    public CameraRecorder getRecorder() {
        return recorder;
    }

    /**
     * cameraRatio carries the camera mode (8, 3 or 1 here), not the ratio code from toRatio.
     * key_main_capture is copied from the intent and is 0 when absent.
     */
    public Bundle buildCaptureBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("sceneId", stickerPanel.getCurEffectId());
        bundle.putString("filterId", filterPanel.getCurFilterId());
        bundle.putInt("cameraRatio", cameraMode);
        bundle.putInt("cameraPos", cameraFacing);
        bundle.putBoolean("grid", gridEnabled);
        bundle.putInt("delay", delaySeconds);
        bundle.putInt("flash", flashMode);
        bundle.putInt("captureMode", captureMode);
        bundle.putInt("key_main_capture", getIntent().getIntExtra("key_main_capture", 0));
        return bundle;
    }

    public Bundle buildFilterBundle() {
        // The same keys as buildCaptureBundle plus the beauty panel's parameters; each call builds
        // a new Bundle.
        Bundle bundle = buildCaptureBundle();
        beautyPanel.putBeautyParams(bundle);
        return bundle;
    }

    public Bundle getCaptureParams() {
        return buildCaptureBundle();
    }

    public Bundle getEventBundle() {
        return buildFilterBundle();
    }

    public BottomCtrlPanel getFilterView() {
        return filterPanel;
    }

    /** The style is off (the style list's "no style" calls this): only the screen's style state is reset. */
    public void clearStyle() {
        styleActive = false;
    }

    public void onStyleChanged(StyleResponseBean.StyleBean styleBean) {
        // A style without a uid counts as no style.
        styleActive = styleBean != null && !TextUtils.isEmpty(styleBean.uid);
    }

    public boolean isCameraTipShown() {
        return cameraTipShown;
    }

    public boolean isOverlayShowing() {
        // True while the countdown view is up or a pose is selected.
        return delayView.getVisibility() == View.VISIBLE || posePicker.hasSelectedPose();
    }

    public void logPoseSave() {
        if (posePicker.hasSelectedPose()) {
            EventTracker.getInstance().logEvent("pose_save");
        }
    }

    public void showControls() {
        topView.showControls();
        categoryView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void increaseSubRecord() {
        subRecordCount++;
    }

    public void releaseSubRecords() {
        // The count and the recorder's recorded clip paths are cleared together, so the two stay
        // in step.
        subRecordCount = 0;
        if (recorder != null) {
            recorder.clearRecordedPaths();
        }
    }

    public int getSubRecordCount() {
        return subRecordCount;
    }

    public void stopRecordingIfNeeded() {
        // Stops with the current captureMode as the state, so a segment is stopped through the
        // segment controller only when the bar is in segment mode.
        if (recording) {
            stopRecord(captureMode);
        }
    }

    public void openAudioFromPanel() {
        // Microphone permission granted from the capture bar: the recorder uses the mic again.
        if (recorder != null) {
            recorder.clearBackgroundMusic();
        }
    }

    public void onPreviewDestroyed() {
        // Unlike resetPreview, this does not restart the recorder's preview.
        clearPreview();
        showControls();
    }

    /**
     * A saved photo (a path or a content Uri): an IMAGE_CAPTURE request gets it back as the result;
     * otherwise it becomes the gallery thumbnail (the preview opens the result screen itself).
     */
    public void onPhotoResult(Object photo, boolean saved) {
        // A null result returns to the live camera.
        if (photo == null) {
            backToCamera();
            return;
        }
        if (imageCaptureRequest) {
            Intent data = new Intent();
            // A Uri goes back as it is; anything else is treated as a file path through toString.
            data.setData(photo instanceof android.net.Uri ? (android.net.Uri) photo : android.net.Uri.fromFile(new File(photo.toString())));
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        categoryView.loadThumbnail(photo);
    }

    /** Removes whatever preview fragment is shown and returns to the live camera. */
    public void backToCamera() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.capture_fragment_container);
        if (fragment != null) {
            // commitAllowingStateLoss lets this run even after the activity state has been saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // Hiding the container allows canRecord again and makes the next back press skip that
        // branch.
        fragmentContainer.setVisibility(View.GONE);
        // a recording that stopped on its own (time limit) has ended by now
        recording = false;
        resetPreview();
        showControls();
    }

    public void finishCapture() {
        backToCamera();
        // For an IMAGE_CAPTURE caller the screen ends with RESULT_CANCELED; otherwise only the
        // camera is shown again.
        if (imageCaptureRequest) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one layer, in this order: preview fragment, open panel,
        // countdown, then the default close.
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            backToCamera();
            return;
        }
        if (closePanel()) {
            return;
        }
        if (countingDown) {
            cancelDelay();
            return;
        }
        super.onBackPressed();
    }

    /** The sticker manager (request 145, opened from the sticker panel) reports deleted stickers with 146. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 145 && resultCode == 146) {
            stickerPanel.removeEffects(true, EffectCache.getNames());
            // The names are cleared after use so that the same deletions are not applied twice.
            EffectCache.setNames(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation updates and the recorder both resume with the screen.
        OrientationManager.getInstance().addListener(orientationListener);
        if (recorder != null) {
            recorder.resume();
        }
    }

    @Override
    protected void onPause() {
        // A running recording is stopped before the recorder pauses, and orientation updates stop
        // while the screen is paused.
        stopRecordingIfNeeded();
        OrientationManager.getInstance().removeListener(orientationListener);
        if (recorder != null) {
            recorder.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event arrives while the recorder is being released.
        EventBus.getDefault().unregister(this);
        if (recorder != null) {
            recorder.release();
            // Nulled so that later calls which test recorder skip it.
            recorder = null;
        }
        photoController.start();
        super.onDestroy();
    }

    // ---- CaptureView ----

    @Override
    public boolean isPortrait() {
        // Answers with the pose picker's selection; the device orientation is reported by
        // getOrientation.
        return posePicker.hasSelectedPose();
    }

    /** The camera (ratio) mode the presenters size shots and videos for. */
    @Override
    public int getScreenWidth() {
        return cameraMode;
    }

    /** The device orientation code the presenters rotate results by. */
    @Override
    public int getScreenHeight() {
        return getOrientation();
    }

    @Override
    public CaptureCategoryView getCategoryView() {
        return categoryView;
    }

    @Override
    public StyleBottomPanel getStylePanel() {
        return stylePanel;
    }

    @Override
    public BeautyBottomPanel getBottomCtrlManager() {
        return beautyPanel;
    }

    @Override
    public FaceUPropView2 getFaceProp() {
        return stickerPanel;
    }

    @Override
    public CaptureActivity getCaptureActivity() {
        return this;
    }

    @Override
    public ScaleSurfaceView getPreviewSurface() {
        return previewSurface;
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return capturedBitmap;
    }

    /** True when the camera was opened from a trending banner. */
    @Override
    public boolean isGifMode() {
        return getIntent().getBooleanExtra("page_from_trending", false);
    }

    @Override
    public WatermarkInfo getWatermarkInfo() {
        return null;
    }

    @Override
    public CameraRecorder getAvHelper() {
        return recorder;
    }

    @Override
    public void showFragment(Fragment fragment) {
        fragmentContainer.setVisibility(View.VISIBLE);
        // Top controls stay hidden until showControls runs, from backToCamera or
        // onPreviewDestroyed.
        topView.hideControls();
        // replace keeps one fragment in the container. A PreviewPictureFragment is tagged
        // "PreviewCaptureFragment" and any other fragment by its simple class name, so lookups by
        // tag must use these names.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.capture_fragment_container, fragment, fragment.getClass() == PreviewPictureFragment.class
                        ? "PreviewCaptureFragment" : fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /** An auto-saved shot (PhotoSaveRunnable): saved without the preview, it becomes the gallery thumbnail. */
    @Override
    public void showCapturedBitmap(Bitmap bitmap) {
        capturedBitmap = bitmap;
        // A saved result reaches onPhotoResult; a failure is ignored and leaves the camera as it
        // is.
        PreviewPictureFragment.showPhoto(this, bitmap,
                new PreviewPictureFragment.ResultCallback() {
                    @Override
                    public void onResult(PathQBean pathQBean) {
                        onPhotoResult(pathQBean.getObject(), true);
                    }

                    @Override
                    public void onFailure() {
                    }
                }, false);
    }

    @Override
    public void clearPreview() {
        capturedBitmap = null;
    }

    @Override
    public void resetPreview() {
        // Unlike clearPreview, this starts the recorder's preview again.
        capturedBitmap = null;
        if (recorder != null) {
            recorder.startPreview();
        }
    }

    @Override
    public void setGridVisible(boolean visible) {
        // Showing needs the grid setting on, e.g. visible true with the grid off keeps it hidden;
        // hiding always works.
        gridView.setGridVisible(visible && gridEnabled);
    }

    @Override
    public void setFilterVisible(boolean visible) {
        filterPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismissDialogs() {
        topView.dismissDialog();
    }

    @Override
    public BottomCtrlPanel getBottomCtrlPanel() {
        return filterPanel;
    }

    @Override
    public void setTimerEnabled(boolean enabled) {
        delayView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTipVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShootingState(boolean isShooting, boolean isTimerRunning) {
        // countingDown mirrors the controller's timer, so takePicture and canRecord see it, and
        // the top bar's capture is disabled while shooting.
        countingDown = isTimerRunning;
        topView.setCaptureEnabled(!isShooting);
    }

    /** True while a style is applied (shots then count as style shots). */
    @Override
    public boolean isCapturing() {
        return styleActive;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean isBeautyEnabled() {
        // True whenever BeautyConfig.loaded is set, whether the panel is open or not.
        return beautyPanel.getVisibility() == View.VISIBLE || BeautyConfig.loaded;
    }

    /** True when the camera was opened from the home "for you" list. */
    @Override
    public boolean isRecording() {
        return getIntent().getBooleanExtra("page_from_foryou", false);
    }

    @Override
    public int getCurrentMode() {
        return captureMode;
    }

    @Override
    public int getCameraFacing() {
        return cameraFacing;
    }

    @Override
    public int getCurrentFilterIndex() {
        return filterPanel.getShowFilterIndex();
    }

    /** The music the video gets (VideoRecordController): the current sticker's downloaded audio, empty when it has none. */
    @Override
    public String getFilterName() {
        BaseEffect effect = stickerPanel.getCurrentEffect();
        SceneDetail detail = effect == null ? null : effect.sceneDetail;
        if (detail == null || TextUtils.isEmpty(detail.audioUrl)) {
            return "";
        }
        File audio = SceneAudioDownloader.getAudioFile(this, detail.audioUrl, detail.audioMd5);
        // The audio counts only once its file exists and is not empty.
        return SceneAudioDownloader.isMissingOrEmpty(audio) ? "" : audio.getAbsolutePath();
    }

    @Override
    public boolean isCountingDown() {
        return countingDown;
    }

    @Override
    public void hideCategory() {
        categoryView.collapseCategory();
    }

    @Override
    public int getCaptureMode() {
        return captureMode;
    }

    @Override
    public int getDelaySeconds() {
        return delaySeconds;
    }

    @Override
    public int getFlashMode() {
        return flashMode;
    }

    @Override
    public int getRatioMode() {
        // For example, camera mode 8 reports 1, mode 3 reports 2 and mode 1 reports 3.
        return toRatio(cameraMode);
    }

    @Override
    public boolean isGridEnabled() {
        return gridEnabled;
    }

    @Override
    public CaptureActivity getController() {
        return this;
    }

    // ---- capture bar ----

    @Override
    public void startRecord(int state) {
        // Ignored without a recorder, or while a clip is already running.
        if (recorder == null || recording) {
            return;
        }
        recording = true;
        // With flash on, the torch stays lit for the whole clip until stopRecord turns it off.
        if (flashMode == 2) {
            recorder.setFlashMode(RecorderConstant.CameraFlashMode.FLASH_MODE_TORCH);
        }
        // The segment path is chosen by the state argument and the GIF path by the current
        // captureMode. Everything else goes to the video controller with the state.
        if (state == MODE_SEGMENT) {
            segmentController.restartRecording();
        } else if (captureMode == MODE_GIF) {
            // a GIF clip is recorded as is and handed to the GIF editor
            recorder.startRecording(1f);
        } else {
            videoController.onPageChanged(state);
        }
    }

    @Override
    public void stopRecord(int state) {
        if (!recording) {
            return;
        }
        // Cleared before stopping, so a second stop call returns at once.
        recording = false;
        // Flash is switched off after every clip, whatever flashMode is.
        recorder.setFlashMode(RecorderConstant.CameraFlashMode.FLASH_MODE_OFF);
        if (state == MODE_SEGMENT) {
            segmentController.stop();
            // a full ring ends the recording: the segments open in the video preview
            if (categoryView.getCameraRoundProgressBar().isFullCircle() && segmentController.checkSegments()) {
                segmentController.saveVideo(null);
            }
        } else if (captureMode == MODE_GIF) {
            // runOnUiThread makes the fragment work run on the main thread, whichever thread the
            // stop callback uses.
            recorder.stopRecording(status -> runOnUiThread(this::openGifEditor));
        } else {
            videoController.stopAndSave(false);
        }
    }

    /** A GIF clip: the recorded segments go to the GIF editor. */
    private void openGifEditor() {
        String[] paths = recorder.getRecordedVideoPaths();
        // With nothing recorded, no editor opens and the paths are left alone.
        if (paths.length == 0) {
            return;
        }
        // A time-stamped name in the cache directory keeps each joined clip distinct.
        File joined = new File(getCacheDir(), "gif_clip_" + System.currentTimeMillis() + ".mp4");
        recorder.concatVideos(0, joined.getAbsolutePath());
        // The paths are read before they are cleared, and the fragment gets both the parts and the
        // joined file.
        recorder.clearRecordedPaths();
        EmojiEditFragment fragment = new EmojiEditFragment();
        int[] location = new int[2];
        // The fragment receives the preview's width and window position along with the clips.
        previewSurface.getLocationInWindow(location);
        fragment.setMediaPaths(new MediaPathSource(paths, joined.getAbsolutePath()), previewSurface.getWidth(), location);
        showFragment(fragment);
    }

    @Override
    public void onCaptureModeChanged(int state) {
        // A mode change also closes any open panel.
        captureMode = state;
        hidePanels();
    }

    @Override
    public boolean canRecord() {
        // Recording needs a recorder, no countdown, and no preview fragment on screen.
        return recorder != null && !countingDown && fragmentContainer.getVisibility() != View.VISIBLE;
    }

    @Override
    public boolean shouldHideShortcuts() {
        return recording;
    }

    /** The segment button: start a segment, or stop the running one. */
    @Override
    public void onRecordButtonClick() {
        if (recording) {
            stopRecord(MODE_SEGMENT);
        } else if (canRecord()) {
            startRecord(MODE_SEGMENT);
        }
    }

    /** The capture bar deleted its last segment: the recorder drops it too. */
    public void deleteLastSegment() {
        segmentController.deleteLastSegment();
    }


    @Override
    public boolean isRecordLocked() {
        // Locked exactly when canRecord is false.
        return !canRecord();
    }

    @Override
    public void onStyleClick() {
        // styleActive is set when the panel opens, before any style is chosen; the attach listener
        // and onStyleShow adjust it later.
        styleActive = true;
        showPanel(stylePanel);
        stylePanel.refreshStyles(true);
    }

    @Override
    public void onProClick() {
        NavigationUtils.openMemberPay(this, 0);
    }

    @Override
    public boolean isRecordStarted() {
        return recording;
    }

    @Override
    public void onSceneSelected(String filterName, boolean selected) {
        // A list that is already loaded is fed at once, since its ScenceDataFresh event may have
        // come before the panel opened. filterName is not used.
        if (selected) {
            showPanel(stickerPanel);
            stickerPanel.onShow();
            if (!SceneManager.sceneItems.isEmpty()) {
                onSceneDataFresh(null);
            }
        } else {
            stickerPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFilterSelected(String filterName, boolean selected) {
        if (selected) {
            showPanel(filterPanel);
        } else {
            filterPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBeautySelected(int beautyMode) {
        showPanel(beautyPanel);
        beautyPanel.setPanelMode(beautyMode);
    }

    /** A shot, after the countdown when a delay is set. */
    @Override
    public void takePicture(int state) {
        // Ignored without a recorder and during a countdown, so repeated taps do not stack shots.
        // The state argument is not used.
        if (recorder == null || countingDown) {
            return;
        }
        hidePanels();
        // With a delay, shoot runs from the countdown's end callback, which also clears
        // countingDown and hides the view.
        if (delaySeconds > 0) {
            countingDown = true;
            delayView.setVisibility(View.VISIBLE);
            delayView.start(delaySeconds, () -> {
                countingDown = false;
                delayView.setVisibility(View.GONE);
                shoot();
            });
        } else {
            shoot();
        }
    }

    private void shoot() {
        // Flash is set on every shot, so a state left from recording does not carry over. Flash
        // mode 2 fires the flash; any other value turns it off.
        if (flashMode == 2) {
            recorder.setFlashMode(RecorderConstant.CameraFlashMode.FLASH_MODE_ON);
        } else {
            recorder.setFlashMode(RecorderConstant.CameraFlashMode.FLASH_MODE_OFF);
        }
        // The shot uses the filter index shown at this moment and the current style flag.
        photoController.takePhoto(filterPanel.getShowFilterIndex(), styleActive);
    }

    @Override
    public void cancelDelay() {
        // Resetting the flag and the view lets takePicture and canRecord work again.
        countingDown = false;
        delayView.reset();
        delayView.setVisibility(View.GONE);
    }

    // ---- top bar ----

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /** -1 is the gallery button. */
    @Override
    public void onLevelChanged(int level) {
        // Only -1 is handled; other levels do nothing.
        if (level == -1) {
            // mode 2: a picked photo opens in the editor
            NavigationUtils.openGallery(this, 2, 117);
        }
    }

    @Override
    public void switchCamera() {
        // The camera cannot be switched while recording.
        if (recorder == null || recording) {
            return;
        }
        recorder.switchCamera();
        // Facing is read back from the recorder (1 is back, anything else front) rather than
        // toggled here.
        cameraFacing = recorder.getCameraFacing() == 1 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** From the ratio popup: 8 full screen, 1 grid, 2 timer, 3 ratio. */
    @Override
    public void onRadioSelected(int level) {
        switch (level) {
            case 1:
                onFirstOption();
                break;
            case 2:
                // Cycles 0 → 3 → 10 → 0, and any other value goes to 0.
                delaySeconds = delaySeconds == 0 ? 3 : (delaySeconds == 3 ? 10 : 0);
                BeautyConfig.saveCameraSettings(gridEnabled, toRatio(cameraMode), delaySeconds);
                break;
            case 3:
                // Steps ratios 3 → 1 → 2 → 3, that is 9:16 → full screen → square → 9:16, as
                // (ratio % 3) + 1.
                onModeSelected(toRatio(cameraMode) % 3 + 1);
                break;
            case 8:
                onModeSelected(1);
                break;
        }
    }

    /** Grid on/off. */
    @Override
    public void onFirstOption() {
        // The new grid state goes to the grid view, the top bar and the saved settings.
        gridEnabled = !gridEnabled;
        gridView.setGridVisible(gridEnabled);
        topView.setDetailEnabled(gridEnabled);
        BeautyConfig.saveCameraSettings(gridEnabled, toRatio(cameraMode), delaySeconds);
    }

    /** Flash toggle; returns the new flash mode for the top bar to draw. */
    @Override
    public int getDetailMode() {
        // 1 becomes 2, and any other value becomes 1.
        flashMode = flashMode == 1 ? 2 : 1;
        return flashMode;
    }

    @Override
    public void onThirdOption() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    /** A new ratio (1 full screen, 2 square, 3 9:16): the recorder changes its mode. */
    @Override
    public void onModeSelected(int type) {
        // type is a ratio code: the saved setting keeps it, while cameraMode holds the converted
        // mode.
        cameraMode = toCameraMode(type);
        categoryView.applyTheme(cameraMode, false);
        filterPanel.applyTheme(cameraMode, 0);
        if (recorder != null) {
            // The recorder gets the new mode together with the width-over-height aspect of
            // PreviewSizes' size for it.
            int[] size = PreviewSizes.getPreviewSize(cameraMode);
            recorder.changeMode(cameraMode, true, size[0] / (float) size[1]);
        }
        BeautyConfig.saveCameraSettings(gridEnabled, type, delaySeconds);
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onMoreClick() {
        onThirdOption();
    }

    @Override
    public void onSettingsClick() {
        onThirdOption();
    }

    /** Back to the plain camera after a preview. */
    @Override
    public void reset() {
        // Same as backToCamera, without the IMAGE_CAPTURE finish that finishCapture adds.
        backToCamera();
    }
}
