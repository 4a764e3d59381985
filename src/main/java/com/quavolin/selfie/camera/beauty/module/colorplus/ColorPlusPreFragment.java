/*
 * Intro screen fragment whose views are bound with ButterKnife from activity_color_plus_pre. The
 * save button logs an event and opens GalleryActivity with two extras. Dragging the comparison
 * slider logs another event, and tapping the text image closes the host activity.
 */
package com.quavolin.selfie.camera.beauty.module.colorplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;

import java.util.Objects;

public class ColorPlusPreFragment extends Fragment {

    @BindView(R.id.top_view)
    PhotoComparisonView topImageView;

    @BindView(R.id.bottom_view)
    View bottomView;

    @BindView(R.id.color_plus_text)
    ImageView colorPlusText;

    @BindView(R.id.save_btn)
    Button saveBtn;

    /**
     * Stored in onAttach, which runs before onCreateView, so the click listener always finds it
     * set when it starts the gallery and overrides the transition.
     */
    private Activity activity;

    public ColorPlusPreFragment() {
    }



    private void setUpListeners() {
        saveBtn.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventTracker.getInstance().logEvent("vivid_click_start");
                Intent intent = new Intent(activity, GalleryActivity.class);
                // Extras are passed by string key and value, so the receiving activity must read
                // exactly these keys.
                intent.putExtra("home_type", "home_scenery");
                intent.putExtra("keySelectedPhotoMode", 2);
                startActivity(intent);
                // The transition override is called on the host activity right after startActivity
                // so it applies to the gallery opening.
                activity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
            }
        });

        topImageView.setPhotoComparisonSliderTouchListener(() -> EventTracker.getInstance().logEvent("vivid_slide_example"));

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity)context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_color_plus_pre, container, false);
        // Binding must come before setUpListeners, because saveBtn and topImageView stay null
        // until ButterKnife fills them from root.
        ButterKnife.bind(this, root);
        setUpListeners();

        // This is the same view as the colorPlusText field. getActivity() returns null once the
        // fragment is detached, and requireNonNull then throws instead of failing later.
        root.findViewById(R.id.color_plus_text).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Objects.requireNonNull(ColorPlusPreFragment.this.getActivity()).finish();
            }
        });
        return root;
    }
}
