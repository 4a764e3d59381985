/*
 * Beauty and makeup panel for the media editor that renders nothing itself. Panel callbacks become
 * calls on the BaseEditFragment.EditCallback passed to setupData, and current values are read back
 * from the EffectRenderer's composer nodes. Comparing maps to the callback's loading and reset
 * calls. A makeup layer becomes a toggle plus a value change, followed by a delayed render request
 * through EditHostProvider. The style-layer, style-clear and makeup-type hooks do nothing. Until
 * setupData runs, the callback-based methods are no-ops, and getBeautyValue needs composerHost to
 * be set.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget.beauty;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdResultListener;
import com.quavolin.selfie.camera.beauty.common.bean.BeautyShapeDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.ComposerNode;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.SafeHandler;
import com.quavolin.selfie.camera.beauty.render.EffectRenderer;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BeautyBottomPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.AbstractStyleView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.EditHostProvider;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.MediaMakerStyleCategoryView;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;

import java.util.ArrayList;

public class MediaMakeBeautyView extends BeautyBottomPanel {

    /**
     * Source of the current node values read by getBeautyValue.
     */
    private EffectRenderer composerHost;
    private BaseEditFragment.EditCallback editCallback;
    private EditHostProvider styleDelegate;

    public MediaMakeBeautyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaMakeBeautyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getBeautyViewId() {
        return R.layout.layout_capture2_beauty_media;
    }

    @Override
    protected void applyEffect(String path, String effectType, float intensity) {
        if (this.editCallback != null) {
            // Forwards the path token, effect key and intensity unchanged.
            this.editCallback.onValueChanged(path,effectType,intensity);
        }
    }

    @Override
    protected void applyStyleEffect(String styleName, String categoryKey, String itemKey, String effectType, float intensity) {
        if (this.editCallback != null) {
            // The node's full path (styleName and categoryKey joined, as applyMakeupLayer sends it)
            // goes where applyEffect passes a path; itemKey is not forwarded.
            this.editCallback.onValueChanged(styleName + categoryKey, effectType, intensity);
        }
    }

    @Override
    protected void beginCompare(boolean show) {
        if(editCallback != null) {
            // The show flag is forwarded as the loading state.
            editCallback.setLoading(show);
        }
    }

    @Override
    protected void applyMakeupType(String type) {
    }

    @Override
    public void endCompare() {
        if(editCallback != null) {
            // The callback's reset ends the comparison.
            editCallback.onReset();
        }
    }

    @Override
    protected void setSeekBarEnabled(boolean enable) {
        ((MediaMakerStyleCategoryView)styleView).setDelegate(styleDelegate);
    }

    @Override
    protected void applyStyleLayer(String type, String styleName, String categoryKey, String effectType, float intensity) {
    }

    @Override
    protected void clearStyleEffect() {

    }

    @Override
    protected boolean isCaptureMode() {
        return false;
    }

    @Override
    protected double getBeautyValue(String effectName) {
        // A missing node gives 0, except the forehead key, which falls back to
        // BeautyConfig.DeformForeheadDefault.
        ComposerNode node = composerHost.getComposerNodes().get(effectName);
        double ret = 0d;
        if (node != null) {
            ret = node.getValue();
        } else {
            if (TextUtils.equals("Internal_Deform_Forehead", effectName)) {
                ret = BeautyConfig.DeformForeheadDefault.value;
            }
        }
        return ret;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The hint and the beauty container are hidden before the styles are loaded.
        findViewById(R.id.beauty_hint_text).setVisibility(View.GONE);

        View view = findViewById(R.id.capture_beauty_view_container);
        view.setVisibility(View.GONE);

        styleView.loadStyles();
    }

    @Override
    protected AbstractStyleView createStyleView(View root) {
        // The layout must contain style_view, or setPointSeekBar throws on the null result.
        AbstractStyleView view = root.findViewById(R.id.style_view);
        view.setPointSeekBar(seekBar);
        return view;
    }

    @Override
    protected void updateMakeupTip(boolean isTrigger, String text) {
        // The false branch shows the toolbar, shadow, highlight and overlay, resets the tab label
        // and hides topLayout.
        if (isTrigger) {
            toolbarContainer.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            highlightView.setVisibility(View.GONE);
            overlayContainer.setVisibility(GONE);
            makeupTab.setText(text);
        } else {
            toolbarContainer.setVisibility(VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            highlightView.setVisibility(View.VISIBLE);
            overlayContainer.setVisibility(View.VISIBLE);
            makeupTab.setText(getContext().getResources().getString(R.string.capture_apply));
            topLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyMakeupLayer(String composeNodePath, String node, String categoryKey, String effectType, float intensity) {
        if (this.editCallback != null) {
            // The toggle is on only when node is non-empty, so an empty node switches the category
            // off. Both calls use the same joined path.
            this.editCallback.onToggleChanged(categoryKey, composeNodePath + node, !TextUtils.isEmpty(node));
            this.editCallback.onValueChanged(composeNodePath + node, effectType, intensity);
        }

        // 延迟刷新视频渲染
        if (this.styleDelegate != null) {
            // The runnable checks styleDelegate and its video fragment again, since either may be
            // null when it runs 300 ms later.
            new SafeHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (styleDelegate != null && styleDelegate.getVideoFragment() != null) {
                        styleDelegate.getVideoFragment().requestRenderSafely();
                    }
                }
            }, 300);
        }
    }

    @Override
    public void applyTheme(int theme, int accentColor) {
        // The compare icon and transparent top are applied only when a top container exists; the
        // bottom background is always replaced.
        super.applyTheme(theme, accentColor);
        if(getTopContainer() != null) {
            super.resetSeekBarState();
            compareButton.setImageResource(R.drawable.bg_beauty_compare_31);
            getTopContainer().setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
        bottomContainer.setBackground(getResources().getDrawable(R.drawable.shape_top_radius_20_fill_000));
    }

    public StyleResponseBean.StyleBean getCurStyleBeanForAd(){
        if (styleView == null){
            return null;
        }
        return styleView.getCurrentStyleBeanForAd();
    }

    public void applySelectedMakeup() {
        // Passing the current mode back through setPanelMode re-applies that mode.
        this.setPanelMode(this.getPanelMode());
    }

    public void setReWardListener(AdResultListener rewardShowListener) {
        if (styleView != null){
            styleView.setRewardShowListener(rewardShowListener);
        }
    }

    public void resumeAfterReward() {
        if (styleView != null){
            styleView.resumeAfterReward();
        }
    }

    public void resetShapeList() {
        // Scrolls back to the first shape, clears the selection with -1, restores adapter defaults
        // and redraws every row.
        recyclerView.smoothScrollToPosition(0);
        adapter.setSelectedPosition(-1);
        adapter.resetDefaults();
        adapter.notifyDataSetChanged();
    }

    public void refreshMakeupView() {
        makeupView.refreshItems();
    }

    /**
     * 配置列表，美颜微调等需要的个数据指针
     */
    public void setupData(ArrayList<BeautyShapeDataItem> data,
                          BaseEditFragment.EditCallback editCallback,
                          EffectRenderer composerHost,
                          EditHostProvider delegate) {

        // All three references are stored before setBeautyShapes runs, and contentFrame is then
        // hidden if it is not already gone.
        this.composerHost = composerHost;
        this.editCallback = editCallback;
        this.styleDelegate = delegate;

        this.setBeautyShapes(data);

        if(contentFrame.getVisibility() != View.GONE) {
            contentFrame.setVisibility(View.GONE);
        }

    }
}
