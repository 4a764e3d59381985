/*
 * Wraps a SoundPool that plays short sounds by name. loadSound maps a name to the pool's sound id,
 * playSound starts that sound from an IO thread, and release frees the pool.
 * BeautyConfig.muteSound only gates the default sound.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import com.blankj.utilcode.util.ThreadUtils;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 音频播放工具类
 */
public class SoundEffectPlayer {

    private SoundPool soundPool;

    /**
     * Decremented on each load, so it also caps how many sounds can be loaded: with 2, a third
     * loadSound is skipped without notice.
     */
    private int maxStreams;

    private Map<String, Integer> soundIds;

    public SoundEffectPlayer(int maxStreams, int streamType) {
        AudioAttributes attr = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .build();

        soundPool = new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(attr)
                .build();

        this.maxStreams = maxStreams;
        this.soundIds = new HashMap<>();
    }

    public SoundEffectPlayer loadSound(Context context,
                                       @NonNull String name,
                                       @RawRes int soundId) {
        if (maxStreams == 0) {
            return this;
        }
        maxStreams--;

        // The last argument is the load priority. The returned id is what play needs, so it is
        // stored under the name; a repeated name overwrites the earlier id while still using up a
        // slot.
        int playId = soundPool.load(context,
                soundId,
                1);
        soundIds.put(name, playId);
        return this;
    }

    public SoundEffectPlayer loadDefaultSound(Context context) {
        loadSound(context, "default", 2131820546);
        return this;
    }

    public void playSound(@NonNull String name, boolean repeat) {
        if (soundIds.containsKey(name)) {
            Integer play = soundIds.get(name);
            if (play != null) {
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
                    @Override
                    public Object doInBackground() throws Throwable {
                        // A loop count of -1 repeats until stopped and 0 plays once; both volumes
                        // and the rate are 1.0 and the priority is 1.
                        soundPool.play(play, 1.0f, 1.0f, 1, repeat ? -1 : 0,
                                1.0f);
                        return null;
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }
                });
            }
        }
    }

    /**
     * Skipped while BeautyConfig.muteSound is set.
     */
    public void playDefaultSound() {
        if (!BeautyConfig.muteSound) {
            playSound("default", false);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

}
