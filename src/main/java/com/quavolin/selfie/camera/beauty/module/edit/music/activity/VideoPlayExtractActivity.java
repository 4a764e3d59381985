/*
 * Full-screen player for one video, given either as a file path string or as a content Uri, which
 * loops playback and shows play/pause, a seek bar and elapsed and total time. A Runnable on the
 * main Handler refreshes the seek bar and time once per playback second while the video plays, and
 * pausePlayback/startPlayback keep that Runnable, the player and the button icon in step. Save
 * copies a Uri source to a temporary file when needed, runs FFmpeg on an IO thread to copy the
 * audio track into a timestamped .aac file in the temp directory, and on success returns that path
 * to the caller as the activity result. onCreate must find a source extra before init runs, and
 * the lifecycle methods check videoView for null because init is skipped when no source is given.
 */
package com.quavolin.selfie.camera.beauty.module.edit.music.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.callback.SeekBarListenerAdapter;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.module.edit.music.widget.ScaleVideoView;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.ss.android.vesdk.VEUtils;

import java.io.File;

public class VideoPlayExtractActivity extends AppCompatActivity {

    private ScaleVideoView videoView;

    private View controlsLayout;
    private ImageView playButton;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private TextView durationText;

    /**
     * Total length in milliseconds, set in onPrepared; stays 0 until the player is prepared.
     */
    private int videoDuration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (MiscUtils.isActivityDestroyed(VideoPlayExtractActivity.this)) {
                return;
            }

            // The seek bar works in thousandths of the duration: at 45000 ms into a 90000 ms video
            // the progress is 500.
            int currentPosition = videoView.getCurrentPosition();
            if (videoView.isPlaying()) {
                int progress = Math.round((currentPosition * 1000f) / videoDuration);
                seekBar.setProgress(progress);
                currentTimeText.setText(MiscUtils.formatMinutesSeconds(currentPosition / 1000));
            }
            // Re-post on the next whole second of playback
            handler.removeCallbacks(this);
            // Waits until the next whole second of playback: at 2300 ms the delay is 700 ms, so
            // the label changes right when the seconds value does.
            int refreshDelay = 1000 - (currentPosition % 1000);
            handler.postDelayed(this, refreshDelay);
        }
    };
    /**
     * Optional text for the bottom title, read from the video_display_title extra.
     */
    private String displayTitle;
    /**
     * Either a String path or a Uri, taken from the intent in onCreate; every use branches on its
     * type.
     */
    private Object mediaSource;

    private void setControlsVisible(boolean controlsVisible) {
        controlsLayout.setVisibility(View.VISIBLE);

        playButton.setVisibility(View.VISIBLE);
        currentTimeText.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);

    }

    private void pausePlayback() {
        // Stops the refresh loop first, so a pending tick cannot move the seek bar after the
        // pause.
        handler.removeCallbacks(progressUpdater);
        videoView.pause();

        playButton.setImageResource(R.drawable.edit_music_video_play);
    }


    private void startPlayback() {

        videoView.start();
        playButton.setImageResource(R.drawable.edit_music_video_push);
        // Removes any pending tick before posting so only one refresh loop runs, even when
        // startPlayback is called repeatedly from onResume and the play button.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }


    private void init() {
        videoView = findViewById(R.id.videoView);

        controlsLayout = findViewById(R.id.controls_layout);
        playButton = findViewById(R.id.play_pause_button);
        currentTimeText = findViewById(R.id.video_current_time);
        seekBar = findViewById(R.id.mediacontroller_progress);
        durationText = findViewById(R.id.video_duration);


        setControlsVisible(false);
        // Shows the placeholder time until the first refresh or seek writes a real value.
        currentTimeText.setText(getString(R.string.play_time_null));

        seekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            // Whether the video was playing when the drag began, so releasing the thumb resumes
            // only a video that was already running.
            private boolean wasPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the refresh loop's own setProgress calls come with
                // fromUser false and so never seek the player back.
                if (fromUser) {
                    // Reverses the thousandths scale: progress 250 of a 60000 ms video seeks to
                    // 15000 ms and shows 15 seconds.
                    int time = Math.round((progress / 1000f) * videoDuration);
                    videoView.seekTo(time);
                    currentTimeText.setText(MiscUtils.formatMinutesSeconds(time / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                wasPlaying = videoView.isPlaying();
                // Pausing during the drag keeps the refresh loop from fighting the user's thumb
                // position.
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wasPlaying) {
                    wasPlaying = false;
                    startPlayback();
                }
            }
        });
        TextView bottomTitle = findViewById(R.id.title_bottom);
        if (mediaSource instanceof Uri) {
            videoView.setVideoURI((Uri) mediaSource);
        } else if (mediaSource instanceof String) {
            videoView.setVideoPath((String) mediaSource);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping means playback never reaches an end, so there is no completion handling.
                mp.setLooping(true);
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Unregisters itself, so only the first size report is passed on to the
                        // view.
                        mp.setOnVideoSizeChangedListener(null);
                        if (videoView != null) {
                            videoView.setVideoSize(width, height);
                        }
                    }
                });
                if (durationText != null) {
                    videoDuration = mp.getDuration();
                    // A duration of zero or less is treated as unknown and shows the placeholder
                    // instead of a time.
                    if (videoDuration > 0) {
                        durationText.setText(MiscUtils.formatMinutesSeconds(videoDuration / 1000));
                    } else {
                        durationText.setText(getString(R.string.play_time_null));
                    }
                }
            }
        });

        videoView.requestFocus();
        // Called before the player is prepared; VideoView starts playback once preparation
        // completes.
        startPlayback();


        videoView.setOnClickListener(new DebounceClickListener(300) {

            @Override
            public void onDebouncedClick(View v) {
                setControlsVisible(playButton.getVisibility() != View.VISIBLE);
            }
        });
        if (TextUtils.isEmpty(displayTitle)) {
            bottomTitle.setText("");
        } else {
            bottomTitle.setText(displayTitle);
        }

        findViewById(R.id.title_top).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });


        View save = findViewById(R.id.save);
        save.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (mediaSource == null) {
                    return;
                }
                // The file name uses the click time in milliseconds, so each save writes a new
                // file in the temp directory.
                String audioSrc = FileUtils2.getTempDir() + "/" + System.currentTimeMillis() + "_hhe.aac";
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {
                    @Override
                    public Integer doInBackground() throws Throwable {
                        String videoSrc = "";
                        File tmp = null;
                        if (mediaSource instanceof Uri) {
                            // A content Uri has no file path, so it is copied to a temporary video
                            // file first; that copy is deleted on every return path after it is
                            // made.
                            tmp = MediaFileUtils.copyToVideoFile(NoxApplication.getInstance(), (Uri) mediaSource);
                            if (tmp != null && tmp.exists()) {
                                videoSrc = tmp.getAbsolutePath();
                            }
                        } else if (mediaSource instanceof String) {
                            videoSrc = (String) mediaSource;
                        }
                        if (TextUtils.isEmpty(videoSrc)) {
                            return -1;
                        }
                        // The FFmpeg command is one string joined with spaces, so a path
                        // containing whitespace is refused with -1 instead of being passed.
                        if (containsWhitespace(videoSrc)) {
                            if (tmp != null && tmp.exists()) {
                                FileUtils.delete(tmp);
                            }
                            return -1;
                        }
                        // -vn drops the video stream and -acodec copy copies the audio stream
                        // without re-encoding; a return value of 0 is treated as success below.
                        int re = VEUtils.execFFmpegCommand("ffmpeg -i " + videoSrc + " -vn -acodec copy " + audioSrc, null);
                        if (tmp != null && tmp.exists()) {
                            FileUtils.delete(tmp);
                        }
                        return re;
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        // Any nonzero result, including the -1 from the checks above, leaves the
                        // screen open with no result set.
                        if (result == 0) {
                            EventTracker.getInstance().logEvent("video_extra_success");
                            Intent intent = new Intent();
                            // The result carries a true flag under MUSIC_DELETE_KEY and the path
                            // of the extracted audio file under EXTRACT_VIDEO_SOUND.
                            intent.putExtra(MUSIC_DELETE_KEY, true);
                            intent.putExtra(EXTRACT_VIDEO_SOUND, audioSrc);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.fade_in, R.anim.out_bottom_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this activity's window is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_play_extract);
        Intent intent = getIntent();
        if (intent.hasExtra("video_display_title")) {

            displayTitle = intent.getStringExtra("video_display_title");
        }

        // A path extra takes precedence over a Uri extra when both are present.
        if (intent.hasExtra("video_play_path")) {
            mediaSource = intent.getStringExtra("video_play_path");
        } else if (intent.hasExtra("video_play_uri")) {
            mediaSource = intent.getParcelableExtra("video_play_uri");
        } else {
            // With no source the activity finishes and returns early, so init never runs and
            // videoView stays null.
            onBackPressed();
            return;
        }

        init();

    }


    /**
     * Returns true at the first character Character.isWhitespace accepts; an empty string returns
     * false.
     */
    private static boolean containsWhitespace(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (Character.isWhitespace(value.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Result extra keys the caller reads from the intent passed to setResult on a successful save.
     */
    public static final String MUSIC_DELETE_KEY = "music_delete_key";
    public static final String EXTRACT_VIDEO_SOUND = "EXTRACT_VIDEO_SOUND";

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the refresh loop before the views go away; the Runnable
        // also checks isActivityDestroyed for a tick that is already running.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers the early exit in onCreate, where init never ran.
        if (videoView != null) {
            pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume unless already playing, even if the user had paused
        // before leaving.
        if (videoView != null && !videoView.isPlaying()) {
            startPlayback();
        }
    }
}
