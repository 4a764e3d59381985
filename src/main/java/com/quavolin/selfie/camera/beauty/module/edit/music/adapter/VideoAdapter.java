/*
 * Shows videos in a grid, with each thumbnail loaded by Glide from the Uri or String path in the
 * item's PathQBean. Every bind first resets the cell to a placeholder, hides the duration and tags
 * the thumbnail view with the bound position. When Glide delivers the image, the listener compares
 * that tag with the position it captured, and only on a match does it show the duration and switch
 * to center-crop. A tap on the select area, debounced at 500 ms, passes the item to
 * OnVideoSelectListener. A source that is neither a Uri nor a String gets no image request and no
 * tap handler.
 */
package com.quavolin.selfie.camera.beauty.module.edit.music.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class VideoAdapter  extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    /**
     * Used to inflate rows and to scope Glide requests.
     */
    private Context context;
    /**
     * Held by reference; getItemCount treats a null list as empty.
     */
    private List<MediaData> videoList;
    private OnVideoSelectListener listener;

    public interface OnVideoSelectListener {
        void onVideoSelected(MediaData mediaData);
    }
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View durationOverlay;
        public TextView durationText;
        public View selectArea;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            durationOverlay = itemView.findViewById(R.id.duration_overlay);
            durationText = itemView.findViewById(R.id.duration_text);
            selectArea = itemView.findViewById(R.id.select_area);
        }
    }
    public VideoAdapter(Context context, List<MediaData> videoList, OnVideoSelectListener listener) {
        this.context = context;
        this.videoList = videoList;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        final MediaData mediaData = videoList.get(position);
        // Can be a Uri or a String; any other value, null included, skips loading below.
        Object source = mediaData.getPathQBean().getObject();

        // Reset before loading, so a recycled cell does not show the old item's duration while the
        // new image loads.
        holder.durationText.setText("00:00");
        holder.durationOverlay.setVisibility(View.INVISIBLE);
        holder.durationText.setVisibility(View.INVISIBLE);

        // FIT_CENTER suits the placeholder image; it is switched to CENTER_CROP once the real
        // image arrives.
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.thumbnail.setImageResource(R.drawable.loading_place_img);
        // Records which position this view currently shows. If the cell bound at position 4 is
        // rebound to position 9 before its image arrives, the tag reads 9 and the callback
        // captured for 4 leaves the cell alone.
        holder.thumbnail.setTag(position);

        // Stays null for an unsupported source, and that also leaves the select area without a
        // handler.
        BaseRequestOptions requestBuilder = null;
        if (source instanceof Uri) {
            requestBuilder = Glide.with(context).load((Uri) source);
        } else if (source instanceof String) {
            requestBuilder = Glide.with(context).load((String) source);
        }

        // The placeholder and error images are the same, so a failed load looks like an unfinished
        // one and the duration stays hidden.
        if (requestBuilder != null) {
            ((RequestBuilder) ((RequestBuilder) requestBuilder.placeholder(R.drawable.loading_place_img))
                    .error(R.drawable.loading_place_img)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide apply the error drawable itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The holder may have been rebound to another item while loading
                            if (holder.thumbnail != null && Integer.parseInt(holder.thumbnail.getTag().toString()) == position) {
                                // Duration is converted from milliseconds to whole seconds before
                                // formatting, so 4500 ms shows as 4 s.
                                try {
                                    long duration = mediaData.getDuration();
                                    int seconds = (int) (duration / 1000);
                                    String durationStr = MiscUtils.formatMinutesSeconds(seconds);
                                    holder.durationText.setText(durationStr);
                                    holder.durationOverlay.setVisibility(View.VISIBLE);
                                    holder.durationText.setVisibility(View.VISIBLE);
                                    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } catch (Exception e) {
                                }
                            }
                            // Returning false lets Glide put the drawable into the view itself.
                            return false;
                        }
                    }).into(holder.thumbnail);

            // Debounced at 500 ms, so repeated taps within that window produce a single selection.
            holder.selectArea.setOnClickListener(new DebounceClickListener(500) {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onVideoSelected(mediaData);
                    }
                }
            });
        } else {
            // Cleared so a recycled cell cannot select the item it showed before.
            holder.selectArea.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return videoList != null ? videoList.size() : 0;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is not attached to the parent here because RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.video_list_item_layout, parent, false);
        return new VideoViewHolder(view);
    }

}
