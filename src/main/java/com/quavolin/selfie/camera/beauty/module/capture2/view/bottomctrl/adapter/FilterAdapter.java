/*
 * Renders the filter strip for the capture screen and turns taps and long presses into
 * FilterActionListener calls. getItemViewType picks one of three rows for each FilterSceneItem: a
 * normal filter, the "filter_cancel_mark" cancel entry, or, in cancel mode, a PlaceViewHolder
 * placeholder for filters the listener does not report as added. onBindViewHolder draws the
 * thumbnail, selection, collected badge and download or lock state from the item's status and
 * flags. selectedPosition is shared by binding and the selection methods. Rows are redrawn through
 * refreshItem, which defers notifications while the RecyclerView is computing a layout.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.bean.asset.FilterAssetMgr;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.core.db.CollectFilterManager;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder.FilterHolder;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder.PlaceViewHolder;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class FilterAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {


    /**
     * True only when uid is non-empty and either FileUtils.isDir(filterPath) is false or ThemeUtils reports
     * a size of zero or less for FileUtils.getFileByPath(filterPath). An empty uid always gives false.
     */
    public static boolean isInvalidFilter(String uid, String filterPath) {
        return !TextUtils.isEmpty(uid) && (!FileUtils.isDir(filterPath) ||
                ThemeUtils.getFolderSize(FileUtils.getFileByPath(filterPath)) <= 0);
    }

    /**
     * Receives clicks and collection changes, and answers isFilterAdded for the view type, the
     * badge and the long-press toggle.
     */
    private FilterActionListener listener;
    /**
     * When true, getItemViewType turns filters the listener does not report as added into
     * placeholder rows.
     */
    private boolean cancelMode = false;
    private Context context;
    private RecyclerView recyclerView;
    private ArrayList<FilterSceneItem> items;


    /**
     * Shared by every thumbnail load; the constructor adds centre crop and a 42dp square size.
     */
    private RequestOptions requestOptions = new RequestOptions();

    /**
     * Passed to the holder's text colour and cover colour updates on each bind.
     */
    private int viewStyle;

    /**
     * Icon and text colour for the cancel-mark row; the constructor sets defaults and the setters
     * replace them.
     */
    @DrawableRes
    private int emptyIconRes;
    @ColorInt
    private int emptyTextColor;

    public FilterAdapter(Context context, RecyclerView recyclerView,
                         ArrayList<FilterSceneItem> items, int viewStyle, FilterActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.recyclerView = recyclerView;
        this.items = items;
        final int itemIconWidth = com.blankj.utilcode.util.SizeUtils.dp2px(42f);
        requestOptions = requestOptions.centerCrop().skipMemoryCache(false).placeholder(2131689474).override(itemIconWidth, itemIconWidth);
        this.viewStyle = viewStyle;
        emptyTextColor = ContextCompat.getColor(context, 2131100081);
        emptyIconRes = 2131231190;
    }

    /**
     * Notifies one row, or does nothing if the list view is gone or detached from its window.
     * RecyclerView rejects change notifications while it is computing a layout, so in that case
     * the call is posted and the attachment check is repeated when it runs.
     */
    private void refreshItem(final int position) {
        if (recyclerView == null || !recyclerView.isAttachedToWindow()) {
            return;
        }
        if (!recyclerView.isComputingLayout()) {
            notifyItemChanged(position);
        } else {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null || !recyclerView.isAttachedToWindow()) {
                        return;
                    }
                    notifyItemChanged(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types: 1 is the cancel mark in both modes, 0 a normal filter, and 2 a placeholder that
        // only cancel mode produces. In cancel mode listener is used without a null check, so it
        // must be set.
        FilterSceneItem item = items.get(position);
        if (cancelMode) {
            if (TextUtils.equals(item.getUuid(), "filter_cancel_mark")) {
                return 1;
            }
            if (listener.isFilterAdded(item)) {
                return 0;
            }
            return 2;
        }
        else {
            if (TextUtils.equals(item.getUuid(), "filter_cancel_mark")) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public boolean isCancelMode() {
        return cancelMode;
    }


    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }

    public void setEmptyIconRes(@DrawableRes int emptyIconRes) {
        this.emptyIconRes = emptyIconRes;
    }

    public void setEmptyTextColor(@ColorInt int emptyTextColor) {
        this.emptyTextColor = emptyTextColor;
    }

    /**
     * No rebind happens here; view types only change once the adapter is notified.
     */
    public void setCancelMode(boolean cancelMode) {
        this.cancelMode = cancelMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // Placeholder rows have nothing to bind.
        if (!(viewHolder instanceof FilterHolder)) {
            return;
        }
        final int position = pos;
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            final FilterHolder holder = (FilterHolder) viewHolder;
            final FilterSceneItem item = items.get(position);

            // The current selectedPosition is compared with this position when the holder colours
            // the name.
            holder.updateTextColor(context, viewStyle, selectedPosition, position, item.tabBottomColor);

            // The corner marker picks one of two border backgrounds; any other marker clears the
            // border.
            if (TextUtils.equals(item.cornerMarker, AppConfig.defaultCategory)) {
                holder.selectedBorder.setBackgroundResource(2131231312);

            } else {
                if (TextUtils.equals(item.cornerMarker, AppConfig.newCategory)) {
                    holder.selectedBorder.setBackgroundResource(2131231313);

                } else {
                    holder.selectedBorder.setBackground(null);
                }
            }
            String imgCachePath = item.getImagePath();

            holder.cover.updateColor(viewStyle);
            // With no image path, no thumbnail is loaded and the selection overlay is left
            // untouched.
            if (!TextUtils.isEmpty(imgCachePath)) {
                String iconPath = FilterAssetMgr.getInstance().getDefaultIconPath(item.uuid);
                String url = imgCachePath;
                if (context != null) {
                    // A default icon from the assets, if it loads, is used as both placeholder and
                    // error image while the real image loads; otherwise a fixed resource is used
                    // for both.
                    if (TextUtils.isEmpty(iconPath)) {
                        Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .error(2131231746)
                                .load(url)
                                .apply(requestOptions)
                                .placeholder(2131231746)
                                .into(holder.cover);
                    } else {
                        Drawable drawable = MiscUtils.loadDrawableFromAssets(NoxApplication.getInstance(), iconPath);
                        if (drawable != null) {
                            Glide.with(context.getApplicationContext())
                                    .asBitmap()
                                    .error(drawable)
                                    .load(url)
                                    .apply(requestOptions)
                                    .placeholder(drawable)
                                    .into(holder.cover);
                        } else {
                            Glide.with(context.getApplicationContext())
                                    .asBitmap()
                                    .error(2131231746)
                                    .load(url)
                                    .apply(requestOptions)
                                    .placeholder(2131231746)
                                    .into(holder.cover);
                        }
                    }
                }
                if (selectedPosition == position) {
                    holder.selectImage.setSelectedCoverRealColor(item.tabBottomColor);
                    holder.selectImage.updateState(true, 1);
                } else {
                    holder.selectImage.updateState(false, 1);
                }
            }

            // The badge shows whether the filter is currently collected.
            if (listener != null && listener.isFilterAdded(item)) {
                holder.vipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge.setVisibility(View.GONE);
            }

            if (holder.shadow != null)
                holder.shadow.setBackground(MiscUtils.createRoundedRectDrawable(context, item.tabBottomColor, 4));
            holder.name.setText(item.getName());

            // Long press toggles collection, but only for items with status 1; other statuses
            // return false so the press is not consumed. The listener, the badge and
            // CollectFilterManager are updated together, then onFilterStateChanged reports the new
            // state.
            holder.newTag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (item.status != 1) {
                        return false;
                    }
                    if (listener != null) {
                        boolean isAdded = listener.isFilterAdded(item);
                        if (isAdded) {
                            listener.removeFilter(item);
                            holder.vipBadge.setVisibility(View.GONE);
                            CollectFilterManager.getInstance().deleteFilter(item.getUuid());
                        } else {
                            listener.addFilter(item);
                            holder.vipBadge.setVisibility(View.VISIBLE);
                            CollectFilterManager.getInstance().addFilter(item.getUuid());
                        }
                        listener.onFilterStateChanged(!isAdded, item, position);
                    }
                    return true;
                }
            });


            // Clicks closer together than 300 ms are dropped by the debounce listener.
            holder.newTag.setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onFilterClick(item, position);
                    }
                }
            });

            int status = item.status;
            // Status 3 or 0 shows the download icon. The lock icon appears only when the item
            // shows an ad and reward ads are switched on, and it replaces the border.
            if (status == 3 || status == 0) {
                holder.progress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                if (item.isShowAd()) {
                    if (FeatureSwitches.getInstance().isRewardAds()) {
                        holder.selectedBorder.setBackground(null);
                        holder.lockIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.lockIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }
            } else if (status == 2) {
                holder.progress.setVisibility(View.VISIBLE);
                // startAnimFlag starts a one-time 0 to 100 animation over 1600 ms. Each step
                // stores animProgress and refreshes this row, and the rebind then reads
                // animProgress. For example, halfway, at 800 ms, the linear interpolator gives 50.
                if (item.startAnimFlag) {
                    item.startAnimFlag = false;
                    holder.progress.setProgress(0);

                    final ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Stops the run if a new animation was requested or the download left
                            // status 2.
                            if (item.startAnimFlag || item.status != 2) {
                                animator.cancel();
                                return;
                            }
                            int progress = (int) animation.getAnimatedValue();
                            item.animProgress = progress;

                            // After 100, later binds show circularProgress instead of the animated
                            // value.
                            if (progress == 100) {
                                item.endAnimFlag = true;
                            }
                            refreshItem(position);
                        }
                    });
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(1600);
                    animator.start();
                } else if (item.endAnimFlag) {
                    holder.progress.setProgress(item.circularProgress);
                } else {
                    holder.progress.setProgress(item.animProgress);
                }
                holder.downloadIcon.setVisibility(View.GONE);
                if (item.isShowAd()) {
                    if (FeatureSwitches.getInstance().isRewardAds()) {
                        holder.selectedBorder.setBackground(null);
                        holder.lockIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.lockIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }
            } else {
                holder.progress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);
            }
        } else {
            // Only the cancel-mark row reaches this branch, since placeholders returned earlier.
            final FilterHolder filterHolder = (FilterHolder) viewHolder;
            {
                filterHolder.checkIcon.setImageResource(emptyIconRes);
                filterHolder.description.setTextColor(emptyTextColor);
                filterHolder.newTag.setOnClickListener(new DebounceClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (listener != null) {
                            listener.onCancelSelected();
                        }
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                      int viewType) {
        // The types match getItemViewType: 2 a placeholder, 1 the cancel-mark layout, anything
        // else a filter layout.
        if (viewType == 2) {
            return new PlaceViewHolder(LayoutInflater.from(context).inflate(2131558608, parent, false));
        } else if (viewType == 1) {
            return new FilterHolder(LayoutInflater.from(context).inflate(2131558645, parent, false));
        } else {
            return new FilterHolder(LayoutInflater.from(context).inflate(2131558644, parent, false));
        }
    }

    /**
     * Only stores the value; no row is redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Redraws the new row, then the old one. -1 means no selection and is not redrawn.
     */
    public void selectPosition(int position) {
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        if (selectedPosition != -1)
            refreshItem(selectedPosition);
        if (lastSelectedPosition != -1)
            refreshItem(lastSelectedPosition);
    }

    /**
     * The old row goes through refreshItem, but the new position is notified directly, without the
     * layout check.
     */
    public void updateSelection(int position) {
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;

        if (lastSelectedPosition != -1) {
            refreshItem(lastSelectedPosition);
        }

        notifyItemChanged(position);
    }

    /**
     * Callbacks from the strip. isFilterAdded is also queried while binding and choosing view
     * types.
     */
    public interface FilterActionListener {
        void onCancelSelected();

        boolean isFilterAdded(FilterSceneItem item);

        void onFilterStateChanged(boolean isFilterAdded, FilterSceneItem item, int position);

        void onFilterClick(FilterSceneItem item, int position);

        void addFilter(FilterSceneItem item);

        void removeFilter(FilterSceneItem item);
    }

    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

}
