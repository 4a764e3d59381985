/*
 * Supplies a RecyclerView with template cards sized to four per screen width, with a leading null
 * placeholder at position 0 that shows a preview image instead of a cover. A single selection
 * lives in selectedPosition, and each bind re-reads it to show or hide the border. A debounced
 * click moves the selection, refreshes the old and new rows, marks a template that still needs
 * downloading as pending, and then notifies the listener. setPackagePending adds or removes
 * package URLs in pendingPackages and rebinds everything, and bind shows a progress layout instead
 * of the download icon for any pending URL.
 */
package com.quavolin.selfie.camera.beauty.module.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.bumptech.glide.Glide;
import com.ralrilor.app.common.template.VideoMakerHelper;
import com.ralrilor.app.common.template.bean.TemplateInfo;
import com.ralrilor.app.common.ve.gl.AspectRatioUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
    private Context context;
    private List<VideoInfo> videos;
    /**
     * Starts at 0, so the placeholder counts as selected at first, and clicking it before anything
     * else does nothing.
     */
    private int selectedPosition;
    private VideoMakerHelper makerHelper;
    /**
     * Screen width minus 24dp, split into four columns; at 1080px wide and density 3 this is (1080
     * - 72) / 4 = 252px.
     */
    private int itemWidth;
    /**
     * Package URLs whose cards show the progress layout; guarded by the synchronized
     * setPackagePending.
     */
    private Set<String> pendingPackages;
    private ItemClickListener clickListener;

    public TemplateAdapter(Context context, List<VideoInfo> videos, VideoMakerHelper helper, ItemClickListener clickListener) {
        this.context = context;
        this.videos = videos;
        this.makerHelper = helper;
        if (this.videos != null) {
            // The null is inserted into the caller's own list, so that list grows by one and real
            // videos start at position 1.
            videos.add(0, null);  // 第一个位置添加一个空 item
        }
        this.clickListener = clickListener;
        itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(24.0F)) / 4;
        pendingPackages = new HashSet<>();
    }

    @Override
    public int getItemCount() {
        // A size of 1 means only the placeholder is present, so the list shows nothing.
        if (videos.size() == 1) {
            return 0;
        }
        return videos.size();
    }

    /**
     * The new list is shown as given, and no placeholder is inserted here.
     */
    public void updateVideos(List<VideoInfo> datas) {
        this.videos = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        holder.bind(position, videos.get(position));
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TemplateViewHolder(LayoutInflater.from(context).inflate(R.layout.template_item_state, parent, false));
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView previewImage;
        View selectedBorder;
        ImageView coverImage;
        ImageView downloadIcon;
        FrameLayout progressLayout;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.item_cardview);
            previewImage = itemView.findViewById(R.id.preview_image);
            coverImage = itemView.findViewById(R.id.cover_image);
            downloadIcon = itemView.findViewById(R.id.download_image);
            progressLayout = itemView.findViewById(R.id.progress_layout);
            selectedBorder = itemView.findViewById(R.id.selected_border_folreground);
        }

        private void adjustSize(VideoInfo video) {
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.width = itemWidth;
            // Used for the placeholder and for videos without template info.
            float ratio = AspectRatioUtils.aspectRatioValue(1);
            if (video != null) {
                TemplateInfo templateInfo = video.getTemplateInfo();
                if (templateInfo != null) {
                    ratio = AspectRatioUtils.aspectRatioValue(templateInfo.getVideoRatio());
                }
            }
            // Height follows the ratio; with a width of 252 and a ratio of 0.75, the height is
            // 336.
            params.height = (int) (itemWidth / ratio);
            cardView.setLayoutParams(params);
            // The cover is given the card's exact size so it fills the card.
            ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
            coverParams.width = params.width;
            coverParams.height = params.height;
            coverImage.setLayoutParams(coverParams);
        }

        public void bind(final int position, final VideoInfo video) {
            adjustSize(video);
            // A new listener is set on each bind, so it captures this bind's position and video.
            itemView.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    if (selectedPosition != position) {  // 仅在选项改变时处理，避免同一个选项重复点击
                        int lastSelectedPosition = selectedPosition;
                        selectedPosition = position;
                        // Both rows are rebound so the old border hides and the new one shows.
                        notifyItemChanged(lastSelectedPosition);
                        notifyItemChanged(selectedPosition);

                        if (video != null) {
                            TemplateInfo templateInfo = video.getTemplateInfo();
                            if (makerHelper.checkNeedDownload(templateInfo)) {
                                // Marking the URL pending makes the rebound card show progress
                                // instead of the download icon.
                                setPackagePending(templateInfo.getPackageUrl(), false);
                            }
                        }
                        if (clickListener != null) {
                            clickListener.onItemClick(position, video);
                        }
                    }
                }
            });
            // Holders are recycled, so both indicators are reset before this item's state is
            // applied.
            downloadIcon.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            if (video != null) {
                previewImage.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                selectedBorder.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
                try {
                    String url = video.getPreImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Glide.with(context)
                                .load(url)
                                .into(coverImage);
                    }
                    TemplateInfo templateInfo = video.getTemplateInfo();
                    boolean needDownload = makerHelper.checkNeedDownload(templateInfo);
                    downloadIcon.setVisibility(needDownload ? View.VISIBLE : View.GONE);
                    // A pending package overrides the download icon even when checkNeedDownload is
                    // still true.
                    if (templateInfo != null && pendingPackages.contains(templateInfo.getPackageUrl())) {
                        downloadIcon.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The placeholder never shows a border, even while it is the selected position.
                selectedBorder.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passing false adds the URL and passing true removes it; repeated adds or removing an absent
     * URL leave the set unchanged, and every call rebinds all items.
     */
    public synchronized void setPackagePending(String pkgUrl, boolean success) {
        if (success) {
            pendingPackages.remove(pkgUrl);
        } else {
            pendingPackages.add(pkgUrl);
        }
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(int position, VideoInfo video);
    }
}
