/*
 * Previews video templates in a full-screen player over a photo the caller picked, then passes the
 * chosen template and the photo on to the image picker. Startup reads the photo source from the
 * intent, binds the views and loads the template list into the bottom panel. If that load fails,
 * it plays a built-in default template and requests the list from the network. A list selection
 * goes through the message handler to be debounced, then selectVideo and resetAndPlay choose
 * either the bundled default clip or a cached streaming proxy as the source. The callbacks share
 * playback state through playingInfo, playState, isPaused and currentVideoInfo, and onResume uses
 * that state to decide between resuming and rebuilding playback.
 */
package com.quavolin.selfie.camera.beauty.module.template.out;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseNoBarActivity;
import com.quavolin.selfie.camera.beauty.common.bean.event.FinishTemplateEvent;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.SafeHandler;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.TemplateBottomView;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.quavolin.selfie.camera.beauty.module.template.image.activity.ImagePickerActivity;
import com.quavolin.selfie.camera.beauty.module.template.video.VideoListLayout;
import com.quavolin.selfie.camera.beauty.module.template.video.VideoViewEx;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.UriPathUtils;
import com.bumptech.glide.Glide;
import com.ralrilor.app.common.template.bean.TemplateInfo;
import com.ralrilor.app.common.template.download.DownLoadTemplateResHelper;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;
import com.ralrilor.app.common.videocache.VideoCacheListener;
import com.ralrilor.app.common.videocache.VideoCacheManager;

import app.player.core.base.control.ScreenModeControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes selections from the template list, handler messages and player events; of the player
 * events, only onPlayStart does any work.
 */
public class TemplateVideoActivity2 extends BaseNoBarActivity implements TemplateAdapter2.OnItemSelectedListener, SafeHandler.MessageListener, VideoViewEx.VideoPlayListener {
    // 去抖后真正切换模板
    private static final int MSG_SHOW_VIDEO = 0;

    /**
     * Raw selection message, posted at once; handling it decides whether to run selectVideo now or
     * to post a delayed MSG_SHOW_VIDEO.
     */
    private static final int MSG_SELECT_VIDEO = 1;
    /**
     * Exactly one of imagePath and imageUri is set from the intent; isUriSource is true only when
     * a non-null Uri extra was read.
     */
    private String imagePath;
    private Uri imageUri;
    private boolean isUriSource;
    /**
     * Template last selected, or the default one after a load failure; cache callbacks compare
     * against its URL to drop stale progress, and the make button passes it on.
     */
    private VideoInfo currentVideoInfo;
    /**
     * Set in onPause and cleared in onResume; playVideo reads it so it does not start the player
     * while the activity is in the background.
     */
    private boolean isPaused;
    private Dialog loadingDialog;
    /**
     * Task ids whose listeners onDestroy detaches from the shared download helper.
     */
    private Set<String> downloadTaskIds = new HashSet<>();

    private ImageView backButton;
    private ImageView soundButton;
    private FrameLayout playerContainer;
    private VideoViewEx videoView;
    private ImageView previewImage;
    private TextView makeButton;
    private VideoListLayout<ScreenModeControl> videoController;
    private TemplateBottomView bottomView;
    private ViewStub loadingStub;
    private ViewGroup loadingView;
    /**
     * 0 after resetAndPlay, 1 once playVideo has started the player, 2 when playVideo ran while
     * paused; onResume branches on these values.
     */
    private volatile int playState = 0;

    /**
     * Returns false only for a Uri with no scheme, so the caller can fall back; null arguments or
     * any other object type return true without launching. The extra keys must match those read in
     * parseIntent.
     */
    public static boolean startWithPhoto(Activity activity, Object object) {
        if (activity == null || object == null) {
            return true;
        }

        if (object instanceof String) {
            Intent intent = new Intent(activity, TemplateVideoActivity2.class);
            intent.putExtra("key_image_path", (String) object);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.pop_buttom_in, R.anim.pop_buttom_out);
            EventTracker.getInstance().logEvent("vibe_template_enter");
            return true;
        } else if (object instanceof Uri) {
            Uri uri = (Uri) object;
            if (uri.getScheme() == null) {
                return false;
            }

            Intent intent = new Intent(activity, TemplateVideoActivity2.class);
            intent.putExtra("key_image_puri", uri);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.pop_buttom_in, R.anim.pop_buttom_out);
            EventTracker.getInstance().logEvent("vibe_template_enter");
            return true;
        }

        return true;
    }

    /**
     * Messages sent through this handler are delivered to onMessage.
     */
    private SafeHandler messageHandler = new SafeHandler(this);

    /**
     * Time of the last selectVideo call, whether or not it switched templates; onMessage measures
     * its 500 ms debounce from here.
     */
    private long lastLoadTime = 0;
    /**
     * Time of the last switch selectVideo accepted; a new switch within 400 ms of it is dropped.
     */
    private long lastSwitchTime = 0;
    private boolean isMuted = false;

    @Override
    protected void initData() {
        loadTemplateList();
    }

    /**
     * The bottom panel shows loading until a callback arrives; the callbacks hop to the UI thread
     * and skip the update once the activity is no longer alive.
     */
    private void loadTemplateList() {
        bottomView.showLoading();
        TemplateManager.loadTemplates(new TemplateManager.LoadCallback() {
            @Override
            public void onLoaded(final List<VideoInfo> videoInfos, final HashMap<Integer, List<VideoInfo>> groupedVideos, final List<String> tabTitles) {
                if (!isActivityAlive()) {
                    return;
                }
                TemplateVideoActivity2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomView.showContent();
                        bottomView.setVisibility(View.VISIBLE);
                        bottomView.setData(videoInfos, groupedVideos, tabTitles, TemplateVideoActivity2.this);
                    }
                });
            }

            @Override
            public void onError(final List<String> tabTitles, String errorMsg) {
                // With null titles this returns before both the default playback and the network
                // request.
                if (tabTitles == null) {
                    return;
                }

                if (isActivityAlive()) {
                    TemplateVideoActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bottomView.setVisibility(View.VISIBLE);
                            bottomView.setTabTitles(tabTitles);

                            // Falls back to the built-in template so the player is not left empty
                            // while the network list loads.
                            currentVideoInfo = buildDefaultVideoInfo();
                            resetAndPlay(currentVideoInfo);
                        }
                    });
                }
                // The network request follows the local fallback.
                loadHomeVideos();
            }
        });
    }

    /**
     * Last playback URL, for the bundled copy or the cache proxy; the cache listener in
     * playWithCache reads this field at callback time, not a captured value.
     */
    String cachePath = null;
    /**
     * Stops a second asset copy from starting while one is running; it is cleared on success,
     * failure and cancel.
     */
    boolean isCopyingDefault = false;

    /**
     * Plays the bundled default clip from the cache directory, copying it out of the assets the
     * first time.
     */
    private void playDefaultVideo(final VideoInfo videoInfo) {
        final String cachePath = TemplateManager.getCacheDir() + "first_default.mp4";
        if (isCopyingDefault) {
            return;
        }
        if (FileUtils.isFileExists(cachePath)) {
            this.cachePath = cachePath;
            playVideo(videoInfo, cachePath);

        } else {
            // The asset is written under a temporary name and renamed only after the copy
            // completes, so a partly written file never sits at the path that isFileExists checks.
            final String tempPath = TemplateManager.getCacheDir() + "tempvideo";
            isCopyingDefault = true;
            ThreadUtils.executeByIo(new ThreadUtils.Task<Boolean>() {
                @Override
                public void onCancel() {
                    isCopyingDefault = false;
                }

                @Override
                public void onFail(Throwable throwable) {
                    isCopyingDefault = false;
                }

                @Override
                public Boolean doInBackground() throws Throwable {
                    InputStream is = getAssets().open("template/default_video.mp4");
                    FileOutputStream fos = new FileOutputStream(new File(tempPath));
                    // Copies in 2 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[2048];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                    return true;
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    isCopyingDefault = false;
                    // rename takes just the new file name and keeps the directory, so the file
                    // ends up at cachePath.
                    FileUtils.rename(tempPath, "first_default.mp4");
                    playVideo(videoInfo, cachePath);
                }
            });
        }
    }

    @Override
    public void onItemSelected(int position, VideoInfo videoInfo) {
        // 发送消息，延迟执行
        Message message = messageHandler.obtainMessage(MSG_SELECT_VIDEO, videoInfo);
        messageHandler.sendMessage(message);
    }

    /**
     * Runs on the main thread when a FinishTemplateEvent is posted, and refreshes the list so its
     * items redraw; skipped once the activity is destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishTemplate(final FinishTemplateEvent event) {
        if (MiscUtils.isActivityDestroyed(this)) {
            return;
        }

        bottomView.refreshAdapter();
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case MSG_SHOW_VIDEO:
                selectVideo((VideoInfo) message.obj);
                break;
            case MSG_SELECT_VIDEO:
                // Cancels any pending delayed switch, so only the latest selection inside the
                // window is shown.
                messageHandler.removeMessages(MSG_SHOW_VIDEO);
                // Example: the last load was at t=1000 and a selection arrives at t=1200, so delay
                // is 300 and the switch runs at t=1500; a selection at t=1600 gives a negative
                // delay and switches at once.
                long delay = 500 - (System.currentTimeMillis() - lastLoadTime);
                if (delay > 0) {
                    Message delayedMessage = messageHandler.obtainMessage(MSG_SHOW_VIDEO, message.obj);
                    messageHandler.sendMessageDelayed(delayedMessage, delay);
                } else {
                    selectVideo((VideoInfo) message.obj);
                }
                break;
        }
    }

    /**
     * Records the load time before the 400 ms check, so a dropped call still pushes back the next
     * debounce window. Example: a switch accepted at t=1000 makes a call at t=1300 return early.
     */
    private void selectVideo(VideoInfo videoInfo) {
        long nowTime = System.currentTimeMillis();
        lastLoadTime = nowTime;
        if (nowTime - lastSwitchTime < 400) {
            return;
        }
        lastSwitchTime = nowTime;
        currentVideoInfo = videoInfo;
        if (videoInfo != null) {
            EventTracker.getInstance().logBeautyEvent("picvideo_template_normal", videoInfo.getUid());
            setSoundButtonVisible(true);
            resetAndPlay(videoInfo);
        } else {
            // A null template hides the sound button, clears any shown cover through
            // showPreview(null), then leaves the empty preview visible.
            setSoundButtonVisible(false);
            showPreview(null);
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sound button stays disabled for as long as the loading overlay is shown.
     */
    private void updateSoundButton(boolean isLoading) {
        if (soundButton != null) {
            soundButton.setEnabled(!isLoading);
            setLoadingVisible(isLoading);
        }
    }

    private void setSoundButtonVisible(boolean isVisible) {
        soundButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A non-null template shows its cover and the loading overlay; null hides the cover, clears
     * its bitmap, makes the video background transparent and hides the loading overlay. A null
     * call while the cover is already GONE does nothing.
     */
    private void showPreview(VideoInfo videoInfo) {
        if (videoInfo != null) {
            previewImage.setVisibility(View.VISIBLE);
            // 确保Activity仍然有效
            if (!MiscUtils.isActivityDestroyed(this)) {
                // 检查图片路径是否有效
                if (!TextUtils.isEmpty(videoInfo.getPreImageUrl()) && !videoInfo.getUid().equals("2f858dae0ef647b98dd37844fa4526e0")) {
                    // 使用Glide加载图片
                    Glide.with(this).load(videoInfo.getPreImageUrl())
                            .dontAnimate()
                            .into(previewImage);
                } else {
                    Glide.with(this).load(R.drawable.default_image)
                            .dontAnimate()
                            .into(previewImage);
                }
            }
            // Loading stays shown until onPlayStart or a null selection calls showPreview(null).
            updateSoundButton(true);
        } else {
            if (previewImage.getVisibility() == View.GONE) {
                return;
            }

            previewImage.setVisibility(View.GONE);
            previewImage.setImageBitmap(null);

            LogUtils.logDebug("change Color.TRANSPARENT ");
            videoView.setBackgroundColor(Color.TRANSPARENT);

            updateSoundButton(false);
        }
    }

    /**
     * Posts to the UI thread, because cache and copy callbacks can call it from other threads.
     */
    private void playVideo(final VideoInfo videoInfo, final String url) {
        LogUtils.logDebug("startPlayVideo 0000000000 cachePath = videoInfo = " + videoInfo);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Compares references, so repeated cache callbacks for the same VideoInfo instance
                // do not restart the player; resetAndPlay clears playingInfo so the same template
                // can play again.
                if (playingInfo == videoInfo) {
                    LogUtils.logDebug("startPlayVideo 11111111111 return playUrl = " + url);
                    return;
                }

                LogUtils.logDebug("startPlayVideo 222222222222222222 isPaused = " + isPaused);
                // While paused, this only records state 2 and leaves playingInfo unset, so
                // onResume rebuilds the playback through resetAndPlay.
                if (isPaused) {
                    playState = 2;
                    LogUtils.logDebug("startPlayVideo 444444444444");
                    return;
                }

                playState = 1;
                playingInfo = videoInfo;

                // Turns the template ratio string, for example "9:16" on the default template,
                // into a value that fits the player margins to the container size; getTemplateInfo
                // must not be null.
                float radio = AspectRatioUtils.aspectRatioValue(videoInfo.getTemplateInfo().getVideoRatio());

                LogUtils.logDebug("准备播放》》》》》》》》》  = ");
                videoView.adjustMarginsForAspect(radio, playerContainer.getWidth(), playerContainer.getHeight());
                videoView.requestLayout();

                videoView.setBackgroundColor(Color.TRANSPARENT);
                LogUtils.logDebug("startPlayVideo 4444444444444 playingInfo = " + playingInfo + " playUrl = " + url);
                videoView.setUrl(url, null);
                // Applies the current mute state to the new source.
                videoView.setVolume(isMuted ? 0.0f : 1.0f, isMuted ? 0.0f : 1.0f);
                videoView.setOnVideoPlayListener(TemplateVideoActivity2.this);
                videoView.start();
            }
        });
    }

    /**
     * VideoInfo last handed to the player; playVideo compares against it to skip duplicate starts.
     */
    private VideoInfo playingInfo = null;

    /**
     * Stops and releases the player, shows the tinted background, cover and loading overlay, and
     * resets playState to 0 before choosing a source.
     */
    private void resetAndPlay(VideoInfo videoInfo) {
        // 停止播放
        if (videoView != null) {
            videoView.stop();
            videoView.release();
            playingInfo = null;
        }
        videoView.setBackgroundColor(getResources().getColor(R.color.template_tab_selected_color));
        showPreview(videoInfo);
        playState = 0;
        // Only the built-in default uid plays the bundled asset; every other template goes through
        // the cache proxy.
        if (videoInfo.getUid().equals("2f858dae0ef647b98dd37844fa4526e0")) {
            playDefaultVideo(videoInfo);
        } else {
            playWithCache(videoInfo);
        }
    }

    /**
     * Inflates the loading stub on first use. The findViewById check avoids inflating a stub that
     * is no longer in the hierarchy, because a ViewStub can be inflated only once. The visibility
     * checks keep repeated calls from restarting the animation.
     */
    private void setLoadingVisible(boolean visible) {
        if (isActivityAlive()) {
            if (loadingView == null) {
                if (findViewById(R.id.loading_stub) == null) {
                    return;
                }
                loadingView = (ViewGroup) loadingStub.inflate();
            }
            LottieAnimationView loadingAnimView = loadingView.findViewById(R.id.loading_anim_view);
            if (loadingView == null || loadingAnimView == null)
                return;
            if (visible) {
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingAnimView.playAnimation();
                }
            } else {
                if (loadingView.getVisibility() != View.GONE) {
                    loadingAnimView.pauseAnimation();
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Asks the cache manager for a proxy URL and stores it in the cachePath field. Playback starts
     * from progress callbacks for large files, from completion for small ones, or at once when the
     * video is already cached.
     */
    private void playWithCache(final VideoInfo videoInfo) {
        cachePath = VideoCacheManager.getInstance().getProxyUrl(videoInfo.getVideoUrl(), true, new VideoCacheListener() {

            @Override
            public void onProgress(String url, long cacheSize, long totalSize, int percentsAvailable) {
                LogUtils.logDebug("onCacheAvailable ......percent = ." + percentsAvailable);
                // The threshold is 1 * 1024 * 1024 = 1,048,576 bytes of total size. For example,
                // an 800 KB clip never plays from progress and waits for onCacheCompleted.
                boolean isMinSize = totalSize >= (1 * 1024 * 1024);
                // Callbacks for a URL other than the current selection come from an earlier
                // template and are ignored.
                if (!isMinSize || currentVideoInfo == null || !TextUtils.equals(currentVideoInfo.getVideoUrl(), url)) {
                    return;
                }

                // Calls after the first are absorbed by the playingInfo check in playVideo.
                playVideo(videoInfo, cachePath);
            }

            @Override
            public void onCacheStart(String url) {
                LogUtils.logDebug("onCacheStart ..........");
            }

            @Override
            public void onCacheCompleted(String url, int retryCount) {
                LogUtils.logDebug("下载完毕了 onCacheCompleted ..........");
                if (currentVideoInfo == null || !TextUtils.equals(currentVideoInfo.getVideoUrl(), url)) {
                    return;
                }

                if (MiscUtils.isActivityDestroyed(TemplateVideoActivity2.this)) {
                    return;
                }

                // Lets the list item for this template redraw now that its video is cached.
                bottomView.refreshItem(videoInfo.getPosition());

                // Asks for the URL again with the flag false and no listener.
                String cacheUrl = VideoCacheManager.getInstance().getProxyUrl(url, false, null);

                String playUrl = cacheUrl;
                // If the returned URL does not point to a local file, the original remote URL is
                // streamed.
                if (!fileExists(cacheUrl)) {
                    playUrl = currentVideoInfo.getVideoUrl();
                }
                playVideo(videoInfo, playUrl);
            }

            @Override
            public void onEvent(int error, String url, String msg) {
                LogUtils.logDebug("onCacheError ..........");
            }
        });

        // Already cached, so this plays immediately, with the same local-file fallback as on
        // completion.
        if (VideoCacheManager.getInstance().isCached(videoInfo.getVideoUrl())) {
            LogUtils.logDebug("VideoCache comelete videoInfo.getuid = " + videoInfo.getUid() + " cacheUrl = " + cachePath);
            String playUrl = cachePath;
            if (!fileExists(cachePath)) {
                playUrl = currentVideoInfo.getVideoUrl();
            }
            playVideo(videoInfo, playUrl);
        }
    }


    /**
     * Network request for the template list; success and failure are logged, and an empty or
     * failed result shows the empty state in place of the list.
     */
    private void loadHomeVideos() {
        TemplateManager.requestTemplates(new TemplateManager.LoadCallback() {
            @Override
            public void onLoaded(final List<VideoInfo> videoInfos, final HashMap<Integer, List<VideoInfo>> groupedVideos, final List<String> tags) {
                EventTracker.getInstance().logNetRequestSuccess("homevideo_success", "home_picvideo");
                if (!isActivityAlive()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ThemeUtils.isNotEmpty(videoInfos)) {
                            bottomView.showContent();
                            bottomView.setVisibility(View.VISIBLE);
                            bottomView.setData(videoInfos, groupedVideos, tags, TemplateVideoActivity2.this);
                        } else {
                            bottomView.setVisibility(View.VISIBLE);
                            bottomView.showEmptyState();
                        }
                    }
                });
            }

            @Override
            public void onError(List<String> tags, String errorMsg) {
                EventTracker.getInstance().logNetRequestFail("homevideo_fail", "home_picvideo", errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomView.setVisibility(View.VISIBLE);
                        bottomView.showEmptyState();
                    }
                });
            }
        });
    }

    /**
     * Builds the built-in template. Its uid matches the checks in showPreview and resetAndPlay,
     * which send it to the bundled asset, and its 9:16 ratio sizes the player in playVideo.
     */
    private VideoInfo buildDefaultVideoInfo() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setUid("2f858dae0ef647b98dd37844fa4526e0");
        videoInfo.setVideoUrl("https://res.cdn.example/information/camera/image/20210722/9bcda985714d44bb89241f8d550430ed.mp4");

        TemplateInfo templateInfo = new TemplateInfo();
        templateInfo.setVideoRatio("9:16");
        templateInfo.setTemplateId(10064L);
        templateInfo.setUid("10064");
        templateInfo.setMinDecodeInstance(0);
        templateInfo.setPackageUrl("https://res.cdn.example/information/vibe/video/20201231/664c9a22595c422e8f4544ae009c8f91.zip");
        templateInfo.setResImageNum(8);
        templateInfo.setPackageMd5("5674f79ffa04b20fddc314c7c5f27573");
        templateInfo.setPackageSize(247336);
        templateInfo.setMinResImageNum(1);
        videoInfo.setTemplateInfo(templateInfo);
        return videoInfo;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same animation pair as the launch in startWithPhoto.
        overridePendingTransition(R.anim.pop_buttom_in, R.anim.pop_buttom_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            onBackPressed();
        } else if (id == R.id.sound_button) {
            // Muting sets both channels to 0 and unmuting sets them to 1; playVideo and
            // onPlayStart reapply the same flag to each new source.
            isMuted = !isMuted;
            soundButton.setImageResource(isMuted ? R.drawable.icon_sound_disabled : R.drawable.icon_sound);
            EventTracker.getInstance().logEvent("picvideo_click_sound");
            if (isMuted) {
                videoView.setVolume(0, 0);
            } else {
                videoView.setVolume(1, 1);
            }
        } else if (id == R.id.sure_btn) {
            EventTracker.getInstance().logEvent("picvideo_make_click");
            // Passes the photo source, which is an empty string when none was given, and
            // currentVideoInfo, which stays null until a template is selected or the default is
            // built.
            ImagePickerActivity.start(this, getImageSource(), currentVideoInfo);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_video);
        // The registration check avoids registering twice; onDestroy unregisters with the same
        // guard.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        parseIntent();
        EventTracker.getInstance().logEvent("picvideo_oncreate");
        // Views must be bound before initData, because loadTemplateList uses bottomView straight
        // away.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending debounced selections so selectVideo cannot run on a destroyed activity.
        messageHandler.removeCallbacksAndMessages(null);
        for (String taskId : downloadTaskIds) {
            if (!TextUtils.isEmpty(taskId)) {
                DownLoadTemplateResHelper.getInstance().removeDownLoadListener(taskId);
            }
        }
        dismissDialog(loadingDialog);
        setLoadingVisible(false);
        if (videoView != null) {
            videoView.stop();
            videoView.release();
        }
        // Shuts down the shared cache manager and clears the picker selections and the resolved
        // media cache along with this screen.
        VideoCacheManager.getInstance().shutdown();
        SelectionManager.getInstance().clearPaths();
        UriPathUtils.clearMediaCache(this);
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player only if it is playing; a start that has not happened yet is held back
        // by isPaused in playVideo.
        isPaused = true;
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        LogUtils.logDebug("onResume 11111111111 state = " + playState);
        // State 1 means the player was started, so it is resumed; state 2 means playVideo was
        // skipped while paused, so the template is set up and played again from the start.
        if (playState == 1) {
            if (currentVideoInfo != null && videoView != null) {
                LogUtils.logDebug("onResume 222222222222 needRePlay = ");
                // A player in idle state has not been prepared, so it needs start rather than
                // resume.
                if (videoView.isInIdleState()) {
                    videoView.start();
                } else {
                    videoView.resume();
                }
            }
        } else if (playState == 2) {
            LogUtils.logDebug("onResume 333333333 needRePlay = ");
            if (currentVideoInfo != null) {
                LogUtils.logDebug("onResume 4444444444444 needRePlay = ");
                resetAndPlay(currentVideoInfo);
            }
        }
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.back_button);
        soundButton = findViewById(R.id.sound_button);
        playerContainer = findViewById(R.id.player_container);
        videoView = findViewById(R.id.navigator);
        previewImage = findViewById(R.id.trans_image);
        makeButton = findViewById(R.id.sure_btn);
        bottomView = findViewById(R.id.bottom_view);
        loadingStub = findViewById(R.id.loading_stub);

        backButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        soundButton.setImageResource(isMuted ? R.drawable.icon_sound_disabled : R.drawable.icon_sound);
        makeButton.setOnClickListener(this);
        videoView.setClickable(true);
        videoView.setFocusable(true);
        videoView.setEnableAudioFocus(true);
        videoView.setEnableParallelPlay(true);
        // The controller is created here and attached to the player before any URL is set.
        videoController = new VideoListLayout<>(this);
        videoView.setVideoController(videoController);
        videoView.setPlayRepeatType(2002);
    }

    /**
     * Parses the string as a Uri and checks whether its path exists on disk; null or empty input
     * gives false. An http proxy URL's path is not a local file, so it also gives false.
     */
    public boolean fileExists(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Uri path = Uri.parse(uri);
            if (path != null && path.getPath() != null) {
                File file = new File(path.getPath());
                return file.exists();
            }
        }
        return false;
    }

    /**
     * Returns an empty string when no source was passed; a Uri source is turned into a path
     * through UriPathUtils each time this is called.
     */
    private String getImageSource() {
        if (imagePath == null && imageUri == null) {
            return "";
        }
        if (isUriSource) {
            return UriPathUtils.getPath(this, imageUri);
        } else {
            return imagePath;
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A path extra takes precedence over a Uri extra; with neither, both fields stay null.
        if (intent.hasExtra("key_image_path")) {
            imagePath = intent.getStringExtra("key_image_path");
        } else if (intent.hasExtra("key_image_puri")) {
            imageUri = intent.getParcelableExtra("key_image_puri");
        } else {
            return;
        }
        isUriSource = imageUri != null;
        if (isUriSource) {
            // Resolves the Uri once on an IO thread and discards the result; getImageSource
            // resolves it again when the make button is pressed.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
                @Override
                public Void doInBackground() throws Throwable {
                    UriPathUtils.getPath(TemplateVideoActivity2.this, imageUri);
                    return null;
                }

                @Override
                public void onSuccess(Void aVoid) {

                }
            });
        }
    }

    private boolean isActivityAlive() {
        return ActivityUtils.isActivityAlive(this);
    }

    /**
     * Dismisses only a dialog that is showing while the activity is still alive.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isActivityAlive()) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the cover and loading overlay 80 ms after playback starts, skipped if the activity is
     * destroyed by then, and reapplies the mute state.
     */
    @Override
    public void onPlayStart() {
        LogUtils.logDebug("onVideoStartPlay 真正播放");
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MiscUtils.isActivityDestroyed(TemplateVideoActivity2.this)) {
                    showPreview(null);
                }
            }
        }, 80);
        videoView.setVolume(isMuted ? 0.0f : 1.0f, isMuted ? 0.0f : 1.0f);
    }

    /**
     * The remaining player events need no handling, because the cover and loading state change
     * only on start and on reset.
     */
    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onPlayError() {

    }
}
