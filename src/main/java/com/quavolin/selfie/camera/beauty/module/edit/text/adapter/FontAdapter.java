/*
 * Lists FontNetData.FontBean entries, each with a preview image, a check mark on the selected
 * position, and a download icon or progress circle chosen by the font's status. The bean holds
 * both model and animation state. A bind that finds status 2 with startAnimFlag set clears the
 * flag and runs a 0–100 animator, which writes animProgress into the bean and calls
 * progressListener on each frame. Later binds read animProgress, or circularProgress once
 * endAnimFlag is set. Taps report through FontSelectionListener and move selectedPosition,
 * rebinding the old and new rows.
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.quavolin.selfie.camera.beauty.common.bean.font.FontNetData;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.MakeUpAdapter;
import com.quavolin.selfie.camera.beauty.module.template.widget.CircleProgressView;
import com.bumptech.glide.Glide;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private Context context;
    private List<FontNetData.FontBean> fonts;
    /**
     * -1 means nothing is selected; the value changes through taps or setSelectedPosition.
     */
    private int selectedPosition = -1;
    private FontSelectionListener listener;


    /**
     * Called on every animation frame. The progress circle only shows a new value when something
     * rebinds the row.
     */
    private MakeUpAdapter.ProgressListener progressListener;


    public interface FontSelectionListener {
        void onFontSelected(FontNetData.FontBean font, int position);
    }

    public FontAdapter(Context context, List<FontNetData.FontBean> fonts,
                       FontSelectionListener listener, MakeUpAdapter.ProgressListener progressListener) {
        this.context = context;
        this.fonts = fonts;
        this.listener = listener;
        this.progressListener = progressListener;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public ImageView checkMark;
        public CircleProgressView progressView;
        public ImageView downloadIcon;
        public View clickArea;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.preview);
            checkMark = itemView.findViewById(R.id.check_mark);
            progressView = itemView.findViewById(R.id.progress_view);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            clickArea = itemView.findViewById(R.id.click_area);
        }
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_font_list_item, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        FontNetData.FontBean font = fonts.get(position);

        // An entry with no zipUrl and uid "system" shows a local drawable. Every other entry loads
        // imageUrl with Glide behind a placeholder from StickerCache.
        if (font.zipUrl == null && TextUtils.equals(font.uid, "system")) {
            holder.preview.setImageResource(R.drawable.nox_selector_btn_ar_delete);
        } else {

            Glide.with(context)
                    .load(font.imageUrl)
                    .placeholder(StickerCache.createDefaultBackground(context))
                    .into(holder.preview);
        }

        // status 0 shows only the download icon, status 2 shows only the progress circle, and any
        // other value shows neither.
        if (font.status == 0) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);

        } else if (font.status == 2) {

            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);


            // The flag is cleared here, so a later bind of the same bean goes to the animProgress
            // or circularProgress branch instead of starting another animator.
            if (font.startAnimFlag) {
                font.startAnimFlag = false;

                holder.progressView.setProgress(0);

                ValueAnimator animator = ValueAnimator.ofInt(0, 100);

                // On each frame the animator checks the bean. If startAnimFlag was set again or
                // status has left 2, it cancels itself. Otherwise it records the value, sets
                // endAnimFlag at 100 and notifies progressListener. Example: 800ms into the 1600ms
                // linear run, animProgress is about 50.
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (!font.startAnimFlag && font.status == 2) {
                            int value = (int) animation.getAnimatedValue();
                            font.animProgress = value;

                            if (font.animProgress == 100) {
                                font.endAnimFlag = true;

                            }

                            if (progressListener != null) {
                                progressListener.onProgressUpdated();
                            }
                        } else {
                            animator.cancel();
                        }
                    }
                });

                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(1600);
                animator.start();

            } else if (font.endAnimFlag) {
                holder.progressView.setProgress(font.circularProgress);
            } else {
                holder.progressView.setProgress(font.animProgress);
            }

        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
        }


        // The check mark is set or cleared on every bind because holders are recycled.
        if (position == selectedPosition) {
            holder.checkMark.setImageResource(R.drawable.nox_shape_circle_check);
        } else {
            holder.checkMark.setImageBitmap(null);
        }


        holder.clickArea.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // Tapping the selected font again reports it and rebinds that row, unless its
                // status is 2. Tapping a different font reports it first, then moves the selection
                // and rebinds both rows.
                if (position == selectedPosition) {
                    if (font.status != 2) {

                        if (listener != null) {
                            listener.onFontSelected(font, position);
                        }
                        notifyItemChanged(selectedPosition);
                    }
                } else {
                    if (listener != null) {
                        listener.onFontSelected(font, position);
                    }

                    int prevPos = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(prevPos);
                    notifyItemChanged(selectedPosition);
                }


            }
        });
    }

    public boolean isSelected(int position) {
        return selectedPosition == position;
    }

    @Override
    public int getItemCount() {
        return fonts != null ? fonts.size() : 0;
    }


    /**
     * Rebinds the old row only on a real change and always rebinds the new one. There is no range
     * check, and -1 is accepted.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            int prevPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(prevPosition);
        }

        notifyItemChanged(selectedPosition);

    }


}
