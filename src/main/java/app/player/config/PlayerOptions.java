/*
 * Carries the settings a video player is set up with: decoder factory, progress store, render and
 * scale types, looping, mirroring, caching and decoder options. Values are filled in on the nested
 * PlayerOptionsBuilder through chained setters. build() creates a new options object, while
 * applyTo() overwrites an existing one in place. Both paths copy the same sixteen fields and
 * replace a null player factory with an AndroidMediaPlayerFactory. toBuilder() copies an options
 * object back into a builder, so a variant can be made from it without changing the original.
 */
package app.player.config;

import androidx.annotation.Nullable;

import com.ralrilor.common.videoplayer.player.PlayerFactory;
import com.ralrilor.common.videoplayer.player.androidmediaplayer.AndroidMediaPlayerFactory;

import app.progress.ProgressStore;

import java.util.List;

public class PlayerOptions {
    /**
     * Never null once built or applied, because a null builder value is replaced by a default
     * factory.
     */
    private PlayerFactory playerFactory;
    private ProgressStore progressStore;
    private boolean cacheEnabled;
    private boolean looping;
    /**
     * renderType, screenScaleType, playerCore and playRepeatType are passed through as given, with
     * no range check here.
     */
    private int renderType;
    private boolean mirror;
    private boolean enableMediaCodec;
    private boolean enableParallelPlay;
    private boolean enableCachePos;
    private boolean enableAudioFocus;
    private int screenScaleType;
    private int playerCore;
    private boolean reconnect;
    /**
     * Null unless the builder was given a list through setIjkOptions.
     */
    private List<IjkOption> ijkOptions;
    private int fixedHeight;
    private int playRepeatType;

    public static PlayerOptionsBuilder newBuilder() {
        return new PlayerOptionsBuilder();
    }

    /**
     * Mutates this object in place, so every holder of it sees the new values at once. Unlike
     * build(), it does not create a second options object.
     */
    private void applyBuilder(PlayerOptionsBuilder builder) {
        this.cacheEnabled = builder.cacheEnabled;
        this.looping = builder.looping;
        this.renderType = builder.renderType;
        this.mirror = builder.mirror;
        this.enableMediaCodec = builder.enableMediaCodec;
        this.enableAudioFocus = builder.enableAudioFocus;
        this.progressStore = builder.progressStore;
        this.enableParallelPlay = builder.enableParallelPlay;
        this.screenScaleType = builder.screenScaleType;
        this.playerCore = builder.playerCore;
        this.reconnect = builder.reconnect;
        this.enableCachePos = builder.enableCachePos;
        // Each null factory gets its own newly created AndroidMediaPlayerFactory, so two option
        // sets built without a factory do not share one.
        if (builder.playerFactory == null) {
            this.playerFactory = AndroidMediaPlayerFactory.create();
        } else {
            this.playerFactory = builder.playerFactory;
        }

        // The ijkOptions list is shared, not copied. Later changes to it show through every
        // options object and builder that holds it.
        this.ijkOptions = builder.ijkOptions;
        this.playRepeatType = builder.playRepeatType;
        this.fixedHeight = builder.fixedHeight;
    }

    public int getPlayerCore() {
        return this.playerCore;
    }

    public PlayerFactory getPlayerFactory() {
        return this.playerFactory;
    }

    public ProgressStore getProgressStore() {
        return this.progressStore;
    }

    public int getRenderType() {
        return this.renderType;
    }

    public int getPlayRepeatType() {
        return this.playRepeatType;
    }

    public int getScreenScaleType() {
        return this.screenScaleType;
    }

    public int getFixedHeight() {
        return this.fixedHeight;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<IjkOption> getIjkOptions() {
        return this.ijkOptions;
    }

    public boolean isEnableAudioFocus() {
        return this.enableAudioFocus;
    }

    public boolean isEnableCachePos() {
        return this.enableCachePos;
    }

    public boolean isEnableMediaCodec() {
        return this.enableMediaCodec;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public boolean isEnableParallelPlay() {
        return this.enableParallelPlay;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isMirror() {
        return this.mirror;
    }

    /**
     * Copies the already resolved factory, so a round trip keeps the same factory instead of
     * creating a new one. Fields without a setter, such as looping, enableParallelPlay,
     * screenScaleType, enableCachePos, playRepeatType and fixedHeight, can only carry non-default
     * values through this method.
     */
    public PlayerOptions.PlayerOptionsBuilder toBuilder() {
        PlayerOptions.PlayerOptionsBuilder builder = new PlayerOptions.PlayerOptionsBuilder();
        builder.cacheEnabled = this.cacheEnabled;
        builder.looping = this.looping;
        builder.renderType = this.renderType;
        builder.mirror = this.mirror;
        builder.enableMediaCodec = this.enableMediaCodec;
        builder.progressStore = this.progressStore;
        builder.enableParallelPlay = this.enableParallelPlay;
        builder.screenScaleType = this.screenScaleType;
        builder.playerCore = this.playerCore;
        builder.playerFactory = this.playerFactory;
        builder.reconnect = this.reconnect;
        builder.ijkOptions = this.ijkOptions;
        builder.playRepeatType = this.playRepeatType;
        builder.fixedHeight = this.fixedHeight;
        builder.enableCachePos = this.enableCachePos;
        builder.enableAudioFocus = this.enableAudioFocus;
        return builder;
    }

    /**
     * Must assign the same fields as applyBuilder and toBuilder. A field added to only one of them
     * would be lost on the other path, for example dropped by applyTo or reset to its default by a
     * toBuilder round trip.
     */
    private PlayerOptions(PlayerOptions.PlayerOptionsBuilder builder) {
        this.cacheEnabled = builder.cacheEnabled;
        this.looping = builder.looping;
        this.renderType = builder.renderType;
        this.mirror = builder.mirror;
        this.enableMediaCodec = builder.enableMediaCodec;
        this.enableAudioFocus = builder.enableAudioFocus;
        this.progressStore = builder.progressStore;
        this.enableParallelPlay = builder.enableParallelPlay;
        this.screenScaleType = builder.screenScaleType;
        this.playerCore = builder.playerCore;
        this.reconnect = builder.reconnect;
        this.enableCachePos = builder.enableCachePos;
        // Same null fallback as applyBuilder, so build() and applyTo() yield equal factories only
        // when the builder holds a non-null one.
        if (builder.playerFactory == null) {
            this.playerFactory = AndroidMediaPlayerFactory.create();
        } else {
            this.playerFactory = builder.playerFactory;
        }

        this.ijkOptions = builder.ijkOptions;
        this.playRepeatType = builder.playRepeatType;
        this.fixedHeight = builder.fixedHeight;
    }

    /**
     * Defaults: enableAudioFocus is true. Every other flag is false, numbers are 0 and references
     * are null.
     */
    public static final class PlayerOptionsBuilder {
        private PlayerFactory playerFactory;
        private ProgressStore progressStore;
        private boolean cacheEnabled;
        private boolean looping;
        private int renderType;
        private boolean mirror;
        private boolean enableMediaCodec;
        /**
         * Audio focus is the only option on by default, so it stays on unless toBuilder copies a
         * false value.
         */
        private boolean enableAudioFocus = true;
        private boolean enableParallelPlay;
        private List<IjkOption> ijkOptions;
        private int screenScaleType;
        private int playerCore;
        private boolean reconnect;
        private boolean enableCachePos;
        private int playRepeatType;
        private int fixedHeight;

        public PlayerOptionsBuilder() {
        }

        /**
         * Each call creates a new object, so one builder can produce several option sets that
         * share the same progress store, factory and ijkOptions list.
         */
        public PlayerOptions build() {
            return new PlayerOptions(this);
        }

        /**
         * The target is passed to applyBuilder, which overwrites every field, including those this
         * builder left at their defaults.
         */
        public void applyTo(PlayerOptions valueObject) {
            valueObject.applyBuilder(this);
        }

        public PlayerOptionsBuilder setEnableMediaCodec(boolean enableMediaCodec) {
            this.enableMediaCodec = enableMediaCodec;
            return this;
        }

        public PlayerOptionsBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public PlayerOptionsBuilder setMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public PlayerOptionsBuilder setPlayerCore(int playerCore) {
            this.playerCore = playerCore;
            return this;
        }

        /**
         * Passing null here makes build() or applyTo() fall back to the default factory.
         */
        public PlayerOptionsBuilder setPlayerFactory(PlayerFactory playerFactory) {
            this.playerFactory = playerFactory;
            return this;
        }

        /**
         * A null store is kept as null, so getProgressStore then returns null.
         */
        public PlayerOptionsBuilder setProgressStore(@Nullable ProgressStore progressStore) {
            this.progressStore = progressStore;
            return this;
        }

        public PlayerOptionsBuilder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        /**
         * The list is kept by reference, not copied.
         */
        public PlayerOptionsBuilder setIjkOptions(List<IjkOption> ijkOptions) {
            this.ijkOptions = ijkOptions;
            return this;
        }
    }
}
