/*
 * Turns a style chosen in a list into render settings on the capture screen's AV helper. A
 * selection goes from onStyleSelected into loadStyle, which takes one of three branches. An empty
 * style name restores the base beauty nodes and the user's saved BeautyManager levels. A style
 * with missing resources downloads them first and applies only if it is still the current style
 * and capturing is on. A style whose resources are already present is applied at once. Download
 * callbacks and EventBus progress events run on the main thread, update the StyleBean's flags and
 * status, and refresh the list through notifyAdapterChanged.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.style;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.common.bean.event.StyleDownloadProgressEvent;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean.StyleBean;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.StyleResourceManager;
import com.ralrilor.app.common.av.base.EffectType;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * currentStyle, initPosition, filterIntensity, styleList and pageListener are not declared here,
 * so they are inherited state, and the download callbacks below read and write them too.
 */
public class StyleCategoryView extends AbstractStyleView {
    /**
     * Supplies the capture activity and AV helper for all rendering; it is null until setDelegate
     * is called.
     */
    private CaptureView delegate;

    public StyleCategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleCategoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editable = true;
    }

    // 刷新列表，布局计算中时延后执行
    private void notifyAdapterChanged() {
        // Does nothing when the list is absent or detached, so callbacks that arrive after the
        // view leaves the window never touch the adapter.
        if (styleList == null || !styleList.isAttachedToWindow()) return;
        
        if (!styleList.isComputingLayout()) {
            RecyclerView.Adapter adapter = styleList.getAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            // RecyclerView throws if notifyDataSetChanged is called while it computes layout, so
            // the refresh is posted to run after the current pass, and attachment is checked again
            // because the view may detach before the runnable runs.
            styleList.post(() -> {
                if (styleList != null && styleList.isAttachedToWindow()) {
                    RecyclerView.Adapter adapter = styleList.getAdapter();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public CaptureView getDelegate() {
        return delegate;
    }

    @Override
    protected boolean isAutoProgress() {
        return true;
    }

    @Override
    protected boolean canApplyStyle() {
        // A style can be applied only when a delegate exists and it currently exposes an AV
        // helper.
        return delegate != null && delegate.getAvHelper() != null;
    }

    @Override
    protected void loadStyle(StyleBean style, boolean init, boolean needLoadLocal, boolean evaStatistic) {
        // Selecting the current style again by uid does nothing unless needLoadLocal forces a
        // reload; tapping the same style twice with needLoadLocal false leaves the renderer as it
        // is.
        if (delegate == null || MiscUtils.isActivityDestroyed(delegate.getCaptureActivity())) return;
        if (currentStyle != null && style != null && TextUtils.equals(currentStyle.uid, style.uid) && !needLoadLocal)
            return;
        canApplyStyle();
        // The beauty, reshape and four-item base paths form the node list that each branch sets
        // first; the same list goes to applyStyle and is captured by the download callback.
        List<String> list = new ArrayList<>();
        list.add(ResourceManager.getBeautyAndroidPath());
        list.add(ResourceManager.getReshapePath());
        list.add(ResourceManager.getBeauty4ItemsPath());
        // currentStyle changes before the null checks below, so even a null style or one without
        // config becomes current, and later onSuccess callbacks compare their uid against it.
        currentStyle = style;
        if (style == null || style.config == null || delegate == null || delegate.getAvHelper() == null)
            return;
        if (TextUtils.isEmpty(style.config.styleName)) { // 检查是否为无风格
            setProgressVisibility(false);
            this.filterIntensity = 0;
            this.initPosition = 0;
            if (delegate != null) {
                delegate.getCaptureActivity().clearStyle();
            }
            // 只保留基础美颜资源路径
            if (delegate != null && delegate.getAvHelper() != null) {
                // Only the three base paths are passed, so no style-specific node is in the set.
                delegate.getAvHelper().setComposerNodes(list.toArray(new String[0]));
            }
            
            // 恢复美肤、瘦脸和高级美颜参数为用户设置的值
            if (delegate != null && delegate.getAvHelper() != null) {
                // 磨皮、美白、锐化
                delegate.getAvHelper().updateComposerNode(ResourceManager.getBeautyAndroidPath(), "smooth", BeautyManager.getDefaultInstance().getSmoothLevel());
                delegate.getAvHelper().updateComposerNode(ResourceManager.getBeautyAndroidPath(), "whiten", BeautyManager.getDefaultInstance().getWhitenLevel());
                delegate.getAvHelper().updateComposerNode(ResourceManager.getBeautyAndroidPath(), "sharp", BeautyManager.getDefaultInstance().getSharpLevel());
                
                // 瘦脸相关参数
                delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Overall", BeautyManager.getDefaultInstance().getOverallDeform());
                delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Eye", BeautyManager.getDefaultInstance().getEyeDeform());
                delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Forehead", BeautyManager.getDefaultInstance().getForeheadDeform());
                delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Chin", BeautyManager.getDefaultInstance().getChinDeform());
                delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Nose", BeautyManager.getDefaultInstance().getNoseDeform());
                
                // 去眼袋、美牙、法令纹
                delegate.getAvHelper().updateComposerNode(ResourceManager.getBeauty4ItemsPath(), "BEF_BEAUTY_REMOVE_POUCH", BeautyManager.getDefaultInstance().getPouchRemoval());
                delegate.getAvHelper().updateComposerNode(ResourceManager.getBeauty4ItemsPath(), "BEF_BEAUTY_WHITEN_TEETH", BeautyManager.getDefaultInstance().getTeethWhiten());
                delegate.getAvHelper().updateComposerNode(ResourceManager.getBeauty4ItemsPath(), "BEF_BEAUTY_SMILES_FOLDS", BeautyManager.getDefaultInstance().getSmileFolds());
            }
            
            // onStyleApplied gets false only in this branch; the download and ready branches pass
            // true.
            if (pageListener != null) {
                pageListener.onStyleApplied(false, style, evaStatistic);
            }
        } else if (StyleResourceManager.getInstance().hasMissingResources(style)) {
            setProgressVisibility(false);
            this.filterIntensity = 0;
            // 未在下载中时才开始下载并显示进度
            if (!style.progressVisibleFlag) {
                style.progressVisibleFlag = true;
                // status is 2 while downloading, then becomes 1 on success or 0 on failure, and
                // itemChangeFlag is set with each change.
                style.status = 2;
                style.itemChangeFlag = true;
                
                if (pageListener != null) {
                    pageListener.onStyleApplied(true, style, evaStatistic);
                }
                // 预先设置资源路径，为下载完成后做准备
                delegate.getAvHelper().setComposerNodes(list.toArray(new String[0]));
                
                // 下载缺失资源
                StyleResourceManager.getInstance().downloadMissingResources(style, new StyleResourceManager.StyleCallback() {
                    @Override
                    public void onSuccess(final StyleBean styleBean) {
                        // The callback can arrive off the main thread, so every bean and view
                        // update is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (delegate == null || styleBean == null) {
                                return;
                            }
                            // If the activity was destroyed in the meantime, the bean is still
                            // moved to status 1 with its progress flag cleared, but nothing is
                            // rendered and the list is not refreshed.
                            if (MiscUtils.isActivityDestroyed(delegate.getCaptureActivity())) {
                                initPosition = 0;
                                styleBean.progressVisibleFlag = false;
                                styleBean.status = 1;
                                styleBean.itemChangeFlag = true;
                                return;
                            }
                            // 下载完成后，检查当前样式是否仍然是选中的，如果是则应用
                            if (delegate != null && delegate.isCapturing() && TextUtils.equals(styleBean.uid, currentStyle.uid)) {
                                // Applies only while capturing and only if the finished bean still
                                // matches currentStyle by uid; if the user picked another style
                                // during the download, nothing is rendered for this one.
                                applyStyle(list, styleBean, init, needLoadLocal);
                            }
                            initPosition = 0;
                            styleBean.progressVisibleFlag = false;
                            styleBean.status = 1;
                            styleBean.itemChangeFlag = true;
                            notifyAdapterChanged();
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the flag clears and status becomes 0, so a later selection
                        // passes the progressVisibleFlag guard and can start the download again.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (delegate == null || MiscUtils.isActivityDestroyed(delegate.getCaptureActivity())) {
                                return;
                            }
                            initPosition = 0;
                            // 下载失败
                            style.progressVisibleFlag = false;
                            style.status = 0;
                            style.itemChangeFlag = true;
                            notifyAdapterChanged();
                        });
                    }
                });
                // Refreshes at once so the item shows the downloading state set above, without
                // waiting for a callback.
                notifyAdapterChanged();
            }
        } else {
            // pageListener hears about the apply before the nodes are set, and initPosition is
            // cleared only after applyStyle returns, so anything that reads it during the apply
            // still sees the old value.
            if (pageListener != null) {
                pageListener.onStyleApplied(true, style, evaStatistic);
            }
            // 设置基础资源路径
            delegate.getAvHelper().setComposerNodes(list.toArray(new String[0]));
            // 目标资源已存在，直接应用
            applyStyle(list, style, init, needLoadLocal);
            initPosition = 0;
        }
    }

    @Override
    protected void onStyleSelected(StyleBean styleBean, int changeType) {
        // needLoadLocal is true exactly when the style name is empty, so reselecting the no-style
        // entry always passes the same-uid guard in loadStyle and reapplies the user's base
        // levels.
        loadStyle(styleBean, false, TextUtils.isEmpty(styleBean.config.styleName), true);
        // The activity is told about the change only when changeType is nonzero.
        if (changeType != 0) {
            delegate.getCaptureActivity().onStyleChanged(styleBean);
        }
        // Styles without a uid are not logged for preview tracking.
        if (!TextUtils.isEmpty(styleBean.uid)) {
            EventTracker.getInstance().logStylePreviewActive(styleBean.uid);
        }
    }

    public void setDelegate(CaptureView delegate) {
        // A live delegate resets currentStyle to the empty style bean, so the same-uid guard in
        // loadStyle compares against that bean and not against a style left from an earlier
        // delegate.
        this.delegate = delegate;
        if (delegate != null && !MiscUtils.isActivityDestroyed(delegate.getCaptureActivity())) {
            currentStyle = StyleResponseBean.getEmptyStyleBean();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks stop a double registration when the view is attached more than
        // once, and unregistering on detach stops the bus from holding a detached view.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(StyleDownloadProgressEvent event) {
        // Only events whose bean has endAnimFlag set cause a refresh; other progress events are
        // ignored here, so a download does not trigger a full rebind on each update.
        if (event != null) {
            StyleBean styleBean = event.styleBean;
            if (styleBean != null && styleBean.endAnimFlag) {
                notifyAdapterChanged();
            }
        }
    }

    /**
     * 应用各项强度参数到渲染器
     */
    @Override
    protected void applyIntensities(StyleBean styleBean, int smooth, int whiten, int eye, int overall, int chin, int nose, int teeth, int smileFolds, int pouch, int blush, int lip, int facial, int eyebrow, int eyeShadow, int pupil) {
        // Each integer is divided by 100f, so a smooth value of 60 is sent as 0.6; forehead is the
        // one reshape value taken from BeautyConfig's default instead of from a parameter.
        if (this.delegate.getAvHelper() == null) return;
        // 美肤相关
        delegate.getAvHelper().updateComposerNode(ResourceManager.getBeautyAndroidPath(), "smooth", smooth / 100f);
        delegate.getAvHelper().updateComposerNode(ResourceManager.getBeautyAndroidPath(), "whiten", whiten / 100f);
        // 瘦脸/下颌骨等
        delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Eye", eye / 100f);
        delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Overall", overall / 100f);
        delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Forehead", BeautyConfig.DeformForeheadDefault.value);
        delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Chin", chin / 100f);
        delegate.getAvHelper().updateComposerNode(ResourceManager.getReshapePath(), "Internal_Deform_Nose", nose / 100f);
        // 高级美颜
        delegate.getAvHelper().updateComposerNode(ResourceManager.getBeauty4ItemsPath(), "BEF_BEAUTY_WHITEN_TEETH", teeth / 100f);
        delegate.getAvHelper().updateComposerNode(ResourceManager.getBeauty4ItemsPath(), "BEF_BEAUTY_SMILES_FOLDS", smileFolds / 100f);
        delegate.getAvHelper().updateComposerNode(ResourceManager.getBeauty4ItemsPath(), "BEF_BEAUTY_REMOVE_POUCH", pouch / 100f);
        // 妆容类
        String path = ResourceManager.getComposeMakeupPath();
        if (!TextUtils.isEmpty(styleBean.config.blushId)) {
            String item = path + "blush" + File.separator + styleBean.config.blushId;
            delegate.getAvHelper().updateComposerNode(item, "Internal_Makeup_Blusher", blush / 100f);
        }
        if (!TextUtils.isEmpty(styleBean.config.lipId)) {
            String item = path + "lip" + File.separator + styleBean.config.lipId;
            delegate.getAvHelper().updateComposerNode(item, "Internal_Makeup_Lips", lip / 100f);
        }
        if (!TextUtils.isEmpty(styleBean.config.facialId)) {
            String item = path + "facial" + File.separator + styleBean.config.facialId;
            delegate.getAvHelper().updateComposerNode(item, "Internal_Makeup_Facial", facial / 100f);
        }
        if (!TextUtils.isEmpty(styleBean.config.eyebrowId)) {
            String item = path + "eyebrow" + File.separator + styleBean.config.eyebrowId;
            delegate.getAvHelper().updateComposerNode(item, "Internal_Makeup_Brow", eyebrow / 100f);
        }
        if (!TextUtils.isEmpty(styleBean.config.eyeShadowId)) {
            String item = path + "eyeshadow" + File.separator + styleBean.config.eyeShadowId;
            delegate.getAvHelper().updateComposerNode(item, "Internal_Makeup_Eye", eyeShadow / 100f);
        }
        if (!TextUtils.isEmpty(styleBean.config.pupilId)) {
            String item = path + "pupil" + File.separator + styleBean.config.pupilId;
            delegate.getAvHelper().updateComposerNode(item, "Internal_Makeup_Pupil", pupil / 100f);
        }
    }

    @Override
    protected void setFilterAndIntensity(StyleBean styleBean) {
        // The filter is applied only while capturing and only for the style that is still current,
        // using the inherited filterIntensity divided by 100.
        if (this.delegate == null || this.delegate.getAvHelper() == null
                || MiscUtils.isActivityDestroyed(this.delegate.getCaptureActivity())
                || styleBean == null) {
            return;
        }
        if (!delegate.isCapturing() || !TextUtils.equals(styleBean.uid, currentStyle.uid)) return;
        String resourcePath = ResourceManager.getFilterPath() + styleBean.config.filterId;
        this.delegate.getAvHelper().setFilter(resourcePath);
        this.delegate.getAvHelper().applyFilter(EffectType.Filter, filterIntensity / 100f);
    }

    @Override
    protected void appendResourcePaths(List<String> resourcePaths, StyleBean styleBean, boolean needLoadLocal) {
        // The supplied paths replace the composer nodes before the filter decision, so a style
        // without a filterId gets its nodes set but no filter here.
        this.delegate.getAvHelper().setComposerNodes(resourcePaths.toArray(new String[0]));
        
        // 如果有滤镜且需要应用
        if (!TextUtils.isEmpty(styleBean.config.filterId)) {
            // The filter is set directly only when no local reload is requested and initPosition
            // is 0, using the style config's own intensity, such as 80 sent as 0.8; in every other
            // case applyStyleDelayed handles it.
            if (!needLoadLocal && initPosition == 0) {
                // 直接使用样式配置的滤镜强度
                String resourcePath = ResourceManager.getFilterPath() + styleBean.config.filterId;
                this.delegate.getAvHelper().setFilter(resourcePath);
                this.delegate.getAvHelper().applyFilter(EffectType.Filter, styleBean.config.filterIntensity / 100f);
            } else {
                applyStyleDelayed(styleBean);
            }
        }
    }

    public void setEnableListener(EnableListener listener) {
        // The listener is stored in the inherited categoryListener field.
        this.categoryListener = listener;
    }

    /**
     * Callback for enable-state changes, handed to the base view through setEnableListener.
     */
    public interface EnableListener {
        void onEnableChanged();
    }
}
