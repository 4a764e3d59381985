/*
 * Editing panel that hosts a MediaMakeBeautyView for beauty, body-shape or style edits, selected
 * by editMode. onCreateView inflates the layout, bindViews wires the panel and title-bar listeners
 * and sets the panel mode, initBeautyData hands the panel its shape items, the host callback and
 * the renderer, and then the fragment registers with EventBus. onDestroyView unregisters it.
 * setEditMode and the BaseEditFragment setters must run before the view is created, because they
 * are read during that sequence. The chosen style is tracked in hasStyle and styleId, which
 * saveState writes out. EventBus reward-ad events are acted on only in style mode and only for the
 * edit container.
 */
package com.quavolin.selfie.camera.beauty.module.edit.beauty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdResultListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.BeautyShapeDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.edit.EditBeautyDataEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardVideoBean;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyShapeFactory;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.BeautyBottomPanel;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.CaptureStyleListener;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.EditHostProvider;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.beauty.MediaMakeBeautyView;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;
import com.quavolin.selfie.camera.beauty.module.edit.MediaMakerActivity;
import com.quavolin.selfie.camera.beauty.module.edit.VideoFragment;
import com.quavolin.selfie.camera.beauty.module.edit.h.PlaybackControls;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class BeautyFragment extends BaseEditFragment implements PlaybackControls, EditHostProvider, AdResultListener {

    private MediaMakeBeautyView beautyView;
    /**
     * Changed only in onStyleShow, after a bean with a config passes the early return.
     */
    public boolean hasStyle = false;
    public String styleId = "";

    /**
     * 0: beauty
     * 1: body shape
     * 7: style
     */
    private int editMode = 0;

    /**
     * Needs title_bar and bottom_beauty_panel in contentView. The final switch reads editMode
     * once, so changing the mode later alters neither the panel mode nor the title.
     */
    protected void bindViews(View contentView){
        titleBar = contentView.findViewById(R.id.title_bar);
        beautyView = contentView.findViewById(R.id.bottom_beauty_panel);
        beautyView.setOnBeautyListener(new BeautyBottomPanel.BeautyListener() {
            @Override
            public void onHidden() {
            }

            @Override
            public boolean onItemSelected(){
                beautyView.getTopContainer().setVisibility(View.GONE);
                return false;
            }

            @Override
            public void onPanelRequest() {
            }
        });

        beautyView.setCaptureStyleListener(new CaptureStyleListener() {
            @Override
            public void onStyleShow(boolean isShow, StyleResponseBean.StyleBean styleBean, boolean fromTabSwitch) {
                LogUtils.logDebug("beauty fragment onShow isShow = " + isShow + " styleBean = " + styleBean);
                // Hiding swaps in the empty style bean, applies it and clears the video effect
                // option, then carries on with that empty bean.
                if(!isShow) {
                    styleBean = StyleResponseBean.getEmptyStyleBean();
                    beautyView.applyStyleBean(styleBean);
                    if(getVideoFragment() != null) {
                        getVideoFragment().applyEffectOption(null, true);
                    }
                }
                // A null bean or config returns before resetMakeup, leaving hasStyle and styleId
                // as they were.
                if(styleBean == null || styleBean.config == null){

                    return;
                }
                beautyView.resetMakeup();
                // After the makeup reset, hiding clears the tracked style and showing records the
                // bean's uid.
                if(!isShow){
                    hasStyle = false;
                    styleId = "";
                }else {
                    hasStyle = true;
                    styleId = styleBean.uid;
                }
            }

            @Override
            public void onStyleSelected(StyleResponseBean.StyleBean s) {
                beautyView.applyStyleBean(s);
            }
        });
        // Both handlers do nothing until a listener is set. Each hides the top container and runs
        // applyEditMode before notifying the host.
        titleBar.setOnTitleBarClickListener(new PlaybackControls() {
            @Override
            public void onHide() {
                if(listener != null) {
                    beautyView.getTopContainer().setVisibility(View.GONE);
                    applyEditMode();
                    listener.setBottomVisible(false);
                }
            }

            @Override
            public void onNext() {
                if(listener != null) {
                    beautyView.getTopContainer().setVisibility(View.GONE);
                    applyEditMode();
                    // videoFragment is dereferenced here with no null check, so setVideoFragment
                    // must have run before the next action fires.
                    videoFragment.snapshotCachePath();
                    listener.onPanelChanged(false,true);
                }

            }

            @Override
            public void onDismiss() {

            }
        });

        // A mode other than 0, 1 or 7 leaves the panel mode and the centre title unset.
        switch (editMode){
            case 0:
                beautyView.setPanelMode(111);
                titleBar.setTextCenter(R.string.beauty);
                break;
            case 1:
                beautyView.setPanelMode(112);
                titleBar.setTextCenter(R.string.body_shape);
                break;
            case 7:
                beautyView.setPanelMode(113);
                titleBar.setTextCenter(R.string.style);
                break;

        }
    }

    /**
     * Runs after bindViews because it uses beautyView. setupData receives listener and effectData
     * as they are at this moment, so their setters must be called before the view is created.
     */
    protected void initBeautyData() {
        onSetupHook();
        ArrayList<BeautyShapeDataItem> list = new ArrayList<>();
        list.addAll(BeautyShapeFactory.getShapeItems(activity,2));
        beautyView.setupData(list, listener, effectData,this);
        beautyView.applyTheme(2, 0);
        beautyView.setReWardListener(this);
    }
    /**
     * Returns false before the view is created, as well as while a style is selected.
     */
    public boolean isBeautyAdjustable() {
        return beautyView != null && !beautyView.hasStyleSelected();
    }

    public void hideBeautyPanel() {
        if (beautyView != null) {
            beautyView.getTopContainer().setVisibility(View.GONE);
        }
    }

    protected int getLayoutId() {
        return R.layout.beauty_fragment_layout;
    }

    protected void resetBeauty() {
        if(beautyView != null)
            beautyView.clearBeautyValues();
    }

    public void setEditMode(int mode){
        this.editMode = mode;
    }

    /**
     * Called from both title-bar actions. Mode 1 resets makeup, mode 7 hides the top container,
     * mode 0 resets the shape list, and any other mode does nothing.
     */
    private void applyEditMode(){
        switch (editMode){
            case 1:
                beautyView.resetMakeup();
                break;
            case 7:
                beautyView.getTopContainer().setVisibility(View.GONE);
                break;
            case 0:
                beautyView.resetShapeList();
                break;
        }
    }

    /**
     * The bundle marks the request as a style reward from the edit container and carries the style
     * uid as eventId.
     */
    public void showRewardAd(String styleId){
        Bundle bundle = new Bundle();
        bundle.putInt("type",RewardCheckShowUIBean.TYPE_STYLE);
        bundle.putInt("containerIndex",RewardCheckShowUIBean.ACTIVITY_EDIT);
        bundle.putString("eventId",styleId);
        NavigationUtils.openRewardAd(activity,bundle);
    }


    private void onSetupHook() {
    }

    /**
     * A null bundle is ignored. Otherwise the style state is stored under the keys hasStyle and
     * styleId.
     */
    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("hasStyle", hasStyle);
            outState.putString("styleId",styleId);
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * This is the fragment's own PlaybackControls callback, separate from the title-bar handler,
     * and it clears the beauty values.
     */
    @Override
    public void onHide() {
        resetBeauty();
    }

    @Override
    public void onNext() {

    }

    /**
     * Delivered on the main thread. beautyView is used without a check, which holds because the
     * fragment is registered only between view creation and onDestroyView. The effect is resumed
     * and then paused before the beauty pipeline is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(EditBeautyDataEvent event) {
        LogUtils.logDebug("handleRequestEvent >>>>>>>>>>");
        if (videoFragment != null) {
            getVideoFragment().resumeEffect();
            getVideoFragment().pauseEffect();
            videoFragment.initBeautyPipeline();
        }
        beautyView.getTopContainer().setVisibility(View.GONE);
        beautyView.refreshAdapter();
    }

    @Override
    public VideoFragment getVideoFragment() {
        return videoFragment;
    }

    /**
     * Bails out unless in style mode, for the edit container, with a current style bean and the
     * style type. With no ad available, a style that is not at status 1 and has showAd set is
     * unlocked at once: its uid goes on the forbidden list and the panel resumes. Otherwise the
     * reward ad is opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckShowUIResult(RewardCheckShowUIBean bean){
        if(editMode != 7)
            return;
        if(bean.getContainerActivityIndex() != RewardCheckShowUIBean.ACTIVITY_EDIT)
            return;
        boolean hasStyleAd = bean.isHasAd();
        StyleResponseBean.StyleBean styleBean = beautyView.getCurStyleBeanForAd();

        if(styleBean == null)
            return;
        if(bean.getType() != RewardCheckShowUIBean.TYPE_STYLE)
            return;

        if(!hasStyleAd){
            if(styleBean != null && styleBean.status != 1 && styleBean.showAd){
                AdManager.getInstance().addForbiddenActivity(styleBean.uid);
                beautyView.resumeAfterReward();
            }
            return;
        }
        showRewardAd(styleBean.uid);
    }

    /**
     * Uses the same filters as onCheckShowUIResult, then the same unlock steps, so the current
     * style carries on once the reward is granted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedVideoRewarded(RewardVideoBean bean){
        if(editMode != 7)
            return;
        if(bean.getContainerActivityIndex() != RewardCheckShowUIBean.ACTIVITY_EDIT)
            return;
        if(bean.getType() != RewardCheckShowUIBean.TYPE_STYLE)
            return;
        LogUtils.logDebug("看完广告了 可以去下载了 更新UI");
        StyleResponseBean.StyleBean styleBean = beautyView.getCurStyleBeanForAd();

        if(styleBean != null && styleBean.status != 1 && styleBean.showAd){
            AdManager.getInstance().addForbiddenActivity(styleBean.uid);
            beautyView.resumeAfterReward();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registration comes last, so events only reach a panel that is already bound and filled
        // with data.
        View rootView = inflater.inflate(getLayoutId(),container, false);
        bindViews(rootView);
        initBeautyData();
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistered first, so no subscriber touches beautyView while the view is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if(beautyView != null)
            beautyView.resetSeekBarState();
    }

    @Override
    public MediaMakerActivity getMediaMakerActivity() {
        return (MediaMakerActivity) activity;
    }

    @Override
    public void onAdResult(int type, String eventId) {
        // Forwards the ad result, tagged with the edit-container index, so the reply arrives as
        // events filtered by that index.
        AdServiceConnector.getInstance().sendRemoteEvent(RewardCheckShowUIBean.ACTIVITY_EDIT,type,eventId);
    }
}
