/*
 * Binds a list of StyleResponseBean.StyleBean entries as style cards and reports selection and
 * refresh taps to an OnStyleActionListener. Position 0 is always a special first item, using
 * either a header layout or a placeholder preview row. Entries titled "refresh" become a refresh
 * row whose width comes from the screen width. Every other entry is a regular card with a name,
 * corner badge, download or ad badge, a Glide-loaded cover, an optional progress ring and a
 * selection mark. selectedPosition is the shared selection state: first-item taps, resetSelection,
 * selectPosition and updateSelectedPosition change it and then trigger rebinds. Full redraws go
 * through refreshSafely, which needs the constructor's RecyclerView to be attached.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.AbstractStyleView;
import com.quavolin.selfie.camera.beauty.module.template.widget.CircleProgressView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.SelectImageView;
import com.quavolin.selfie.camera.beauty.module.home.widget.TopCornerImageView;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.StyleLoader;
import com.bumptech.glide.Glide;

import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {

    public interface OnStyleActionListener {
        void onStyleSelected(StyleResponseBean.StyleBean styleBean, int position, boolean isClickEvent);

        void onRefresh();
    }

    public static class StyleViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public TopCornerImageView coverImage;
        public View cornerBadge;
        public SelectImageView selectImage;
        public TextView nameText;
        public View downloadIcon;
        public View adBadge;
        public CircleProgressView progressView;
        public View itemClickArea;
        public View lockOverlay;
        public View gradientBackground;

        public StyleViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.capture_small_preview);
            coverImage = itemView.findViewById(R.id.capture_type_back);
            cornerBadge = itemView.findViewById(R.id.iv_corner);
            selectImage = itemView.findViewById(R.id.capture_style_select);
            nameText = itemView.findViewById(R.id.name_text);
            downloadIcon = itemView.findViewById(R.id.iv_download);
            adBadge = itemView.findViewById(R.id.iv_ad);
            progressView = itemView.findViewById(R.id.progressView);
            itemClickArea = itemView.findViewById(R.id.capture_item_click);
            lockOverlay = itemView.findViewById(R.id.v_cover);
            gradientBackground = itemView.findViewById(R.id.iv_cover_background);
        }
    }

    private Context context;
    private List<StyleResponseBean.StyleBean> styles;
    private OnStyleActionListener listener;
    private boolean hasHeader;
    /**
     * When false, regular cards are drawn locked: the overlay shows and a tap only shows a toast.
     * The field is read at bind time, so rows already bound keep their old state until rebound.
     */
    public boolean showOverlayFlag = true;
    private RecyclerView recyclerView;

    @DrawableRes
    private int placeholderRes = R.drawable.capture_demo;
    /**
     * Adapter position of the selected card. It starts at 0, the first item.
     */
    private int selectedPosition = 0;
    /**
     * Passed to TopCornerImageView.updateColor for each regular card. setCornerRadius does not
     * rebind rows that are already shown.
     */
    private int cornerRadius = 2;

    public StyleAdapter(Context context, List<StyleResponseBean.StyleBean> styles, OnStyleActionListener listener, boolean hasHeader, RecyclerView recyclerView) {
        this.context = context;
        this.styles = styles;
        this.listener = listener;
        this.hasHeader = hasHeader;
        this.recyclerView = recyclerView;
    }
    /**
     * Width of the refresh row: screen width minus 68dp on each side and a 14dp gap. Example: a
     * 1080px-wide screen at density 3 gives 204px padding and a 42px gap, so 1080 - 408 - 42 =
     * 630px.
     */
    private int computeItemWidth() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // 固定值 dp → px
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, dm));
        int gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));

        return screenWidth - padding * 2 - gap;
    }
    /**
     * Redraws every row and does nothing while the RecyclerView is null or detached. RecyclerView
     * throws an IllegalStateException for notifyDataSetChanged during a layout pass, so in that
     * case the call is posted to run after the pass. The posted call rechecks attachment, because
     * the view may have been detached in the meantime.
     */
    private void refreshSafely() {
        RecyclerView rv = recyclerView;
        if (rv == null || !rv.isAttachedToWindow()) {
            return;
        }
        if (!rv.isComputingLayout()) {
            notifyDataSetChanged();
        } else {
            rv.post(() -> {
                RecyclerView rvPost = recyclerView;
                if (rvPost != null && rvPost.isAttachedToWindow()) {
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return styles != null ? styles.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the special first item whatever its data: type 2 when a header is
        // configured, otherwise type 1.
        if (position == 0) {
            return hasHeader ? 2 : 1;
        }
        // Other positions are type 3 only when the title equals "refresh" exactly.
        // TextUtils.equals treats a null title as no match.
        if (TextUtils.equals("refresh", styles.get(position).title)) {
            return 3;
        }
        return 0;
    }

    public int getSelectedPosition() {
        // Reports 0 while no list is set, whatever value is stored.
        return styles != null ? selectedPosition : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Type 2 header rows match none of the branches below and get no binding.
        if (viewType == 1) {
            // 首项（position 0）
            final StyleResponseBean.StyleBean styleBean = styles.get(position);
            holder.previewImage.setImageResource(placeholderRes);
            holder.itemClickArea.setOnClickListener(new DebounceClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Only the previous selection is refreshed, not position 0 itself. The
                    // listener is told isClickEvent false, unlike a tap on a regular card.
                    int oldPos = selectedPosition;
                    selectedPosition = 0;
                    notifyItemChanged(oldPos);
                    if (listener != null) {
                        listener.onStyleSelected(styleBean, position, false);
                    }
                    ConfirmDialog.cancelToast();
                }
            });
        } else if (viewType == 3) {
            // Refresh 类型
            holder.itemClickArea.setOnClickListener(new DebounceClickListener(500) {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            });
        } else if (viewType != 2) {
            // 普通风格项
            final StyleResponseBean.StyleBean styleBean = styles.get(position);
            holder.nameText.setText(styleBean.config.styleName);
            holder.coverImage.updateColor(cornerRadius);

            // 角标图片（Default 或 New）
            if (TextUtils.equals(styleBean.cornerMarker, AppConfig.defaultCategory)) {
                holder.cornerBadge.setBackgroundResource(R.drawable.corner_default);
            } else if (TextUtils.equals(styleBean.cornerMarker, AppConfig.newCategory)) {
                holder.cornerBadge.setBackgroundResource(R.drawable.corner_new);
            } else {
                holder.cornerBadge.setBackground(null);
            }

            // 已下载 or 需要下载
            if (styleBean.status == 1) {
                holder.adBadge.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (styleBean.status == 0) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                if (styleBean.showAd && FeatureSwitches.getInstance().isRewardAds()) {
                    holder.cornerBadge.setBackground(null);
                    holder.adBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.adBadge.setVisibility(View.GONE);
                }
            } else {
                holder.adBadge.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }
            // 风格缩略图
            Glide.with(context)
                    .load(styleBean.rectImageUrl)
                    .placeholder(StyleLoader.getStyleDrawable(context, styleBean.config.styleName))
                    .into(holder.coverImage);
            // Progress动画逻辑
            if (styleBean.progressVisibleFlag) {
                holder.progressView.setVisibility(View.VISIBLE);
                // startAnimFlag is cleared before the start, so the rebinds caused by the
                // animator's own refreshSafely calls take the else branch instead of starting
                // again.
                if (styleBean.startAnimFlag) {
                    // 启动模拟0~100进度动画
                    styleBean.startAnimFlag = false;
                    holder.progressView.setProgress(0);
                    // Animates from 0 to 100 linearly over 1600ms, so the value is 50 at 800ms.
                    // Each update stores the value on the bean and redraws the whole list.
                    final ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The animator cancels itself once startAnimFlag is set again or the
                            // progress is hidden, so an old run stops writing values.
                            if (!styleBean.startAnimFlag && styleBean.progressVisibleFlag) {
                                int value = (Integer) animation.getAnimatedValue();
                                styleBean.animProgress = value;
                                // Reaching 100 sets endAnimFlag, which makes later binds show
                                // getDownloadProgress.
                                if (value == 100) {
                                    styleBean.endAnimFlag = true;
                                }
                                refreshSafely();
                            } else {
                                animation.cancel();
                            }
                        }
                    });
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(1600); // 固定时长
                    animator.start();
                } else {
                    // After the simulated run ends, the ring shows the real download progress.
                    // Before that, it shows the last animated value.
                    if (styleBean.endAnimFlag) {
                        holder.progressView.setProgress(styleBean.getDownloadProgress());
                    } else {
                        holder.progressView.setProgress(styleBean.animProgress);
                    }
                }

                // 广告逻辑
                if (styleBean.showAd && FeatureSwitches.getInstance().isRewardAds()) {
                    holder.cornerBadge.setBackground(null);
                    holder.adBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.adBadge.setVisibility(View.GONE);
                }
            } else {
                holder.progressView.setVisibility(View.GONE);
            }
            // 选中状态
            if (position == selectedPosition) {
                holder.selectImage.setSelectedCoverColor(R.color.black);
                holder.selectImage.updateState(true, 1);
            } else {
                holder.selectImage.updateState(false, 1);
            }
            // 背景色
            holder.gradientBackground.setBackground(
                    MiscUtils.createRoundedRectDrawable(context,
                            AbstractStyleView.parseHexColor(styleBean.config.styleTextColor), 4));
            // 锁定逻辑
            if (!showOverlayFlag) {
                holder.lockOverlay.setVisibility(View.VISIBLE);
                holder.itemClickArea.setOnClickListener(new DebounceClickListener(300) {
                    @Override
                    public void onDebouncedClick(View v) {
                        String msg = context.getResources().getString(R.string.capture_pro_toast);
                        ConfirmDialog.showToastWithOffsetAlt(context, msg);
                    }
                });
            } else {
                holder.lockOverlay.setVisibility(View.GONE);
                // Unlocked cards use a plain listener without debounce and report isClickEvent
                // true. selectedPosition is not changed here.
                holder.itemClickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onStyleSelected(styleBean, position, true);
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts follow getItemViewType: 2 is the header, 1 the first item, 3 the refresh row,
        // and anything else a regular card.
        if (viewType == 2) {
            return new StyleViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_style, parent, false));
        } else if (viewType == 1) {
            return new StyleViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_style_2, parent, false));
        } else if (viewType == 3) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_refresh, parent, false);
            // The view has layout params because inflate was given the parent with attachToRoot
            // false. Only the width is overridden.
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = computeItemWidth();
            v.setLayoutParams(lp);
            return new StyleViewHolder(v);
        } else {
            return new StyleViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_style_1, parent, false));
        }
    }

    /**
     * Moves the selection back to 0 and redraws all rows. The listener gets the first style with
     * isClickEvent false only when forceCallback is set and the list is non-empty.
     */
    public void resetSelection(boolean forceCallback) {
        if (forceCallback && listener != null && styles != null && styles.size() > 0) {
            listener.onStyleSelected(styles.get(0), 0, false);
        }
        selectedPosition = 0;
        refreshSafely();
    }

    public void setPlaceholderRes(@DrawableRes int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public void selectPosition(int pos) {
        // The listener is notified before the stored position changes. A position at or beyond the
        // list size skips the callback but is still stored.
        if (listener != null && styles != null && styles.size() > pos) {
            listener.onStyleSelected(styles.get(pos), pos, false);
        }
        this.selectedPosition = pos;
        refreshSafely();
    }

    /**
     * Changes the selection without calling the listener and redraws only the new and old rows.
     * When both are equal, that row is notified twice.
     */
    public void updateSelectedPosition(int pos) {
        int oldPos = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(pos);
        notifyItemChanged(oldPos);
    }

    /**
     * Affects only regular cards bound after this call.
     */
    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }
}
