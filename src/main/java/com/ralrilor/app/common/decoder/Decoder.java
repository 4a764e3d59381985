/*
 * Plays a video file muted through MediaPlayer into a SurfaceTexture built on a newly created
 * external OES texture, so a GL renderer can sample frames from getTextureId(). prepare() sets
 * everything up and starts asynchronous preparation. Listeners then hear 2, then 3 once prepared,
 * 3 again after each seek, and 4 at completion. Playback calls and queries do nothing, or return
 * 0, until the prepared flag is set. release() frees the player, surface, SurfaceTexture and
 * texture, and drops all listeners. Because it deletes a GL texture, it also needs the GL context
 * current.
 */
package com.ralrilor.app.common.decoder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a video file into an external OES texture through a SurfaceTexture. Must be prepared on
 * the GL thread that will sample the texture. States as reported to listeners: 2 buffering,
 * 3 ready, 4 ended.
 */
public class Decoder {
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    public interface EventListener {
        void onPlaybackStateChanged(int state);
    }

    private final Context context;
    private final String path;
    private final boolean loop;
    private final boolean softwareDecode;
    /**
     * Listeners are only added or cleared; none are removed one at a time. release() empties the
     * list, so a listener has to be added again for a new prepare.
     */
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;
    /**
     * Set only by the prepared callback and cleared by release(). It keeps the MediaPlayer calls
     * below from running before preparation finishes.
     */
    private boolean prepared;

    Decoder(Context context, String path, boolean loop, boolean softwareDecode) {
        this.context = context;
        this.path = path;
        this.loop = loop;
        this.softwareDecode = softwareDecode;
    }

    public boolean isSoftwareDecode() {
        return softwareDecode;
    }

    public void prepare() {
        // Creates the texture the SurfaceTexture writes into, with linear filtering both ways,
        // then unbinds it so the caller's GL binding state is left alone.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        player = new MediaPlayer();
        player.setVolume(0f, 0f);
        player.setLooping(false);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            notifyState(STATE_READY);
        });
        // A finished seek reports ready again, so a listener waiting after seekTo() sees 3 once
        // the new frame position is reached.
        player.setOnSeekCompleteListener(mp -> notifyState(STATE_READY));
        player.setOnCompletionListener(mp -> notifyState(STATE_ENDED));
        try {
            player.setDataSource(path);
            player.setSurface(surface);
            // Buffering is reported before prepareAsync(), so listeners added before prepare() see
            // 2 and later 3.
            notifyState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            // If setDataSource, setSurface or prepareAsync throws, everything is freed and the
            // texture id drops to 0. If only prepareAsync failed, listeners have already heard 2
            // and hear nothing more.
            release();
        }
    }

    public boolean isLoop() {
        return loop;
    }

    private void notifyState(int state) {
        // Iterates over a copy, so a listener that adds another listener from inside its callback
        // does not disturb the loop.
        for (EventListener l : new ArrayList<>(listeners)) {
            l.onPlaybackStateChanged(state);
        }
    }

    public void addListener(EventListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void play() {
        if (player != null && prepared) player.start();
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) player.pause();
    }

    public void seekTo(long timeMs) {
        // The millisecond position is narrowed to int, which is the type MediaPlayer.seekTo takes.
        if (player != null && prepared) player.seekTo((int) timeMs);
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Frees the player first so nothing more is rendered into the surface, then frees the surface,
     * the SurfaceTexture and the texture. Each field is nulled or zeroed, so a repeated call skips
     * what is already gone.
     */
    public void release() {
        prepared = false;
        listeners.clear();
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
