/*
 * Plays the user's chosen photo through downloadable video templates and exports the result as an
 * mp4. The template list comes from TemplateListLoader into a four-column grid. Taps are debounced
 * through SafeHandler before selectTemplate hands the template to a VideoMakerHelper, which
 * downloads, unzips, prepares and plays it and reports back through the VideoMakerListener
 * callbacks. A null entry at the head of the list stands for the plain photo. A save result that
 * arrives while paused is parked in saveResult and shown on resume. onCreate must run initViews
 * before initData, because initData writes to the views it finds.
 */
package com.quavolin.selfie.camera.beauty.module.template;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.event.FinishTemplateEvent;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.SafeHandler;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.LoadingView;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.template.image.activity.ImagePickerActivity;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.quavolin.selfie.camera.beauty.module.template.widget.CircleProgressView;
import com.quavolin.selfie.camera.beauty.module.template.widget.ItemMarginDecoration;
import com.quavolin.selfie.camera.beauty.module.template.widget.NetWorkErrorView;
import com.quavolin.selfie.camera.beauty.module.template.widget.StaggeredGridLayoutManagerWrapper;
import com.quavolin.selfie.camera.beauty.module.utils.DialogFactory;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.UriPathUtils;
import com.bumptech.glide.Glide;
import com.ralrilor.app.common.template.VideoMakerHelper;
import com.ralrilor.app.common.template.bean.TemplateInfo;
import com.ralrilor.app.common.template.download.DownLoadTemplateResHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateVideoActivity extends BaseActivity implements TemplateAdapter.ItemClickListener, VideoMakerHelper.VideoMakerListener, SafeHandler.MessageListener {

    private ImageView backButton;
    private ImageView saveButton;
    private FrameLayout topContainer;
    private FrameLayout previewContainer;
    private ImageView previewImage;
    private LinearLayout bottomBar;
    private TextView currentTime;
    private SeekBar progressBar;
    private TextView totalTime;
    private ImageView morePhotoButton;
    private RecyclerView templateList;
    private LinearLayout savingPanel;
    private CircleProgressView saveProgress;
    private TextView cancelButton;
    private NetWorkErrorView networkErrorView;
    private LoadingView templateLoadingView;
    private LoadingView downloadLoadingView;
    private ViewStub networkErrorStub;
    private ViewStub loadingStub;
    private ViewStub downloadLoadingStub;

    private String imagePath;
    private Uri imageUri;

    /**
     * True when the photo came as a content Uri; getSourcePath then resolves a file path on each
     * call instead of returning imagePath.
     */
    private boolean fromUri;
    /**
     * Set by onTemplateInitSuccess and 0 until a template has initialised, a case
     * updatePlaybackProgress has to handle.
     */
    private int videoDuration;
    private TemplateInfo templateInfo;
    /**
     * Package URL of the current selection, or empty for the photo entry. It gates the retry
     * dialog and filters onTemplateInitSuccess.
     */
    private String packageUrl;
    private Dialog errorDialog;
    /**
     * Every path reported by onStartDownLoad, so onDestroy can remove the download listener for
     * each one.
     */
    private Set<String> downloadingUrls = new HashSet<>();
    private TemplateAdapter templateAdapter;
    /**
     * Once a list has loaded, index 0 holds null for the plain-photo entry.
     */
    private List<VideoInfo> videoInfos = new ArrayList<>();

    /**
     * True while the saving panel is up. It blocks a second save and makes onPause cancel the
     * export.
     */
    private boolean exporting;
    private boolean templateShowing;
    /**
     * -1 when nothing is pending, 1 for a success and 2 for a failure that arrived while paused;
     * onResume shows a pending result.
     */
    private volatile int saveResult = -1;

    private VideoMakerHelper videoMaker;
    /**
     * Set by the first non-null selection. Only that call initialises the helper with the photo;
     * later ones only swap the template.
     */
    private boolean templateInitialized;
    /**
     * Cleared on every accepted selection and set when the helper reports the current template
     * ready; saving and More photos wait for it.
     */
    private volatile boolean playerPrepared;
    private volatile boolean paused;
    /**
     * Reused by ThemeUtils.formatDuration for both time labels, instead of building a new buffer
     * per update.
     */
    private StringBuffer timeBuffer;

    private SafeHandler messageHandler = new SafeHandler(this);
    /**
     * Time of the latest selectTemplate call, accepted or not; the click debounce in onMessage
     * measures from it.
     */
    private long lastEventTime = 0;
    /**
     * Time of the latest accepted selection; calls within 400 ms of it are dropped.
     */
    private long lastLoadTime = 0;
    /**
     * Selection currently shown, null for the photo entry; used for event uids and by the image
     * picker.
     */
    private VideoInfo videoInfo;

    /**
     * Offers retry only while a template is selected. The dialog is built once and reused. Its
     * retry button brings the download spinner back and resets the helper to the current
     * templateInfo. Back dismisses it and finishes the whole activity.
     */
    private void showDownloadErrorDialog() {
        if (!isActivityValid()) {
            return;
        }
        setDownloadLoadingVisible(false);
        if (!TextUtils.isEmpty(packageUrl)) {
            String cancelStr = getString(R.string.dialog_cancel);
            String retryStr = getString(R.string.try_again);
            if (errorDialog == null) {
                errorDialog = DialogFactory.createSimpleDialog(this, getString(R.string.app_name), retryStr, cancelStr,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setDownloadLoadingVisible(true);
                                videoMaker.resetTemplate(templateInfo);
                            }
                        }, false);
                errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
            }
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
        }
    }

    /**
     * Inflates the download spinner on first use. An inflated ViewStub leaves the hierarchy, so
     * findViewById for its id then returns null; this check stops a second inflate, and if the
     * stub is gone while the field is still null, the method does nothing.
     */
    private void setDownloadLoadingVisible(boolean visible) {
        if (!isActivityValid()) {
            return;
        }
        if (downloadLoadingView == null) {
            if (findViewById(R.id.download_loading_stub) == null) {
                return;
            }
            downloadLoadingView = (LoadingView) downloadLoadingStub.inflate();
        }
        if (downloadLoadingView == null) {
            return;
        }
        if (visible) {
            if (downloadLoadingView.getVisibility() != View.VISIBLE) {
                downloadLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (downloadLoadingView.getVisibility() != View.GONE) {
                downloadLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On success the activity closes 500 ms after the toast. On failure the ring and panel are
     * reset so the user can save again.
     */
    private void showSaveResult(boolean success) {
        if (success) {
            ToastUtils.showShort(R.string.toast_saved);
            saveProgress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            ToastUtils.showShort(R.string.toast_save_fail);
            resetSaveProgress();
        }
    }

    private void resetSaveProgress() {
        if (saveProgress != null) {
            saveProgress.setProgress(0);
        }
        setSavingVisible(false);
    }

    /**
     * Also used when switching to the photo entry and from onPause. Hiding the panel here clears
     * exporting at once, without waiting for onVideoMakeCancel.
     */
    private void cancelSave() {
        videoMaker.cancelSaveVideo();
        setSavingVisible(false);
    }

    private String getSourcePath() {
        return fromUri ? UriPathUtils.getPath(this, imageUri) : imagePath;
    }

    private String generateOutputFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return String.format("bloom_%s.mp4", formatter.format(System.currentTimeMillis()));
    }

    private boolean isActivityValid() {
        return ActivityUtils.isActivityAlive(this);
    }

    /**
     * The loader may call back on whichever thread delivers the response, so both branches check
     * the activity is alive and then move to the UI thread. An empty list or an error hides the
     * grid and shows the network error view, whose retry calls this method again.
     */
    private void loadTemplates() {
        setLoadingVisible(true);
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                TemplateListLoader.fetchTemplateList(new TemplateListLoader.TemplateListCallback() {
                    @Override
                    public void onLoaded(final List<VideoInfo> videos) {
                        if (!isActivityValid()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ThemeUtils.isNotEmpty(videos)) {
                                    videoInfos = videos;
                                    // This inserts into the list the loader returned; selecting
                                    // the null head takes the null branch of selectTemplate.
                                    videoInfos.add(0, null);
                                    hideNetworkError();
                                    TemplateVideoActivity.this.setLoadingVisible(false);
                                    templateList.setVisibility(View.VISIBLE);
                                    templateAdapter.updateVideos(videoInfos);
                                } else {
                                    TemplateVideoActivity.this.setLoadingVisible(false);
                                    templateList.setVisibility(View.GONE);
                                    showNetworkError(() -> {
                                        hideNetworkError();
                                        TemplateVideoActivity.this.setLoadingVisible(true);
                                        loadTemplates();
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (!isActivityValid()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TemplateVideoActivity.this.setLoadingVisible(false);
                                templateList.setVisibility(View.GONE);
                                showNetworkError(() -> {
                                    hideNetworkError();
                                    TemplateVideoActivity.this.setLoadingVisible(true);
                                    loadTemplates();
                                });
                            }
                        });
                    }
                });
                return null;
            }

            @Override
            public void onSuccess(Void result) {

            }
        });
    }

    /**
     * Example of the 400 ms guard: with a selection accepted at t=0, a call at t=300 is dropped,
     * yet lastEventTime still moves to 300, so the next debounced tap is timed from there.
     */
    private void selectTemplate(final VideoInfo selected) {
        long current = System.currentTimeMillis();
        lastEventTime = current;
        // Ignore selections arriving within 400 ms of the last accepted one
        if (current - lastLoadTime < 400) {
            return;
        }
        lastLoadTime = current;
        // Cleared before the new template loads, so a save or More photos tap cannot act on the
        // previous template's player.
        playerPrepared = false;
        videoInfo = selected;
        if (selected != null) {
            previewImage.setVisibility(View.GONE);
            setPreviewVisible(true);
            setTemplateLoading(true);
            templateInfo = selected.getTemplateInfo();
            packageUrl = templateInfo.getPackageUrl();
            // The first selection initialises the helper with the photo and with this activity as
            // listener; later ones only reset the template.
            if (templateInitialized) {
                videoMaker.resetTemplate(templateInfo);
            } else {
                templateInitialized = true;
                List<String> photos = new ArrayList<>();
                photos.add(getSourcePath());
                videoMaker.initData(this, previewContainer, templateInfo, photos, generateOutputFileName(), this);
            }
            // Offline selections get the retry dialog at once; online ones just log the event.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                @Override
                public Boolean doInBackground() throws Throwable {
                    return NetworkUtils.isAvailable();
                }

                @Override
                public void onSuccess(Boolean connected) {
                    if (!connected) {
                        showDownloadErrorDialog();
                    } else {
                        EventTracker.getInstance().logVibeEvent("vibe_template_normal", selected.getUid());
                    }
                }
            });
        } else {
            // For the photo entry, any export is cancelled, playback pauses, the still image
            // returns and the preview goes back to ratio 1. Emptying packageUrl also makes late
            // init callbacks from the earlier template get dropped.
            setPreviewVisible(false);
            setTemplateLoading(false);
            cancelSave();
            packageUrl = "";
            videoMaker.pausePlayer();
            previewImage.setVisibility(View.VISIBLE);
            videoMaker.changePreviewSize(1);
        }
    }

    /**
     * The save button stays disabled until onPlayerPrepared clears the loading state for the
     * current template.
     */
    private void setTemplateLoading(boolean loading) {
        if (saveButton != null) {
            saveButton.setEnabled(!loading);
            setDownloadLoadingVisible(loading);
        }
    }

    /**
     * templateShowing decides whether onResume and onPlayerPrepared start playback.
     */
    private void setPreviewVisible(boolean visible) {
        templateShowing = visible;
        saveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSavingVisible(boolean visible) {
        exporting = visible;
        if (visible) {
            savingPanel.setVisibility(View.VISIBLE);
        } else {
            savingPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated lazily with the same stub check as the spinners; the retry listener is set again on
     * every call.
     */
    private void showNetworkError(NetWorkErrorView.OnRetryListener listener) {
        if (networkErrorView == null) {
            if (findViewById(R.id.network_error_stub) == null) {
                return;
            }
            networkErrorView = (NetWorkErrorView) networkErrorStub.inflate();
        }
        if (networkErrorView == null) {
            return;
        }
        networkErrorView.setOnNetWorkErrorCallBack(listener);
        if (networkErrorView.getVisibility() != View.VISIBLE) {
            networkErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An image path extra wins over a Uri extra. With neither extra, or no Intent, both fields
     * stay empty and the activity finishes below. videoMaker is created before that early return
     * because onDestroy calls into it without a null check.
     */
    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.hasExtra("key_image_path")) {
                imagePath = intent.getStringExtra("key_image_path");
            } else if (intent.hasExtra("key_image_puri")) {
                imageUri = intent.getParcelableExtra("key_image_puri");
            } else {
                onBackPressed();
            }
        }
        timeBuffer = new StringBuffer();
        videoMaker = new VideoMakerHelper();
        currentTime.setText(ThemeUtils.formatDuration(0L, timeBuffer));
        // fromUri picks the source for both Glide loads and for getSourcePath.
        fromUri = imageUri != null;
        if (fromUri) {
            Glide.with(this).load(imageUri).into(previewImage);
            Glide.with(this).load(imageUri).into(morePhotoButton);
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
                @Override
                public Void doInBackground() throws Throwable {
                    // Resolves the Uri once on an IO thread; the returned path is not kept here.
                    UriPathUtils.getPath(TemplateVideoActivity.this, imageUri);
                    return null;
                }

                @Override
                public void onSuccess(Void result) {

                }
            });
        } else if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this).load(imagePath).into(previewImage);
            Glide.with(this).load(imagePath).into(morePhotoButton);
        } else {
            finish();
            return;
        }
        templateAdapter = new TemplateAdapter(this, videoInfos, videoMaker, this);
        templateList.setAdapter(templateAdapter);
        loadTemplates();
    }

    @Override
    protected void initViews() {
        backButton = (ImageView)findViewById(R.id.back_button);
        saveButton = (ImageView)findViewById(R.id.save_button);
        topContainer = (FrameLayout)findViewById(R.id.top_container);
        previewContainer = (FrameLayout)findViewById(R.id.preview_container);
        previewImage = (ImageView)findViewById(R.id.preview_image);
        bottomBar = (LinearLayout)findViewById(R.id.bottom_bar);
        currentTime = (TextView)findViewById(R.id.timing);
        progressBar = (SeekBar)findViewById(R.id.progress);
        totalTime = (TextView)findViewById(R.id.total);
        morePhotoButton = (ImageView)findViewById(R.id.more_photo);
        templateList = (RecyclerView)findViewById(R.id.template_list);
        savingPanel = (LinearLayout)findViewById(R.id.saving_panel);
        saveProgress = (CircleProgressView)findViewById(R.id.save_progress);
        cancelButton = (TextView)findViewById(R.id.cancel);

        networkErrorStub = (ViewStub)findViewById(R.id.network_error_stub);
        loadingStub = (ViewStub)findViewById(R.id.loading_stub);
        downloadLoadingStub = (ViewStub)findViewById(R.id.download_loading_stub);

        saveButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        morePhotoButton.setOnClickListener(this);
        // Setting even a null listener makes the panel clickable, so it swallows taps meant for
        // the controls under it while saving.
        savingPanel.setOnClickListener(null);
        cancelButton.setOnClickListener(this);

        // Four columns with gap handling off. When scrolling stops at the very top, span
        // assignments are recomputed so the columns line up again.
        StaggeredGridLayoutManagerWrapper layoutManager = new StaggeredGridLayoutManagerWrapper(
                templateList, 4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        templateList.setLayoutManager(layoutManager);
        int spacing = SizeUtils.dp2px(4.0F);
        templateList.addItemDecoration(new ItemMarginDecoration(spacing, spacing, spacing, spacing));
        templateList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });
    }

    /**
     * Taps are posted as message 1 instead of acting at once, so a burst of taps collapses into
     * one selection.
     */
    @Override
    public void onItemClick(int position, VideoInfo item) {
        Message message = messageHandler.obtainMessage(1, item);
        messageHandler.sendMessage(message);
    }

    /**
     * Another screen can close this one by posting FinishTemplateEvent; registration happens in
     * onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(FinishTemplateEvent event) {
        finish();
    }

    @Override
    public void onMessage(Message message) {
        // 1 is a click; it is re-posted as 0 so the selection runs 500 ms after the last click
        switch (message.what) {
            case 0:
                selectTemplate((VideoInfo)message.obj);
                return;
            case 1:
                messageHandler.removeMessages(0);
                // The wait is 500 ms from the last selectTemplate call, not from this tap. If that
                // call was 200 ms ago, the selection is delayed 300 ms; if 600 ms have passed, it
                // runs now. Removing pending 0 messages first keeps only the newest tap.
                long interval = 500L - (System.currentTimeMillis() - lastEventTime);
                if (interval > 0) {
                    Message delay = messageHandler.obtainMessage(0, message.obj);
                    messageHandler.sendMessageDelayed(delay, interval);
                } else {
                    VideoInfo info = (VideoInfo)message.obj;
                    selectTemplate(info);
                }
                return;
            default:
        }
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isActivityValid()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_close_in, R.anim.activity_close_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.save_button: {
                // Saving needs a prepared player and no export in progress; playback is paused for
                // the export.
                if (!exporting && playerPrepared) {
                    setSavingVisible(true);
                    videoMaker.pausePlayer();
                    videoMaker.saveVideo();
                    if (videoInfo != null) {
                        EventTracker.getInstance().logVibeEvent("vibe_pre_click_save", videoInfo.getUid());
                    }
                }
                break;
            }
            case R.id.more_photo: {
                // More photos also waits for a prepared player and passes the current selection to
                // the picker.
                if (playerPrepared) {
                    ImagePickerActivity.start(this, getSourcePath(), videoInfo);
                    EventTracker.getInstance().logEvent("vibe_more_photo");
                }
                break;
            }
            case R.id.cancel:
                cancelSave();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MiscUtils.keepImmersiveMode(getWindow());
        super.onCreate(savedInstanceState);
        GalleryUtils.setStatusBarColor(this, this.getResources().getColor(R.color.color_262626));
        setContentView(R.layout.activity_template_video_list);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        initData();
    }

    /**
     * Pending debounced selections are removed first so none runs after destruction. Then the
     * download listeners, dialog, player, template and helper are released, and the shared
     * selection paths and the Uri media cache are cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
        for (String url : downloadingUrls) {
            if (!TextUtils.isEmpty(url)) {
                DownLoadTemplateResHelper.getInstance().removeDownLoadListener(url);
            }
        }
        dismissDialog(errorDialog);
        videoMaker.destroyMoviePlayer();
        videoMaker.destroyTemplate();
        videoMaker.forceDestroy();
        setDownloadLoadingVisible(false);
        SelectionManager.getInstance().clearPaths();
        UriPathUtils.clearMediaCache(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Download and unzip problems matter only once a template has been chosen;
     * showDownloadErrorDialog also needs a non-empty packageUrl.
     */
    @Override
    public void onDownLoadCancel(String path) {
        if (templateInfo == null) {
            return;
        }
        showDownloadErrorDialog();
    }

    @Override
    public void onDownLoadFail(String path, int errorCode, String message) {
        if (templateInfo == null) {
            return;
        }
        showDownloadErrorDialog();
    }

    @Override
    public void onDownLoadFinished(String path) {
    }

    /**
     * Recorded for onDestroy; repeats of a path collapse in the set.
     */
    @Override
    public void onStartDownLoad(String path) {
        downloadingUrls.add(path);
    }

    @Override
    public void onUnZiping(String path) {
    }

    /**
     * Stops playback and abandons any export. paused also makes save results wait for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        videoMaker.pausePlayer();
        if (exporting) {
            cancelSave();
        }
    }

    @Override
    public void onPlayerMovieUpdate(int timeStamp) {
        if (isActivityValid()) {
            updatePlaybackProgress(timeStamp);
        }
    }

    /**
     * Only a prepare for the currently selected template counts, so a late one from an earlier
     * selection is ignored. Playback starts only when not paused and the preview is on.
     */
    @Override
    public void onPlayerPrepared(long templateId) {
        if (templateInfo != null && templateId == templateInfo.getTemplateId()) {
            playerPrepared = true;
            if (isActivityValid()) {
                setTemplateLoading(false);
                if (!paused && templateShowing) {
                    videoMaker.startPlayer();
                }
            }
        }
    }

    /**
     * Playback resumes only while a template is shown. A result parked while paused is shown here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (templateShowing) {
            videoMaker.startPlayer();
        }
        if (saveResult != -1) {
            showSaveResult(saveResult == 1);
        }
    }

    /**
     * Results for a package other than the current packageUrl are dropped, for example after
     * switching templates or back to the photo entry.
     */
    @Override
    public void onTemplateInitSuccess(int ratio, int templateDuration, String path) {
        if (isActivityValid() && TextUtils.equals(path, packageUrl)) {
            videoDuration = templateDuration;
            totalTime.setText(ThemeUtils.formatDuration(templateDuration + 500, timeBuffer));
            if (videoMaker != null) {
                videoMaker.changePreviewSize(ratio);
            }
        }
    }

    @Override
    public void onUnZipFail(String path) {
        if (templateInfo == null) {
            return;
        }
        showDownloadErrorDialog();
    }

    /**
     * A finished unzip closes any retry dialog still open and marks the package in the adapter.
     */
    @Override
    public void onUnZipFinished(String path) {
        if (templateInfo == null) {
            return;
        }
        dismissDialog(errorDialog);
        if (templateAdapter != null && isActivityValid()) {
            templateAdapter.setPackagePending(path, true);
        }
    }

    /**
     * Hides and zeroes the ring only if the activity is alive, but logs the cancel either way.
     */
    @Override
    public void onVideoMakeCancel() {
        if (isActivityValid()) {
            resetSaveProgress();
        }
        if (videoInfo != null) {
            EventTracker.getInstance().logVibeEvent("vibe_pre_save_cancel", videoInfo.getUid());
        }
    }

    /**
     * While paused, the failure is parked as 2 for onResume; otherwise it is shown at once and any
     * parked result is cleared.
     */
    @Override
    public void onVideoMakeError(String path) {
        if (isActivityValid()) {
            if (paused) {
                saveResult = 2;
            } else {
                saveResult = -1;
                showSaveResult(false);
            }
        }
        if (videoInfo != null) {
            EventTracker.getInstance().logVibeEvent("vibe_pre_save_fail", videoInfo.getUid());
        }
    }

    /**
     * Converts to percent; for example, progress 30 of max 120 gives 25.
     */
    @Override
    public void onVideoMakeProgress(int progress, int max, int timerOffset) {
        if (isActivityValid()) {
            saveProgress.setProgress((int)((float)progress / (float)max * 100));
        }
    }

    /**
     * Same deferral as onVideoMakeError, parking 1 for success.
     */
    @Override
    public void onVideoMakeSuccess(String videoPath) {
        if (isActivityValid()) {
            if (paused) {
                saveResult = 1;
            } else {
                saveResult = -1;
                showSaveResult(true);
            }
        }
        if (videoInfo != null) {
            EventTracker.getInstance().logVibeEvent("vibe_preview_save", videoInfo.getUid());
        }
    }

    /**
     * Refits the preview when focus returns, using the template's ratio, or 1 when none is
     * selected.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int ratio = templateInfo != null ? templateInfo.getVideoRatio() : 1;
            if (isActivityValid() && videoMaker != null) {
                videoMaker.changePreviewSize(previewContainer, ratio);
            }
        }
    }

    /**
     * Does nothing if the error view was never inflated.
     */
    public void hideNetworkError() {
        if (networkErrorView == null) {
            return;
        }
        if (networkErrorView.getVisibility() != View.GONE) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Clamps to the template length and scales to the seek bar: duration 10000, position 2500 and
     * max 100 give 25. Before any template initialises, videoDuration is 0 and position is clamped
     * to 0. 0.0/0.0 is NaN, which the int cast turns into 0.
     */
    protected void updatePlaybackProgress(long position) {
        if(position >= videoDuration) {
            position = videoDuration;
        }
        if (progressBar != null) {
            int progress = (int)(((double)position * 1.0f / (double)videoDuration) * progressBar.getMax());
            progressBar.setProgress(progress);
        }
        if (currentTime != null) {
            currentTime.setText(ThemeUtils.formatDuration(position, timeBuffer));
        }
    }

    /**
     * Same lazy ViewStub pattern as setDownloadLoadingVisible, for the template-list spinner.
     */
    public void setLoadingVisible(boolean visible) {
        if (templateLoadingView == null) {
            if (findViewById(R.id.loading_stub) == null) {
                return;
            }
            templateLoadingView = (LoadingView) loadingStub.inflate();
        }
        if (templateLoadingView == null) {
            return;
        }
        if (visible) {
            if (templateLoadingView.getVisibility() != View.VISIBLE) {
                templateLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (templateLoadingView.getVisibility() != View.GONE) {
                templateLoadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAppNotSupport() {

    }

    @Override
    public void onCddInitState(boolean success) {

    }

    @Override
    public void onPlayerError() {

    }

    @Override
    public void onResetPhotos(int count) {

    }
}
