/*
 * Base fragment that keeps its host as an Activity, cast from the context in onAttach, and carries
 * a public fromGallery flag for subclasses.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected Activity activity;
    public boolean fromGallery;

    @Override public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity= (Activity) context;
    }
}
