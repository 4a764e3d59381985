/*
 * Turns a list of image paths into a looping template video preview inside a caller's container
 * and, on request, exports it to MP4 with an end clip. initData stores the inputs and calls
 * initView, which adds a MovieGlSurfaceView, builds the MoviePlayer and then checkResReady. That
 * either downloads the template package (resuming in onUnZipFinished) or goes straight to
 * initTemplate, which builds a SegmentTimeline on a ThreadUtils IO task and hands it to the player
 * in onSuccess. Fields such as packageUrl, localTemplate and useDefaultTemplate are set in
 * checkResReady and read later by getConfigPath and initMovieControllerAndBgm, so initData must
 * run before the playback and export calls. Progress and results go out through
 * VideoMakerListener.
 */
package com.ralrilor.app.common.template;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.getkeepsafe.relinker.ReLinker;
import com.ralrilor.app.common.cdd.CddUtils;
import com.ralrilor.app.common.decoder.VideoDecoder;
import com.ralrilor.app.common.template.bean.TemplateInfo;
import com.ralrilor.app.common.template.download.DownLoadTemplateResCallback;
import com.ralrilor.app.common.template.download.DownLoadTemplateResHelper;
import com.ralrilor.app.common.template.download.DownloadHelper;
import com.ralrilor.app.common.template.utils.BgmUtils;
import com.ralrilor.app.common.template.utils.LocalTemplateManager;
import com.ralrilor.app.common.ve.export.ExportListener;
import com.ralrilor.app.common.ve.export.VideoExporter;
import com.ralrilor.app.common.ve.gl.EndCardHelper;
import com.ralrilor.app.common.videoedit.play.MovieGlSurfaceView;
import com.ralrilor.app.common.videoedit.play.MoviePlayer;
import com.ralrilor.app.common.videoedit.play.PlayerListener;
import com.ralrilor.app.common.videoedit.play.SegmentTimeline;
import com.ralrilor.app.common.videoedit.play.TemplateConfig;
import com.ralrilor.app.common.videoedit.play.TemplateFactory;
import com.ralrilor.app.common.videoedit.play.TemplateParser;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMakerHelper implements DownLoadTemplateResCallback {
    private Context context;
    private TemplateInfo templateInfo;
    private VideoMakerListener videoMakerListener;
    private ViewGroup container;

    private MovieGlSurfaceView glSurfaceView;
    private MoviePlayer moviePlayer;
    private VideoExporter recorder;

    private String musicPath;
    private String videoName;
    private File videoNoEndFile;
    private File videoWithEndFile;
    private List<String> imagePathList;
    /**
     * Set by the player's onPrepared callback; startPlayer, stopPlayer and pausePlayer do nothing
     * until it is true.
     */
    private boolean moviePrepared;
    private int movieTotalTime;
    /**
     * True only when both initCdd and the timeline build succeeded in initTemplate's background
     * step; destroyTemplate releases CddUtils only while it is true and then clears it.
     */
    private volatile boolean isTemplateInitialized;
    /**
     * Guards initTemplate so a second call, for example from onUnZipFinished while a build is
     * running, does not start a parallel build; cleared at the end of onSuccess.
     */
    private volatile boolean isTemplateInitializing;
    private String packageUrl;
    private String packageMd5;
    /**
     * True when the template has no package URL, so the timeline comes from
     * TemplateFactory.createTemplate by template id and a bundled bgm.
     */
    private boolean useDefaultTemplate;
    private boolean localTemplate;

    private long curTempId = 0L;

    /**
     * Holds packageUrl as it was when initCdd found a tpl path, recorded before CddUtils.init
     * runs, so destroyTemplate can re-check even if init failed.
     */
    private volatile String lastCddPackageUrl;

    ///CDD相关开始
    private String canLoadCdd(String packageUrl) {//cdd
        // Returns the config's tpl path only when the config read from getConfigPath() has
        // configVersion of at least 6, a non-empty tpl and iSCdd set; otherwise it returns an
        // empty string. The argument only matters through its emptiness: with localTemplate false
        // and an empty URL, no config is parsed. The path itself always comes from the fields.
        if (localTemplate || !TextUtils.isEmpty(packageUrl)) {
            TemplateConfig config = TemplateParser.parseConfig(getConfigPath());
            if (config != null && config.configVersion >= 6 && !TextUtils.isEmpty(config.tpl) && config.iSCdd) {
                return config.tpl;
            }
        }
        return "";
    }

    private boolean initCdd() {
        // An empty path returns false, which leaves isTemplateInitialized false in initTemplate
        // even when the timeline is built; the listener then gets no onCddInitState call.
        String cddPath = canLoadCdd(packageUrl);
        if (!TextUtils.isEmpty(cddPath)) {
            lastCddPackageUrl = packageUrl;
            boolean isInit = CddUtils.init(cddPath, false);
            if (videoMakerListener != null) {
                videoMakerListener.onCddInitState(isInit);
            }
            return isInit;
        }
        return false;
    }

    private int getVideoRatio() {
        // Falls back to 1, which getVideoSize treats as 9:16.
        return templateInfo != null ? templateInfo.getVideoRatio() : 1;
    }

    private String getConfigPath() {
        // Local templates are keyed by template id, so templateInfo must be set; downloaded ones
        // are keyed by packageUrl.
        return localTemplate ? LocalTemplateManager.getInstance().getTemplateConfigPath(templateInfo.getTemplateId()) : DownLoadTemplateResHelper.getInstance().getConfigPath(packageUrl);
    }

    private boolean checkValidParam(Context context, FrameLayout container, TemplateInfo templateInfo, List<String> imagePathList, String videoName, VideoMakerListener videoMakerListener) {
        // The name check is case-sensitive: "clip.mp4" passes, "clip.MP4" or an empty name fails,
        // and initData then returns without storing anything.
        return context != null && container != null && templateInfo != null && imagePathList != null && videoMakerListener != null && !TextUtils.isEmpty(videoName) && videoName.endsWith(".mp4");
    }

    private void initMMKV(final Context context) {
        if (context != null) {
            try {
                // Stores MMKV data under filesDir/mmkv and loads its native library through
                // ReLinker; any Error or Throwable is swallowed, so a failed init is silent.
                MMKV.initialize(context.getFilesDir().getAbsolutePath() + File.separator + "mmkv", (libName) -> {
                    try {
                        ReLinker.loadLibrary(context, libName);
                    } catch (Error ignored) {
                    }
                }, MMKVLogLevel.LevelInfo);
            } catch (Throwable ignored) {
            }
        }
    }

    private void initView(Context context) {

        // A new surface is built on every call, including from resetTemplate. If child 0 is
        // already a MovieGlSurfaceView it is removed first, so surfaces do not stack. The surface
        // must exist before initMoviePlayer, which wraps it, and checkResReady runs last because
        // initTemplate's result is applied to moviePlayer.
        glSurfaceView = new MovieGlSurfaceView(context);
        glSurfaceView.setZOrderOnTop(true);
        glSurfaceView.setZOrderMediaOverlay(true);
        if (container != null) {
            // Resizes the container against its parent; if the parent has not been laid out yet
            // (width or height 0), getVideoSize yields 0x0.
            changePreviewSize(getVideoRatio());
            if (container.getChildAt(0) instanceof MovieGlSurfaceView) {
                container.removeViewAt(0);
            }
            container.addView(glSurfaceView, 0);
            initMoviePlayer();
            checkResReady();
        }

    }

    private void initMoviePlayer() {
        moviePlayer = new MoviePlayer(glSurfaceView);
        moviePlayer.setLooping(true);
        moviePlayer.setPlayerListener(new PlayerListener() {
            @Override
            public void onPrepared(int totalTime) {
                // Marks the player ready so the public start, stop and pause calls take effect.
                moviePrepared = true;
                if (videoMakerListener != null) {
                    videoMakerListener.onPlayerPrepared(templateInfo.getTemplateId());
                }
            }

            @Override
            public void onMovieUpdate(int currentTime) {
                if (videoMakerListener != null) {
                    videoMakerListener.onPlayerMovieUpdate(currentTime);
                }
            }

            @Override
            public void onError() {
                if (videoMakerListener != null) {
                    videoMakerListener.onPlayerError();
                }
            }
        });
    }


    private void checkResReady() {
        // Chooses one of three sources: an empty URL uses the built-in template, an id known to
        // LocalTemplateManager uses the local package, and anything else is downloaded before
        // initTemplate runs.
        packageUrl = templateInfo.getPackageUrl();
        packageMd5 = templateInfo.getPackageMd5();
        useDefaultTemplate = TextUtils.isEmpty(packageUrl);
        localTemplate = LocalTemplateManager.getInstance().isLocalTemplate(templateInfo.getTemplateId());
        if (!useDefaultTemplate && !localTemplate) {
            downloadTemplateRes();
        } else {
            initTemplate();
        }
    }


    private void downloadTemplateRes() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Checks connectivity on an IO thread; when offline, no download is queued and no
                // listener event is sent.
                return NetworkUtils.isAvailable();
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result && context != null && ActivityUtils.isActivityAlive(context) && !TextUtils.isEmpty(packageUrl)) {
                    // Registers this helper as the listener before queuing the task, so its
                    // callbacks for this URL, ending with onUnZipFinished, reach it.
                    DownLoadTemplateResHelper.getInstance().addDownLoadListener(packageUrl, VideoMakerHelper.this);
                    DownLoadTemplateResHelper.getInstance().addDownLoadTask(packageUrl, packageMd5);
                }
            }
        });
    }

    private void initTemplate() {
        // Runs at most one build at a time and never after a successful one until destroyTemplate
        // clears isTemplateInitialized.
        if (!isTemplateInitializing && !isTemplateInitialized) {
            isTemplateInitializing = true;
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<SegmentTimeline>() {
                @Override
                public SegmentTimeline doInBackground() throws Throwable {
                    if (localTemplate) {
                        // A local package is unzipped before initCdd and initMovieControllerAndBgm
                        // read its template config.
                        LocalTemplateManager.getInstance().unZipLocalTemplateRes();
                    }
                    boolean isCddInit = initCdd();
                    SegmentTimeline segmentTimeline = initMovieControllerAndBgm(false);
                    isTemplateInitialized = isCddInit && segmentTimeline != null;
                    return segmentTimeline;
                }

                @Override
                public void onSuccess(@NonNull SegmentTimeline segmentTimeline) {
                    // Results are dropped if the activity is gone. An unsupported config version
                    // raises onAppNotSupport and never feeds the player.
                    if (context != null && ActivityUtils.isActivityAlive(context)) {
                        TemplateConfig config = null;
                        if (segmentTimeline != null) {
                            config = segmentTimeline.getTemplateConfig();
                        }
                        if (config != null && TemplateParser.isUnsupportedVersion(config)) {
                            if (videoMakerListener != null) {
                                videoMakerListener.onAppNotSupport();
                            }
                        } else if (moviePlayer != null && segmentTimeline != null) {
                            moviePlayer.setTimeline(segmentTimeline);
                            moviePlayer.setBgmPath(musicPath);
                            // The total time is read after the timeline and bgm are set and is
                            // reported with the player's ratio once prepare has been called.
                            movieTotalTime = moviePlayer.getTotalTime();
                            moviePlayer.prepare();
                            if (videoMakerListener != null)
                                videoMakerListener.onTemplateInitSuccess(moviePlayer.getRatio(), movieTotalTime, templateInfo.getPackageUrl());
                        }
                    }
                    // Cleared on every onSuccess path, so a later onUnZipFinished can retry after
                    // a failed build.
                    isTemplateInitializing = false;
                }
            });
        }
    }


    @NonNull
    private SegmentTimeline initMovieControllerAndBgm(boolean endCard) {
        // Works on a copy so the timeline never shares the list the caller passed or later
        // replaces in resetPhotos.
        List<String> paths = new ArrayList<>(imagePathList);
        SegmentTimeline timeline;
        if (useDefaultTemplate) {
            // For the built-in case the template id picks both the factory template and the
            // bundled bgm file name.
            curTempId = templateInfo.getTemplateId();
            timeline = TemplateFactory.createTemplate(paths, curTempId);
            prepareBgmAssets(BgmUtils.getBgmName(curTempId));
        } else {
            String tplPath = getConfigPath();
            TemplateConfig config = TemplateParser.parseConfig(tplPath);
            if (config != null) {
                timeline = TemplateFactory.fromConfig(paths, config);
            } else {
                // An unparseable config falls back to the fixed built-in id 10007; that id's
                // bundled bgm is also used below when the config names no bgm.
                timeline = TemplateFactory.createTemplate(paths, 10007L);
            }

            if (config != null && !TextUtils.isEmpty(config.bgm)) {
                // The config's bgm value is used as the music path without being copied from
                // assets.
                musicPath = config.bgm;
            } else {
                prepareBgmAssets(BgmUtils.getBgmName(10007L));
            }
        }
        if (timeline != null) {
            int maxDecodeCount = VideoDecoder.getMaxDecoderCount();
            // Mutes overlays when the device supports fewer decoders than the template needs, e.g.
            // a max of 2 against a minimum of 3 mutes them, while 3 against 3 does not.
            timeline.setOverlayMuted(maxDecodeCount < templateInfo.getMinDecodeInstance());
        }

        if (endCard) {
            // Only saveVideo passes true; the preview timeline from initTemplate has no end clip.
            EndCardHelper.addEndClip(timeline);
        }
        return timeline;
    }


    private void prepareBgmAssets(String name) {
        // With no context or an empty name, musicPath is set to the raw name and nothing is
        // copied.
        if (context == null || TextUtils.isEmpty(name)) {
            musicPath = name;
            return;
        }

        File dir = context.getCacheDir();
        musicPath = dir + File.separator + name;
        File file = new File(musicPath);
        // An existing cached copy is kept only if its MD5 matches the expected one, compared
        // ignoring case; a mismatch deletes it and copies the asset template/<name> again.
        if (file.exists()) {
            String currentMd5 = BgmUtils.getBgmMD5ByName(name);
            String localMd5 = FileUtils.getFileMD5ToString(file);
            if (currentMd5.equalsIgnoreCase(localMd5)) {
                return;
            } else {
                FileUtils.delete(musicPath);
            }
        }

        try {
            ResourceUtils.copyFileFromAssets("template/" + name, musicPath);
        } catch (Exception ignore) {

        }
    }


    private File genNewVideoFile(boolean withEndCard) {
        // The end-card video goes to the app files directory and the intermediate one to the cache
        // directory. If the external directory cannot be created, the internal equivalent is used.
        // Both files share videoName but sit in different directories.
        String path;
        if (withEndCard) {
            path = PathUtils.getExternalAppFilesPath();
        } else {
            path = PathUtils.getExternalAppCachePath();
        }

        boolean isDirExist = FileUtils.isFileExists(path);
        if (!isDirExist) {
            FileUtils.createOrExistsDir(path);
        }

        isDirExist = FileUtils.isFileExists(path);
        if (!isDirExist) {
            if (withEndCard) {
                path = PathUtils.getInternalAppFilesPath();
            } else {
                path = PathUtils.getInternalAppCachePath();
            }
        }

        if (!withEndCard) {
            // A .nomedia file in the cache directory keeps media scanners from indexing the
            // intermediate video.
            File nomediaDir = new File(path, ".nomedia");
            FileUtils.createOrExistsFile(nomediaDir);
        }

        return new File(path, videoName);
    }

    private void startRecord() {
        if (recorder != null) {
            // Keeps the screen on for the whole export; each terminal callback turns it off again
            // if the activity is still alive.
            glSurfaceView.setKeepScreenOn(true);
            recorder.start(new ExportListener() {
                @Override
                public void onProgress(int currentPosition, int totalTime) {
                    if (videoMakerListener != null && totalTime > 0) {
                        // Integer percent, e.g. position 1500 of total 6000 gives 1500 * 1.0 /
                        // 6000 * 100 = 25; a total of 0 sends no progress at all.
                        int progress = (int) (currentPosition * 1.0F / totalTime * 100);
                        videoMakerListener.onVideoMakeProgress(currentPosition, totalTime, progress);
                    }
                }

                @Override
                public void onCancel() {
                    if (context != null && ActivityUtils.isActivityAlive(context)) {
                        glSurfaceView.setKeepScreenOn(false);
                    }
                    if (videoMakerListener != null) videoMakerListener.onVideoMakeCancel();
                }

                @Override
                public void onError(String errorMsg) {
                    if (context != null && ActivityUtils.isActivityAlive(context)) {
                        glSurfaceView.setKeepScreenOn(false);
                    }
                    if (videoMakerListener != null) videoMakerListener.onVideoMakeError(errorMsg);
                }

                @Override
                public void onSuccess() {
                    if (context != null && ActivityUtils.isActivityAlive(context)) {
                        glSurfaceView.setKeepScreenOn(false);
                        // Only the end-card file is announced to the media scanner and reported as
                        // the result.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoWithEndFile)));
                    }
                    if (videoMakerListener != null)
                        videoMakerListener.onVideoMakeSuccess(videoWithEndFile.getPath());
                }
            });
        }

    }


    public void init(Context context, boolean initMMKV, boolean initDownloadHelper) {
        // Optional setup that is independent of initData; both steps run on an IO thread, and
        // exceptions from scheduling are dropped.
        if (context == null) {
            return;
        }

        try {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
                @Override
                public Void doInBackground() throws Throwable {
                    if (initMMKV) {
                        initMMKV(context);
                    }
                    if (initDownloadHelper) {
                        DownloadHelper.getInstance().init(context);
                    }
                    return null;
                }

                @Override
                public void onSuccess(Void result) {

                }
            });
        } catch (Exception ignore) {

        }
    }


    public void initData(Context context, FrameLayout container, TemplateInfo templateInfo, List<String> imagePathList, String videoName, VideoMakerListener videoMakerListener) {
        // On invalid input nothing is stored and initView is not called, so every later call finds
        // moviePlayer null.
        if (!checkValidParam(context, container, templateInfo, imagePathList, videoName, videoMakerListener)) {
            return;
        }
        this.context = context;
        this.container = container;
        this.templateInfo = templateInfo;
        this.imagePathList = imagePathList;
        this.videoName = videoName;
        this.videoMakerListener = videoMakerListener;

        initView(context);
    }


    public boolean checkNeedDownload(TemplateInfo templateInfo) {
        if (templateInfo != null) {
            String packageUrl = templateInfo.getPackageUrl();
            // Follows the same rule as checkResReady: built-in (empty URL) and local templates
            // never need a download.
            if (!LocalTemplateManager.getInstance().isLocalTemplate(templateInfo.getTemplateId()) && !TextUtils.isEmpty(packageUrl)) {
                return DownLoadTemplateResHelper.getInstance().checkNeedDownload(packageUrl, templateInfo.getPackageMd5(), true);
            }
        }
        return false;
    }


    /********************* 外部交互开始 *********************/

    public void changePreviewSize(int videoRatio) {
        // Resizes the container stored by initData, not the surface inside it.
        changePreviewSize(container, videoRatio);
    }


    public void cancelSaveVideo() {
        if (recorder != null) {
            recorder.cancel();
        }
    }

    public void destroyTemplate() {
        // Releases CddUtils only after a fully successful initTemplate, then clears the flag so
        // the next initTemplate can run.
        if (!TextUtils.isEmpty(canLoadCdd(lastCddPackageUrl)) || localTemplate) {
            if (isTemplateInitialized) {
                CddUtils.release();
                isTemplateInitialized = false;
            }
        }
    }


    public void destroyMoviePlayer() {
        if (moviePlayer != null) {
            moviePlayer.release();
        }

        if (glSurfaceView != null) {
            // Signals the surface teardown directly and drops the view reference, so initView
            // builds a new surface next time.
            glSurfaceView.surfaceDestroyed(glSurfaceView.getHolder());
            glSurfaceView = null;
        }
    }


    public void forceDestroy() {
        // Only drops references without releasing the player or Cdd; later callbacks see a null
        // context or listener and skip their work.
        context = null;
        videoMakerListener = null;
        moviePlayer = null;
        container = null;
    }


    /**
     * 保存视频
     */
    public void saveVideo() {
        if (moviePlayer != null) {
            // Builds a fresh timeline with an end clip on an IO thread instead of reusing the
            // preview timeline; the player is still needed for its ratio. Each call replaces the
            // recorder.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<SegmentTimeline>() {
                @Override
                public SegmentTimeline doInBackground() throws Throwable {
                    return initMovieControllerAndBgm(true);
                }

                @Override
                public void onSuccess(SegmentTimeline segmentTimeline) {

                    // Nothing is exported if the build returned null or the activity is gone.
                    if (segmentTimeline == null || context == null || !ActivityUtils.isActivityAlive(context)) {
                        return;
                    }

                    videoWithEndFile = genNewVideoFile(true);
                    videoNoEndFile = genNewVideoFile(false);
                    recorder = new VideoExporter(segmentTimeline, videoNoEndFile.getAbsolutePath(), videoWithEndFile.getAbsolutePath(), moviePlayer.getRatio());
                    recorder.setBgmPath(musicPath);
                    startRecord();
                }
            });

        }
    }


    public void seekTo(int currentTime) {
        // Positions of 0 or less are ignored, so a seek to the very start is a no-op.
        if (moviePlayer != null && currentTime > 0) {
            moviePlayer.seekTo(currentTime);
        }
    }

    public void startPlayer() {
        if (moviePlayer != null && moviePrepared) {
            moviePlayer.start();
        }
    }

    public void stopPlayer() {
        if (moviePlayer != null && moviePrepared) {
            moviePlayer.stop();
        }
    }

    public void pausePlayer() {
        if (moviePlayer != null && moviePrepared) {
            moviePlayer.pause();
        }
    }

    public void resetPhotos(List<String> newPhotos) {
        // Any running export is cancelled first. The list is replaced only when a player exists,
        // and a total time of 0 neither notifies the listener nor prepares the player.
        cancelSaveVideo();
        if (moviePlayer != null) {
            imagePathList = newPhotos;
            moviePlayer.setImagePaths(new ArrayList<>(imagePathList));
            movieTotalTime = moviePlayer.getTotalTime();
            if (movieTotalTime > 0) {
                if (videoMakerListener != null) {
                    videoMakerListener.onResetPhotos(movieTotalTime);
                }
                moviePlayer.prepare();
            }
        }
    }

    public void resetTemplate(TemplateInfo newTemplate) {
        // Cancel the export, free the player and surface, release Cdd, then rebuild through
        // initView, which re-runs checkResReady for the new template with the stored context and
        // container.
        if (newTemplate != null) {
            templateInfo = newTemplate;
            cancelSaveVideo();
            destroyMoviePlayer();
            destroyTemplate();
            initView(context);
        }
    }

    public void resetVideoName(String videoName) {
        // Names that are empty or do not end in ".mp4" are ignored and the previous name is kept.
        if (!TextUtils.isEmpty(videoName) && videoName.endsWith(".mp4"))
            this.videoName = videoName;
    }

    public int getImageRation() {
        // Returns 1 when no player has been built.
        if (moviePlayer != null) {
            return moviePlayer.getImageRatio();
        }
        return 1;
    }
    /********************* 外部交互结束 *********************/


    /********************* 视频预览框相关开始 *********************/

    public static Pair<Integer, Integer> getVideoSize(int screenWidth, int screenHeight, int videoRatio) {
        // Fits the ratio inside the given area. With 1080x1920 and ratio 1, 1080*16 is not less
        // than 1920*9, so the height is 1920 and the width 1920*9/16 = 1080. With ratio 2, 1080*4
        // < 1920*3, so the width is 1080 and the height 1440. Ratio 3 gives 1080x1080, any other
        // ratio gives 0x0, and non-positive sizes give 0x0.
        int videoWidth = 0, videoHeight = 0;
        if (screenWidth <= 0 || screenHeight <= 0) {
            return Pair.create(videoWidth, videoHeight);
        }
        if (videoRatio == 1) {
            // width:height 9:16
            if (screenWidth * 16 < screenHeight * 9) {
                videoWidth = screenWidth;
                videoHeight = videoWidth * 16 / 9;
            } else {
                videoHeight = screenHeight;
                videoWidth = videoHeight * 9 / 16;
            }
        } else if (videoRatio == 2) {
            // width:height 3:4
            if (screenWidth * 4 < screenHeight * 3) {
                videoWidth = screenWidth;
                videoHeight = videoWidth * 4 / 3;
            } else {
                videoHeight = screenHeight;
                videoWidth = videoHeight * 3 / 4;
            }
        } else if (videoRatio == 3) {
            //1:1
            videoWidth = videoHeight = Math.min(screenWidth, screenHeight);
        }
        return Pair.create(videoWidth, videoHeight);
    }

    public void changePreviewSize(ViewGroup glSurfaceView, int videoRatio) {
        if (glSurfaceView == null) {
            return;
        }

        // Whatever view is passed is resized to fit its parent, which must be a FrameLayout for
        // the cast to hold.
        FrameLayout parent = (FrameLayout) glSurfaceView.getParent();
        int screenWidth = parent.getWidth();
        int screenHeight = parent.getHeight();
        Pair<Integer, Integer> pair = getVideoSize(screenWidth, screenHeight, videoRatio);

        ViewGroup.LayoutParams pl = glSurfaceView.getLayoutParams();
        int currentWidth = pl.width;
        int currentHeight = pl.height;
        // Layout params are set only when the size changes, which avoids a needless relayout.
        if ((currentWidth != pair.first) || (currentHeight != pair.second)) {
            pl.width = pair.first;
            pl.height = pair.second;
            glSurfaceView.setLayoutParams(pl);
        }
    }


    /********************* 视频预览框相关结束 *********************/


    /****  下载相关开始  ****/
    @Override
    public void onStartDownLoad(String downloadUrl) {
        // Download events from DownLoadTemplateResHelper are passed to the listener unchanged.
        if (videoMakerListener != null)
            videoMakerListener.onStartDownLoad(downloadUrl);
    }

    @Override
    public void onDownLoadFail(String downloadUrl, int downRequestCode, String failMsg) {
        if (videoMakerListener != null)
            videoMakerListener.onDownLoadFail(downloadUrl, downRequestCode, failMsg);
    }

    @Override
    public void onDownLoadFinished(String downloadUrl) {
        if (videoMakerListener != null)
            videoMakerListener.onDownLoadFinished(downloadUrl);
    }

    @Override
    public void onDownLoadCancel(String downloadUrl) {
        if (videoMakerListener != null)
            videoMakerListener.onDownLoadCancel(downloadUrl);
    }

    @Override
    public void onUnZiping(String downloadUrl) {
        if (videoMakerListener != null)
            videoMakerListener.onUnZiping(downloadUrl);
    }

    @Override
    public void onUnZipFinished(String downloadUrl) {
        // Starts the build only when the finished URL is the current template's, since a
        // resetTemplate may have moved on from an earlier download.
        if (context != null && ActivityUtils.isActivityAlive(context) && templateInfo != null && TextUtils.equals(downloadUrl, templateInfo.getPackageUrl())) {
            initTemplate();
        }
        if (videoMakerListener != null)
            videoMakerListener.onUnZipFinished(downloadUrl);
    }

    @Override
    public void onUnZipFail(String downloadUrl) {
        // Removes the stored conf for the failed URL on an IO thread, then reports the failure.
        if (!TextUtils.isEmpty(downloadUrl)) {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    DownLoadTemplateResHelper.getInstance().deleteOldConf(downloadUrl);
                    return null;
                }

                @Override
                public void onSuccess(Object result) {

                }
            });
        }
        if (videoMakerListener != null)
            videoMakerListener.onUnZipFail(downloadUrl);
    }
    /****  下载相关结束  ****/


    public interface VideoMakerListener {
        /**
         * Receives every event this helper raises; onVideoMakeProgress carries a 0–100 percent as
         * its last value, and onPlayerPrepared gets the template id.
         */
        void onCddInitState(boolean isCddInitSuccess);

        void onTemplateInitSuccess(int ratio, int totalTime, String tempUrl);

        void onAppNotSupport();

        void onPlayerPrepared(long tempId);

        void onPlayerMovieUpdate(int progress);

        void onPlayerError();

        void onVideoMakeProgress(int currentTime, int total, int curProgress);

        void onVideoMakeSuccess(String videoPath);

        void onVideoMakeError(String errorMsg);

        void onVideoMakeCancel();

        void onResetPhotos(int totalTime);

        /****  下载相关开始  ****/

        void onStartDownLoad(String downloadUrl);

        void onDownLoadFail(String downloadUrl, int downRequestCode, String failMsg);

        void onDownLoadFinished(String downloadUrl);

        void onDownLoadCancel(String downloadUrl);

        void onUnZiping(String downloadUrl);

        void onUnZipFinished(String downloadUrl);

        void onUnZipFail(String downloadUrl);
        /****  下载相关结束  ****/

    }
}
