/*
 * Shows the editor's sticker effects panel and turns a chosen effect into a result for the edit
 * listener. A selection in FaceUPropView2 records the effect, then either starts a SceneManager
 * download or reuses files already on disk. SceneManager reports back through the SceneCallback
 * methods: onFileParsed hands an EffectSaveBean to the listener, while notifyNoResult sends null.
 * The chosen effect is also kept in the static currentEffect, which is mirrored in
 * SceneManager.currentEffect and read by shouldShowAd and on the next initPropView. EventBus
 * events, registered from onCreateView to onDestroy, refresh the scene list, clear the selection
 * or restart a download.
 */
package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.bean.EffectSaveBean;
import com.quavolin.selfie.camera.beauty.common.bean.edit.EditBeautyDataEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadAdRefreshEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.ScenceDataFresh;
import com.quavolin.selfie.camera.beauty.common.bean.event.StyleSelectStickerEvent;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SenceEffect;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.FaceUPropView2;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ImmersiveDialog;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;
import com.quavolin.selfie.camera.beauty.module.edit.VideoFragment;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickerFragment extends BaseEditFragment implements SceneManager.SceneCallback {
    @BindView(R.id.fu_prop_view)
    FaceUPropView2 mFaceUPropView;
    private BaseEffect selectedEffect;
    public static BaseEffect currentEffect;

    /**
     * Returns false with no effect or for a VIP user. Otherwise the effect's showAd flag decides,
     * unless AdManager marks its uid as forbidden.
     */
    public static boolean shouldShowAd() {
        if (currentEffect == null) {
            return false;
        }
        boolean isVip = PurchaseManager.getInstance(NoxApplication.getInstance()).isVip();
        if (isVip) {
            return false;
        }
        return currentEffect.showAd && !AdManager.getInstance().isForbiddenActivity(currentEffect.uid);
    }

    // Copies the scene list and removes effects whose showType is "1".
    private List<SenceEffect.ItemsBean> filterEffects() {
        // Only the outer list is copied. The inner item lists are the same objects
        // SceneManager.sceneItems holds, so the removals below change them too. Null items and
        // null effects are kept.
        ArrayList<SenceEffect.ItemsBean> arrayList = new ArrayList<>();
        if (SceneManager.sceneItems == null) {
            return arrayList;
        }
        arrayList.addAll(SceneManager.sceneItems);
        Iterator<SenceEffect.ItemsBean> itemIterator = arrayList.iterator();
        while (itemIterator.hasNext()) {
            SenceEffect.ItemsBean item = itemIterator.next();
            if (item != null && item.list != null) {
                Iterator<BaseEffect> effectIterator = item.list.iterator();
                while (effectIterator.hasNext()) {
                    BaseEffect effect = effectIterator.next();
                    if (effect != null && TextUtils.equals(effect.showType, "1")) {
                        effectIterator.remove();
                    }
                }
            }
        }
        return arrayList;
    }

    private void initPropView() {
        // refreshEffects runs first so the check below sees the current sceneItems. With none
        // cached, the view loads scenes itself; otherwise it gets the filtered copy.
        SceneManager.refreshEffects(getContext());
        if (SceneManager.sceneItems == null || SceneManager.sceneItems.isEmpty()) {
            mFaceUPropView.loadScenes();
        } else {
            mFaceUPropView.setData(filterEffects(), 2, null);
        }
        // Re-highlights the earlier choice, which lives in the static field and so outlasts this
        // fragment instance.
        if (currentEffect != null && !TextUtils.isEmpty(currentEffect.uid)) {
            mFaceUPropView.setCurUid(currentEffect.uid);
        }

        mFaceUPropView.setFaceUPropListener(new FaceUPropView2.FaceUPropListener() {
            @Override
            public void onContainerClick() {
            }

            @Override
            public void onEffectSelected(BaseEffect newEffect, int pagePos, int adapterPos) {
                super.onEffectSelected(newEffect, pagePos, adapterPos);
                // The choice is stored in all three fields before any check, so a null choice also
                // clears the static state before notifyNoResult sends the listener a null result.
                selectedEffect = newEffect;
                SceneManager.currentEffect = selectedEffect;
                currentEffect = selectedEffect;
                if (selectedEffect == null) {
                    notifyNoResult();
                    return;
                }

                SceneDetail detail = selectedEffect.sceneDetail;
                // A watermark is requested only for a live activity and a non-VIP user.
                boolean needWatermark = !MiscUtils.isActivityDestroyed(getActivity()) && !PurchaseManager.getInstance(getActivity()).isVip();
                // Status 0 or 3 starts a download, and 2 does nothing here. Any other status tries
                // files already on disk, and does nothing when there is no detail or download
                // path.
                if (selectedEffect.status == 0 ||
                        selectedEffect.status == 3) {
                    SceneManager.startDownload(selectedEffect, getActivity(), new WeakReference<>(StickerFragment.this), needWatermark);
                } else if (selectedEffect.status != 2) {
                    LogUtils.logDebug("用现成的。。。。");
                    if (detail != null && !TextUtils.isEmpty(detail.downloadPath)) {
                        // Paths under external storage need storage permission before the disk
                        // check. Other paths go through the same steps at once. The runnable reads
                        // the selectedEffect field when it runs, not when it was queued.
                        if (detail.downloadPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            ThemeUtils.runWithStoragePermission(activity, new Runnable() {
                                @Override
                                public void run() {
                                    // If the files are found on disk, the effect is marked status
                                    // 1 and the stored detail is parsed. If they are missing, the
                                    // detail's status is set to 3 and the effect is downloaded
                                    // again.
                                    if (SceneManager.isEffectDownloaded(activity, selectedEffect)) {
                                        selectedEffect.setStatus(1);
                                        LogUtils.logDebug("用现成的。。。。");
                                        SceneManager.onDownloadParsed(detail, new WeakReference<SceneManager.SceneCallback>(StickerFragment.this), true);
                                    } else {
                                        detail.status = 3;
                                        SceneManager.startDownload(selectedEffect, activity, new WeakReference<>(StickerFragment.this), needWatermark);
                                    }
                                }
                            });

                        } else {
                            if (SceneManager.isEffectDownloaded(activity, selectedEffect)) {
                                selectedEffect.setStatus(1);
                                LogUtils.logDebug("用现成的。。。。");
                                SceneManager.onDownloadParsed(detail, new WeakReference<SceneManager.SceneCallback>(StickerFragment.this), true);
                            } else {
                                detail.status = 3;
                                SceneManager.startDownload(selectedEffect, activity, new WeakReference<>(StickerFragment.this), needWatermark);
                            }
                        }
                    }
                }

                if (selectedEffect.showAd) {
                    AdManager.getInstance().isForbiddenActivity(selectedEffect.uid);
                }
                LogUtils.logDebug(" on item click item pos  = " + adapterPos + " page pos = " + pagePos);
            }
        });
    }

    public void setDownloadedUids(boolean singleDownloaded, List<String> list) {
        mFaceUPropView.removeEffects(singleDownloaded, list);
    }


    /**
     * Sends the listener a null result. It is used for a null selection and for every
     * onDetailUpdated while the activity lives.
     */
    protected void notifyNoResult() {
        if (listener != null) {
            listener.onEffectSaved(null);
        }
    }

    @Override
    public void onFileParsed(SceneDetail detail, String filePath) {
        // The beauty-data event is posted before the save, and only when a listener exists that
        // reports no active effect.
        if (listener != null && !listener.isEffectActive()) {
            EventBus.getDefault().post(new EditBeautyDataEvent());
        }
        // The first argument is true for every parsed file. The scale is set only when a video
        // fragment is attached; otherwise the bean keeps whatever it starts with.
        EffectSaveBean effectSaveBean = new EffectSaveBean(true, detail.uid, filePath);
        if (videoFragment != null) {
            effectSaveBean.setScale(videoFragment.getScaleRatio());
        }
        if (listener != null) {
            listener.onEffectSaved(effectSaveBean);
        }
    }

    @Override
    public void onDetailUpdated(SceneDetail detail) {
        if (MiscUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        notifyNoResult();
    }

    @Override
    public void onDownloadFinished() {
        // The field stays null until ButterKnife binds the layout, so a download callback can
        // arrive with no view to refresh.
        if (mFaceUPropView != null) {
            mFaceUPropView.refreshCurrent();
        }
    }

    /**
     * Sticky: EventBus replays the last posted event when this fragment registers, and MAIN mode
     * runs it on the UI thread. The selection is cleared, then the view's current effect is
     * downloaded with the event's downloadUUID and an empty one-slot dialog array.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(final DownloadAdRefreshEvent event) {
        if (mFaceUPropView != null) {
            mFaceUPropView.setAdapterSelectedPos(-1);
            final ImmersiveDialog[] dlg = new ImmersiveDialog[1];
            SceneManager.doDownload(mFaceUPropView.getCurrentEffect(),
                    getContext(), SceneAudioDownloader.getSceneAudioDir(getContext()),
                    new WeakReference<>(StickerFragment.this), dlg, event.downloadUUID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_sticker_effect_container, container, false);
        // Binding comes before registration because a sticky event can be delivered inside
        // register(), and handleRequestEvent needs the bound view. The isRegistered check avoids
        // an EventBus error when the view is created again while the fragment lives.
        ButterKnife.bind(this, rootView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration spans the whole fragment life, not the view's, so events still arrive
        // between onDestroyView and onDestroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(StyleSelectStickerEvent event) {
        // Any style-sticker event clears the highlighted effect.
        mFaceUPropView.clearCurrent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshScenceData(final ScenceDataFresh event) {
        // Scene data is refreshed before the null check, so it updates even without a view. The
        // view then shows the filtered list with mode 1 and theme 2.
        SceneManager.refreshEffects(getContext());
        if (mFaceUPropView == null) {
            return;
        }
        mFaceUPropView.hideNetError();

        List<SenceEffect.ItemsBean> finalScenceData = filterEffects();
        mFaceUPropView.setData(finalScenceData, 1, null);
        mFaceUPropView.setTheme(2);

        // Auto-selects the event's uuid only when SceneManager has it cached. The selection waits
        // 500 ms on the view's queue and checks again that the fragment is neither detached nor
        // being removed, since that can change in the meantime.
        if (event != null && !TextUtils.isEmpty(event.getUuid()) && SceneManager.isCached(event.getUuid())) {
            mFaceUPropView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!StickerFragment.this.isDetached() && !StickerFragment.this.isRemoving()) {
                        mFaceUPropView.selectEffect(event.getUuid(), null);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound mFaceUPropView, so the view exists here.
        initPropView();
    }
}
