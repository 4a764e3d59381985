/*
 * Shows a dialog anchored to the bottom of the screen for attaching music to a video and adjusting
 * its volumes. Each user action is forwarded to a MusicEditListener that the host sets with
 * setListener. One content view has two states. The add-music prompt is shown at construction,
 * after a delete and by showAddMusic. The playing panel, with the music layer and the change and
 * delete buttons, is shown by showPlayingPanel or resetPanel. Each switch also re-anchors the
 * close button below the control visible in that state, and setMusicInfo fills in the name and
 * duration.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ImmersiveDialog;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

public class MusicEditDialog extends Dialog {
    private MusicEditListener listener;
    private ImageView changeMusicButton;
    private ImageView deleteMusicButton;
    private TextView musicNameView;
    private TextView durationView;
    private TextView addMusicView;
    private Layer musicLayer;
    private ImageView closeButton;
    private PointSeekBar2 originalVolumeBar;
    private PointSeekBar2 musicVolumeBar;

    public interface MusicEditListener {
        void changeMusic();

        void deleteMusic();

        void addMusic();

        void setOriginalVolume(float volume);

        void setMusicVolume(float volume);
    }

    public MusicEditDialog(@NonNull Context context) {
        super(context, 2131952238);
        // The content view must be set before setupViews, because every findViewById there
        // searches this layout.
        setContentView(2131558560);
        setCanceledOnTouchOutside(true);
        setupViews();
    }

    private void setupViews() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = 0;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.getDecorView().setBackgroundColor(Color.BLACK);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(2131951853);
            MiscUtils.keepImmersiveMode(window);
        }

        originalVolumeBar = findViewById(R.id.origin_audio_volume_bar);
        originalVolumeBar.setTextColor(2131099715);
        musicVolumeBar = findViewById(R.id.music_volume_bar);
        musicVolumeBar.setTextColor(2131099715);

        changeMusicButton = findViewById(R.id.change_music);
        deleteMusicButton = findViewById(R.id.delete_music);
        musicNameView = findViewById(R.id.music_name);
        durationView = findViewById(R.id.music_duration);
        musicLayer = findViewById(R.id.music_layer);
        addMusicView = findViewById(R.id.add_music);
        closeButton = findViewById(R.id.close);

        // The dialog starts in the add-music state until showPlayingPanel or resetPanel is called.
        showAddMusic();

        originalVolumeBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress linearly around 1.0: progress 50 gives 1.0, 25 gives 0.5, 0 gives
                // 0.0 and 100 gives 2.0.
                float volume = 1.0f + (float) (progress - 50) / 50.0f;
                if (listener != null)
                    listener.setMusicVolume(volume);
            }
        });

        musicVolumeBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same linear mapping as the other bar, so progress 50 again gives 1.0.
                float volume = 1.0f + (float) (progress - 50) / 50.0f;
                if (listener != null)
                    listener.setOriginalVolume(volume);
            }
        });

        // The panel returns to the add-music prompt even when no listener is set, and the event is
        // logged in either case.
        deleteMusicButton.setOnClickListener(v -> {
            if (listener != null) listener.deleteMusic();
            showAddMusic();
            EventTracker.getInstance().logEvent("video_delete_music");
        });

        changeMusicButton.setOnClickListener(v -> {
            if (listener != null) listener.changeMusic();
            EventTracker.getInstance().logEvent("video_change_music");
        });

        closeButton.setOnClickListener(v -> {
            dismiss();
        });

        // Unlike delete and change, the add event is logged only when a listener is present.
        addMusicView.setOnClickListener(v -> {
            if (listener != null) {
                listener.addMusic();
                EventTracker.getInstance().logEvent("video_add_music");
            }
        });
    }

    /**
     * Makes the same layout switch as showPlayingPanel and also moves musicVolumeBar back to
     * progress 50, the value that maps to volume 1.0.
     */
    public void resetPanel() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        params.topToBottom = R.id.delete_music;
        musicLayer.setVisibility(View.VISIBLE);
        addMusicView.setVisibility(View.GONE);
        musicVolumeBar.setCurrentProgress(50);
    }

    public void setListener(MusicEditListener listener) {
        this.listener = listener;
    }

    public void setMusicInfo(String name, long duration) {
        musicNameView.setText(name);
        if (duration > 0) {
            // duration is in milliseconds, e.g. 125000 shows 00:02:05. Zero or negative shows 00:00.
            durationView.setText(MiscUtils.formatDuration(duration));
        } else {
            durationView.setText("00:00");
        }
    }

    public void showAddMusic() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        // Close is constrained below add_music, the control visible in this state;
        // showPlayingPanel and resetPanel constrain it below delete_music instead.
        params.topToBottom = R.id.add_music;
        musicLayer.setVisibility(View.GONE);
        addMusicView.setVisibility(View.VISIBLE);
    }

    public void showPlayingPanel() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        params.topToBottom = R.id.delete_music;
        musicLayer.setVisibility(View.VISIBLE);
        addMusicView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // setImmersive is applied to the window just before super.show() and cleared right after
        // it, so the pair brackets the moment the window is first displayed.
        Window window = getWindow();
        ImmersiveDialog.setImmersive(window);
        super.show();
        ImmersiveDialog.clearImmersive(window);
    }
}
