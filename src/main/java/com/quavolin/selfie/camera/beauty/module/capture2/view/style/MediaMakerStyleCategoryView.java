/*
 * Applies beauty styles picked from a list to a video fragment reached through the host provider,
 * running render-engine updates on that fragment's live-window queue and then asking it to render.
 * loadStyle is the entry point. It skips a style that is already current and resets the engine to
 * three base node paths. It then clears the style, downloads missing resources first, or applies
 * the style at once. Fields shared with the base class (currentStyle, initPosition,
 * filterIntensity, adapter) are updated on the main thread, including from download callbacks.
 * setDelegate must run before styles load, because most paths use delegate directly.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.style;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.common.bean.EffectSaveBean;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.SafeHandler;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.StyleResourceManager;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaMakerStyleCategoryView extends AbstractStyleView {
    /**
     * Host provider that gives access to the video fragment and the activity; it stays null until
     * setDelegate. canApplyStyle and loadStyle check it, while applyIntensities and
     * appendResourcePaths expect it to be set already.
     */
    private EditHostProvider delegate;

    public MediaMakerStyleCategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public EditHostProvider getDelegate() {
        return delegate;
    }

    @Override
    protected boolean canApplyStyle() {
        // Checked again inside queued and delayed runnables, because the fragment can detach
        // between queueing and running.
        return delegate != null && delegate.getVideoFragment() != null && delegate.getVideoFragment().isAdded();
    }

    @Override
    protected void applyIntensities(StyleResponseBean.StyleBean styleBean, int smooth, int whiten, int eye, int overall, int chin, int nose, int teeth,
                                    int smileFolds, int pouch, int blushProgress, int lipProgress,
                                    int facialProgress, int eyebrowProgress, int eyeShadowProgress, int pupilProgress) {
        // Checked when the work is queued; the runnable below checks again when it runs.
        if (delegate.getVideoFragment() == null || !delegate.getVideoFragment().isAdded()) {
            return;
        }

        // For each of the six makeup parts, a non-empty id sets the resource path and an intensity
        // equal to progress divided by 100, so blushProgress 60 becomes 0.6. An empty id clears
        // the part with an empty path. The composer key is the part folder plus the id, which
        // matches the end of the path passed to setBeautyParam.
        delegate.getVideoFragment().queueLiveWindowEvent(new Runnable() {
            @Override
            public void run() {
                if (!canApplyStyle()) {
                    return;
                }
                
                if (!TextUtils.isEmpty(styleBean.config.blushId)) {
                    delegate.getVideoFragment().setBeautyParam("blush", ResourceManager.getComposeMakeupPath() + "blush" + File.separator + styleBean.config.blushId, false);
                    delegate.getVideoFragment().updateComposerNode("blush" + File.separator + styleBean.config.blushId, "Internal_Makeup_Blusher", blushProgress / 100.0f);
                } else {
                    delegate.getVideoFragment().setBeautyParam("blush", "", false);
                }
                
                if (!TextUtils.isEmpty(styleBean.config.lipId)) {
                    delegate.getVideoFragment().setBeautyParam("lip", ResourceManager.getComposeMakeupPath() + "lip" + File.separator + styleBean.config.lipId, false);
                    delegate.getVideoFragment().updateComposerNode("lip" + File.separator + styleBean.config.lipId, "Internal_Makeup_Lips", lipProgress / 100.0f);
                } else {
                    delegate.getVideoFragment().setBeautyParam("lip", "", false);
                }
                
                if (!TextUtils.isEmpty(styleBean.config.facialId)) {
                    delegate.getVideoFragment().setBeautyParam("facial", ResourceManager.getComposeMakeupPath() + "facial" + File.separator + styleBean.config.facialId, false);
                    delegate.getVideoFragment().updateComposerNode("facial" + File.separator + styleBean.config.facialId, "Internal_Makeup_Facial", facialProgress / 100.0f);
                } else {
                    delegate.getVideoFragment().setBeautyParam("facial", "", false);
                }
                
                if (!TextUtils.isEmpty(styleBean.config.eyebrowId)) {
                    delegate.getVideoFragment().setBeautyParam("eyebrow", ResourceManager.getComposeMakeupPath() + "eyebrow" + File.separator + styleBean.config.eyebrowId, false);
                    delegate.getVideoFragment().updateComposerNode("eyebrow" + File.separator + styleBean.config.eyebrowId, "Internal_Makeup_Brow", eyebrowProgress / 100.0f);
                } else {
                    delegate.getVideoFragment().setBeautyParam("eyebrow", "", false);
                }
                
                if (!TextUtils.isEmpty(styleBean.config.eyeShadowId)) {
                    delegate.getVideoFragment().setBeautyParam("eyeshadow", ResourceManager.getComposeMakeupPath() + "eyeshadow" + File.separator + styleBean.config.eyeShadowId, false);
                    delegate.getVideoFragment().updateComposerNode("eyeshadow" + File.separator + styleBean.config.eyeShadowId, "Internal_Makeup_Eye", eyeShadowProgress / 100.0f);
                } else {
                    delegate.getVideoFragment().setBeautyParam("eyeshadow", "", false);
                }
                
                if (!TextUtils.isEmpty(styleBean.config.pupilId)) {
                    delegate.getVideoFragment().setBeautyParam("pupil", ResourceManager.getComposeMakeupPath() + "pupil" + File.separator + styleBean.config.pupilId, false);
                    delegate.getVideoFragment().updateComposerNode("pupil" + File.separator + styleBean.config.pupilId, "Internal_Makeup_Pupil", pupilProgress / 100.0f);
                } else {
                    delegate.getVideoFragment().setBeautyParam("pupil", "", false);
                }

                // A single render once every part has been updated.
                delegate.getVideoFragment().requestRenderNow();
            }
        });

        // Redraws 300 ms later. This check needs the fragment to exist and to be attached.
        new SafeHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canApplyStyle()) {
                    delegate.getVideoFragment().requestRenderNow();
                }
            }
        }, 300);
    }

    @Override
    protected void loadStyle(StyleResponseBean.StyleBean styleBean, boolean fromChoice, boolean fromUnzip,
                             boolean fromClick) {
        // Returns before currentStyle changes, so a missing host or a destroyed activity leaves
        // the selection as it was.
        if (delegate == null || MiscUtils.isActivityDestroyed(delegate.getMediaMakerActivity())) {
            return;
        }
        // Selecting the same style again does nothing, but only when the uid is non-empty. Styles
        // with an empty uid always reload.
        if (currentStyle != null && styleBean != null && TextUtils.equals(currentStyle.uid, styleBean.uid)
                && !TextUtils.isEmpty(currentStyle.uid)) {
            return;
        }
        // Base node paths: beauty, reshape and four-items. Each branch below resets the engine to
        // these before any style nodes are added.
        List<String> paths = new ArrayList<>();
        paths.add(ResourceManager.getBeautyAndroidPath());
        paths.add(ResourceManager.getReshapePath());
        paths.add(ResourceManager.getBeauty4ItemsPath());
        // Set before the null checks, so a null styleBean also clears currentStyle and then
        // returns.
        currentStyle = styleBean;
        if (styleBean == null || styleBean.config == null || delegate == null || delegate.getMediaMakerActivity() == null) {
            return;
        }
        // An empty style name means no style. The listener is told nothing was applied, the
        // progress bar hides, intensity resets, and the engine keeps only the base nodes.
        if (TextUtils.isEmpty(styleBean.config.styleName)) {
            if (pageListener != null) {
                pageListener.onStyleApplied(false, styleBean, fromClick);
            }
            setProgressVisibility(false);
            filterIntensity = 0;
            initPosition = 0;
            delegate.getVideoFragment().queueLiveWindowEvent(new Runnable() {
                @Override
                public void run() {
                    if (!canApplyStyle()) {
                        return;
                    }
                    delegate.getVideoFragment().applyStyleNodes(paths.toArray(new String[0]));
                    delegate.getVideoFragment().requestRenderNow();
                }
            });
        } else if (StyleResourceManager.getInstance().hasMissingResources(styleBean)) {
            // Resources are missing. progressVisibleFlag marks a download in flight, so tapping
            // again during a download starts nothing new. status is set to 2 while downloading, 1
            // on success and 0 on failure.
            setProgressVisibility(false);
            filterIntensity = 0;
            if (!styleBean.progressVisibleFlag) {
                styleBean.progressVisibleFlag = true;
                styleBean.status = 2;
                styleBean.itemChangeFlag = true;
                if (pageListener != null) {
                    pageListener.onStyleApplied(true, styleBean, fromClick);
                }
                // Base nodes are applied right away, which removes the previous style's nodes
                // during the download.
                delegate.getVideoFragment().applyStyleNodes(paths.toArray(new String[0]));
                StyleResourceManager.getInstance().downloadMissingResources(styleBean,
                        new StyleResourceManager.StyleCallback() {
                            @Override
                            public void onSuccess(StyleResponseBean.StyleBean downloadedStyle) {
                                // The callback thread is not known, so the work is posted to the
                                // main looper before views or shared fields are touched.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    if (delegate == null || downloadedStyle == null) {
                                        return;
                                    }
                                    // The activity is gone, so only the bean's flags are reset.
                                    // There are no engine or adapter calls.
                                    if (MiscUtils.isActivityDestroyed(delegate.getMediaMakerActivity())) {
                                        initPosition = 0;
                                        downloadedStyle.progressVisibleFlag = false;
                                        downloadedStyle.status = 1;
                                        downloadedStyle.itemChangeFlag = true;
                                        return;
                                    }
                                    // Applies the style only if it is still the selected one, so a
                                    // download that ends late does not replace a newer choice. The
                                    // flags reset in both cases.
                                    if (currentStyle != null && TextUtils.equals(downloadedStyle.uid, currentStyle.uid)) {
                                        applyStyle(paths, downloadedStyle, fromChoice, fromUnzip);
                                    }
                                    initPosition = 0;
                                    downloadedStyle.progressVisibleFlag = false;
                                    downloadedStyle.status = 1;
                                    downloadedStyle.itemChangeFlag = true;
                                    adapter.notifyDataSetChanged();
                                });
                            }

                            @Override
                            public void onFailure(Exception e) {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    // Puts the original bean back to status 0 with
                                    // progressVisibleFlag false, so a later loadStyle can enter
                                    // the download branch again.
                                    if (delegate == null || MiscUtils.isActivityDestroyed(delegate.getMediaMakerActivity())) {
                                        return;
                                    }
                                    initPosition = 0;
                                    styleBean.progressVisibleFlag = false;
                                    styleBean.status = 0;
                                    styleBean.itemChangeFlag = true;
                                    adapter.notifyDataSetChanged();
                                });
                            }
                        });
                // Refreshes the list so it shows the downloading state set above.
                adapter.notifyDataSetChanged();
            }
        } else {
            // All resources are present, so the style is applied immediately after the engine is
            // reset to the base nodes.
            if (pageListener != null) {
                pageListener.onStyleApplied(true, styleBean, fromClick);
            }
            delegate.getVideoFragment().applyStyleNodes(paths.toArray(new String[0]));
            applyStyle(paths, styleBean, fromChoice, fromUnzip);
            initPosition = 0;
        }
    }

    @Override
    protected void onStyleSelected(StyleResponseBean.StyleBean styleBean, int position) {
        // A tap counts as fromClick, which makes appendResourcePaths hand the filter to
        // applyStyleDelayed.
        loadStyle(styleBean, false, false, true);
        styleList.smoothScrollToPosition(position);
        if (!TextUtils.isEmpty(styleBean.config.styleName)) {
            EventTracker.getInstance().logStylePreviewActive(styleBean.config.styleName);
        }
    }

    @Override
    protected boolean isAutoProgress() {
        return false;
    }

    public void setDelegate(EditHostProvider delegate) {
        this.delegate = delegate;
        // Seeds currentStyle with the empty style bean, so the first loadStyle compares against it
        // instead of null.
        if (delegate != null && !MiscUtils.isActivityDestroyed(delegate.getMediaMakerActivity())) {
            currentStyle = StyleResponseBean.getEmptyStyleBean();
        }
    }

    @Override
    protected void setFilterAndIntensity(StyleResponseBean.StyleBean styleBean) {
        // Applies the filter only while the bean is still the current style, which drops a late
        // call for a style that was replaced. Intensity is stored as 0 to 100, so 80 becomes 0.8.
        if (canApplyStyle() && !MiscUtils.isActivityDestroyed(delegate.getMediaMakerActivity())) {
            if (styleBean != null && currentStyle != null && TextUtils.equals(styleBean.uid, currentStyle.uid)) {
                EffectSaveBean effectSaveBean = new EffectSaveBean(true,
                        styleBean.config.filterId,
                        ResourceManager.getFilterPath() + styleBean.config.filterId,
                        styleBean.config.filterIntensity / 100f);
                delegate.getVideoFragment().applyEffectOption(effectSaveBean, true);
            }
        }
    }

    @Override
    protected void appendResourcePaths(List<String> paths, StyleResponseBean.StyleBean styleBean, boolean fromClick) {
        // Resets the engine to the given node paths before any filter is added.
        delegate.getVideoFragment().applyStyleNodes(paths.toArray(new String[0]));

        if (!TextUtils.isEmpty(styleBean.config.filterId)) {
            // A tap or a non-zero initPosition hands the filter to applyStyleDelayed; otherwise it
            // is applied at once.
            if (fromClick || initPosition != 0) {
                applyStyleDelayed(styleBean);
            } else {
                EffectSaveBean effectSaveBean = new EffectSaveBean(true,
                        styleBean.config.filterId,
                        ResourceManager.getFilterPath() + styleBean.config.filterId,
                        styleBean.config.filterIntensity / 100f);
                delegate.getVideoFragment().applyEffectOption(effectSaveBean, true);
            }
        }
    }
}
