/*
 * Lists effect thumbnails for one scene and draws each effect's state. Each effect's status
 * chooses the overlay: status 2 shows a timed progress animation, status 0 a "new" badge, status 3
 * an unlock-failed badge. The highlighted row follows the uid that
 * OnEffectActionListener.getSelectedUid returns. Clicks, long-press collecting and the delete
 * entry, which opens StickManagerActivity, all work through that listener. When layoutMode is 1, a
 * blank row follows the effects and spans the whole grid row. setEffects, setMode and the
 * selection methods only store state, so the owner must notify the adapter to redraw.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder.BlankHolder;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder.FaceUPropHolder;
import com.quavolin.selfie.camera.beauty.module.other.StickManagerActivity;
import com.quavolin.selfie.camera.beauty.module.utils.EffectCache;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.core.db.CollectSceneManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FaceUPropAdapter extends RecyclerView.Adapter {

    private int mode;
    private List<BaseEffect> effects = new ArrayList<>();

    private RequestOptions glideOptions = new RequestOptions();
    private OnEffectActionListener listener;
    /**
     * Index of the highlighted effect, or -1. It is set by clicks, by binding the row whose uid is
     * the selected one, and by syncSelectedPosition.
     */
    private int selectedPosition = -1;
    private Context context;
    /**
     * A value of 1 adds a trailing blank footer row; any other value shows only the effects.
     */
    private int layoutMode;
    private String sceneId;
    /**
     * Set through setRecyclerView. The progress animation uses it to decide whether and when to
     * notify row changes.
     */
    RecyclerView recyclerView;

    public FaceUPropAdapter(Context context, int layoutMode) {
        this.context = context;
        this.layoutMode = layoutMode;
        RoundedCorners roundedCorners = new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(4.0F));
        RequestOptions options = glideOptions.centerCrop().skipMemoryCache(false)
                                   .error(R.drawable.default_place);
        // The options kept for thumbnail loads are this rounded-corner transform of 4 dp,
        // converted to pixels for the screen density.
        glideOptions = RequestOptions.bitmapTransform(roundedCorners);
    }

    @Override
    public int getItemCount() {
        // Example: with 5 effects and layoutMode 1 the count is 6, and position 5 is the blank
        // footer.
        if (layoutMode == 1) {
            return effects.size() + 1;
        }
        return effects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, because its position equals effects.size() and effects.get
        // would go out of range there.
        if (layoutMode == 1 && position >= effects.size()) {
            return 112;
        }
        if (TextUtils.equals(effects.get(position).uid, BaseEffect.UID_ITEM_DELETE)) {
            return 113;
        }
        // Types are 112 for the blank footer, 113 for the delete entry and 111 for a regular
        // effect. onCreateViewHolder and the span lookup rely on these values.
        return 111;
    }

    /**
     * Only resets the index; no rows are redrawn.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the list as given, without copying, so removeEffects later edits the caller's list.
     * No redraw happens here.
     */
    public void setEffects(String sceneId, List<BaseEffect> effects) {
        this.sceneId = sceneId;
        this.effects = effects;
    }

    public void setListener(OnEffectActionListener listener) {
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The footer fills the whole row, for example all 4 columns of a 4-span grid; every
            // other item takes one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == 112) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Blank footer rows have no effect behind them, so binding stops before effects is read.
        if (holder instanceof BlankHolder) {
            return;
        }
        boolean deleteItem = TextUtils.equals(effects.get(position).uid, BaseEffect.UID_ITEM_DELETE);
        if (deleteItem) {
            FaceUPropHolder propHolder = (FaceUPropHolder) holder;
            if (ThemeUtils.isDarkTheme(mode)) {
                propHolder.selectImage.setImageResource(R.drawable.delete_para_white);
            } else {
                propHolder.selectImage.setImageResource(R.drawable.delete_para);
            }
            propHolder.progress.setVisibility(View.GONE);
            propHolder.topLeftIcon.setImageResource(R.drawable.icon_new);
            propHolder.topLeftIcon.setVisibility(View.GONE);
            propHolder.topRightIcon.setVisibility(View.GONE);
            propHolder.downloadIcon.setVisibility(View.GONE);
            propHolder.lockIcon.setVisibility(View.GONE);
            propHolder.mask.setOnClickListener(new DebounceClickListener(350) {
                @Override
                public void onDebouncedClick(View v) {
                    // listener must be set before this row is clicked, since it is read here
                    // without a null check.
                    String uid = listener.getSelectedUid();

                    int size = effects.size();
                    // With one entry or none there is nothing to manage. With two entries, where
                    // the second is the selected effect, the manager is not opened either.
                    if (size <= 1) {
                        return;
                    }
                    if (size == 2 && !TextUtils.isEmpty(uid) && uid.equals(effects.get(1).uid)) {
                        return;
                    }

                    if (context instanceof Activity) {
                        // The manager reads a copy of the list from EffectCache, so later changes
                        // to effects do not reach it. Its result returns to the activity's
                        // onActivityResult under request code 145.
                        EffectCache.setEffects(new ArrayList<>(effects));
                        EventTracker.getInstance().logEvent("sticker_my_delete");
                        Intent intent = new Intent(context, StickManagerActivity.class);
                        intent.putExtra("current_select_uid", uid);
                        ((Activity) context).startActivityForResult(intent, 145);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.ios_stay);
                    }
                }
            });
            return;
        }
        BaseEffect effect = effects.get(position);
        if (effect == null) {
            return;
        }
        FaceUPropHolder propHolder = (FaceUPropHolder) holder;
        if (effect.status == 2) {
            propHolder.progress.setVisibility(View.VISIBLE);
            // startAnimFlag starts the animation once and is cleared right away, so later rebinds
            // of this row do not restart it.
            if (effect.startAnimFlag) {
                effect.startAnimFlag = false;
                propHolder.progress.setProgress(0);
                // Animates from 0 to 100 over 1600 ms at a linear rate. Each frame stores
                // animProgress and rebinds the row, which then shows that value through the
                // animProgress branch below.
                ValueAnimator objectAnimator = ValueAnimator.ofInt(0, 100);
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        // Stops when the flag is raised again, in which case the next bind starts
                        // a new animation, or when the effect has left status 2.
                        if (effect.startAnimFlag || effect.status != 2) {
                            objectAnimator.cancel();
                            return;
                        }
                        int value = (int) animation.getAnimatedValue();
                        effect.animProgress = value;
                        // At 100, endAnimFlag is set, so later binds show circularProgress instead
                        // of the animation value.
                        if (value == 100) {
                            effect.endAnimFlag = true;
                        }
                        RecyclerView recyclerView = FaceUPropAdapter.this.recyclerView;
                        if (recyclerView != null && recyclerView.isAttachedToWindow()) {
                            // notifyItemChanged throws IllegalStateException while RecyclerView
                            // computes layout, so the update is posted to run after that pass.
                            if (!recyclerView.isComputingLayout()) {
                                notifyItemChanged(position);
                            } else {
                                // RecyclerView is computing layout, so notify the change once it is done.
                                recyclerView.post(() -> {
                                    RecyclerView currentRecyclerView = FaceUPropAdapter.this.recyclerView;
                                    // The view may detach before the posted task runs, so
                                    // attachment is checked again.
                                    if (currentRecyclerView == null || !currentRecyclerView.isAttachedToWindow()) {
                                        return;
                                    }
                                    notifyItemChanged(position);
                                });
                            }
                        }
                    }
                });
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(1600);
                objectAnimator.start();
            } else if (effect.endAnimFlag) {
                propHolder.progress.setProgress(effect.circularProgress);
            } else {
                propHolder.progress.setProgress(effect.animProgress);
            }
            propHolder.topLeftIcon.setVisibility(View.GONE);
            // The download icon needs both the effect's showAd and the reward-ads switch; statuses
            // 2, 0 and 3 all apply this rule.
            if (effect.showAd && FeatureSwitches.getInstance().isRewardAds()) {
                propHolder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                propHolder.downloadIcon.setVisibility(View.GONE);
            }
        } else if (effect.status == 0) {
            propHolder.progress.setVisibility(View.GONE);
            propHolder.topLeftIcon.setImageResource(R.drawable.icon_new);
            propHolder.topLeftIcon.setVisibility(View.VISIBLE);
            if (effect.showAd && FeatureSwitches.getInstance().isRewardAds()) {
                propHolder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                propHolder.downloadIcon.setVisibility(View.GONE);
            }
        } else if (effect.status == 3) {
            propHolder.progress.setVisibility(View.GONE);
            propHolder.topLeftIcon.setImageResource(R.drawable.icon_unlock_failed);
            propHolder.topLeftIcon.setVisibility(View.VISIBLE);
            if (effect.showAd && FeatureSwitches.getInstance().isRewardAds()) {
                propHolder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                propHolder.downloadIcon.setVisibility(View.GONE);
            }
        } else {
            // Any other status, such as 1, shows no progress, badge or download icon.
            propHolder.progress.setVisibility(View.GONE);
            propHolder.topLeftIcon.setImageResource(R.drawable.icon_new);
            propHolder.topLeftIcon.setVisibility(View.GONE);
            propHolder.downloadIcon.setVisibility(View.GONE);
        }
        // For scene ids with these prefixes the dot also needs keepServerNotify. An empty sceneId,
        // or any other scene, uses showNotify alone.
        if (TextUtils.isEmpty(sceneId)) {
            propHolder.selectImage.setShowNotify(effect.showNotify);
        } else if (sceneId.startsWith("camera_scenes_hot_bytedance")
                    || sceneId.startsWith("camera_scenes_reserved_")
                    || sceneId.startsWith("camera_scenes_pro_bytedance")) {
             propHolder.selectImage.setShowNotify(effect.showNotify && effect.keepServerNotify);
        } else {
            propHolder.selectImage.setShowNotify(effect.showNotify);
        }
        String imageUrl = effect.imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            // While the image loads, a rounded block in the theme's placeholder colour is shown,
            // with a corner radius of 25 pixels.
            GradientDrawable placeDrawable = new GradientDrawable();
            placeDrawable.setColor(context.getResources().getColor(ThemeUtils.isDarkTheme(mode) ? R.color.theme_white_place_img_color : R.color.theme_black_place_img_color));
            placeDrawable.setCornerRadius(25f);
            placeDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(glideOptions)
                    .placeholder(placeDrawable)
                    .into(propHolder.selectImage);
        } else {
            propHolder.selectImage.setImageResource(R.drawable.default_place);
        }

        // The highlight follows the listener's selected uid, not selectedPosition; binding the
        // matching row also moves selectedPosition there. Without a listener the uid is empty.
        String uid = listener != null ? listener.getSelectedUid() : "";
        if (TextUtils.equals(uid, effect.uid)) {
            propHolder.selectImage.updateState(true, 2);
            selectedPosition = position;
        } else {
            propHolder.selectImage.updateState(false, 2);
        }
        // The top-right mark shows when the listener reports the effect as collected.
        if (listener != null && listener.isCollected(effect)) {
            propHolder.topRightIcon.setVisibility(View.VISIBLE);
        } else {
            propHolder.topRightIcon.setVisibility(View.GONE);
        }

        propHolder.lockIcon.setVisibility(effect.hasAudio ? View.VISIBLE : View.GONE);

        propHolder.mask.setOnClickListener(new DebounceClickListener(350) {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
                // Every row is rebound, so each one reads the selected uid from the listener
                // again.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        propHolder.mask.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only status 1 effects can be collected. Returning false leaves the long press
                // unconsumed.
                if (effect == null || effect.status != 1) {
                    return false;
                }
                // Toggles collection: logs the event with the effect uid as sceneId, adds or
                // deletes the uid in CollectSceneManager, then informs the listener.
                boolean isCollected = listener != null && listener.isCollected(effect);
                if (!isCollected) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sceneId", effect.uid);
                    EventTracker.getInstance().logEventWithParams("click_add_collect_scene", bundle);
                    CollectSceneManager.getInstance().addScene(effect.uid);
                    if (listener != null) {
                        listener.onCollect(effect);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("sceneId", effect.uid);
                    EventTracker.getInstance().logEventWithParams("click_cancel_collect_scene", bundle);
                    CollectSceneManager.getInstance().deleteScene(effect.uid);
                    if (listener != null) {
                        listener.onCancelCollect(effect);
                    }
                }
                // Rebinds this row so the top-right collected mark shows the new state.
                notifyItemChanged(position);
                return true;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Regular effects and the delete entry share the item_face_prop layout. Every other type,
        // which here is only the 112 footer, gets a blank view.
        if (viewType == 111) {
            return new FaceUPropHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_prop, parent, false));
        } else if (viewType == 113) {
            return new FaceUPropHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_prop, parent, false));
        } else {
            return new BlankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blank, parent, false));
        }
    }

    /**
     * Recomputes selectedPosition as the first index whose uid equals the listener's selected uid,
     * or -1 when that uid is empty or absent. Nothing is redrawn.
     */
    public void syncSelectedPosition() {
        if (listener == null || effects == null) {
            return;
        }
        int position = -1;
        String uid = listener.getSelectedUid();
        if (!TextUtils.isEmpty(uid)) {
            for (int i = 0; i < effects.size(); i++) {
                if (TextUtils.equals(effects.get(i).uid, uid)) {
                    position = i;
                    break;
                }
            }
        }
        selectedPosition = position;
    }

    public void removeEffects(List<String> uidList) {
        if (effects == null || uidList == null) {
            return;
        }
        // The iterator's remove lets the list shrink during the loop without a
        // ConcurrentModificationException. Each removed effect is first reset to status 0, and no
        // rows are redrawn.
        Iterator<BaseEffect> iterator = effects.iterator();
        while (iterator.hasNext()) {
            BaseEffect effect = iterator.next();
            if (uidList.contains(effect.uid)) {
                effect.setStatus(0);
                iterator.remove();
            }
        }
    }

    /**
     * Host callbacks: getSelectedUid is the source of the highlight, and isCollected drives the
     * collected mark.
     */
    public interface OnEffectActionListener {
        void onItemClick(View v, int position);
        boolean isCollected(BaseEffect effect);
        void onCollect(BaseEffect effect);
        void onCancelCollect(BaseEffect effect);
        String getSelectedUid();
    }
}
