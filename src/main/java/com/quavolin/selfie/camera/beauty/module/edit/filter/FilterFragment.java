/*
 * Runs the filter picker panel of the edit screen. A picked filter is wrapped in an
 * EffectSaveBean, passed to the host listener, and the video fragment is asked to re-render. The
 * title bar buttons close the panel through the same listener. Reward-ad gating goes through the
 * static currentItem, read by isAdRequired, and two EventBus subscribers. These either open a
 * reward ad or add the item's uuid to AdManager's forbidden list, after which it no longer needs
 * an ad. Registration happens in onCreateView and is undone in onDestroyView.
 */
package com.quavolin.selfie.camera.beauty.module.edit.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdResultListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.EffectSaveBean;
import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardVideoBean;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.MediaMakeFilterView;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;
import com.quavolin.selfie.camera.beauty.module.edit.h.PlaybackControls;
import com.quavolin.selfie.camera.beauty.module.edit.view.NoxCameraTitleBar;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterFragment extends BaseEditFragment implements AdResultListener {
    private MediaMakeFilterView filterView;
    public String initEffectId; // 初始要直接选中的effectId
    /**
     * Static, so isAdRequired can read it without an instance and it outlives the fragment; null
     * until the first pick.
     */
    public static FilterSceneItem currentItem;
    private StyleResponseBean.StyleBean initStyle;

    /**
     * Stays -1 until a pick. getProgress compares positions against it, and onCancel restores the
     * highlight from it.
     */
    private int selectedPos = -1;

    /**
     * Returns false when nothing has been picked or the user is VIP. Otherwise it returns true
     * only if the item shows an ad and its uuid is not yet in the forbidden list.
     */
    public static boolean isAdRequired() {
        if (currentItem == null) {
            return false;
        }

        if (PurchaseManager.getInstance(NoxApplication.getInstance()).isVip()) {
            return false;
        }

        return currentItem.isShowAd() && !AdManager.getInstance().isForbiddenActivity(currentItem.uuid);
    }

    @Override
    public void onAdResult(int result, String eventId) {
        AdServiceConnector.getInstance().sendRemoteEvent(RewardCheckShowUIBean.ACTIVITY_EDIT, result, eventId);
    }

    protected int getLayoutId() {
        return R.layout.fragment_filter_edit_ms_camera;
    }

    protected void initViews(View view) {
        filterView = view.findViewById(R.id.filter_view);
        titleBar = view.findViewById(R.id.title_bar);

        titleBar.setTextCenter(R.string.filter_text_ms_camera);
        // If both an effect id and a style were set before the views were built, the effect id
        // wins.
        if (!TextUtils.isEmpty(initEffectId)) {
            filterView.setInitFilterTakeEffect(initEffectId);
        } else if (initStyle != null) {
            //style数据在filterview中设置，这里只传递style数据即可
            filterView.setInitStyleFilter(initStyle);
        }

        // 隐藏filter icon
        filterView.hideFilter();
        filterView.setRewardShowListener(this);
        filterView.applyTheme(3, 0);

        filterView.setOnFilterListener(new MediaMakeFilterView.FilterListener() {
            @Override
            public void onFilterPicked(FilterSceneItem item, int pos) {
                // Both fields are updated before the listener check, so they track the pick even
                // when no listener is attached.
                selectedPos = pos;

                currentItem = item;
                if (listener == null) {
                    return;
                }

                if (item == null) {
                    listener.onEffectApplied(null);
                } else {
                    // Default intensity is on a 0..100 scale and the bean stores 0..1, so a
                    // default of 80 becomes 0.8.
                    EffectSaveBean saveBean = new EffectSaveBean(item.isFilter(), item.getUuid(), item.getPath(), item.getDefaultIntensity() / 100.0f);
                    // Only non-filter items get a scale, taken from the video fragment's current
                    // ratio.
                    if (!item.isFilter() && videoFragment != null) {
                        saveBean.setScale(videoFragment.getScaleRatio());
                    }

                    // check editview initialized or not
                    if (videoFragment != null && videoFragment.isAdded() && !videoFragment.isDetached()) {
                        listener.onEffectApplied(saveBean);
                        videoFragment.requestRenderNow();
                    }
                    listener.onReset();
                }
            }

            @Override
            public int getProgress(FilterSceneItem item, int pos) {
                // Returns 0 while effectData is null. At the selected position it returns the
                // saved intensity times 100, for example 0.65 gives 65, and falls back to the
                // default when nothing is saved.
                int progress = 0;
                if (effectData != null) {
                    // 当前选中项使用已保存的强度
                    if (pos == selectedPos) {
                        EffectSaveBean saveBean = effectData.getFilterEffect();
                        if (saveBean != null) {
                            return (int) (saveBean.intensity * 100);
                        }
                    }
                    progress = item.getDefaultIntensity();
                }

                return progress;
            }

            @Override
            public void onIntensityChanged(float intensity) {
                // Intensity changes are dropped while the video fragment is not attached.
                if (videoFragment != null && videoFragment.isAdded() && !videoFragment.isDetached()) {
                    listener.onIntensityChanged(intensity);
                    videoFragment.requestRenderNow();
                }
            }

            @Override
            public void onCancel() {
                // Re-highlights the last picked position.
                filterView.setSelectedPosAndShowIndicate(selectedPos);
                //TODO 这里没有还原为原始进度
            }
        });

        titleBar.setOnTitleBarClickListener(new PlaybackControls() {

            @Override
            public void onNext() {
                // Both buttons hide the top container, clear the selection and close the panel.
                // Only onNext snapshots the cache path first and passes true as the second
                // argument.
                if (listener != null) {
                    videoFragment.snapshotCachePath();
                    filterView.getTopContainer().setVisibility(View.GONE);
                    filterView.resetFilterSelection();
                    listener.onPanelChanged(false, true);
                }
            }

            @Override
            public void onHide() {
                if (listener != null) {
                    filterView.getTopContainer().setVisibility(View.GONE);
                    filterView.resetFilterSelection();
                    listener.onPanelChanged(false, false);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    public void setInitEffectId(String effectId) {
        this.initEffectId = effectId;
    }

    /**
     * Opens the reward-ad screen with the filter type, the edit container and the item's event id.
     * The subscribers use the first two fields to filter replies.
     */
    public void sendRewardEvent(String eventId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", RewardCheckShowUIBean.TYPE_FILTER);
        bundle.putInt("containerIndex", RewardCheckShowUIBean.ACTIVITY_EDIT);
        bundle.putString("eventId", eventId);
        NavigationUtils.openRewardAd(activity, bundle);
    }

    public void setInitStyle(StyleResponseBean.StyleBean initStyle) {
        this.initStyle = initStyle;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckShowUIResult(RewardCheckShowUIBean uiBean) {
        // Events from other containers or of other types are ignored. If an ad is available, the
        // reward ad opens with the current item's uuid as event id. If not, an ad-gated item whose
        // status is not 1 is unlocked by adding it to the forbidden list and refreshing the
        // adapter.
        if (uiBean.getContainerActivityIndex() != RewardCheckShowUIBean.ACTIVITY_EDIT) {
            return;
        }
        boolean hasAd = uiBean.isHasAd();
        FilterSceneItem item = filterView.getCurFilterItem();
        if (item != null && uiBean.getType() == RewardCheckShowUIBean.TYPE_FILTER) {
            if (hasAd) {
                sendRewardEvent(item.uuid);
            } else {
                boolean needClear = (item != null && item.isShowAd() && item.status != 1);
                if (needClear) {
                    AdManager.getInstance().addForbiddenActivity(item.getUuid());
                    filterView.notifyAdapterSafely();
                }
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before EventBus registration, so the subscribers never see a null
        // filterView.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so no events reach a fragment whose views are
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The filter is shown again each time the fragment becomes visible; hiding it does nothing
        // here.
        if (!hidden) {
            filterView.showFilter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedVideoRewarded(RewardVideoBean videoBean) {
        LogUtils.logDebug("看完广告了 可以去下载了 更新UI");
        // After a rewarded video, for the edit container and filter type only, the current
        // ad-gated item is unlocked the same way as when no ad is available.
        if(videoBean.getContainerActivityIndex() != RewardCheckShowUIBean.ACTIVITY_EDIT) {
            return;
        }

        if (videoBean.getType() != RewardCheckShowUIBean.TYPE_FILTER) {
            return;
        }
        FilterSceneItem item = filterView.getCurFilterItem();

        boolean needClear = (item != null && item .isShowAd() && item.status != 1);
        if(needClear) {
            AdManager.getInstance().addForbiddenActivity(item.getUuid());
            filterView.notifyAdapterSafely();
        }
    }
}
