/*
 * Shows a list of audio items, each with its name, duration, description and a style that depends
 * on whether the item's isPlaying flag is set. The play button works on those flags in the shared
 * list: it clears every other flag before setting one, reports play or pause to the listener, and
 * then rebinds all rows. The row marked as playing also shows an extra button that passes its item
 * to onExtract. The adapter keeps no playback state of its own; the MediaData objects in the
 * caller's list hold it, so the caller sees the same flags.
 */
package com.quavolin.selfie.camera.beauty.module.edit.music.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {
    /**
     * Used only to inflate row layouts in onCreateViewHolder.
     */
    private Context context;
    /**
     * Held by reference and not copied; the isPlaying flags of its elements are written here by
     * the click handlers.
     */
    private List<MediaData> mediaList;
    /**
     * May be null; every call site checks it before calling.
     */
    private OnMusicActionListener listener;

    /**
     * onPlay fires when an idle row's play button is tapped, onPause when the playing row's play
     * button is tapped again, and onExtract from the extra button shown on the playing row.
     */
    public interface OnMusicActionListener {
        void onPlay(MediaData mediaData);
        void onPause();
        void onExtract(MediaData mediaData);
    }

    public MusicAdapter(Context context, List<MediaData> mediaList, OnMusicActionListener listener) {
        this.context = context;
        this.mediaList = mediaList;
        this.listener = listener;
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView durationText;
        public TextView description;
        public View playButton;
        public TextView stopButton;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            durationText = itemView.findViewById(R.id.music_duration_text);
            description = itemView.findViewById(R.id.description);
            playButton = itemView.findViewById(R.id.play_button);
            stopButton = itemView.findViewById(R.id.stop_button);
        }
    }

    /**
     * Sets every element's flag to false, and does nothing for a null list; it runs before a new
     * item is marked so that no earlier flag survives.
     */
    private void clearPlayingState() {
        if (mediaList != null) {
            for (MediaData mediaData : mediaList) {
                if (mediaData.isPlaying) {
                    mediaData.isPlaying = false;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mediaList != null ? mediaList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        // Kept final so that the click listeners built below refer to this bound item; each bind
        // replaces them.
        final MediaData mediaData = mediaList.get(position);
        String displayName = mediaData.getDisplayName();
        if (!TextUtils.isEmpty(displayName)) {
            holder.title.setText(displayName);
        } else {
            // An empty text is set on purpose, because a recycled holder would otherwise keep the
            // previous item's title.
            holder.title.setText("");
        }

        long duration = mediaData.getDuration();
        // Integer division truncates the milliseconds: 125900 ms becomes 125 s before formatting.
        int seconds = (int) (duration / 1000);
        String durationStr = MiscUtils.formatMinutesSeconds(seconds);
        holder.durationText.setText(durationStr);

        String mediaDes = mediaData.getMediaDes();
        if (!TextUtils.isEmpty(mediaDes)) {
            holder.description.setText(mediaDes);
        } else {
            // Cleared for the same recycling reason as the title.
            holder.description.setText("");
        }

        // Both branches set the colour, cover, button visibility and listener, so a reused holder
        // never carries over another item's look.
        if (mediaData.isPlaying) {
            holder.title.setTextColor(0xFFF4637D);
            holder.cover.setImageResource(R.drawable.cover3);
            holder.stopButton.setVisibility(View.VISIBLE);
            holder.stopButton.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onExtract(mediaData);
                    }
                }
            });
        } else {
            holder.title.setTextColor(0xFF4F4F4F);
            holder.cover.setImageResource(R.drawable.cover4);
            holder.stopButton.setVisibility(View.GONE);
            // Removes the listener that held the previously bound item.
            holder.stopButton.setOnClickListener(null);
        }

        // Toggles playback; only one item may be playing at a time
        holder.playButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // A playing row pauses and its flag is cleared. Any other row clears all flags,
                // marks itself and asks the listener to play it.
                if (mediaData.isPlaying) {
                    mediaData.isPlaying = false;
                    if (listener != null) {
                        listener.onPause();
                    }
                } else {
                    clearPlayingState();
                    mediaData.isPlaying = true;
                    if (listener != null) {
                        listener.onPlay(mediaData);
                    }
                }
                // The whole list is rebound because two rows can change at once: the row that
                // stopped and the row that started.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is not attached to the parent here because RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.music_list_item_layout, parent, false);
        return new MusicViewHolder(view);
    }

}
