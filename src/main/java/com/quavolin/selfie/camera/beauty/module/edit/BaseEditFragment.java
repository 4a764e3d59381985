/*
 * Base for the editing-panel fragments. It keeps the host Activity, captured in onAttach, and the
 * objects the host injects through setters: a callback, an effect renderer and a VideoFragment.
 * Subclasses read these protected fields to drive their panels and report back through
 * EditCallback. Each field stays null until its setter runs, or until attach for activity.
 */
package com.quavolin.selfie.camera.beauty.module.edit;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.common.bean.EffectSaveBean;
import com.quavolin.selfie.camera.beauty.render.EffectRenderer;
import com.quavolin.selfie.camera.beauty.module.edit.view.NoxCameraTitleBar;

public abstract class BaseEditFragment extends Fragment {
    /**
     * Set by casting the attach context, so attaching to a host that is not an Activity throws
     * ClassCastException in onAttach.
     */
    protected Activity activity;
    protected NoxCameraTitleBar titleBar;
    /**
     * Starts null. BeautyFragment checks it before calling title-bar callbacks, but passes it to
     * its panel as it stands.
     */
    protected EditCallback listener = null;
    protected EffectRenderer effectData;
    protected VideoFragment videoFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    public void setListener(EditCallback listener) {
        this.listener = listener;
    }

    public void setEffectData(EffectRenderer effectRenderer) {
        this.effectData = effectRenderer;
    }

    public void setVideoFragment(VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    /**
     * Callbacks that an edit panel sends to its host: intensity, per-tag value and toggle changes,
     * panel visibility, cancel and reset, save and apply of an EffectSaveBean, and loading state.
     */
    public interface EditCallback{

        public void onIntensityChanged(float value);

        void onPanelChanged(boolean isShow, boolean hideTopBar);

        void onEditCancel();

        void onReset();

        void setBottomVisible(boolean isShow);

        boolean isEffectActive();

        void onIndexSelected(int index);

        public void onEffectSaved(EffectSaveBean bean);
        public void onEffectApplied(EffectSaveBean bean);

        void onValueChanged(String tag,String typeId,float value);

        void onToggleChanged(String tag,String typeId,boolean value);

        public void setLoading(boolean loading);

    }
}
