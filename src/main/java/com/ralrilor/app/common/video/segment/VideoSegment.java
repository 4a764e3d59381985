/*
 * Plays a video file through a VideoTextureRenderer instead of bitmap items, so it reports no
 * items and no output. Lifecycle notifications map onto the renderer: start pauses it, end calls
 * play(false), progress sets its state, and time seeks it and then tells the surface view.
 * loadFrames prepares the player and signals readiness through notifyCallback. render runs prepare
 * once, which calls initProgram, then plays and draws on every call.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.VideoTextureRenderer;
import com.ralrilor.app.common.videoedit.play.MovieGlSurfaceView;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class VideoSegment extends BaseSegment {
    private VideoTextureRenderer player2;

    /**
     * Rotation defaults to 0 here. The last constructor also passes the I420 and NV12 ids to the
     * renderer.
     */
    public VideoSegment(long duration, int segmentCount, String videoPath) {
        super();
        this.duration = duration;
        setSegmentCount(segmentCount);
        this.player2 = new VideoTextureRenderer(duration, videoPath, segmentCount, 0);
    }

    public VideoSegment(long duration, int segmentCount, String videoPath, int rotation) {
        super();
        this.duration = duration;
        setSegmentCount(segmentCount);
        this.player2 = new VideoTextureRenderer(duration, videoPath, segmentCount, rotation);
    }

    public VideoSegment(long duration, int segmentCount, String videoPath, int rotation, int I420Id, int NV12Id) {
        super();
        this.duration = duration;
        setSegmentCount(segmentCount);
        this.player2 = new VideoTextureRenderer(duration, videoPath, segmentCount, rotation, I420Id, NV12Id);
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void release() {
        super.release();
        if (player2 != null) {
            player2.pause();
            player2.setState(4);
        }
    }

    @Override
    public void notifyRelease() {
        if (player2 != null) {
            player2.release();
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void notifyStart() {
        if (player2 != null) {
            player2.pause();
        }
    }

    @Override
    public void notifyEnd() {
        if (player2 != null) player2.play(false);
    }

    @Override
    public void notifyProgress(final int state) {
        if (player2 != null) player2.setState(state);
    }

    /**
     * onSeekComplete is called from the renderer's completion listener rather than on return from
     * this method; a null view is skipped.
     */
    @Override
    public void notifyTime(long time, final MovieGlSurfaceView callback) {
        if (player2 != null) {
            player2.seekTo(time, new VideoTextureRenderer.OnCompleteListener2() {
                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onSeekComplete();
                    }
                }
            });
        }
    }

    @Override
    public void setLooping(boolean looping) {
        super.setLooping(looping);
        player2.setLoop(looping);
    }

    @Override
    public void loadFrames() {
        started = true;
        // Only the ready case calls notifyCallback, and it passes true.
        player2.prepare(new VideoTextureRenderer.OnReadyListener() {
            @Override
            public void onReady() {
                notifyCallback(true);
            }
        });
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        if (player2 != null) {
            player2.drawFrame(progress);
        }
    }

    @Override
    public SegmentItem getOutput() {
        return null;
    }

    public void setMuted(boolean muted) {
        if (player2 != null) {
            player2.setAppSwDecoder(muted);
        }
    }

    @Override
    public void releaseFrames() {
        if (player2 != null) {
            player2.reset();
        }
        // Clearing prepared makes the next render call initProgram again after the player reset.
        prepared = false;
        started = false;
    }

    /**
     * Loaded once the video player reports ready.
     */
    @Override
    public boolean isFinished() {
        return isReady();
    }

    @Override
    public boolean isReady() {
        return player2.isReady();
    }

    @Override
    public boolean prepare() {
        if (player2 != null) {
            player2.initProgram();
        }
        return true;
    }

    @Override
    public void render(RenderContext renderer, float progress, boolean isLooping) {
        if (!prepared) {
            prepared = prepare();
        }
        player2.play(true);
        renderer.beginDraw();
        draw(renderer, progress, isLooping);
        renderer.endDraw();
    }
}
