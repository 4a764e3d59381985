/*
 * Shows a recorded clip as a looping square preview and lets the user lay text and tag-image
 * layers over it and toggle two effects. It then saves the result as a GIF in the DCIM Camera
 * folder, optionally sharing it. setMediaPaths must run before the view is created; onViewCreated
 * lays the video out from those values, wires the buttons and calls setupOverlayControls. That
 * method creates watermarkLayout, the layer container the helper listener classes read through
 * this fragment. Each effect toggle produces a cached temp file, currentPreviewPath names the one
 * playing, and saveGif converts that file together with the layers; onDetach deletes the source
 * clips and every effect file.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import com.ralrilor.app.common.av.base.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import android.os.Environment;
import android.media.MediaScannerConnection;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;

import com.quavolin.selfie.camera.beauty.common.utils.ShareHelper;
import com.quavolin.selfie.camera.beauty.common.utils.ToastUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CircularShape;
import com.quavolin.selfie.camera.beauty.module.capture2.view.MainItemLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ScaleRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.android.material.tabs.TabLayout;
import com.ralrilor.app.common.av.base.MediaPathSource;
import com.ralrilor.app.common.avutils.ConvertCallback;
import com.ralrilor.app.common.avutils.ConvertItem;
import com.ralrilor.app.common.avutils.GifConverter;

import java.io.File;
import java.util.List;

public class EmojiEditFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * Package-private so the listener classes can read its layout params when placing layers. It
     * is null until onViewCreated finds it, hence the null checks in the lifecycle methods.
     */
    VideoView videoView;
    /**
     * Holds every text and tag layer. secondaryCount counts text layers and primaryCount counts
     * tag layers, both raised by the helper listeners. It is assigned in setupOverlayControls.
     */
    ScaleRelativeLayout watermarkLayout;
    /**
     * Shown while a layer gesture is in progress and hidden after it, by TagOperatorListener and
     * TextOperatorListener.
     */
    CircularShape circleShape;

    private MainItemLayout backLayout;
    private MainItemLayout saveOnlyLayout;
    private LinearLayout shareContentLayout;
    private ImageView shareButton;
    private ImageView saveStatusIcon;
    private TextView shareDescText;

    /**
     * First existing clip found in mediaPaths. It is not changed after onViewCreated and is the
     * source for single-effect conversions.
     */
    private String originalPath;
    /**
     * The file now playing and the one saveGif converts; applyEffects moves it to whichever cached
     * output matches the toggles.
     */
    private String currentPreviewPath;
    /**
     * Cached effect outputs in the temp dir, each null until first made and then reused on later
     * toggles. bothEffectsPath is built from whichever single-effect file exists.
     */
    private String reciprocatedPath;
    private String acceleratedPath;
    private String bothEffectsPath;

    /**
     * Toggle states, flipped by toggleReciprocate and toggleAccelerate and also reported with the
     * save and share clicks.
     */
    private boolean reciprocateEnabled;
    private boolean accelerateEnabled;

    private int screenWidth;
    private int[] screenSize;

    private MediaPathSource mediaPaths;

    /**
     * The clip to edit (its recorded segments and the joined file), the camera preview's width and
     * its position in the window, which the square video is laid out from. Set before the fragment
     * is shown.
     */
    public void setMediaPaths(MediaPathSource mediaPaths, int screenWidth, int[] screenSize) {
        this.mediaPaths = mediaPaths;
        this.screenWidth = screenWidth;
        this.screenSize = screenSize;
    }

    /**
     * GIF written by the last successful save, reused when sharing again.
     */
    private String savedGifPath;
    /**
     * Set only after a conversion succeeds; later save or share clicks then skip conversion and
     * reuse savedGifPath.
     */
    private boolean saved;

    /**
     * Cleared before a save starts, so onDetach logs gif_preview_return only when the user left
     * without saving or sharing.
     */
    private boolean reportReturn = true;
    private String templateId;
    private String templateName;
    private boolean statFlag;
    private String statSource;
    private String shareParams;

    /**
     * The progress dismissal is skipped once the activity is finishing or destroyed. Every path
     * from mediaPaths, and its single path, is then passed to FileUtils.delete.
     */
    private void cleanUp() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ((CaptureActivity) activity).dismissProgress();
        }

        // A null mediaPaths means setMediaPaths never ran, so there are no clips to delete.
        if (mediaPaths != null) {
            String[] paths = mediaPaths.getPaths();
            for (int i = 0; i < paths.length; i++) {
                FileUtils.delete(paths[i]);
            }
            FileUtils.delete(mediaPaths.getSinglePath());
        }
    }

    /**
     * Undoes showSavingProgress: stops the spinning status icon, restores the share button image
     * and closes the dialog. Every effect-conversion callback calls it, on success or failure.
     */
    private void hideSaveProgress(ProgressDialog progressDialog) {
        saveStatusIcon.clearAnimation();
        saveStatusIcon.setVisibility(View.INVISIBLE);
        shareButton.setImageResource(R.drawable.btn_share_save);
        progressDialog.dismiss();
    }

    /**
     * Builds a path under DCIM/Camera named bloom plus the current time in milliseconds with a
     * .gif suffix. Returns null when the folder cannot be created.
     */
    public static String newGifFilePath() {
        final String saveFolder = FileUtils2.createExternalDir(Environment.DIRECTORY_DCIM + "/Camera");
        if (saveFolder == null) {
            return null;
        }

        final String saveFileName = "/bloom" + System.currentTimeMillis() + ".gif";

        return saveFolder + saveFileName;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Starts loading the sticker list early with no callback; showTagPanel asks StickerCache
        // again later with a callback.
        StickerCache.getInstance().loadStickers(getContext(), EmojiEditFragment.class, null);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji_edit, container, false);
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Still true only when no save or share was started.
        if (reportReturn) {
            EventTracker.getInstance().logEvent("gif_preview_return");
        }
        super.onDetach();
        // Removes the recorded clips, then each cached effect output. The saved GIF in DCIM is not
        // touched.
        cleanUp();
        FileUtils.delete(originalPath);
        FileUtils.delete(reciprocatedPath);
        FileUtils.delete(acceleratedPath);
        FileUtils.delete(bothEffectsPath);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing to resume when onViewCreated returned before finding the video view.
        if (videoView == null) {
            return;
        }
        // resume() followed by start() brings playback back after onStop's stopPlayback. The
        // isPlaying check avoids restarting a clip that is already running.
        videoView.resume();
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without the screen values the video rectangle cannot be computed, so the activity is
        // finished and nothing else is wired.
        if (screenSize == null || screenSize.length == 0) {
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                getActivity().finish();
            }
            return;
        }

        // The root consumes every touch (see onTouch).
        view.setOnTouchListener(this);

        videoView = view.findViewById(R.id.sv_emoji_edit);
        videoView.setVisibility(View.VISIBLE);
        // Puts the video surface above other media surfaces in the window.
        videoView.setZOrderMediaOverlay(true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // The video is a centred square two thirds of the screen width. Example: screenWidth 1080
        // gives a size of round(723.6) = 724 and a start margin of round(178.2) = 178.
        params.width = Math.round(screenWidth * 0.67f);
        params.height = Math.round(screenWidth * 0.67f);
        params.setMarginStart(Math.round(screenWidth * 0.165f));
        // The top margin is two thirds of the second screenSize value plus the start margin.
        // Example: 200 gives round(134) + 178 = 312.
        params.topMargin = Math.round(screenSize[1] * 0.67f) + params.getMarginStart();
        videoView.setLayoutParams(params);

        // No existing clip means there is nothing to edit, so capture is finished.
        originalPath = findVideoPath();
        if (TextUtils.isEmpty(originalPath)) {
            if (getActivity() instanceof CaptureActivity) {
                ((CaptureActivity) getActivity()).finishCapture();
            }
            return;
        } else {
            videoView.setVideoPath(originalPath);
            videoView.start();
        }

        View deleteView = view.findViewById(R.id.drag_delete_view);
        RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) deleteView.getLayoutParams();
        // Half of what is left of the video's top margin after subtracting 73dp. Example:
        // topMargin 312 at density 3 (219 px) gives (312 - 219) / 2 = 46 with integer division.
        deleteParams.topMargin = (params.topMargin - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73, getResources().getDisplayMetrics()))) / 2;
        deleteView.setLayoutParams(deleteParams);

        backLayout = view.findViewById(R.id.main_layout_gif_back);
        shareButton = view.findViewById(R.id.iv_video_save_share);
        saveStatusIcon = view.findViewById(R.id.iv_image_save_status);
        saveOnlyLayout = view.findViewById(R.id.main_layout_only_save);
        shareContentLayout = view.findViewById(R.id.ll_content_save_share);
        shareDescText = view.findViewById(R.id.tv_video_save_share_desc);

        CircularShape cornerShape = view.findViewById(R.id.circular_corner);
        // Both shapes get the video's left, top, width and height so they line up with the square
        // video.
        cornerShape.setBounds(params.getMarginStart(), params.topMargin, params.width, params.height);
        cornerShape.setVisibility(View.VISIBLE);
        circleShape = view.findViewById(R.id.circle_shape);
        circleShape.setBounds(params.getMarginStart(), params.topMargin, params.width, params.height);
        circleShape.setVisibility(View.VISIBLE);

        // Runs later on the UI thread, after the current layout work.
        videoView.post(() -> {
            // Bloom水印
            if (BeautyConfig.watermark) {
                View watermarkView = view.findViewById(R.id.bloom_watermark);
                RelativeLayout.LayoutParams watermarkParams = (RelativeLayout.LayoutParams) watermarkView.getLayoutParams();
                // The watermark is a fifth of the video width and sits at the video's top-right
                // corner. Example: width 724 gives round(144.8) = 145, and top round(134 + 178.2)
                // = 312. The end margin equals the video's start margin.
                watermarkParams.width = Math.round(params.width / 5f);
                watermarkParams.topMargin = Math.round(screenSize[1] * 0.67f + screenWidth * 0.165f);
                watermarkParams.setMarginEnd(Math.round(screenWidth * 0.165f));
                watermarkView.setLayoutParams(watermarkParams);
                watermarkView.setVisibility(View.VISIBLE);
            }
        });

        // 返回
        backLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Leaving after a save shows the saved message before capture finishes.
                if (saved) {
                    ToastUtils.show(getContext(), getString(R.string.snakebar_save));
                }
                if (getActivity() instanceof CaptureActivity) {
                    ((CaptureActivity) getActivity()).finishCapture();
                }
            }
        });

        // 保存并分享
        shareContentLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ThemeUtils.runWithPermissionDialog(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        // The runnable can run after the fragment has gone, so it checks that it
                        // is still attached before touching watermarkLayout or views.
                        if (isAdded() && !isDetached()) {
                            // Reports the toggles and layer counts, then each image uuid from the
                            // layout.
                            EventTracker.getInstance().logShareClick(templateId, templateName, shareParams, statSource, statFlag, watermarkLayout.secondaryCount, watermarkLayout.primaryCount, watermarkLayout.getTextInfo(), watermarkLayout.getTagInfo(), accelerateEnabled, reciprocateEnabled);

                            List<String> uuids = watermarkLayout.getImageUuid();
                            for (String uuid : uuids) {
                                EventTracker.getInstance().logImageUuid(uuid);
                            }

                            // Cleared so onDetach does not also report a plain return.
                            reportReturn = false;
                            saveGif(true);
                        }
                    }
                }, "emojiShare");
            }
        });

        // 仅保存
        saveOnlyLayout.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ThemeUtils.runWithPermissionDialog(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && !isDetached()) {
                            EventTracker.getInstance().logSaveClick(templateId, templateName, shareParams, statSource, statFlag, watermarkLayout.secondaryCount, watermarkLayout.primaryCount, watermarkLayout.getTextInfo(), watermarkLayout.getTagInfo(), accelerateEnabled, reciprocateEnabled);

                            List<String> uuids = watermarkLayout.getImageUuid();
                            for (String uuid : uuids) {
                                EventTracker.getInstance().logImageUuid(uuid);
                            }

                            // Same flow as share, except that saveGif(false) finishes capture
                            // after saving instead of sharing.
                            reportReturn = false;
                            saveGif(false);
                        }
                    }
                }, "emojiSave");
            }
        });

        // Creates watermarkLayout and wires the layer and effect buttons; loopVideo then makes the
        // preview repeat.
        setupOverlayControls((RelativeLayout) view);
        loopVideo();
    }

    /**
     * Returns the first non-empty entry of mediaPaths.getPaths() whose file exists. It returns
     * null when none does, including for an empty array. mediaPaths must already be set.
     */
    private String findVideoPath() {
        String[] paths = mediaPaths.getPaths();
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            if (!TextUtils.isEmpty(path)) {
                File videoFile = new File(path);
                if (videoFile.exists()) {
                    return videoFile.getPath();
                }
            }
        }
        return null;
    }

    /**
     * Plays the file that matches the two toggles, using a cached output when there is one and
     * otherwise converting once and caching the result. With both toggles on, the missing effect
     * is applied to whichever single-effect file exists, reciprocated first. If neither exists, no
     * branch runs and the preview is unchanged. Example: with reciprocate on and cached, turning
     * accelerate on converts reciprocatedPath into bothEffectsPath. Turning accelerate off again
     * replays the cached reciprocatedPath.
     */
    private void applyEffects(ImageView reciprocateIcon, ImageView accelerateIcon) {
        if (reciprocateEnabled && accelerateEnabled) {
            if (!TextUtils.isEmpty(bothEffectsPath)) {
                playVideo(bothEffectsPath);
                currentPreviewPath = bothEffectsPath;
            } else if (!TextUtils.isEmpty(reciprocatedPath)) {
                ProgressDialog progressDialog = showSavingProgress();
                // The file name uses the current time, so each conversion writes a new temp file.
                final String outputPath = FileUtils2.getTempDir() + "/temp_gif" + System.currentTimeMillis() + ".gif";
                GifConverter.convertAccelerated(reciprocatedPath, 0.66667f, 15, null, outputPath, new ConvertCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // The conversion may end after the activity has gone, so no view is
                        // touched then.
                        if (MiscUtils.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        if (success) {
                            bothEffectsPath = outputPath;
                            playVideo(bothEffectsPath);
                            currentPreviewPath = bothEffectsPath;
                        } else {
                            // Only the toggle just switched on, accelerate, is flipped back, so
                            // the flags again match the file still playing.
                            toggleAccelerate(accelerateIcon);
                            ToastUtils.show(getContext(), getResources().getString(R.string.gif_accelerate_error));
                        }
                        hideSaveProgress(progressDialog);
                    }
                });
            } else if (!TextUtils.isEmpty(acceleratedPath)) {
                ProgressDialog progressDialog = showSavingProgress();
                final String outputPath = FileUtils2.getTempDir() + "/temp_gif" + System.currentTimeMillis() + ".gif";
                GifConverter.convertReciprocated(acceleratedPath, 15, null, outputPath, true, new ConvertCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (MiscUtils.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        if (success) {
                            bothEffectsPath = outputPath;
                            playVideo(bothEffectsPath);
                            currentPreviewPath = bothEffectsPath;
                        } else {
                            // Reciprocate was the toggle just switched on here, so it is the one
                            // flipped back.
                            toggleReciprocate(reciprocateIcon);
                            ToastUtils.show(getContext(), getResources().getString(R.string.gif_reciprocate_error));
                        }
                        hideSaveProgress(progressDialog);
                    }
                });
            }
        } else if (reciprocateEnabled) {
            if (!TextUtils.isEmpty(reciprocatedPath)) {
                playVideo(reciprocatedPath);
                currentPreviewPath = reciprocatedPath;
            } else if (!TextUtils.isEmpty(originalPath)) {
                ProgressDialog progressDialog = showSavingProgress();
                final String outputPath = FileUtils2.getTempDir() + "/temp_gif" + System.currentTimeMillis() + ".gif";
                // Reciprocate alone works from the original clip, not from any accelerated output.
                GifConverter.convertReciprocated(originalPath, 15, null, outputPath, true, new ConvertCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (MiscUtils.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        if (success) {
                            reciprocatedPath = outputPath;
                            playVideo(reciprocatedPath);
                            currentPreviewPath = reciprocatedPath;
                        } else {
                            toggleReciprocate(reciprocateIcon);
                            ToastUtils.show(getContext(), getResources().getString(R.string.gif_reciprocate_error));
                        }
                        hideSaveProgress(progressDialog);
                    }
                });
            }
        } else if (accelerateEnabled) {
            if (!TextUtils.isEmpty(acceleratedPath)) {
                playVideo(acceleratedPath);
                currentPreviewPath = acceleratedPath;
            } else if (!TextUtils.isEmpty(originalPath)) {
                ProgressDialog progressDialog = showSavingProgress();
                final String outputPath = FileUtils2.getTempDir() + "/temp_gif" + System.currentTimeMillis() + ".gif";
                // Accelerate alone also works from the original clip.
                GifConverter.convertAccelerated(originalPath, 0.66667f, 15, null, outputPath, new ConvertCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (MiscUtils.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        if (success) {
                            acceleratedPath = outputPath;
                            playVideo(acceleratedPath);
                            currentPreviewPath = acceleratedPath;
                        } else {
                            toggleAccelerate(accelerateIcon);
                            ToastUtils.show(getContext(), getResources().getString(R.string.gif_accelerate_error));
                        }
                        hideSaveProgress(progressDialog);
                    }
                });
            }
        } else {
            // Both toggles off returns to the original clip.
            if (!TextUtils.isEmpty(originalPath)) {
                playVideo(originalPath);
                currentPreviewPath = originalPath;
            }
        }
    }

    /**
     * Finds watermarkLayout and wires the add-text, effect, tag-panel and retry buttons. The views
     * looked up here are captured as finals, so every listener works on the same view instances.
     */
    private void setupOverlayControls(RelativeLayout rootView) {

        // rotate bar
        View rotateBar = rootView.findViewById(R.id.rotate_guide_line);
        watermarkLayout = rootView.findViewById(R.id.watermark_layout);
        watermarkLayout.setOnPositiveDirectionListener(new ScaleRelativeLayout.OnPositiveDirectionListener() {
            @Override
            public void onPositiveDirection(boolean isPositive, float lineY) {
                // When the layout reports true, the guide line is moved to the given Y and shown;
                // otherwise it is hidden.
                if (isPositive) {
                    rotateBar.setY(lineY);
                    rotateBar.setVisibility(View.VISIBLE);
                } else {
                    rotateBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The original clip is playing at this point. Its size is given to the layout, and saveGif
        // later reads it back to scale the GIF.
        currentPreviewPath = originalPath;
        watermarkLayout.setOriginVideoWH(MiscUtils.readVideoSize(currentPreviewPath, true));

        // delete overlay
        final View deleteView = rootView.findViewById(R.id.drag_delete_view);
        final ImageView deleteIcon = rootView.findViewById(R.id.drag_delete_icon);

        // add text
        rootView.findViewById(R.id.gif_add_text).setOnClickListener(new AddTextClickListener(EmojiEditFragment.this, deleteView, deleteIcon));

        final ImageView reciprocateIcon = rootView.findViewById(R.id.gif_reciprocate);
        final ImageView accelerateIcon = rootView.findViewById(R.id.gif_accelerate);
        reciprocateIcon.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The flag is flipped first because applyEffects reads both flags to pick the
                // file.
                toggleReciprocate(reciprocateIcon);
                applyEffects(reciprocateIcon, accelerateIcon);
            }
        });
        accelerateIcon.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                toggleAccelerate(accelerateIcon);
                applyEffects(reciprocateIcon, accelerateIcon);
            }
        });

        // tag layout
        final View tagAnimBackground = rootView.findViewById(R.id.gif_tag_anim_background);
        final View tagParent = rootView.findViewById(R.id.gif_tag_parent);
        final View staticLoading = rootView.findViewById(R.id.gif_static_loading);
        final View netWorkError = rootView.findViewById(R.id.network_error_reload);
        rootView.findViewById(R.id.gif_tag_blank).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Closing the panel also hides the loading and error views that showTagPanel may
                // have left visible.
                tagParent.setVisibility(View.GONE);
                tagParent.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.up_to_down));
                tagAnimBackground.setVisibility(View.GONE);
                staticLoading.setVisibility(View.GONE);
                netWorkError.setVisibility(View.GONE);
            }
        });
        // add tags
        final TabLayout tabLayout = rootView.findViewById(R.id.gif_tab_layout);
        final ViewPager tagPager = rootView.findViewById(R.id.gif_tag_pager);
        final View noDataView = rootView.findViewById(R.id.gif_no_data);
        rootView.findViewById(R.id.gif_tags).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                tagAnimBackground.setVisibility(View.VISIBLE);
                tagParent.setVisibility(View.VISIBLE);
                tagParent.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.down_to_up));
                // The panel is opened and the tag list is loaded again on every click.
                showTagPanel(tagPager, tabLayout, deleteView, deleteIcon, tagAnimBackground, tagParent, staticLoading, netWorkError, noDataView);
            }
        });

        // 请求异常 点击重试
        netWorkError.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The tabs and pager stay hidden until the reload reports through
                // ShowTagsRunnable.
                tabLayout.setVisibility(View.INVISIBLE);
                tagPager.setVisibility(View.INVISIBLE);
                netWorkError.setVisibility(View.GONE);
                showTagPanel(tagPager, tabLayout, deleteView, deleteIcon, tagAnimBackground, tagParent, staticLoading, netWorkError, noDataView);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;

    }

    /**
     * Pauses, switches the source and starts again. The completion listener set by loopVideo stays
     * on the view for the new file.
     */
    public void playVideo(String videoPath) {
        videoView.pause();
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    /**
     * After the first completion the player is restarted and set to loop, so later passes repeat
     * without this callback.
     */
    private void loopVideo() {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // 循环播放
                if (player != null) {
                    player.start();
                    player.setLooping(true);
                }
            }
        });
    }

    /**
     * Shows the loading view and asks StickerCache for the list. TagListCallback hands the result
     * to ShowTagsRunnable, which hides the loading view and shows the tags, the empty state or the
     * error view.
     */
    private void showTagPanel(final ViewPager tagPager, final TabLayout tabLayout, final
    View deleteView, final ImageView deleteIcon, final View tagAnimBackground, final View
            tagParent, final View staticLoading, final View netWorkError, View noDataView) {
        staticLoading.setVisibility(View.VISIBLE);
        StickerCache.getInstance().loadStickers(getContext(),
                EmojiEditFragment.class,
                new TagListCallback(EmojiEditFragment.this, 
                                    noDataView, 
                                    tagPager, 
                                    deleteView, 
                                    deleteIcon, 
                                    tagAnimBackground, 
                                    tagParent, 
                                    staticLoading, 
                                    netWorkError, 
                                    tabLayout));
    }

    /**
     * Shows a progress dialog and turns the share button into a waiting state with a spinning
     * status icon. The dialog is returned so the conversion callback can pass it to
     * hideSaveProgress.
     */
    private ProgressDialog showSavingProgress() {
        ProgressDialog saveProgress = DialogUtils.showProgressDialog(getActivity(), false);
        shareButton.setImageResource(R.drawable.ic_save_local_black);
        saveStatusIcon.setImageResource(R.drawable.ic_save_local_wait_black);
        saveStatusIcon.setVisibility(View.VISIBLE);
        DialogUtils.rotateView(saveStatusIcon);
        return saveProgress;
    }

    /**
     * Flips the flag and swaps the icon. It is used both by the click handler and to undo a failed
     * conversion.
     */
    private void toggleReciprocate(ImageView reciprocateIcon) {
        reciprocateEnabled = !reciprocateEnabled;
        if (reciprocateEnabled) {
            reciprocateIcon.setImageResource(R.drawable.ic_gif_reciprocate_select);
        } else {
            reciprocateIcon.setImageResource(R.drawable.ic_gif_reciprocate);
        }
    }

    /**
     * Same as toggleReciprocate, for the accelerate flag and icon.
     */
    private void toggleAccelerate(ImageView accelerateIcon) {
        accelerateEnabled = !accelerateEnabled;
        if (accelerateEnabled) {
            accelerateIcon.setImageResource(R.drawable.ic_gif_accelerate_select);
        } else {
            accelerateIcon.setImageResource(R.drawable.ic_gif_accelerate);
        }
    }

    /**
     * Converts currentPreviewPath with the layers into a new GIF under DCIM/Camera, then shares it
     * or finishes capture. Once saved is true, neither case converts again.
     */
    private void saveGif(boolean shareAfterSaved) {
        // Share after an earlier save reuses the saved file.
        if (shareAfterSaved && saved) {
            ShareHelper.shareContent(getActivity(), savedGifPath, true, null);
            return;
        }
        // Save-only after an earlier save just confirms and leaves.
        if (!shareAfterSaved && saved) {
            ToastUtils.show(getContext(), getString(R.string.snakebar_save));
            if (getActivity() instanceof CaptureActivity) {
                ((CaptureActivity) getActivity()).finishCapture();
            }
            return;
        }
        if (TextUtils.isEmpty(currentPreviewPath)) {
            ToastUtils.show(getContext(), getString(R.string.emoji_file_read_fail));
            return;
        }
        // The dialog is shown before the file check, so the missing-file branch must dismiss it.
        final ProgressDialog progressDialog = DialogUtils.showProgressDialog(getActivity(), false);
        final File file = new File(currentPreviewPath);
        if (!file.exists()) {
            ToastUtils.show(getContext(), getString(R.string.emoji_file_read_fail));
            progressDialog.dismiss();
            return;
        } else {
            // file exists
            shareButton.setImageResource(R.drawable.ic_save_local_black);
            shareDescText.setText(getResources().getText(R.string.preview_video_save_share));
            saveStatusIcon.setImageResource(R.drawable.ic_save_local_wait_black);
            saveStatusIcon.setVisibility(View.VISIBLE);
            DialogUtils.rotateView(saveStatusIcon);

            // Back and save-only stay hidden while converting and return in both callback
            // branches.
            backLayout.setVisibility(View.INVISIBLE);
            saveOnlyLayout.setVisibility(View.INVISIBLE);

            savedGifPath = newGifFilePath();
            int[] wh = watermarkLayout.getOriginVideoWH();
            Size gifSize = null;
            // Width is fixed at 256 and height keeps the aspect ratio. Example: 480x640 gives 256
            // and round(341.33) = 341. When the width is already 256, gifSize stays null.
            if (wh[0] != 256) {
                gifSize = new Size(256, Math.round(256 * wh[1] / (float) wh[0]));
            }
            final List<ConvertItem> textItems = watermarkLayout.getPhotoTextWatermarkToByte();
            GifConverter.convertWithWatermark(currentPreviewPath, textItems, 15, gifSize, savedGifPath, new ConvertCallback() {
                @Override
                public void onResult(boolean success) {
                    // Nothing below runs once the activity is destroyed.
                    if (!MiscUtils.isActivityDestroyed(getActivity())) {
                        saveStatusIcon.clearAnimation();
                        saveStatusIcon.setVisibility(View.INVISIBLE);
                        if (success) {
                            // Asks the media scanner to index the new GIF so that gallery apps can
                            // list it.
                            MediaScannerConnection.scanFile(getActivity(), new String[]{savedGifPath}, null, null);
                            backLayout.setVisibility(View.VISIBLE);
                            saveOnlyLayout.setVisibility(View.VISIBLE);
                            if (shareAfterSaved) {
                                shareButton.setImageResource(R.drawable.btn_share_save);
                                saveOnlyLayout.setText(getResources().getText(R.string.preview_video_already_save).toString());
                                ShareHelper.shareContent(getActivity(), savedGifPath, true, null);
                            } else {
                                ToastUtils.show(getContext(), getString(R.string.snakebar_save));
                                if (getActivity() instanceof CaptureActivity) {
                                    ((CaptureActivity) getActivity()).finishCapture();
                                }
                            }
                            // Set after either success branch, so that later clicks reuse
                            // savedGifPath.
                            saved = true;
                        } else {
                            shareButton.setImageResource(R.drawable.btn_share_save);
                            shareDescText.setText(getResources().getText(R.string.preview_video_save_share));
                            backLayout.setVisibility(View.VISIBLE);
                            saveOnlyLayout.setVisibility(View.VISIBLE);
                            ToastUtils.show(getContext(), getString(R.string.emoji_gif_convert_fail));
                        }

                        // Deletes the image files of all items but the last. An empty list gives
                        // -1, and the loop is skipped.
                        int cacheSize = textItems.size() - 1;
                        for (int i = 0; i < cacheSize; i++) {
                            FileUtils.delete(textItems.get(i).imagePath);
                        }
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

	/**
	 * Styles every tab of tabLayout. The tab at position gets the selected state, bold and the
	 * selected colour, the rest get normal style, and all get 14dp text. Tabs below list.size()
	 * also take that item's title. Example: three tabs, a two-item list and position 1 make tab 1
	 * bold, while tab 2 keeps its old text.
	 */
	public static void updateTabStyles(final Context context,
			final List<GifStaticData.GifStaticItemBean> list, final TabLayout tabLayout,
			final int position) {

		if (context == null) {
			return;
		}
		Resources resources = context.getResources();
		if (resources == null) {
			return;
		}

		int listSize = list.size();
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The custom view is inflated once per tab and then reused on later calls.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.gif_slide_tab_view);
                }
                // Change styles
                TextView tvTab = tab.getCustomView().findViewById(R.id.tab_view);
				// A custom view without tab_view stops styling for this tab and all later tabs.
				if (tvTab == null) {
					return;
				}
                if (i == position) {
                    tvTab.setSelected(true);
                    tvTab.setTypeface(null, Typeface.BOLD);
                    tvTab.setTextColor(resources.getColor(R.color.tab_tv_select));
                    tvTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else {
                    tvTab.setSelected(false);
                    tvTab.setTypeface(null, Typeface.NORMAL);
                    tvTab.setTextColor(resources.getColor(R.color.tab_tv_unselect));
                    tvTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }

                if (i < listSize) {
                    // Change content
                    tvTab.setText(list.get(i).title);
                }
            }
        }
    }
}
