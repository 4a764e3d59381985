/*
 * Preview screen for a recorded or assembled video. setup stores the capture parameters;
 * onViewCreated sizes the preview surface for the capture mode and builds a looping VideoEditor
 * over the config's source files; the buttons then drive music editing, saving and sharing. An
 * export without music either copies a source file or has the CaptureActivity recorder concatenate
 * the clips. With music it runs CompileVideoTask, whose callbacks come back through saveToGallery,
 * showResultPopup and showCompileError. resultPath, keepResult and hasShared track the exported
 * file: a later save or share reuses it, a music change discards it, and a share-only export is
 * deleted when the view goes.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.PhotoResultEvent;
import com.quavolin.selfie.camera.beauty.common.utils.AnimUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import android.media.MediaScannerConnection;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ShareHelper;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.loading.LoadingDialog;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.view.MainItemLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.view.MusicEditDialog;
import com.quavolin.selfie.camera.beauty.module.capture2.view.NoLimitSurfaceView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BeautyBottomPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.ShareAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.view.top.CaptureTopView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.DispatchConstraintLayout;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.ClickThrottle;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.OrientationManager;
import com.ralrilor.app.common.video.PreviewSizes;
import com.ralrilor.app.common.video.VideoEditor;
import com.ralrilor.app.common.av.base.ResourceConfig;
import com.ralrilor.app.common.av.base.Rotation;
import com.ralrilor.app.common.av.base.Size;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.ss.android.vesdk.VESize;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewVideoFragment extends BaseFragment
        implements View.OnTouchListener, MusicEditDialog.MusicEditListener {

    /**
     * Editor track id of the added music, or -1 when there is none; while it is negative,
     * saveVideo exports without going through the editor.
     */
    int musicId = -1;
    /**
     * Holds -1 until setup. It selects the row used by applyRotation, and a value of 0 or 8 swaps
     * outputSize's width and height on the first music export.
     */
    private int cameraRotation = -1;
    /**
     * Last orientation applied to the editor. A music change resets it to -1, so the next
     * orientation event differs from it and rotation is applied again.
     */
    private int orientation = -1;
    private int previewWidth;
    private int previewHeight;
    private int captureMode;

    /**
     * Created in initEditor and released in onDestroyView; CompileVideoTask and the compile
     * callbacks also read it and check it for null before playing.
     */
    VideoEditor videoEditor;
    String musicPath;
    /**
     * Filled on the first music export and kept for later exports; nothing in this class clears
     * it.
     */
    Size outputSize;

    private NoLimitSurfaceView previewSurface;
    private ViewStub resultStub;

    /* 音乐的事件处理 */
    private MusicEditDialog musicDialog = null;
    /**
     * True only when the current musicPath came back with "music_delete_key". Only then is the
     * file passed to FileUtils.delete when it is replaced or removed, or when the view is destroyed.
     */
    private boolean musicIsTemp;
    /**
     * The music path given to setup, added as a track when the editor is built; it is kept apart
     * from musicPath, so the temporary-file deletion never applies to it.
     */
    private String initialMusic;

    /* 结果弹窗事件。分享或者写给相册的事件 */
    private ImageView loadingIcon;
    /**
     * Refers to the open share popup and is set back to null by the popup's dismiss listener;
     * onDestroyView dismisses it if it is still showing.
     */
    private PopupWindow sharePopup = null;

    /**
     * When false, openPhotoResult skips launching PhotoResultActivity.
     */
    private boolean showResult;

    private ResourceConfig resourceConfig;
    /**
     * A null or empty array makes onViewCreated finish the host activity instead of building the
     * preview; index 1 is the top margin used by mode 3 and the default layout.
     */
    private int[] surfaceOffset;
    /**
     * While true, onDestroyView deletes the export held in resultPath; a save sets it false so the
     * gallery copy stays.
     */
    private boolean keepResult = true;
    /**
     * Set when saveVideo starts an export and cleared by the success and error callbacks,
     * including those in CompileProgressListener and CompileSuccessTask; the orientation listener
     * checks it before rotating.
     */
    boolean compiling = false;
    /**
     * Set once an export has finished, so saveVideo reuses resultPath instead of compiling again;
     * a music removal or change clears it, and the next save or share exports afresh.
     */
    private boolean hasShared;
    /**
     * Picks which tracking events fire: 1 and 3 have their own event names, any other value uses
     * the music-preview names, and 4 skips the onDetach cleanup entirely.
     */
    private int sourceType;
    private int faceLevel;
    private boolean audioEnabled;
    private String filterName;
    private String effectName;
    private String stickerName;
    private boolean hasSticker;
    private boolean wantsWatermark;
    private String styleName;
    private int styleIndex;
    private DispatchConstraintLayout dispatchLayout;
    private BeautyBottomPanel beautyConfig;
    /**
     * Becomes true in initEditor when the video runs longer than 3000 ms.
     */
    boolean showTip = false;
    private MainItemLayout shareItem;
    private View nextButton;
    private ImageView saveButton;
    private MainItemLayout backItem;
    private MainItemLayout musicItem;
    private View topBar;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The check stops a second registration when the view is created again while the fragment
        // is still subscribed; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AdServiceConnector.getInstance()
                .refresh();
        return inflater.inflate(2131558592, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ends the tip's bounce animation, which showPreviewTip registers under this class.
        BeautyManager.getDefaultInstance()
                .endAnimator(PreviewVideoFragment.class);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        stopLoadingAnimation();

        // The editor is released before the music file and the export are deleted below.
        if (videoEditor != null) {
            videoEditor.release();
        }

        // Only a temporary music file is handed to FileUtils.delete; user-picked files are left alone.
        if (musicIsTemp) {
            musicIsTemp = false;
            FileUtils.delete(musicPath);
        }

        if (musicDialog != null && musicDialog.isShowing()) {
            musicDialog.dismiss();
        }

        if (activity instanceof CaptureActivity) {
            ((CaptureActivity) activity).onPreviewDestroyed();
        }

        // The export is discarded unless a save turned keepResult off. A MediaStore entry goes
        // through deleteUri; a plain file path goes through FileUtils.delete.
        if (keepResult && resultPath != null) {
            // getObject returns whichever value saveToGallery stored: a Uri under scoped storage
            // or a String path otherwise.
            Object exported = resultPath.getObject();
            if (exported instanceof Uri) {
                try {
                    MediaFileUtils.deleteUri((Uri) exported);
                } catch (Exception exception) {
                    // A failed MediaStore delete is only printed, so the popup dismissal after it
                    // still runs.
                    exception.printStackTrace();
                }
            } else if (exported instanceof String) {
                FileUtils.delete((String) exported);
            }
        }

        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    @Override
    public void onDetach() {
        // Source type 4 keeps its files. Types 1 and 3 also release the CaptureActivity
        // sub-records before deleting the config's source files; every other type only deletes
        // those files.
        if (sourceType != 4) {
            if (sourceType == 1) {
                EventTracker.getInstance()
                        .logEvent("music_video_preview_return");
                cleanupTempFiles(true);
            } else if (sourceType == 3) {
                EventTracker.getInstance()
                        .logEvent("style_video_preview_return");
                cleanupTempFiles(true);
            } else {
                EventTracker.getInstance()
                        .logEvent("music_preview_return");
                cleanupTempFiles(false);
            }
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Playback is paused only if it is running. onResume restarts it and adds the orientation
        // listener back, undoing both steps here.
        if (videoEditor != null && videoEditor.isPlaying()) {
            videoEditor.pause();
        }

        OrientationManager.getInstance()
                .removeListener(orientationListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        OrientationManager.getInstance()
                .addListener(orientationListener);

        // Restarts the loop after the screen comes back, unless it is already playing.
        if (videoEditor != null && !videoEditor.isPlaying()) {
            videoEditor.play();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // onTouch returns true, so every touch on the root view is consumed and none reaches views
        // under the fragment.
        view.setOnTouchListener(this);

        LogUtils.logDebug("onViewCreated start");
        super.onViewCreated(view, savedInstanceState);

        previewSurface = view.findViewById(2131363474);
        previewSurface.disableAdaption();
        // With media-overlay Z order, this surface is placed above any plain SurfaceView in the
        // same window.
        previewSurface.setZOrderMediaOverlay(true);

        topBar = view.findViewById(2131362016);
        backItem = view.findViewById(2131362799);
        saveButton = view.findViewById(2131362691);
        loadingIcon = view.findViewById(2131362648);
        shareItem = view.findViewById(2131362800);
        nextButton = view.findViewById(2131362690);
        dispatchLayout = view.findViewById(2131363309);
        musicItem = view.findViewById(2131362796);
        resultStub = view.findViewById(2131363215);

        // Listeners are set before the surfaceOffset check, so they exist even when the activity
        // is finished below.
        initClickListeners();

        TextView tipView = view.findViewById(2131362041);
        // surfaceOffset is the sign that setup supplied layout data; without it the method falls
        // through and finishes the activity.
        if (surfaceOffset != null && surfaceOffset.length != 0) {
            int[] previewDimensions;
            // Mode 7 starts with a zeroed pair that is filled from the source video's size; the
            // other modes start from the aligned preview size for the stored capture height.
            if (captureMode == 7) {
                previewDimensions = new int[2];
            } else {
                previewDimensions = PreviewSizes.getAlignedPreviewSize(
                        captureMode,
                        AppPrefs.getDefault().getInt("captureHeight"));
            }

            // Dark-theme modes put the three items in state 2 and show the top bar; the other
            // modes use state 1 and hide the top bar.
            if (ThemeUtils.isDarkTheme(captureMode)) {
                backItem.setStateMode(2);
                musicItem.setStateMode(2);
                shareItem.setStateMode(2);
                topBar.setVisibility(View.VISIBLE);
            } else {
                backItem.setStateMode(1);
                musicItem.setStateMode(1);
                shareItem.setStateMode(1);
                topBar.setVisibility(View.GONE);
            }

            // The surface is placed per mode. Mode 7 fits the source video above a 164 dp bottom
            // area. Mode 8 centres a box of the stored size. Mode 3 is as tall as previewWidth at
            // the offset top. Every other mode uses the stored size at the offset top.
            switch (captureMode) {
                case 7: {

                    ConstraintLayout.LayoutParams previewParams =
                            (ConstraintLayout.LayoutParams) previewSurface.getLayoutParams();

                    previewParams.bottomToTop = 2131363471;

                    // 164 dp in pixels, rounded; at density 3.0 this is 492 px.
                    int bottomMargin = Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            164.0f,
                            getResources().getDisplayMetrics()));

                    String[] files = resourceConfig.getFiles();
                    // If there is no readable first file, the surface takes the full screen width
                    // and the height above the bottom area; for example, 1080 x (2340 - 492) gives
                    // 1080 x 1848.
                    if (files == null || files.length <= 0 || !new File(files[0]).exists()) {
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        previewWidth = metrics.widthPixels;
                        previewHeight = metrics.heightPixels - bottomMargin;
                    } else {
                        int[] videoSize = MiscUtils.readVideoSize(files[0], true);
                        // A size that reads as zero in either dimension falls back to the same
                        // full-width layout.
                        if (videoSize[0] == 0 || videoSize[1] == 0) {
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            previewWidth = metrics.widthPixels;
                            previewHeight = metrics.heightPixels - bottomMargin;
                        } else {
                            previewDimensions[0] = videoSize[0];
                            previewDimensions[1] = videoSize[1];
                            // computeLayoutSize gives width, height and top margin at indices 0, 1
                            // and 2, and these become the surface's size and offset.
                            int[] layoutInfo = NoLimitSurfaceView.computeLayoutSize(
                                    getContext(),
                                    videoSize[0],
                                    videoSize[1],
                                    bottomMargin);
                            previewParams.topMargin = layoutInfo[2];
                            previewWidth = layoutInfo[0];
                            previewHeight = layoutInfo[1];
                        }
                    }

                    previewSurface.setLayoutParams(previewParams);
                    // Unlike the other modes, mode 7 shows the surface 150 ms later rather than at
                    // once.
                    previewSurface.postDelayed(() -> {
                        if (previewSurface != null) {
                            previewSurface.setVisibility(View.VISIBLE);
                        }
                    }, 150L);
                    break;
                }
                case 8: {

                    ConstraintLayout.LayoutParams squareParams =
                            (ConstraintLayout.LayoutParams) previewSurface.getLayoutParams();

                    // In ConstraintLayout, -1 is UNSET and 0 is the parent, so the bottom link is
                    // dropped and start and end attach to the parent, centring the box
                    // horizontally.
                    squareParams.bottomToBottom = -1;
                    squareParams.width = previewWidth;
                    squareParams.height = previewHeight;
                    squareParams.startToStart = 0;
                    squareParams.endToEnd = 0;

                    // The size is given to the surface itself as well as to its layout params.
                    previewSurface.setWidth(squareParams.width);
                    previewSurface.setHeight(squareParams.height);
                    previewSurface.setLayoutParams(squareParams);

                    previewDimensions[0] = previewWidth;
                    previewDimensions[1] = previewHeight;
                    previewSurface.setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {

                    ConstraintLayout.LayoutParams fullParams =
                            (ConstraintLayout.LayoutParams) previewSurface.getLayoutParams();

                    fullParams.bottomToBottom = -1;
                    // The height is set from previewWidth, which makes the box square across the
                    // width; the width is not changed here.
                    fullParams.height = previewWidth;
                    fullParams.topMargin = surfaceOffset[1];
                    fullParams.topToTop = 0;

                    previewSurface.setLayoutParams(fullParams);
                    previewSurface.setVisibility(View.VISIBLE);
                    break;
                }
                default: {

                    ConstraintLayout.LayoutParams otherParams =
                            (ConstraintLayout.LayoutParams) previewSurface.getLayoutParams();

                    otherParams.bottomToBottom = -1;
                    otherParams.width = previewWidth;
                    otherParams.height = previewHeight;
                    otherParams.topToTop = 0;
                    // surfaceOffset[1] becomes the top margin, with the surface pinned to the
                    // parent's top.
                    otherParams.topMargin = surfaceOffset[1];

                    previewSurface.setLayoutParams(otherParams);

                    previewDimensions[0] = previewWidth;
                    previewDimensions[1] = previewHeight;
                    previewSurface.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // The editor is built only after the surface has its layout params. Passing true to
            // applyRotation bypasses surfaceReady, which stays false until surfaceChanged runs.
            initEditor(tipView);
            applyRotation(orientation, true);
            return;
        }

        // Reached only without surfaceOffset; the host is finished unless it is already finishing
        // or destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    private void initClickListeners() {
        // Back asks for confirmation first. On confirm, a CaptureActivity host hides the title,
        // shows the controls, stops any recording and closes the panel; a PreviewVideoActivity
        // host gets a back press unless it is destroyed.
        backItem.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                DialogUtils.showConfirmDialog(getContext(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (activity instanceof CaptureActivity) {
                                    ((CaptureActivity) activity).getTopView()
                                            .hideTitle();
                                    ((CaptureActivity) activity).getTopView()
                                            .showControls();
                                    ((CaptureActivity) activity).stopRecordingIfNeeded();
                                    ((CaptureActivity) activity).closePanel();
                                } else if (activity instanceof PreviewVideoActivity) {
                                    if (!MiscUtils.isActivityDestroyed(activity)) {
                                        ((PreviewVideoActivity) activity).onBackPressed();
                                    }
                                }
                            }
                        },
                        getString(2131886953),
                        false);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next logs the same save event as the save button, then opens the result screen
                // for the existing export.
                if (sourceType == 1) {
                    EventTracker.getInstance()
                            .logMusicVideoPreviewSave(
                                    filterName,
                                    effectName,
                                    beautyConfig,
                                    stickerName,
                                    String.valueOf(captureMode),
                                    wantsWatermark,
                                    hasSticker,
                                    faceLevel,
                                    audioEnabled);
                } else if (sourceType == 3) {
                    EventTracker.getInstance()
                            .logStyleVideoCaptureSave(styleName, styleIndex);
                } else {
                    EventTracker.getInstance()
                            .logMusicPreviewSave(
                                    filterName,
                                    effectName,
                                    beautyConfig,
                                    stickerName,
                                    String.valueOf(captureMode),
                                    wantsWatermark,
                                    hasSticker,
                                    faceLevel,
                                    audioEnabled);
                }

                // The result screen is anchored to the save button: its window y minus 16 dp,
                // measured up from the screen bottom. For example, y 2000 with 16 dp as 48 px and
                // a screen height of 2340 gives 2340 - 1952 = 388.
                int[] location = new int[2];
                saveButton.getLocationInWindow(location);
                int adjustedY = (int) (location[1] - DensityUtil.dpToPx(16.0f));
                int screenHeight = DensityUtil.getScreenHeight(activity);
                int bottomOffset = screenHeight - adjustedY;

                LogUtils.logDebug("location[1] = "
                        + location[1]
                        + " y = "
                        + adjustedY
                        + " offset = "
                        + bottomOffset);

                // Nothing opens until an export has filled resultPath, because openPhotoResult
                // returns on an empty bean.
                openPhotoResult(resultPath, bottomOffset);
            }
        });

        musicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMusicDialog();
            }
        });

        // Save logs its event, then runs VideoSaveRunnable through
        // ThemeUtils.runWithPermissionDialog under the key videoSave; that runnable calls
        // saveVideo(false).
        saveButton.setOnClickListener(
                v -> {
                    if (sourceType == 1) {
                        EventTracker.getInstance()
                                .logMusicVideoPreviewSave(filterName,
                                        effectName,
                                        beautyConfig,
                                        stickerName,
                                        String.valueOf(captureMode),
                                        wantsWatermark,
                                        hasSticker,
                                        faceLevel,
                                        audioEnabled);
                    } else if (sourceType == 3) {
                        EventTracker.getInstance()
                                .logStyleVideoCaptureSave(styleName, styleIndex);
                    } else {
                        EventTracker.getInstance()
                                .logMusicPreviewSave(filterName,
                                        effectName,
                                        beautyConfig,
                                        stickerName,
                                        String.valueOf(captureMode),
                                        wantsWatermark,
                                        hasSticker,
                                        faceLevel,
                                        audioEnabled);
                    }

                    ThemeUtils.runWithPermissionDialog(
                            activity,
                            new VideoSaveRunnable(this),
                            "videoSave");
                });

        shareItem.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (sourceType == 1) {
                    EventTracker.getInstance()
                            .logMusicVideoPreviewShare(filterName,
                                    effectName,
                                    beautyConfig,
                                    stickerName,
                                    String.valueOf(captureMode),
                                    wantsWatermark,
                                    hasSticker,
                                    faceLevel,
                                    audioEnabled);
                } else if (sourceType == 3) {
                    EventTracker.getInstance()
                            .logStyleVideoPreviewShare(styleName, styleIndex);
                } else {
                    EventTracker.getInstance()
                            .logMusicPreviewShare(filterName,
                                    effectName,
                                    beautyConfig,
                                    stickerName,
                                    String.valueOf(captureMode),
                                    wantsWatermark,
                                    hasSticker,
                                    faceLevel,
                                    audioEnabled);
                }

                ThemeUtils.runWithPermissionDialog(activity,
                        new Runnable() {
                            @Override
                            public void run() {
                                // The fragment's state is checked when the runnable runs, not when
                                // the button was tapped.
                                if (isAdded() && !isDetached()) {
                                    saveVideo(true);
                                }
                            }
                        },
                        "videoShare");
            }
        });
    }

    /**
     * Any previous editor is released and dropped first, so only the new one drives
     * previewSurface.
     */
    private void initEditor(TextView tipView) {
        if (videoEditor != null) {
            videoEditor.release();
            videoEditor = null;
        }

        // extraResources stays null when the config has no model name; otherwise it holds only
        // that name.
        String[] extraResources = null;
        if (!TextUtils.isEmpty(resourceConfig.getModelName())) {
            extraResources = new String[]{resourceConfig.getModelName()};
        }

        String workingPath = MiscUtils.getWorkPath(getContext());
        videoEditor = new VideoEditor(workingPath, previewSurface);
        // The editor is sized to the preview dimensions chosen in onViewCreated, so those must be
        // final before this call.
        videoEditor.init(resourceConfig.getFiles(),
                extraResources,
                null,
                previewWidth,
                previewHeight);

        if (!TextUtils.isEmpty(initialMusic)) {
            // Without initial music, musicId stays -1 and saving takes the path that does not use
            // the editor.
            musicId = videoEditor.addAudioTrack(initialMusic);
        }

        videoEditor.prepare();
        videoEditor.setLoop(true);
        // With looping on and a repeat count of -1, the preview keeps replaying.
        videoEditor.setRepeatCount(-1);
        previewSurface.getHolder()
                .addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        // surfaceChanged sets surfaceReady, which lets orientation events rotate.
                        // It also shifts the picture down by half the spare height; for example,
                        // previewHeight 1848 and a display height of 1440 give 204.
                        if (videoEditor != null) {
                            surfaceReady = true;
                            VESize videoSize = videoEditor.getDisplaySize();
                            videoEditor.setTransform(1.0f,
                                    1.0f,
                                    0.0f,
                                    0,
                                    (previewHeight - videoSize.height) / 2);
                        }
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                    }
                });

        if (videoEditor != null) {
            videoEditor.play();
            // The hint is offered only for clips longer than 3000 ms.
            showTip = videoEditor.getDuration() > 3000;
        }

        if (showTip) {
            showPreviewTip(tipView);
        }
    }

    private void showPreviewTip(TextView tipView) {
        AppPrefs prefs = AppPrefs.getDefault();
        // The videoPreviewTip preference defaults to true and is set false by the first touch-up
        // after the tip shows, so the tip never comes back once dismissed.
        if (prefs.getBoolean("videoPreviewTip", true)) {
            dispatchLayout.postDelayed(() -> {
                if (!MiscUtils.isActivityDestroyed(getActivity()) && tipView != null) {
                    dispatchLayout.setTouchUpListener(() -> {
                        BeautyManager.getDefaultInstance()
                                .endAnimator(PreviewVideoFragment.class);
                        dispatchLayout.setTouchUpListener(null);
                        tipView.setVisibility(View.GONE);
                        AppPrefs.getDefault()
                                .putBoolean("videoPreviewTip", false);
                    });

                    // If musicItem has been measured by the time the 500 ms delay ends, the tip's
                    // start margin becomes half its width, for example 96 for 192 px; otherwise
                    // the layout margin stays.
                    if (musicItem != null && musicItem.getMeasuredWidth() != 0) {
                        ConstraintLayout.LayoutParams tipParams =
                                (ConstraintLayout.LayoutParams) tipView.getLayoutParams();
                        tipParams.setMarginStart(musicItem.getMeasuredWidth() / 2);
                        tipView.setLayoutParams(tipParams);
                    }

                    tipView.setVisibility(View.VISIBLE);
                    // The bounce animator is stored under this class so the touch-up and
                    // onDestroyView can end it.
                    BeautyManager.getDefaultInstance()
                            .putAnimator(PreviewVideoFragment.class,
                                    AnimUtils.bounceView(tipView));
                }
            }, 500L);
        }
    }

    /**
     * There are three paths. A share after an export reopens the share popup on resultPath. A save
     * after an export keeps the file and opens the result screen. Any other call starts a new
     * export, shows a non-cancelable loading dialog, spins the loading icon and hides back and
     * share.
     */
    final void saveVideo(boolean shouldShare) {
        if (shouldShare && hasShared) {
            sharePopup = ShareHelper.showSharePopup(
                    activity,
                    resultPath.getObject(),
                    true,
                    ShareAdapter.buildShareTargets(),
                    dispatchLayout,
                    () -> sharePopup = null);
            return;
        }

        if (!shouldShare && hasShared) {
            // A save after a share keeps the shared file, so onDestroyView no longer deletes it.
            keepResult = false;

            int[] location = new int[2];
            saveButton.getLocationInWindow(location);
            int adjustedY = (int) (location[1] - DensityUtil.dpToPx(16.0f));

            if (isAdded()) {
                Activity currentActivity = activity;
                if (currentActivity != null) {
                    int screenHeight = currentActivity.getResources()
                            .getDisplayMetrics().heightPixels;
                    int bottomOffset = screenHeight - adjustedY;
                    openPhotoResult(resultPath, bottomOffset);
                }
            }
            return;
        }

        // compiling is set before any check below, which stops orientation changes from rotating
        // the editor once an export begins.
        compiling = true;
        LoadingDialog loadingDialog = new LoadingDialog(activity, true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        loadingIcon.setImageResource(2131231343);
        // The icon spins until showCompileError or showResultPopup clears its animation.
        AnimUtils.startSpin(loadingIcon);
        backItem.setVisibility(View.INVISIBLE);
        shareItem.setVisibility(View.INVISIBLE);

        String videoPath = "";
        // Only the first source file is checked; later entries are not inspected here.
        if (resourceConfig != null && resourceConfig.getFiles().length > 0) {
            videoPath = resourceConfig.getFiles()[0];
        }

        if (TextUtils.isEmpty(videoPath)) {
            loadingDialog.dismiss();
            showCompileError();
            return;
        }

        File videoFile = new File(videoPath);
        // A missing or zero-length source cannot be exported. It is passed to FileUtils.delete, an
        // error is shown, and the screen is closed.
        if (!videoFile.exists() || videoFile.length() == 0L) {
            FileUtils.delete(videoFile);
            loadingDialog.dismiss();
            showCompileError();
            Activity currentActivity = activity;
            if (currentActivity != null) {
                if (currentActivity instanceof CaptureActivity) {
                    ((CaptureActivity) currentActivity).closePanel();
                } else if (currentActivity instanceof PreviewVideoActivity) {
                    currentActivity.onBackPressed();
                }
            }
            return;
        }

        // Under scoped storage the export is written to a temporary path and later copied into a
        // MediaStore uri by saveToGallery. Otherwise it is written directly to the DCIM path and
        // only scanned.
        String outputPath;
        if (MediaFileUtils.isScopedStorage()) {
            outputPath = FileUtils2.getTempVideoPath();
        } else {
            outputPath = FileUtils2.getDcimVideoPath();
        }

        // Preview rotation is reset and playback paused before exporting; the success and error
        // handlers prepare and play again.
        videoEditor.setRotation(0, 0, Rotation.VE_ROTATE_NONE);
        if (videoEditor != null) {
            videoEditor.pause();
        }

        // With no music track, the recording is exported without the editor. Mode 7 passes the
        // first existing source file to FileUtils.copy. A CaptureActivity host exports through its
        // recorder with the mapped rotation. Any other host leaves success false and shows the
        // error.
        if (musicId < 0) {
            String finalOutputPath = outputPath;
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                private Uri uri;

                @Override
                public Boolean doInBackground() throws Throwable {
                    boolean success = false;
                    // findVideoFile returns the first existing source file, or null if none
                    // exists, and mode 7 copies that file unchanged.
                    if (captureMode == 7) {
                        success = FileUtils.copy(findVideoFile(),
                                finalOutputPath);
                    } else if (activity instanceof CaptureActivity) {
                        CaptureActivity captureActivity = (CaptureActivity) activity;
                        // cameraRotation is turned into the degrees passed to concatVideos.
                        int compileType = ThemeUtils.getRotationDegrees(cameraRotation);

                        if (MediaFileUtils.isScopedStorage()) {
                            // Under scoped storage the recorder writes tempvideo.mp4, which is
                            // then passed to FileUtils.copy with the output path.
                            String tempPath = ResourceManager.getModelFile("tempvideo.mp4");
                            captureActivity.getRecorder()
                                    .concatVideos(compileType, tempPath);
                            success = FileUtils.copy(tempPath, finalOutputPath);
                        } else {
                            // Here concatVideos returning 0 counts as success, whereas the
                            // scoped-storage branch judges success by the copy.
                            success = captureActivity.getRecorder()
                                    .concatVideos(compileType, finalOutputPath) == 0;
                        }
                    }

                    // A MediaStore entry is created only after a successful export. If the export
                    // failed, && stops before saveToGallery runs.
                    if (success && MediaFileUtils.isScopedStorage()) {
                        uri = MediaFileUtils.insertCameraVideo(NoxApplication.getInstance());
                    }

                    return success && saveToGallery(finalOutputPath, uri);
                }

                @Override
                public void onSuccess(Boolean result) {
                    // Whatever the result, the editor is prepared and played again and compiling
                    // is cleared; the dialog is dismissed only if it is still showing.
                    if (result) {
                        showResultPopup(shouldShare);
                    } else {
                        showCompileError();
                    }

                    if (videoEditor != null) {
                        videoEditor.prepare();
                        videoEditor.play();
                    }

                    compiling = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            // outputSize is read from the editor only the first time; if that read throws, the
            // aligned preview size for the stored capture height is used.
            boolean freshSize = outputSize == null;
            if (freshSize) {
                try {
                    outputSize = videoEditor.getOutputSize();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    int[] previewSize = PreviewSizes.getAlignedPreviewSize(
                            captureMode,
                            AppPrefs.getDefault().getInt("captureHeight"));
                    outputSize = new Size(previewSize[0], previewSize[1]);
                }
            }

            // Only a size read just now is swapped, so repeated exports do not flip it back and
            // forth; for cameraRotation 0 or 8, 1080 x 1920 becomes 1920 x 1080.
            if (freshSize && (cameraRotation == 8 || cameraRotation == 0)) {
                int temp = outputSize.width;
                outputSize.width = outputSize.height;
                outputSize.height = temp;
            }

            // The music export continues in CompileVideoTask, which reserves the MediaStore entry
            // before starting the compile.
            ThreadUtils.executeByIo(new CompileVideoTask(this, outputPath, loadingDialog, shouldShare));
        }
    }

    final void showCompileError() {
        // Also called from background-task callbacks, so it returns at once when the fragment is
        // unavailable.
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        ConfirmDialog.showToastWithOffset(getContext(), getString(2131886990));
        loadingIcon.clearAnimation();
        // Restores the still loading icon and shows back and share again after an export was
        // stopped.
        loadingIcon.setImageResource(2131231342);
        backItem.setVisibility(View.VISIBLE);
        shareItem.setVisibility(View.VISIBLE);
    }

    final void showResultPopup(boolean isShare) {
        // A PreviewVideoActivity host has setResultOk called on it before any popup opens.
        if (!MiscUtils.isActivityDestroyed(this.activity)
                && this.activity instanceof PreviewVideoActivity) {
            ((PreviewVideoActivity) this.activity).setResultOk();
        }

        if (isShare) {
            // A share leaves the export marked for deletion in onDestroyView; only a save keeps
            // it.
            keepResult = true;
            sharePopup = ShareHelper.showSharePopup(this.activity,
                    resultPath.getObject(),
                    true,
                    ShareAdapter.buildShareTargets(),
                    dispatchLayout,
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            sharePopup = null;
                        }
                    });

            loadingIcon.clearAnimation();
            loadingIcon.setImageResource(2131231342);
            backItem.setVisibility(View.VISIBLE);
            shareItem.setVisibility(View.VISIBLE);

            // The state modes are set again after the share popup opens, using the same dark-theme
            // rule as onViewCreated.
            if (ThemeUtils.isDarkTheme(captureMode)) {
                backItem.setStateMode(2);
                musicItem.setStateMode(2);
            } else {
                backItem.setStateMode(1);
                musicItem.setStateMode(1);
            }
        } else {
            keepResult = false;
            // fromGallery lets the next stopLoadingAnimation reset and hide the loading icon.
            fromGallery = true;

            int[] location = new int[2];
            saveButton.getLocationInWindow(location);
            int adjustedY = (int) (location[1] - DensityUtil.dpToPx(16.0f));

            if (isAdded()) {
                Activity currentActivity = this.activity;
                if (currentActivity != null) {
                    int screenHeight = currentActivity.getResources()
                            .getDisplayMetrics().heightPixels;
                    int bottomOffset = screenHeight - adjustedY;
                    openPhotoResult(resultPath, bottomOffset);
                }
            }
        }

        // hasShared becomes true after either branch, so the next save or share reuses this
        // export.
        hasShared = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setup(ResourceConfig resourceConfig, int captureMode, int previewWidth,
                      int previewHeight, int[] surfaceOffset, int sourceType, String filterName, String effectName,
                      BeautyBottomPanel beautyConfig, String stickerName, boolean wantsWatermark, boolean hasSticker,
                      int faceLevel, boolean audioEnabled, int cameraRotation, int orientation, String musicPath) {
        // Must run before the view is created: onViewCreated and initEditor read these values, and
        // passing a null or empty surfaceOffset makes onViewCreated finish the activity.
        this.captureMode = captureMode;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.surfaceOffset = surfaceOffset;
        this.sourceType = sourceType;
        this.filterName = filterName;
        this.effectName = effectName;
        this.beautyConfig = beautyConfig;
        this.stickerName = stickerName;
        this.wantsWatermark = wantsWatermark;
        this.hasSticker = hasSticker;
        this.faceLevel = faceLevel;
        this.audioEnabled = audioEnabled;
        this.resourceConfig = resourceConfig;
        this.orientation = orientation;
        this.cameraRotation = cameraRotation;
        this.initialMusic = musicPath;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    /**
     * With isVideo set, the capture sub-records are released, but only while the host is a live
     * CaptureActivity. Each source file, and the model name when the config is not enabled, is
     * passed to FileUtils.delete. A null config touches no files.
     */
    private void cleanupTempFiles(boolean isVideo) {
        if (isVideo) {
            Activity currentActivity = this.activity;
            if (currentActivity != null
                    && !currentActivity.isFinishing()
                    && !currentActivity.isDestroyed()
                    && currentActivity instanceof CaptureActivity) {
                ((CaptureActivity) currentActivity).releaseSubRecords();
            }
        }

        if (resourceConfig == null) {
            return;
        }

        String[] files = resourceConfig.getFiles();
        for (int i = 0; i < files.length; i++) {
            FileUtils.delete(files[i]);
        }

        if (resourceConfig != null && !resourceConfig.getEnabled()) {
            FileUtils.delete(resourceConfig.getModelName());
        }
    }

    /**
     * Add and change both open the sound picker with this fragment; onActivityResult's 101 branch
     * reads EXTRACT_VIDEO_SOUND and puts that track in place of any current one.
     */
    @Override
    public void changeMusic() {
        NavigationUtils.openSoundExtract(activity, this);
    }

    @Override
    public void addMusic() {
        NavigationUtils.openSoundExtract(activity, this);
    }

    @Override
    public void deleteMusic() {
        if (isAdded()) {
            // Removing the track also clears hasShared, so the next save or share exports again
            // without music; the earlier export stays in resultPath.
            int ret = videoEditor.removeAudioTrack(musicId);
            LogUtils.logDebug("onDeleteMusic ret  = " + ret);
            musicId = -1;
            hasShared = false;
            if (musicIsTemp) {
                musicIsTemp = false;
                FileUtils.delete(musicPath);
            }
        }
    }

    /**
     * Handles events from EventBus on the main thread and is also called directly by
     * openPhotoResult. Types 0 and 1 leave the preview: a CaptureActivity returns to capture and a
     * PreviewVideoActivity finishes. Type 2 resets the capture top view's observer, or opens
     * MainActivity and finishes a PreviewVideoActivity host, then shows the home interstitial if
     * that switch is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(PhotoResultEvent event) {
        switch (event.type) {
            case 0:
            case 1: {
                stopLoadingAnimation();
                if (activity instanceof CaptureActivity) {
                    ((CaptureActivity) activity).getTopView()
                            .hideTitle();
                    ((CaptureActivity) activity).getTopView()
                            .showControls();
                    ((CaptureActivity) activity).closePanel();
                } else if (activity instanceof PreviewVideoActivity) {
                    activity.finish();
                }
                break;
            }
            case 2: {
                stopLoadingAnimation();

                // The interstitial switch is read before the host is finished or reset.
                boolean showAd = FeatureSwitches.getInstance()
                        .isResultHomeInterstitial();

                if (activity instanceof CaptureActivity) {
                    CaptureTopView topView = ((CaptureActivity) activity).getTopView();
                    if (topView != null) {
                        topView.getObserver()
                                .reset();
                    }
                } else if (activity instanceof PreviewVideoActivity) {
                    startActivity(new Intent(activity, MainActivity.class));
                    activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                    activity.finish();
                }

                if (showAd) {
                    NavigationUtils.openInterstitialAd("show_ad_photo_home");
                }
                break;
            }
        }
    }

    /**
     * Sets the volume of the track at musicId, which is -1 when no music is loaded.
     */
    @Override
    public void setOriginalVolume(float volume) {
        if (isAdded() && videoEditor != null) {
            videoEditor.setTrackVolume(musicId, volume);
        }
    }

    /**
     * Sets the editor-wide volume through setVolume, without naming a track.
     */
    @Override
    public void setMusicVolume(float volume) {
        if (isAdded() && videoEditor != null) {
            videoEditor.setVolume(volume);
        }
    }

    /**
     * Rotation is applied only when the orientation differs from the stored one, no export is
     * running and ClickThrottle allows it. The stored orientation changes only in that case, so a
     * change that was skipped is tried again by the next event that reports it.
     */
    protected OrientationManager.OrientationListener orientationListener =
            new OrientationManager.OrientationListener() {
                @Override
                public void onOrientationChanged(int newOrientation, int oldOrientation) {
                    if (orientation != newOrientation
                            && !compiling
                            && ClickThrottle.getInstance()
                            .isAllowed()) {
                        orientation = newOrientation;
                        applyRotation(newOrientation, false);
                    }
                }
            };

    /**
     * Until surfaceReady is set, only an immediate call applies. Each row of the table is the
     * cameraRotation 0 row turned by a fixed amount: 270 for 9, 180 for 8 and 90 for any other
     * value. For example, 9 with orientation 1 gives 180, and 8 with orientation 9 gives 270. An
     * orientation other than 0, 1, 8 or 9, such as -1, leaves the rotation unchanged.
     */
    private void applyRotation(int orientation, boolean immediate) {
        if (immediate || surfaceReady) {
            if (videoEditor != null) {
                switch (cameraRotation) {
                    case 0:
                        switch (orientation) {
                            case 0:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_NONE);
                                break;
                            case 1:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_270);
                                break;
                            case 9:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_90);
                                break;
                            case 8:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_180);
                                break;
                        }
                        break;
                    case 9:
                        switch (orientation) {
                            case 0:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_270);
                                break;
                            case 1:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_180);
                                break;
                            case 9:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_NONE);
                                break;
                            case 8:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_90);
                                break;
                        }
                        break;
                    case 8:
                        switch (orientation) {
                            case 0:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_180);
                                break;
                            case 1:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_90);
                                break;
                            case 9:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_270);
                                break;
                            case 8:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_NONE);
                                break;
                        }
                        break;
                    default:
                        switch (orientation) {
                            case 0:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_90);
                                break;
                            case 1:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_NONE);
                                break;
                            case 9:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_180);
                                break;
                            case 8:
                                videoEditor.setRotation(0,
                                        0,
                                        Rotation.VE_ROTATE_270);
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns the path of the first non-empty entry that exists on disk, or null; only the mode 7
     * copy uses it.
     */
    private String findVideoFile() {
        for (String file : resourceConfig.getFiles()) {
            if (!TextUtils.isEmpty(file)) {
                File videoFile = new File(file);
                if (videoFile.exists()) {
                    return videoFile.getPath();
                }
            }
        }
        return null;
    }

    /**
     * Set by surfaceChanged and not reset in this class.
     */
    boolean surfaceReady = false;
    /**
     * Holds the finished export, set by saveToGallery as a uri or a path; it is empty until an
     * export succeeds.
     */
    private PathQBean resultPath = new PathQBean();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 only resets the loading icon; request 101 returns a picked sound.
        if (requestCode == 11) {
            stopLoadingAnimation();
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String newMusicPath = data.getStringExtra("EXTRACT_VIDEO_SOUND");

                // The paths are compared so that picking the same temporary file again does not
                // delete the file about to be used.
                if (musicIsTemp && !TextUtils.equals(newMusicPath, musicPath)) {
                    musicIsTemp = false;
                    FileUtils.delete(musicPath);
                }

                musicPath = newMusicPath;
                // musicIsTemp follows the new pick's music_delete_key extra, which defaults to
                // false.
                musicIsTemp = data.getBooleanExtra("music_delete_key", false);
                if (musicId >= 0) {
                    // The old track is removed first, so only one music track is on the editor at
                    // a time.
                    videoEditor.removeAudioTrack(musicId);
                    musicId = -1;
                }

                // Rotation is reset before adding the track. orientation is set to -1 so the next
                // orientation event reapplies rotation.
                if (FileUtils.isFileExists(musicPath) && musicId < 0) {
                    videoEditor.setRotation(0, 0, Rotation.VE_ROTATE_NONE);
                    musicId = videoEditor.addAudioTrack(musicPath);
                    orientation = -1;
                }

                // The dialog is updated only if the new track was added and the dialog exists; a
                // missing title shows as unknown and a missing duration as 0.
                if (musicId >= 0 && musicDialog != null) {
                    musicDialog.resetPanel();
                    String musicName = data.getStringExtra("music_title_key");
                    long musicDuration = data.getLongExtra("music_time_key", 0L);
                    if (TextUtils.isEmpty(musicName)) {
                        musicName = "unknown";
                    }
                    musicDialog.setMusicInfo(musicName, musicDuration);
                }

                // An earlier export made with the old music is deleted now, and clearing hasShared
                // makes the next save or share compile again.
                if (hasShared && resultPath != null) {
                    keepResult = true;
                    hasShared = false;
                    Object exported = resultPath.getObject();
                    if (exported instanceof Uri) {
                        try {
                            MediaFileUtils.deleteUri((Uri) exported);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else if (exported instanceof String) {
                        FileUtils.delete((String) exported);
                    }
                }
            }
        }
    }

    private void openPhotoResult(PathQBean pathBean, int offset) {
        // Needs the result stub and a non-empty resultPath; otherwise it does nothing.
        if (resultStub == null || pathBean.isEmpty()) {
            return;
        }

        // A PhotoResultEvent built from 1 and true is handled first, which also calls
        // stopLoadingAnimation.
        handleRequestEvent(new PhotoResultEvent(1, true));

        // PhotoResultActivity opens only when showResult is set, with the video mime type and the
        // interstitial, banner, VIP and trending-banner values passed along.
        if (showResult) {
            boolean showInterstitial = FeatureSwitches.getInstance()
                    .isResultHomeInterstitial();

            PhotoResultActivity.start(
                    activity,
                    0,
                    pathBean,
                    "video/*",
                    true,
                    this,
                    showInterstitial,
                    true,
                    false,
                    false,
                    0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    true,
                    FeatureSwitches.getInstance()
                            .isResultBanner(),
                    PurchaseManager.getInstance(NoxApplication.getInstance())
                            .isVip(),
                    TrendingBannerManager.getInstance()
                            .getActivityCode());
        }
    }

    /**
     * Called from background tasks. Under scoped storage a null uri fails. Otherwise the file is
     * copied into the uri, and the cache file is passed to FileUtils.delete whether or not the copy
     * worked. Outside scoped storage the file is already in place and is scanned so the gallery
     * lists it; that path always returns true.
     */
    final boolean saveToGallery(String videoPath, Uri uri) {
        if (MediaFileUtils.isScopedStorage()) {
            if (uri == null) {
                return false;
            }

            // resultPath is set even when the copy fails; callers treat a false return as an
            // export error.
            boolean success = MediaFileUtils.copyFileToUri(activity, videoPath, uri);
            FileUtils.delete(videoPath);
            resultPath.setUri(uri);
            return success;
        } else {
            File videoFile = new File(videoPath);
            // The file's modified time is set to now before the media scan registers it.
            videoFile.setLastModified(System.currentTimeMillis());
            MediaScannerConnection.scanFile(getContext(), new String[]{videoFile.getPath()}, null, null);
            resultPath.setPath(videoPath);
            return true;
        }
    }

    private void stopLoadingAnimation() {
        // Acts only after showResultPopup set fromGallery, and clears it so later calls do
        // nothing.
        if (fromGallery) {
            fromGallery = false;
            if (loadingIcon != null) {
                loadingIcon.clearAnimation();
                loadingIcon.setImageResource(2131231342);
                loadingIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showMusicDialog() {
        // The dialog is created once and reused; it opens on the playing panel only when a track
        // is loaded.
        if (musicDialog == null) {
            musicDialog = new MusicEditDialog(activity);
        }
        musicDialog.setListener(this);
        if (musicId >= 0) {
            musicDialog.showPlayingPanel();
        }
        musicDialog.show();
        EventTracker.getInstance()
                .logEvent("video_audio_click");
    }

    /**
     * Runs the deferred save: it does nothing if the fragment is no longer added or is detached by
     * then; otherwise it calls saveVideo without sharing.
     */
    private class VideoSaveRunnable implements Runnable {
        final PreviewVideoFragment fragment;

        VideoSaveRunnable(PreviewVideoFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            if (!fragment.isAdded() || fragment.isDetached()) {
                return;
            }

            fragment.saveVideo(false);
        }
    }
}
