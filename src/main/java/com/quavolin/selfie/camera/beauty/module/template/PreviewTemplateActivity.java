/*
 * Plays back a video built from a template and the user's chosen photos, and lets the user seek,
 * replace or re-crop any photo, then save the result. VideoMakerHelper does the rendering and
 * playback and reports back through listener callbacks. Those callbacks drive the loading overlay,
 * seek bar, time labels and saving panel. Photo paths come from the shared SelectionManager and
 * are copied into a local list that the thumbnail strip shows; replacing or cropping a photo edits
 * that list and hands a copy to resetPhotos. The volatile paused flag links callbacks to the
 * lifecycle: a save result that arrives while paused is parked in pendingResult and applied in
 * onResume, and pausing during a save cancels it.
 */
package com.quavolin.selfie.camera.beauty.module.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseNoBarActivity;
import com.quavolin.selfie.camera.beauty.common.bean.event.FinishTemplateEvent;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.LoadingView;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.quavolin.selfie.camera.beauty.module.template.image.activity.ImagePickerActivity;
import com.quavolin.selfie.camera.beauty.module.template.image.adapter.ImageEditAdapter;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.CropIntentBuilder;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.CropState;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.UCropActivity;
import com.quavolin.selfie.camera.beauty.module.template.image.crop.util.PathRegistry;
import com.quavolin.selfie.camera.beauty.module.template.image.view.ConfirmPopupWindow;
import com.quavolin.selfie.camera.beauty.module.template.image.view.InterceptLinearLayout;
import com.quavolin.selfie.camera.beauty.module.template.image.view.ItemMenuPopup;
import com.quavolin.selfie.camera.beauty.module.template.widget.CircleProgressView;
import com.quavolin.selfie.camera.beauty.module.template.widget.ItemMarginDecoration;
import com.quavolin.selfie.camera.beauty.module.utils.DialogFactory;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.ralrilor.app.common.template.VideoMakerHelper;
import com.ralrilor.app.common.template.bean.TemplateInfo;
import com.ralrilor.app.common.template.download.DownLoadTemplateResCallback;
import com.ralrilor.app.common.template.download.DownLoadTemplateResHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板视频编辑预览
 */
public class PreviewTemplateActivity extends BaseNoBarActivity implements ImageEditAdapter.OnItemClickListener,
        View.OnClickListener, DownLoadTemplateResCallback, VideoMakerHelper.VideoMakerListener, ConfirmPopupWindow.ConfirmListener {
    private FrameLayout previewContainer;
    private FrameLayout videoContainer;
    private ImageView backButton;
    private ImageView playButton;
    private TextView timeText;
    private TextView durationText;
    private LinearLayout editLayout;
    private LinearLayout savingProgressLayout;
    private TextView saveButton;
    private SeekBar progressBar;
    private FrameLayout rootLayout;
    private InterceptLinearLayout interceptLayout;
    private LoadingView loadingView;
    private ViewStub loadingStub;
    private CircleProgressView progressView;
    private Dialog backDialog;
    private Dialog downloadDialog;
    private ItemMenuPopup editTipPopup;
    private RecyclerView thumbList;
    private ImageEditAdapter imageAdapter;
    private ConfirmPopupWindow confirmPopup;
    private SelectionManager photoManager;
    private VideoMakerHelper videoMaker;
    private TemplateInfo templateInfo;
    private ArrayList<String> photoPaths;
    private List<CropState> cropInfos;
    private VideoInfo videoInfo;
    /**
     * Set once onPlayerPrepared runs; until then the play button ignores taps.
     */
    private boolean prepared;

    /**
     * True while the user drags the seek bar; updatePlaybackProgress returns early then so player
     * updates do not move the thumb under the finger.
     */
    private volatile boolean seeking;

    private int previewWidth;
    private int previewHeight;
    /**
     * Set by onTemplateInitSuccess and onResetPhotos, in the units the player reports progress in;
     * it maps seek bar positions to times and back.
     */
    private int totalDuration;
    /**
     * Both folders are chosen on an IO thread by prepareCacheFolders; tempDir receives the files
     * the cropper writes.
     */
    private String outputDir;
    private volatile String tempDir;
    private StringBuffer timeBuffer;
    private String packageUrl;
    private String packageMd5;
    private boolean showEditTip;
    private boolean playing;
    private View savingLayer;
    /**
     * Index of the thumbnail whose popup was last opened; onConfirm, onCancel and onActivityResult
     * all act on this position.
     */
    private int selectedIndex;
    /**
     * Mirrors onPause/onResume so player and save callbacks know whether the screen is in the
     * foreground.
     */
    private volatile boolean paused;
    /**
     * Set when onResetPhotos reports a rebuild, so onResume does not restart a player that is
     * still loading; onPlayerPrepared and onResume clear it.
     */
    private volatile boolean resetPending;
    /**
     * -1 means no parked save result, 1 a parked success, 2 a parked failure; onResume consumes
     * it.
     */
    private volatile int pendingResult = -1;
    /**
     * Set after launching the picker or cropper so the next onStop stops the player once.
     */
    private boolean pendingStop = false;
    private boolean saving;
    /**
     * Time of the last accepted play or pause tap, for the 200 ms debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Does nothing for a null activity, a null VideoInfo or one without a TemplateInfo; the
     * VideoInfo travels as a serializable extra under key_videoinfo, which onCreate reads back.
     */
    public static void start(Activity activity, VideoInfo videoInfo) {
        if (activity == null || videoInfo == null || videoInfo.getTemplateInfo() == null) {
            return;
        }
        Intent intent = new Intent(activity, PreviewTemplateActivity.class);
        intent.putExtra("key_videoinfo", videoInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.video_make_activity_in, R.anim.video_make_activity_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_activity_preview);

        photoManager = SelectionManager.getInstance();
        videoMaker = new VideoMakerHelper();

        Intent intent = getIntent();
        if (intent != null) {
            videoInfo = (VideoInfo) intent.getSerializableExtra("key_videoinfo");
            if (videoInfo != null) {
                templateInfo = videoInfo.getTemplateInfo();
            }
        }

        // Without a template there is nothing to build, so the screen closes before any view or
        // player setup.
        if (templateInfo == null) {
            finish();
            return;
        }

        initViews();
        // The output name is fixed once per screen, from the current time to the second, so it
        // does not change across saves from this screen.
        String saveName = createOutputFileName();
        // The player starts from the manager's non-empty paths; later changes go through
        // resetPhotos instead.
        videoMaker.initData(this, videoContainer, templateInfo, photoManager.getNonEmptyPaths(), saveName, this);

        // Runs in the background, so outputDir and tempDir are only assigned once that task has
        // run.
        prepareCacheFolders();
        showEditTipIfNeeded();
    }

    protected void initViews() {
        rootLayout = findViewById(android.R.id.content);
        timeBuffer = new StringBuffer();
        editLayout = findViewById(R.id.edit_preview_edit);
        saveButton = findViewById(R.id.edit_preview_save_btn);
        previewContainer = findViewById(R.id.edit_preview_container);
        videoContainer = findViewById(R.id.video_make_surface_layout);
        interceptLayout = findViewById(R.id.edit_preview_ll);
        loadingStub = findViewById(R.id.edit_loading_stub);
        backButton = findViewById(R.id.edit_preview_back);
        playButton = findViewById(R.id.video_make_pause_btn);
        timeText = findViewById(R.id.edit_preview_starttime);
        progressBar = findViewById(R.id.video_player_seekbar);
        durationText = findViewById(R.id.edit_preview_endtime);
        savingLayer = findViewById(R.id.save_layer);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
        playButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                onSeekProgress(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                // Playback is paused for the whole drag; onProgressChanged seeks on each move
                // instead.
                seeking = true;
                videoMaker.pausePlayer();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                seeking = false;
                // Resumes only if the play flag says the video was playing before the drag.
                if (playing) {
                    videoMaker.startPlayer();
                }
            }
        });
        thumbList = findViewById(R.id.edit_preview_rcv_img);
        thumbList.setLayoutManager(new LinearLayoutManager(PreviewTemplateActivity.this,
                LinearLayoutManager.HORIZONTAL, false));
        int itemMargin = SizeUtils.dp2px(6);
        int offset = SizeUtils.dp2px(16);
        // Items get 6 dp on both sides, and the strip also gets a 16 dp offset passed to the
        // decoration.
        thumbList.addItemDecoration(new ItemMarginDecoration(itemMargin, 0, itemMargin, 0, offset));
        thumbList.setHasFixedSize(true);
        // The copy means replacements and crops written here do not touch the manager's list;
        // onActivityResult patches the manager's selected list on its own.
        photoPaths = new ArrayList<>(photoManager.getNonEmptyPaths());
        imageAdapter = new ImageEditAdapter(PreviewTemplateActivity.this, photoPaths);
        imageAdapter.setOnItemClickListener(this);
        thumbList.setAdapter(imageAdapter);

        confirmPopup = new ConfirmPopupWindow(PreviewTemplateActivity.this, this);
        confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup clears the thumbnail highlight set in onItemClick.
                imageAdapter.setSelectedPosition(-1);
            }
        });
        savingProgressLayout = findViewById(R.id.edit_preview_saving_layout);
        progressView = findViewById(R.id.edit_saving_progress);
        findViewById(R.id.edit_saving_cancel_btn).setOnClickListener(this);
        timeText.setText(ThemeUtils.formatDuration(0, timeBuffer));
        // Touches on the edit strip and the save button stay blocked until the player reports it
        // is prepared.
        setLoadingState(true);
    }

    /**
     * Shows a one-time hint over the first thumbnail. The preference is only written false after
     * the popup is actually shown, so a run where the activity has died first will show it again
     * next time.
     */
    private void showEditTipIfNeeded() {
        showEditTip = AppPrefs.getDefault().getBoolean("need_show_edit_tip", true);
        if (!paused && thumbList != null && showEditTip) {
            // Posted so the strip has been laid out and its window coordinates and children are
            // real.
            thumbList.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityAlive()) {
                        showEditTip = false;
                        editTipPopup = new ItemMenuPopup(PreviewTemplateActivity.this);
                        int[] coord = new int[2];
                        thumbList.getLocationInWindow(coord);
                        // Difference between screen height and content height, plus the inherited
                        // statusBarHeight; it turns window coordinates into the distance from the
                        // bottom that a START|BOTTOM popup needs.
                        int offset = ScreenUtils.getScreenHeight() - rootLayout.getHeight() + statusBarHeight;
                        int tipOffset = SizeUtils.dp2px(41);
                        if (thumbList.getChildCount() > 0) {
                            View child = thumbList.getChildAt(0);
                            if (child != null) {
                                int[] childCoord = new int[2];
                                child.getLocationInWindow(childCoord);
                                int movedDis = SizeUtils.dp2px(2);
                                // Centres the hint on the first child plus 2 dp; when the strip
                                // has no children the 41 dp default is used.
                                tipOffset = (int) (childCoord[0] + child.getWidth() / 2f + movedDis);
                            }
                        }
                        editTipPopup.showAtLocation(interceptLayout, Gravity.START | Gravity.BOTTOM,
                                tipOffset, interceptLayout.getHeight() - coord[1] + offset);
                        AppPrefs.getDefault().putBoolean("need_show_edit_tip", false);
                    }
                }
            });
        }
    }

    /**
     * Alternates two cache folders between screen openings using the is_first_folder preference.
     * One becomes the output folder and is emptied, and the other becomes the temp folder for
     * crops. Example: the preference is false, so output is second, temp is first, and the
     * preference flips to true. On the next opening, output is first, which is emptied, and temp
     * is second. Each opening therefore clears the folder the previous one cropped into.
     */
    private void prepareCacheFolders() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                String firstPath = getCacheDir() + "/first";
                String secondPath = getCacheDir() + "/second";
                File firstFile = new File(firstPath);
                File secondFile = new File(secondPath);
                if (!firstFile.exists()) {
                    firstFile.mkdir();
                }
                if (!secondFile.exists()) {
                    secondFile.mkdir();
                }
                tempDir = firstPath;
                boolean isFirstFolder = AppPrefs.getDefault().getBoolean("is_first_folder", false);
                outputDir = isFirstFolder ? firstPath : secondPath;
                tempDir = isFirstFolder ? secondPath : firstPath;
                AppPrefs.getDefault().putBoolean("is_first_folder", !isFirstFolder);
                FileUtils.deleteAllInDir(outputDir);
                return null;
            }

            @Override
            public void onSuccess(final Object result) {
            }
        });
    }

    private void dismissEditTip() {
        if (editTipPopup != null) {
            editTipPopup.dismiss();
        }
    }

    /**
     * Dismisses only a dialog that is showing while the activity is still alive.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isActivityAlive()) {
            dialog.dismiss();
        }
    }

    private String createOutputFileName() {
        return String.format("bloom_%s.mp4",
                new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis()));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.edit_preview_back:
                onBackPressed();
                break;
            case R.id.video_make_pause_btn:
                // Play toggling is ignored before the player is prepared and during a save.
                if (prepared && !saving) {
                    // Taps within 200 ms of the last accepted one are dropped; the absolute value
                    // also lets a tap through if the clock has moved backwards.
                    if (Math.abs(System.currentTimeMillis() - lastClickTime) > 200) {
                        lastClickTime = System.currentTimeMillis();
                        if (playing) {
                            videoMaker.pausePlayer();
                        } else {
                            videoMaker.startPlayer();
                        }
                        // The flag flips after the player call, so it always reflects the action
                        // just taken.
                        setPlayIcon(!playing);
                    }
                }
                break;
            case R.id.edit_preview_save_btn:
                // A non-empty result from removeMissingPaths sends the user back to the picker
                // with this VideoInfo instead of saving, and this screen closes.
                if (ThemeUtils.isNotEmpty(photoManager.removeMissingPaths())) {
                    ToastUtils.showShort(R.string.original_photo_damage_tip);
                    ImagePickerActivity.start(this, "", videoInfo);
                    finish();
                } else {
                    // Locks the UI and swaps the edit strip for the progress panel before pausing
                    // playback and starting the save.
                    setSavingState(true);
                    setPlayIcon(false);
                    editLayout.setVisibility(View.GONE);
                    savingProgressLayout.setVisibility(View.VISIBLE);
                    videoMaker.pausePlayer();
                    videoMaker.saveVideo();
                    if (videoInfo != null) {
                        EventTracker.getInstance().logVibeEvent("vibe_edit_click_save", videoInfo.getUid());
                    }
                }
                break;
            case R.id.edit_saving_cancel_btn:
                cancelSave();
                break;
            default:
                break;
        }
    }

    /**
     * The playing flag set here is what onResume and the seek bar's stop-tracking handler read to
     * decide whether to restart playback.
     */
    private void setPlayIcon(final boolean play) {
        playing = play;
        playButton.setImageResource(playing ? R.drawable.video_pause_icon
                : R.drawable.video_play_icon);
    }

    /**
     * setSavingState(false) hides the save layer, and the next line shows it again. It stays up
     * until the maker's cancel callback runs resetSaveUi, which hides it.
     */
    private void cancelSave() {
        videoMaker.cancelSaveVideo();
        setSavingState(false);
        savingLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the screen to editing after a failed or cancelled save: progress to zero, strip
     * shown, panel hidden, back button restored.
     */
    private void resetSaveUi() {
        if (progressView != null) {
            progressView.setProgress(0);
        }
        if (editLayout != null) {
            editLayout.setVisibility(View.VISIBLE);
        }
        if (savingProgressLayout != null) {
            savingProgressLayout.setVisibility(View.GONE);
        }
        setSavingState(false);
    }

    /**
     * While saving, the back button is hidden and the save layer covers the screen; onBackPressed
     * and the play button also check the saving flag.
     */
    private void setSavingState(final boolean state) {
        saving = state;
        if (saving) {
            backButton.setVisibility(View.INVISIBLE);
            savingLayer.setVisibility(View.VISIBLE);
            return;
        }
        backButton.setVisibility(View.VISIBLE);
        savingLayer.setVisibility(View.GONE);
    }

    /**
     * Clamps progress to totalDuration and scales it to the bar. Example: totalDuration 10000,
     * progress 2500 and a bar max of 100 give 25. With totalDuration 0, any non-negative progress
     * clamps to 0, 0.0 / 0 is NaN, and the cast gives 0.
     */
    protected void updatePlaybackProgress(final long currentProgress) {
        if (seeking) {
            return;
        }
        long clampedProgress = currentProgress;
        if (clampedProgress >= totalDuration) {
            clampedProgress = totalDuration;
        }
        if (progressBar != null) {
            int progressValue = (int) (1.0 * clampedProgress / totalDuration * progressBar.getMax());
            progressBar.setProgress(progressValue);
        }
        if (timeText != null) {
            timeText.setText(ThemeUtils.formatDuration(clampedProgress, timeBuffer));
        }
    }

    /**
     * Only user drags seek. Example: totalDuration 10000, bar max 1000 and progress 250 give
     * seekTime 10000 * 250 / 1000 = 2500, which is shown and passed to seekTo.
     */
    private void onSeekProgress(int progress, boolean fromUser) {
        if (fromUser) {
            int seekTime = totalDuration * progress / progressBar.getMax();
            if (timeText != null) {
                timeText.setText(ThemeUtils.formatDuration(seekTime, timeBuffer));
            }
            videoMaker.seekTo(seekTime);
        }
    }

    /**
     * Sizes the video surface to the largest box of the template's ratio that fits the preview
     * container. A container not yet measured has width 0, which gives a 0 x 0 surface.
     */
    private void resizePreview(final int videoRatio) {
        previewWidth = previewContainer.getWidth();
        previewHeight = previewContainer.getHeight();
        Pair<Integer, Integer> dimension = computeAspectSize(previewWidth, previewHeight, videoRatio);
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.width = dimension.first;
        lp.height = dimension.second;
        videoContainer.setLayoutParams(lp);
    }

    /**
     * Fits the video area into width x height: ratio 1 and 8 give 9:16, 2 gives 3:4, 3 a square,
     * any other ratio 0 x 0.
     */
    public static Pair<Integer, Integer> computeAspectSize(final int width, final int height, final int ratio) {
        int realWidth;
        int realHeight;
        // An unmeasured or empty area gives 0 x 0 for every ratio.
        if (width <= 0 || height <= 0) {
            realWidth = 0;
            realHeight = 0;
            return Pair.create(realWidth, realHeight);
        }
        if (ratio == 3) {
            realWidth = Math.min(width, height);
            realHeight = realWidth;
            return Pair.create(realWidth, realHeight);
        }
        int widthPart;
        int heightPart;
        if (ratio == 1 || ratio == 8) {
            widthPart = 9;
            heightPart = 16;
        } else if (ratio == 2) {
            widthPart = 3;
            heightPart = 4;
        } else {
            realWidth = 0;
            realHeight = 0;
            return Pair.create(realWidth, realHeight);
        }
        // Cross-multiplying picks the limiting side without division. Example 3:4 in 1080 x 1500:
        // 4320 < 4500, so width stays 1080 and height is 1080 * 4 / 3 = 1440. Example 9:16 in the
        // same area: 17280 >= 13500, so height stays 1500 and width is 1500 * 9 / 16 = 843 after
        // integer truncation.
        if (width * heightPart < height * widthPart) {
            realHeight = width * heightPart / widthPart;
            realWidth = width;
        } else {
            realWidth = height * widthPart / heightPart;
            realHeight = height;
        }
        return Pair.create(realWidth, realHeight);
    }

    /**
     * Loading blocks touches on the intercept layout, disables save and shows the overlay; nothing
     * happens if either view is missing.
     */
    private void setLoadingState(final boolean loading) {
        if (interceptLayout != null && saveButton != null) {
            interceptLayout.setInterceptEvent(loading);
            saveButton.setEnabled(!loading);
            setLoadingVisible(loading);
        }
    }

    @Override
    public void onPlayerError() {
    }

    /**
     * When prepared while paused, playback is not started and resetPending stays set, so onResume
     * clears it without starting the player.
     */
    @Override
    public void onPlayerPrepared(final long duration) {
        if (!isActivityAlive()) {
            return;
        }
        setLoadingState(false);
        prepared = true;
        if (!paused) {
            setPlayIcon(true);
            videoMaker.startPlayer();
            resetPending = false;
        }
    }

    @Override
    public void onPlayerMovieUpdate(final int progress) {
        if (!isActivityAlive()) {
            return;
        }
        updatePlaybackProgress(progress);
    }

    /**
     * A positive duration marks a rebuild in progress and blocks the UI until onPlayerPrepared;
     * zero or less only stores the duration.
     */
    @Override
    public void onResetPhotos(final int duration) {
        totalDuration = duration;
        if (duration > 0) {
            resetPending = true;
            if (isActivityAlive()) {
                setLoadingState(true);
            }
        }
    }

    @Override
    public void onTemplateInitSuccess(final int videoRatio, final int duration,
                                      final String templateFolder) {
        if (!isActivityAlive()) {
            return;
        }
        totalDuration = duration;
        // The end label shows the duration plus 500, while progress is still clamped to the
        // unpadded totalDuration.
        durationText.setText(ThemeUtils.formatDuration(totalDuration + 500, timeBuffer));
        resizePreview(videoRatio);
    }

    @Override
    public void onCddInitState(boolean success) {
    }

    /**
     * A finished unzip closes any retry dialog left from an earlier failure.
     */
    @Override
    public void onUnZipFinished(final String id) {
        dismissDialog(downloadDialog);
    }

    @Override
    public void onUnZipFail(String id) {
        showDownloadError();
    }

    @Override
    public void onAppNotSupport() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // resetPending is read before it is cleared, so a player that is rebuilding photos is not
        // started here; onPlayerPrepared starts it.
        if (playing && !resetPending) {
            videoMaker.startPlayer();
        }
        resetPending = false;
        // The parked result is reset to -1 before finishSave, so it is applied exactly once.
        if (pendingResult != -1) {
            final boolean success = pendingResult == 1;
            pendingResult = -1;
            finishSave(success);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the player only after a picker or crop launch, and clears the flag so later stops
        // leave it alone.
        if (pendingStop) {
            pendingStop = false;
            videoMaker.stopPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player, removes the download listener that downloadPackage registered for
        // the same URL, and dismisses every popup and dialog so none outlives the activity.
        videoMaker.destroyMoviePlayer();
        videoMaker.forceDestroy();
        if (packageUrl != null) {
            DownLoadTemplateResHelper.getInstance().removeDownLoadListener(packageUrl);
        }
        if (confirmPopup != null) {
            confirmPopup.dismiss();
        }
        dismissEditTip();
        dismissDialog(downloadDialog);
        dismissDialog(backDialog);
        setLoadingVisible(false);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Focus can come back with a changed container size, so the surface is re-fitted;
            // without a template, ratio 1 (9:16) is used.
            resizePreview(templateInfo != null ? templateInfo.getVideoRatio() : 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a save; otherwise it asks for confirmation and closes with the
        // same transition that start uses.
        if (!saving) {
            backDialog = DialogUtils.showConfirmDialog(PreviewTemplateActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                    overridePendingTransition(R.anim.video_make_activity_in, R.anim.video_make_activity_out);
                }
            }, getString(R.string.videopreview_back_tip), true);
        }
    }

    /**
     * Highlights the tapped thumbnail and opens the confirm popup centred over it plus 2 dp, using
     * the same bottom-offset calculation as the edit hint.
     */
    @Override
    public void onItemClick(final View view, final int position) {
        if (confirmPopup == null || view == null) {
            return;
        }
        selectedIndex = position;
        imageAdapter.setSelectedPosition(position);
        int[] coord = new int[2];
        thumbList.getLocationInWindow(coord);

        int[] imageViewCoord = new int[2];
        view.getLocationInWindow(imageViewCoord);
        int offset = ScreenUtils.getScreenHeight() - rootLayout.getHeight() + statusBarHeight;
        int tipOffset = SizeUtils.dp2px(2);
        confirmPopup.showAtLocation(interceptLayout, Gravity.START | Gravity.BOTTOM,
                (int) (imageViewCoord[0] + view.getWidth() / 2f + tipOffset), interceptLayout.getHeight() - coord[1] + offset);
    }

    @Override
    public void onConfirm() {
        if (videoMaker != null) {
            videoMaker.pausePlayer();
        }
        setPlayIcon(false);
        // This index is checked against the manager's list, because the picker receives the
        // manager's path rather than the local copy.
        if (!ThemeUtils.isValidIndex(selectedIndex, photoManager.getNonEmptyPaths())) {
            return;
        }
        Intent intent = new Intent(PreviewTemplateActivity.this, ImagePickerActivity.class);
        intent.putExtra("replacePath", photoManager.getNonEmptyPaths().get(selectedIndex));
        startActivityForResult(intent, 0x457);
        // Set after launching, so onStop stops the player while the picker is in front.
        pendingStop = true;
    }

    /**
     * The popup's cancel action opens the cropper for the selected photo instead of the picker. A
     * registered crop path is first resolved to its real file. The output goes to tempDir under a
     * name prefixed with the current time, so repeated crops of one photo do not overwrite each
     * other.
     */
    @Override
    public void onCancel() {
        if (videoMaker != null) {
            videoMaker.pausePlayer();
        }
        setPlayIcon(false);
        if (!ThemeUtils.isValidIndex(selectedIndex, photoPaths)) {
            return;
        }
        String realPath = PathRegistry.resolvePath(photoPaths.get(selectedIndex));
        File file = new File(realPath);
        File destFile = new File(tempDir, System.currentTimeMillis() + file.getName());
        CropIntentBuilder cropIntentBuilder = CropIntentBuilder.of(Uri.fromFile(file), Uri.fromFile(destFile));
        // cropInfos stays null until the first crop result; after that, a stored non-empty url
        // means this photo was cropped before, and its scale and translation seed the cropper.
        if (cropInfos != null) {
            if (!ThemeUtils.isValidIndex(selectedIndex, cropInfos)) {
                return;
            }
            CropState cropState = cropInfos.get(selectedIndex);
            if (!TextUtils.isEmpty(cropState.url)) {
                cropIntentBuilder.withScale(cropState.scale);
                cropIntentBuilder.withTranslation(cropState.translateX, cropState.translateY);
            }
        }
        // image ratio: 1 = 9:16, 2 = 3:4, 3 = 1:1, 4 = 16:9, 5 = 4:3, anything else 1:1
        int imageRation = videoMaker.getImageRation();
        float aspectRatioX = 1.0f;
        float aspectRatioY = 1.0f;
        switch (imageRation) {
            case 1:
                aspectRatioX = 9;
                aspectRatioY = 16;
                break;
            case 2:
                aspectRatioX = 3;
                aspectRatioY = 4;
                break;
            case 3:
                break;
            case 4:
                aspectRatioX = 16;
                aspectRatioY = 9;
                break;
            case 5:
                aspectRatioX = 4;
                aspectRatioY = 3;
                break;
            default:
                break;
        }
        // The aspect ratio from the switch above is applied to the cropper before it is launched.
        cropIntentBuilder.withActivity(UCropActivity.class);
        cropIntentBuilder.withAspectRatio(aspectRatioX, aspectRatioY);
        cropIntentBuilder.start(PreviewTemplateActivity.this);

        pendingStop = true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks playback as wanted for any result, so onResume restarts the player unless a photo
        // reset is pending.
        setPlayIcon(true);
        // A result for request 1276, whatever its code, closes the screen.
        if (requestCode == 1276) {
            finish();
            return;
        }
        Uri resultUri;
        // Returns only when there is no data and the activity is already destroyed.
        if (data == null && MiscUtils.isActivityDestroyed(this)) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (!ThemeUtils.isValidIndex(selectedIndex, photoPaths)) {
                return;
            }
            ArrayList<String> oldPaths = photoManager.getNonEmptyPaths();
            // Replace flow: writes the new path into the local list. It then finds the old path's
            // first occurrence in the manager's selected list and replaces it there too. The
            // player is rebuilt from a copy, and the stored crop url is cleared so the next crop
            // of this slot starts without the old scale and translation.
            if (requestCode == 0x457) {
                String replacePath = data.getStringExtra("replacePath");
                if (TextUtils.isEmpty(replacePath)) {
                    return;
                }
                photoPaths.set(selectedIndex, replacePath);
                if (ThemeUtils.isValidIndex(selectedIndex, oldPaths)) {
                    String raw = oldPaths.get(selectedIndex);
                    ArrayList<String> originNew = photoManager.getSelectedPaths();
                    int newIndex = originNew.indexOf(raw);
                    if (ThemeUtils.isValidIndex(newIndex, originNew)) {
                        originNew.set(newIndex, replacePath);
                    }
                    imageAdapter.notifyItemChanged(selectedIndex);
                    videoMaker.resetPhotos(new ArrayList<>(photoPaths));
                    if (cropInfos != null) {
                        cropInfos.get(selectedIndex).url = "";
                    }
                }
            } else if (requestCode == 69) {
                resultUri = CropIntentBuilder.getOutputUri(data);
                if (resultUri != null) {
                    String resultPath = resultUri.getPath();
                    photoPaths.set(selectedIndex, resultPath);
                    imageAdapter.notifyItemChanged(selectedIndex);
                    videoMaker.resetPhotos(new ArrayList<>(photoPaths));
                    if (cropInfos == null) {
                        cropInfos = new ArrayList<>();
                        for (int i = 0; i < photoPaths.size(); i++) {
                            cropInfos.add(new CropState());
                        }
                    }
                    CropState cropState = cropInfos.get(selectedIndex);
                    cropState.url = resultUri.getPath();
                    cropState.scale = CropIntentBuilder.getCropScale(data);
                    cropState.translateX = CropIntentBuilder.getTranslateX(data);
                    cropState.translateY = CropIntentBuilder.getTranslateY(data);
                }
            }
        }
    }

    /**
     * Inflates the loading stub on first use. After inflation the stub leaves the view tree, so a
     * null lookup with no loadingView means there is nothing to show.
     */
    private void setLoadingVisible(final boolean visible) {
        if (!isActivityAlive()) {
            return;
        }
        if (loadingView == null) {
            if (findViewById(R.id.edit_loading_stub) == null) {
                return;
            }
            loadingView = (LoadingView) loadingStub.inflate();
        }
        FrameLayout lv = loadingView;
        if (lv == null) {
            return;
        }
        if (visible) {
            if (lv.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (lv.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isActivityAlive() {
        return com.blankj.utilcode.util.ActivityUtils.isActivityAlive(this);
    }

    @Override
    public void onStartDownLoad(final String url) {
    }

    /**
     * A cancelled download gets the same retry dialog as a failed one.
     */
    @Override
    public void onDownLoadCancel(String url) {
        showDownloadError();
    }

    @Override
    public void onUnZiping(final String url) {
    }

    @Override
    public void onDownLoadFinished(final String url) {
    }

    @Override
    public void onDownLoadFail(String url, int errorCode, String failedReason) {
        showDownloadError();
    }

    /**
     * On success it logs, toasts, may open the save interstitial, and posts FinishTemplateEvent on
     * EventBus before closing. On failure it logs, toasts and restores the editing UI so the user
     * can save again.
     */
    private void finishSave(final boolean success) {
        if (success) {
            if (videoInfo != null) {
                EventTracker.getInstance().logVibeEvent("vibe_edit_save", videoInfo.getUid());
            }
            ToastUtils.showShort(R.string.video_make_result_save_success);
            if (FeatureSwitches.getInstance().isPhotoSaveInterstitial()) {
                showSaveAd();
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new FinishTemplateEvent());
            finish();
        } else {
            if (videoInfo != null) {
                EventTracker.getInstance().logVibeEvent("vibe_edit_save_fail", videoInfo.getUid());
            }
            ToastUtils.showShort(R.string.video_make_result_save_fail);
            resetSaveUi();
        }
    }

    /**
     * Converts maker progress to a percentage. Example: progress 30 of max 120 gives 30 / 120 *
     * 100 = 25.
     */
    @Override
    public void onVideoMakeProgress(final int progress, final int max, final int playProgress) {
        if (!isActivityAlive()) {
            return;
        }
        progressView.setProgress((int) (1f * progress / max * 100));
    }

    /**
     * A success while paused is parked as 1 for onResume; in the foreground it is applied at once
     * and any parked value is cleared.
     */
    @Override
    public void onVideoMakeSuccess(final String path) {
        if (!isActivityAlive()) {
            return;
        }
        if (paused) {
            pendingResult = 1;
        } else {
            pendingResult = -1;
            finishSave(true);
        }
    }

    /**
     * Same as success, but parked as 2, which onResume treats as a failure.
     */
    @Override
    public void onVideoMakeError(final String path) {
        if (!isActivityAlive()) {
            return;
        }
        if (paused) {
            pendingResult = 2;
        } else {
            pendingResult = -1;
            finishSave(false);
        }
    }

    /**
     * Runs after cancelSave, restores the editing UI and hides the save layer that cancelSave left
     * showing.
     */
    @Override
    public void onVideoMakeCancel() {
        if (!isActivityAlive()) {
            return;
        }
        resetSaveUi();
        if (videoInfo != null) {
            EventTracker.getInstance().logVibeEvent("vibe_edit_save_cancel", videoInfo.getUid());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks paused before pausing the player, so callbacks that arrive next see it; a save in
        // progress is cancelled rather than left running in the background.
        paused = true;
        videoMaker.pausePlayer();
        if (saving) {
            cancelSave();
        }
    }

    public void showSaveAd() {
        NavigationUtils.openInterstitialAdForResult(this, "show_ad_picvideo_save");
    }

    /**
     * Acts only once packageUrl is set, which happens only in downloadPackage. The dialog is built
     * once and reused. Retry shows the overlay and downloads again; the back key closes the dialog
     * and the screen.
     */
    private void showDownloadError() {
        if (!isActivityAlive()) {
            return;
        }
        setLoadingVisible(false);
        if (!TextUtils.isEmpty(packageUrl)) {
            if (downloadDialog == null) {
                downloadDialog = DialogFactory.createSimpleDialog(this,
                        getString(R.string.error_tip),
                        getString(R.string.cancel),
                        getString(R.string.common_retry),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                setLoadingVisible(true);
                                downloadPackage();
                            }
                        }, false);
                downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
            }
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
        }
    }

    /**
     * Checks the network on an IO thread. When online and still alive, it stores the template's
     * package URL and MD5, registers this activity as the listener for that URL and queues the
     * download. Offline, it does nothing, and the overlay that the retry click showed stays up.
     */
    private void downloadPackage() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                return NetworkUtils.isAvailable();
            }

            @Override
            public void onSuccess(final Boolean available) {
                if (available && isActivityAlive()) {
                    packageUrl = templateInfo.getPackageUrl();
                    packageMd5 = templateInfo.getPackageMd5();
                    DownLoadTemplateResHelper.getInstance().addDownLoadListener(packageUrl, PreviewTemplateActivity.this);
                    DownLoadTemplateResHelper.getInstance().addDownLoadTask(packageUrl, packageMd5);
                }
            }
        });
    }
}
