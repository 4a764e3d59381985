/*
 * Binds VideoInfo template entries into fixed-size cards. Each card shows a thumbnail, a hot or
 * new corner badge, a selection mark, and, for videos not yet cached, a loading view and possibly
 * an ad mark. A click either moves selectedPosition and notifies the OnItemSelectedListener, or,
 * for an ad-gated item, parks the click and asks AdServiceConnector whether a reward ad can show.
 * The answers arrive as EventBus events on the main thread, and the handlers replay the parked
 * click after marking the uid in AdManager.
 */
package com.quavolin.selfie.camera.beauty.module.template.out;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardVideoBean;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.bumptech.glide.Glide;
import com.ralrilor.app.common.template.bean.TemplateInfo;
import com.ralrilor.app.common.template.download.DownLoadTemplateResHelper;
import com.ralrilor.app.common.template.utils.LocalTemplateManager;
import com.ralrilor.app.common.videocache.VideoCacheManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateAdapter2 extends RecyclerView.Adapter<TemplateAdapter2.ItemViewHolder> {

    private Context context;

    private List<VideoInfo> videos;
    /**
     * This is the index of the highlighted card. It starts at 0, so the first card shows its
     * selected mark before any click.
     */
    private int selectedPosition;
    private OnItemSelectedListener listener;
    private RecyclerView recyclerView;
    /**
     * Holds the package URLs recorded by setDownloading. Because it is a HashSet, recording the
     * same URL twice keeps a single entry.
     */
    private Set<String> downloadingUrls;

    public TemplateAdapter2(Context context, List<VideoInfo> videos, RecyclerView view,
            OnItemSelectedListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        recyclerView = view;
        downloadingUrls = new HashSet<>();
        // EventBus throws when an object registers twice, so each register and unregister call
        // here is guarded by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (recyclerView != null) {
            // Events reach the adapter only while the RecyclerView is attached: detaching
            // unregisters it, and attaching again registers it again.
            recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!EventBus.getDefault().isRegistered(TemplateAdapter2.this)) {
                        EventBus.getDefault().register(TemplateAdapter2.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (EventBus.getDefault().isRegistered(TemplateAdapter2.this)) {
                        EventBus.getDefault().unregister(TemplateAdapter2.this);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        VideoInfo item = videos.get(position);
        holder.bind(position, item);
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root =
                LayoutInflater.from(context).inflate(R.layout.item_s2_template_select, parent,
                        false);
        return new ItemViewHolder(root);
    }


    public interface OnItemSelectedListener {
        void onItemSelected(int position, VideoInfo item);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View selectedMark;
        View adMark;
        View loadingView;
        View cornerView;
        CardView cardView;

        public ItemViewHolder(@NonNull View root) {
            super(root);
            cardView = root.findViewById(R.id.cardView);
            thumbnail = root.findViewById(R.id.thumbnail);
            selectedMark = root.findViewById(R.id.selectedMark);
            cornerView = root.findViewById(R.id.cornerView);
            loadingView = root.findViewById(R.id.loadingView);
            adMark = root.findViewById(R.id.adMark);
        }

        /**
         * Sets the card to 68dp by 84dp (48 + 20 and 64 + 20), converted to pixels by
         * DensityUtil.dpToPx.
         */
        private void resizeCard(VideoInfo item) {
            int width;
            int height;
            width = (int) DensityUtil.dpToPx(48 + 20);
            height = (int) DensityUtil.dpToPx(64 + 20);
            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            cardView.setLayoutParams(layoutParams);
        }

        /**
         * A new click handler is built on every bind so that it captures this bind's position and
         * item. The badge and marks are then set or cleared on each branch, because holders are
         * recycled and would otherwise show a previous item's state.
         */
        public void bind(int position, VideoInfo item) {
            resizeCard(item);
            itemView.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    // Uncached videos that require an ad are held until the reward flow answers
                    if (item != null
                            && !VideoCacheManager.getInstance()
                            .isCached(item.getVideoUrl())
                            && item.showAd
                            && !AdManager.getInstance()
                            .isForbiddenActivity(
                                    item.getUid())) {
                        // Parks the click. The reward check goes out with this uid, and its answer
                        // returns as a RewardCheckShowUIBean to onCheckShowUIResult, which replays
                        // pendingView's click.
                        AdServiceConnector.getInstance().sendRemoteEvent(RewardCheckShowUIBean.ACTIVITY_PICVIDEO,
                                RewardCheckShowUIBean.TYPE_PICVIDEO, item.getUid());
                        pendingView = v;
                        pendingVideo = item;
                        return;
                    }

                    // A click that passes the gate drops any earlier parked click, so a late
                    // reward answer cannot replay a different card.
                    pendingVideo = null;
                    pendingView = null;

                    // Clicking the card that is already selected does nothing. Otherwise both rows
                    // are rebound so the mark moves: with 2 selected, a click on 5 notifies rows 2
                    // and 5.
                    if (selectedPosition != position) {
                        int oldPos = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(oldPos);
                        notifyItemChanged(selectedPosition);
                        if (item != null) {
                            TemplateInfo templateInfo = item.getTemplateInfo();
                            if (needsDownload(templateInfo)) {
                                setDownloading(templateInfo.getPackageUrl(), false);
                            }
                        }
                        // Without a listener, neither the scroll nor the callback happens. The
                        // scroll starts before the listener runs.
                        if (listener != null) {
                            recyclerView.smoothScrollToPosition(position);
                            listener.onItemSelected(position, item);
                        }
                    }
                }
            });
            if (item != null) {

                // The hot and new badges come from matching cornerMarker against AppConfig's
                // defaultCategory and newCategory. Any other value clears the badge.
                if (TextUtils.equals(item.cornerMarker, AppConfig.defaultCategory)) {
                    cornerView.setBackgroundResource(R.drawable.icon_corner_hot);
                } else if (TextUtils.equals(item.cornerMarker, AppConfig.newCategory)) {
                    cornerView.setBackgroundResource(R.drawable.icon_corner_new);
                } else {
                    cornerView.setBackground(null);
                }
                thumbnail.setVisibility(View.VISIBLE);
                selectedMark.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

                // One fixed uid marks a special entry. It loads the local icon_s2_none image
                // instead of the preview, and it never shows the loading view or the ad mark.
                boolean specialTag = item.getUid().equals("2f858dae0ef647b98dd37844fa4526e0");

                try {
                    String imageUrl = item.getPreImageUrl();

                    if (specialTag) {
                        Glide.with(context).load(R.drawable.icon_s2_none).into(thumbnail);
                    } else {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            Glide.with(context)
                                    .load(imageUrl)
                                    .into(thumbnail);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Uncached videos show the loading view. The ad mark appears only when the item
                // wants an ad and FeatureSwitches enables reward ads, and in that case it replaces
                // the corner badge.
                if (!VideoCacheManager.getInstance().isCached(item.getVideoUrl())
                        && !specialTag) {
                    loadingView.setVisibility(View.VISIBLE);
                    if (item.showAd && FeatureSwitches.getInstance()
                            .isRewardAds()) {
                        cornerView.setBackground(null);
                        adMark.setVisibility(View.VISIBLE);
                    } else {
                        adMark.setVisibility(View.GONE);
                    }
                } else {
                    adMark.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                cornerView.setBackground(null);
                selectedMark.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false for a null template or for one that LocalTemplateManager reports as local.
     * Otherwise it returns true only when packageUrl is non-empty and
     * DownLoadTemplateResHelper.checkNeedDownload(packageUrl, md5, true) agrees.
     */
    public boolean needsDownload(TemplateInfo templateInfo) {
        if (templateInfo != null) {
            String packageUrl = templateInfo.getPackageUrl();
            LocalTemplateManager localTemplateManager = LocalTemplateManager.getInstance();
            boolean localTemplate = localTemplateManager.isLocalTemplate(templateInfo.getTemplateId());
            if (!localTemplate) {
                return !TextUtils.isEmpty(packageUrl)
                        && DownLoadTemplateResHelper.getInstance().checkNeedDownload(packageUrl,
                        templateInfo.getPackageMd5(), true);
            }
        }
        return false;
    }

    /**
     * True only for the final index: with 5 videos, pos 4 matches, and an empty list matches only
     * pos -1.
     */
    public boolean isLastPosition(int pos) {
        return videos != null && pos == videos.size() - 1;
    }

    /**
     * Compares a card's tab with the tab of the card before it. The first and last indexes always
     * return false, so with 5 videos only positions 1 to 3 are compared.
     */
    public boolean isSameTabAsPrevious(int pos) {
        return videos != null && pos > 0 && pos < videos.size() - 1 && videos.get(pos - 1).getTabIndex() == videos
                .get(pos).getTabIndex();
    }

    /**
     * The parked ad-gated click. It is set when a click waits on the reward check and cleared when
     * a click passes the gate.
     */
    private VideoInfo pendingVideo;
    private View pendingView;

    /**
     * Ignores events for other containers or types, and does nothing unless a click is parked.
     * When no ad is available, it marks the uid in AdManager and replays the click, whose gate
     * check consults AdManager again. When an ad is available, it opens the reward ad screen and
     * leaves the click parked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckShowUIResult(RewardCheckShowUIBean event) {
        if (event.getContainerActivityIndex() != RewardCheckShowUIBean.ACTIVITY_PICVIDEO) {
            return;
        }
        if (event.getType() != RewardCheckShowUIBean.TYPE_PICVIDEO) {
            return;
        }
        boolean hasAd = event.isHasAd();

        if (pendingVideo != null && pendingView != null) {
            if (!hasAd) {
                AdManager.getInstance().addForbiddenActivity(pendingVideo.getUid());
                pendingView.performClick();
            } else {
                showRewardAd(pendingVideo.getUid());
            }
        }
    }

    /**
     * Checks the container first, and checks the type only when a click is parked. A matching
     * reward marks the uid and replays the parked click, just as a missing ad does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedVideoRewarded(RewardVideoBean event) {
        if (event.getContainerActivityIndex() != RewardCheckShowUIBean.ACTIVITY_PICVIDEO) {
            return;
        }
        if (pendingVideo != null) {
            if (event.getType() == RewardCheckShowUIBean.TYPE_PICVIDEO) {
                AdManager.getInstance().addForbiddenActivity(pendingVideo.getUid());
                pendingView.performClick();
            }

        }
    }

    /**
     * Selects index 0 even when it is already selected, then refreshes the old and new rows,
     * records a needed download and calls the listener. videos must be non-empty, because get(0)
     * on an empty list throws.
     */
    public void resetSelection() {
        int oldPos = selectedPosition;
        selectedPosition = 0;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectedPosition);

        VideoInfo videoInfo = videos.get(0);
        if (videoInfo != null) {
            TemplateInfo templateInfo = videoInfo.getTemplateInfo();
            if (needsDownload(templateInfo)) {
                setDownloading(templateInfo.getPackageUrl(), false);
            }
        }

        if (listener != null) {
            recyclerView.smoothScrollToPosition(0);
            listener.onItemSelected(0, videoInfo);
        }
    }

    /**
     * Opens the reward ad screen with a Bundle carrying the type, the container index and the uid
     * under the keys type, containerIndex and eventId. context must be an Activity, or the cast
     * throws ClassCastException.
     */
    public void showRewardAd(String uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", RewardCheckShowUIBean.TYPE_PICVIDEO);
        bundle.putInt("containerIndex",
                RewardCheckShowUIBean.ACTIVITY_PICVIDEO);
        bundle.putString("eventId", uid);
        NavigationUtils.openRewardAd((Activity) context, bundle);
    }

    /**
     * Passing true removes the URL from downloadingUrls, and passing false adds it. Either way,
     * every row is rebound through notifyDataSetChanged, and the method is synchronized on the
     * adapter.
     */
    public synchronized void setDownloading(String downloadUrl, boolean isDownloading) {
        if (isDownloading) {
            downloadingUrls.remove(downloadUrl);
        } else {
            downloadingUrls.add(downloadUrl);
        }
        notifyDataSetChanged();
    }
}
