/*
 * Drives one VAST video ad on Android in one of two ways: fillVast builds a full-screen stack of a
 * loading spinner, a video view, an optional end-card image and a close button, while playVast
 * plays the media file through MediaPlayerController with no view. Playback callbacks from either
 * player send VAST tracking events (start, quartiles, complete, pause, close) to EventTracker.
 * They also forward impression, click, finish, end-card, error and close callbacks to the
 * AgreementShowListener that AgreementManager holds for the entity's createId. vastEntity and the
 * once-only report flags are shared by all callbacks, so one controller serves one ad, and
 * fillVast or playVast must run before pause, resume or release can reach anything.
 */
package com.talvirio.sdk.agreement.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvirio.sdk.agreement.AgreementManager;
import com.talvirio.sdk.agreement.AgreementShowListener;
import com.bumptech.glide.Glide;
import com.talvirio.sdk.agreement.utils.UrlHandler;
import com.talvirio.sdk.agreement.vast.media.MediaPlayerController;
import com.talvirio.sdk.agreement.vast.media.OnMediaPlayerListener;
import com.talvirio.sdk.agreement.vast.ui.CloseButton;
import com.talvirio.sdk.agreement.vast.ui.CycleProcessingView;
import com.talvirio.sdk.agreement.vast.ui.OnVideoPlayListener;
import com.talvirio.sdk.agreement.vast.ui.VastPlayerActivity;
import com.talvirio.sdk.agreement.vast.ui.VideoPlayView;

import java.util.ArrayList;

public class VastPlayerController {
    private static final String TAG = "VastPlayerController";
    /**
     * Passed to the listener's onClick so the receiver can tell a tap on the video view from a tap
     * on the end-card image.
     */
    private static final String CLICK_FLAG_VIDEO = "click_video";
    private static final String CLICK_FLAG_ENDCARD = "click_endcard";

    /**
     * Set by fillVast or playVast; every delivery method returns early while it is null.
     */
    private VastEntity vastEntity;
    /**
     * Created only by playMedia; pause and resume forward to it when present.
     */
    private MediaPlayerController mediaPlayerController = null;
    /**
     * Created by playVideo during fillVast and stays null on the playVast path.
     */
    private VideoPlayView videoPlayView = null;
    /**
     * Stays null when the entity has no companion ad with an image URL, which turns showEndCard
     * into a no-op.
     */
    private ImageView endCardImgView = null;
    private CycleProcessingView loadingView;
    /**
     * Guards deliveryImpression so the listener's onImpression fires at most once per controller,
     * even if the player reports start more than once.
     */
    private boolean isImpression = false;
    /**
     * Quartile flags are only ever set to true, so each quartile event is sent at most once per
     * controller instance.
     */
    private boolean isFirstReport = false;
    private boolean isMidReport = false;
    private boolean isThirdReport = false;

    /**
     * Pins the close button to the top-right corner with 10-pixel margins. The click casts context
     * to Activity and finishes it, so the context given to fillVast must be an Activity or the tap
     * throws ClassCastException.
     */
    private void addCloseBt(final Context context, RelativeLayout container) {
        CloseButton closeButton = new CloseButton(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(10, 10, 10, 10);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
            }
        });
        container.addView(closeButton, layoutParams);
    }

    /**
     * Builds the end card from the first companion ad only. With no companions, a null first entry
     * or an empty image URL, it returns without adding anything. The image starts GONE and is
     * revealed by showEndCard once the video finishes or fails; Glide fills it asynchronously, so
     * it may still be blank when first shown.
     */
    private void addEndCard(final Context context, RelativeLayout container) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (vastEntity.getCompanionads() != null && vastEntity.getCompanionads().size() > 0) {
            VideoAdCompanionAdEntity companionAdEntity = vastEntity.getCompanionads().get(0);
            if (companionAdEntity != null) {
                String imgUrl = companionAdEntity.getImgUrl();
                if (TextUtils.isEmpty(imgUrl)) {
                    return;
                }
                endCardImgView = new ImageView(context);
                endCardImgView.setVisibility(View.GONE);
                endCardImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the click-through first, then reports the click with the end-card
                        // flag.
                        openUrl(context);
                        deliveryClick(CLICK_FLAG_ENDCARD);
                    }
                });
                Glide.with(context).load(imgUrl).into(endCardImgView);
                container.addView(endCardImgView, layoutParams);
            }
        }
    }

    /**
     * The spinner is centred and started at once; hideLoading stops and hides it when the video
     * reports its start.
     */
    private void addLoading(final Context context, RelativeLayout container) {
        loadingView = new CycleProcessingView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingView, layoutParams);
        loadingView.start();
    }

    /**
     * The local videoPlayView shadows the field but is the same view, because playVideo stores it
     * in the field before returning it.
     */
    private void addVideoView(final Context context, RelativeLayout container) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        VideoPlayView videoPlayView = playVideo(context);
        container.addView(videoPlayView, layoutParams);
    }

    /**
     * Only launches VastPlayerActivity with createId in the "createId" extra; this method builds
     * and plays nothing itself.
     */
    public void startPlayer(Context context, String createId) {
        Intent intent = new Intent(context, VastPlayerActivity.class);
        intent.putExtra("createId", createId);
        context.startActivity(intent);
    }

    /**
     * Children are added in this order because RelativeLayout draws later children above earlier
     * ones, so the close button ends on top and the end card, once visible, covers the video. Any
     * exception while building, such as a null current media file, is swallowed and null is
     * returned, so callers must check for null. The once-only flags are not reset here, so a
     * second call on the same controller reports no new impression or quartiles.
     */
    public View fillVast(final Context context, VastEntity vastEntity) {
        try {
            this.vastEntity = vastEntity;
            RelativeLayout container = new RelativeLayout(context);
            container.setBackgroundColor(Color.BLACK);
            addLoading(context, container);
            addVideoView(context, container);
            addEndCard(context, container);
            addCloseBt(context, container);
            return container;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Stores the entity and plays its current media file without a view. A null entity or media
     * file throws here, since nothing on this path catches it.
     */
    public void playVast(final Context context, VastEntity vastEntity) {
        this.vastEntity = vastEntity;
        playMedia(context);
    }

    private void playMedia(final Context context) {
        VideoAdMediaFileEntity mediaFileNode = vastEntity.getCurrentMediaFile();
        String url = mediaFileNode.getMediaFile();
        mediaPlayerController = new MediaPlayerController();
        mediaPlayerController.create(context, url, null);
        mediaPlayerController.setMediaPlayerListener(new OnMediaPlayerListener() {
            @Override
            public void onMediaStart() {
                // Start and impression tracking run on every start report; only the listener's
                // onImpression is limited to once, by deliveryImpression.
                EventTracker.getInstance().trackTrackingEvent("start", vastEntity);
                EventTracker.getInstance().trackImpTracking(vastEntity);
                deliveryImpression();
            }

            @Override
            public void onMediaPlaying() {

            }

            @Override
            public void onMediaFinished(String url, float videoTotalTime) {
                // On this path completion is followed at once by deliveryClose, whereas the view
                // path shows the end card instead.
                EventTracker.getInstance().trackTrackingEvent("complete", vastEntity);
                deliveryMediaFinish();
                deliveryClose();
            }

            @Override
            public void onMediaPaused(String url, float progress) {
                EventTracker.getInstance().trackTrackingEvent("pause", vastEntity);
            }

            @Override
            public void onMediaProgressChanged(float videoCurrPostion, float videoTotalTime) {
                trackProcessEvent(videoCurrPostion, videoTotalTime);
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            }

            @Override
            public void onError(MediaPlayer mp, int what, int extra) {

            }

            @Override
            public void onMediaError(int errorCode, String msg) {
                deliveryShowError(errorCode, msg);
            }
        });
    }

    /**
     * All delivery methods share one pattern: give up while vastEntity is null or its createId is
     * empty, then look up the AgreementShowListener registered under that createId and call it if
     * one exists, so a missing listener silently drops the event.
     */
    private void deliveryMediaFinish() {
        if (vastEntity == null) {
            return;
        }
        String createId = vastEntity.getCreateId();
        if (TextUtils.isEmpty(createId)) {
            return;
        }
        AgreementShowListener showListener = AgreementManager.getInstance().getShowListener(createId);
        if (showListener != null) {
            showListener.onMediaFinish();
        }
    }


    /**
     * The flag is set only after the createId check passes, so an empty createId leaves it clear.
     */
    private void deliveryImpression() {
        if (vastEntity == null) {
            return;
        }

        if (isImpression) {
            return;
        }
        String createId = vastEntity.getCreateId();
        if (TextUtils.isEmpty(createId)) {
            return;
        }
        isImpression = true;
        AgreementShowListener showListener = AgreementManager.getInstance().getShowListener(createId);
        if (showListener != null) {
            showListener.onImpression();
        }
    }

    /**
     * There is no once-only flag here, so each call re-sends the close tracking event and onClose;
     * on the playVast path both onMediaFinished and release call it. The tracking event comes
     * after the createId check, so an empty createId suppresses both the tracking and the
     * callback.
     */
    private void deliveryClose() {
        if (vastEntity == null) {
            return;
        }
        String createId = vastEntity.getCreateId();
        if (TextUtils.isEmpty(createId)) {
            return;
        }
        EventTracker.getInstance().trackTrackingEvent("close", vastEntity);
        AgreementShowListener showListener = AgreementManager.getInstance().getShowListener(createId);
        if (showListener != null) {
            showListener.onClose();
        }
    }

    private void deliveryShowError(int code, String errorMsg) {
        if (vastEntity == null) {
            return;
        }
        String createId = vastEntity.getCreateId();
        if (TextUtils.isEmpty(createId)) {
            return;
        }
        AgreementShowListener showListener = AgreementManager.getInstance().getShowListener(createId);
        if (showListener != null) {
            showListener.onShowError(code, errorMsg);
        }
    }

    private void deliveryClick(String clickFlag) {
        if (vastEntity == null) {
            return;
        }
        String createId = vastEntity.getCreateId();
        if (TextUtils.isEmpty(createId)) {
            return;
        }
        final AgreementShowListener showListener = AgreementManager.getInstance().getShowListener(createId);
        if (showListener != null) {
            showListener.onClick(clickFlag);
        }
    }

    private void deliveryEndcardShow() {
        if (vastEntity == null) {
            return;
        }
        String createId = vastEntity.getCreateId();
        if (TextUtils.isEmpty(createId)) {
            return;
        }
        AgreementShowListener showListener = AgreementManager.getInstance().getShowListener(createId);
        if (showListener != null) {
            showListener.onEndCardShow();
        }
    }

    /**
     * Creates the view and wires its click and playback callbacks, and only then hands it the
     * current media file URL through setupVideoView, so the listeners are attached before the view
     * gets its source. A null current media file throws NullPointerException here, which fillVast
     * catches.
     */
    private VideoPlayView playVideo(final Context context) {
        VideoAdMediaFileEntity mediaFileNode = vastEntity.getCurrentMediaFile();
        String url = mediaFileNode.getMediaFile();
        videoPlayView = new VideoPlayView(context);
        videoPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(context);
                deliveryClick(CLICK_FLAG_VIDEO);
            }
        });
        videoPlayView.setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onVideoStart() {
                // The spinner hides on the start report only; if the video errors first, the
                // spinner stays and the end card is drawn over it.
                hideLoading();
                EventTracker.getInstance().trackTrackingEvent("start", vastEntity);
                EventTracker.getInstance().trackImpTracking(vastEntity);
                deliveryImpression();
            }

            @Override
            public void onVideoPlaying() {

            }

            @Override
            public void onVideoFinished(String url, float videoTotalTime, Bitmap firstFrameBmp) {
                EventTracker.getInstance().trackTrackingEvent("complete", vastEntity);
                deliveryMediaFinish();
                // Completion reveals the end card instead of reporting close. With no end card the
                // view stays as it is until the close button or release.
                showEndCard();
            }

            @Override
            public void onVideoClose() {

            }

            @Override
            public void onVideoSkip() {

            }

            @Override
            public void onVideoPaused(String url, float position) {

            }

            @Override
            public void onVideoProgressChanged(float videoCurrentPostion, float duration) {
                trackProcessEvent(videoCurrentPostion, duration);
            }

            @Override
            public void onVideoError(int errorCode, String errorMsg) {
                // The listener hears onShowError first, then the video view is released and the
                // end card, if any, takes its place.
                deliveryShowError(errorCode, errorMsg);
                videoPlayView.releaseVideoView();
                showEndCard();
            }
        });
        videoPlayView.setupVideoView(url);
        return videoPlayView;
    }

    /**
     * Sends each quartile once, using strict comparisons on the played fraction. For example, at
     * 30 s of 40 s the fraction is 0.75, so firstQuartile and midpoint fire but thirdQuartile
     * waits for a larger position. A zero total with a positive position gives Infinity and fires
     * all three at once, while 0 over 0 gives NaN and fires none.
     */
    private void trackProcessEvent(float currPosition, float videoTotalTime) {
        double per = currPosition / videoTotalTime;
        if (per > 0.25 && !isFirstReport) {
            EventTracker.getInstance().trackTrackingEvent("firstQuartile", vastEntity);
            isFirstReport = true;
        }

        if (per > 0.5 && !isMidReport) {
            EventTracker.getInstance().trackTrackingEvent("midpoint", vastEntity);
            isMidReport = true;
        }

        if (per > 0.75 && !isThirdReport) {
            EventTracker.getInstance().trackTrackingEvent("thirdQuartile", vastEntity);
            isThirdReport = true;
        }
    }

    /**
     * Notifies onEndCardShow before making the image visible; with no end-card view, neither
     * happens.
     */
    private void showEndCard() {
        if (endCardImgView != null) {
            deliveryEndcardShow();
            endCardImgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the entity's click-through URL and falls back to the first companion ad's
     * click-through when that is empty; with neither, nothing opens. The result callbacks are
     * empty and exceptions are only printed, so callers never learn whether the URL opened, and
     * they report the click either way.
     */
    private void openUrl(final Context context) {
        try {
            if (vastEntity == null) {
                return;
            }

            String url = vastEntity.getClickThrough();
            if (TextUtils.isEmpty(url)) {
                ArrayList<VideoAdCompanionAdEntity> companionAdEntities = vastEntity.getCompanionads();
                if (companionAdEntities != null && companionAdEntities.size() > 0) {
                    url = companionAdEntities.get(0).getCompanionClickThrough();
                }
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UrlHandler.doOpenUrl(context, new OnClickOpenListener() {
                @Override
                public void onOpenSuccess() {

                }

                @Override
                public void onOpenFailed(int code, String msg) {

                }
            }, 10, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards to whichever players exist; which one does depends on whether fillVast or playVast
     * was used.
     */
    public void pause() {
        if (videoPlayView != null) {
            videoPlayView.pauseVideo();
        }

        if (mediaPlayerController != null) {
            mediaPlayerController.pauseVideo();
        }
    }

    public void resume() {
        if (videoPlayView != null) {
            videoPlayView.resumeVideo();
        }

        if (mediaPlayerController != null) {
            mediaPlayerController.resumeVideo();
        }
    }

    /**
     * Reports close through deliveryClose and touches neither player.
     */
    public void release() {
        deliveryClose();
    }

    /**
     * The loading view exists only after fillVast has built it, hence the null check.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
        }
    }
}
