/*
 * Wires two tabs of an edit panel to the host activity. One tab opens the chartlet tab. The other
 * leads to the activity's default video options, asking for location permission first when it is
 * missing. Listeners are attached in onViewCreated, once the layout inflated in onCreateView
 * exists.
 */
package com.quavolin.selfie.camera.beauty.module.edit.sticker;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;
import com.quavolin.selfie.camera.beauty.module.edit.MediaMakerActivity;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;

public class MultiFunctionFragment extends BaseEditFragment {

    private void setupClickListeners(View rootView) {
        View chartletTab = rootView.findViewById(R.id.chartlet_tab);
        chartletTab.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // The cast requires the host to be a MediaMakerActivity. A null activity, when the
                // fragment is detached, makes the tap do nothing.
                MediaMakerActivity activity = (MediaMakerActivity) getActivity();
                if (activity != null) {
                    activity.showChartletTab();
                }
            }
        });

        View watermarkBtn = rootView.findViewById(R.id.watermark_tab);
        watermarkBtn.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // With blankj PermissionUtils this is true only when both fine and coarse location
                // are granted; then the options open without a prompt.
                if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    applyWatermark();
                } else {
                    // Otherwise the LOCATION group is requested. The callback is set before
                    // request() so that the result reaches it.
                    PermissionUtils permission = PermissionUtils.permission("LOCATION");
                    permission.callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onDenied() {
                            // A denial still opens the options, so the permission is optional.
                            // Both callbacks stop if the activity was destroyed while the prompt
                            // was showing.
                            if (MiscUtils.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            applyWatermark();
                        }

                        @Override
                        public void onGranted() {
                            if (MiscUtils.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            // Only a grant is logged, under the picWatermark label.
                            EventTracker.getInstance().logLocationPermissionClick("picWatermark");
                            applyWatermark();
                        }
                    });
                    permission.request();
                }
            }
        });
    }

    /**
     * Shared by all three watermark paths (already granted, denied, granted now). It calls
     * showDefaultVideoOptions on the host activity, if there is one.
     */
    private void applyWatermark() {
        MediaMakerActivity activity = (MediaMakerActivity) getActivity();
        if (activity != null) {
            activity.showDefaultVideoOptions();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_function, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupClickListeners(view);
    }
}
