package app.player.config;

import androidx.annotation.Nullable;

import com.ralrilor.common.videoplayer.player.PlayerFactory;
import com.ralrilor.common.videoplayer.player.androidmediaplayer.AndroidMediaPlayerFactory;

import app.progress.ProgressStore;

import java.util.List;

/**
 * Built only through PlayerOptionsBuilder. The constructor, applyBuilder and toBuilder copy the
 * same sixteen fields and must stay in step.
 */
public class PlayerOptions {
    private PlayerFactory playerFactory;
    private ProgressStore progressStore;
    private boolean cacheEnabled;
    private boolean looping;
    private int bufferSize;
    private boolean mirror;
    private boolean hardwareDecode;
    private boolean retryOnError;
    private boolean preload;
    private boolean prepareOnStart;
    private int maxRetry;
    private int timeoutMs;
    private boolean reconnect;
    private List<VideoSource> sources;
    private int quality;
    private int priority;

    /**
     * Each call returns a fresh builder holding the defaults listed on PlayerOptionsBuilder.
     */
    public static PlayerOptionsBuilder newBuilder() {
        return new PlayerOptionsBuilder();
    }

    private void applyBuilder(PlayerOptionsBuilder builder) {
        this.cacheEnabled = builder.cacheEnabled;
        this.looping = builder.looping;
        this.bufferSize = builder.bufferSize;
        this.mirror = builder.mirror;
        this.hardwareDecode = builder.hardwareDecode;
        this.prepareOnStart = builder.prepareOnStart;
        this.progressStore = builder.progressStore;
        this.retryOnError = builder.retryOnError;
        this.maxRetry = builder.maxRetry;
        this.timeoutMs = builder.timeoutMs;
        this.reconnect = builder.reconnect;
        this.preload = builder.preload;
        // A missing factory is replaced by AndroidMediaPlayerFactory.create(), here and in the
        // constructor alike.
        if (builder.playerFactory == null) {
            this.playerFactory = AndroidMediaPlayerFactory.create();
        } else {
            this.playerFactory = builder.playerFactory;
        }

        // The sources list is shared, not copied. Later changes to it show through every options
        // object and builder that holds it.
        this.sources = builder.sources;
        this.priority = builder.priority;
        this.quality = builder.quality;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public PlayerFactory getPlayerFactory() {
        return this.playerFactory;
    }

    public ProgressStore getProgressStore() {
        return this.progressStore;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getMaxRetry() {
        return this.maxRetry;
    }

    public int getQuality() {
        return this.quality;
    }

    public List<VideoSource> getSources() {
        return this.sources;
    }

    public boolean isPrepareOnStart() {
        return this.prepareOnStart;
    }

    public boolean isPreload() {
        return this.preload;
    }

    public boolean isHardwareDecode() {
        return this.hardwareDecode;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public boolean isRetryOnError() {
        return this.retryOnError;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isMirror() {
        return this.mirror;
    }

    /**
     * Copies the already resolved factory, so a round trip keeps the same factory instead of
     * creating a new one. Fields without a setter, such as looping, retryOnError, maxRetry,
     * preload, priority and quality, can only carry non-default values through this method.
     */
    public PlayerOptions.PlayerOptionsBuilder toBuilder() {
        PlayerOptions.PlayerOptionsBuilder builder = new PlayerOptions.PlayerOptionsBuilder();
        builder.cacheEnabled = this.cacheEnabled;
        builder.looping = this.looping;
        builder.bufferSize = this.bufferSize;
        builder.mirror = this.mirror;
        builder.hardwareDecode = this.hardwareDecode;
        builder.progressStore = this.progressStore;
        builder.retryOnError = this.retryOnError;
        builder.maxRetry = this.maxRetry;
        builder.timeoutMs = this.timeoutMs;
        builder.playerFactory = this.playerFactory;
        builder.reconnect = this.reconnect;
        builder.sources = this.sources;
        builder.priority = this.priority;
        builder.quality = this.quality;
        builder.preload = this.preload;
        builder.prepareOnStart = this.prepareOnStart;
        return builder;
    }

    /**
     * Performs the same copying as applyBuilder. build() calls it for a new instance.
     */
    private PlayerOptions(PlayerOptions.PlayerOptionsBuilder builder) {
        this.cacheEnabled = builder.cacheEnabled;
        this.looping = builder.looping;
        this.bufferSize = builder.bufferSize;
        this.mirror = builder.mirror;
        this.hardwareDecode = builder.hardwareDecode;
        this.prepareOnStart = builder.prepareOnStart;
        this.progressStore = builder.progressStore;
        this.retryOnError = builder.retryOnError;
        this.maxRetry = builder.maxRetry;
        this.timeoutMs = builder.timeoutMs;
        this.reconnect = builder.reconnect;
        this.preload = builder.preload;
        if (builder.playerFactory == null) {
            this.playerFactory = AndroidMediaPlayerFactory.create();
        } else {
            this.playerFactory = builder.playerFactory;
        }

        this.sources = builder.sources;
        this.priority = builder.priority;
        this.quality = builder.quality;
    }

    /**
     * Defaults: prepareOnStart is true. Every other flag is false, numbers are 0 and references
     * are null.
     */
    public static final class PlayerOptionsBuilder {
        private PlayerFactory playerFactory;
        private ProgressStore progressStore;
        private boolean cacheEnabled;
        private boolean looping;
        private int bufferSize;
        private boolean mirror;
        private boolean hardwareDecode;
        private boolean prepareOnStart = true;
        private boolean retryOnError;
        private List<VideoSource> sources;
        private int maxRetry;
        private int timeoutMs;
        private boolean reconnect;
        private boolean preload;
        private int priority;
        private int quality;

        public PlayerOptionsBuilder() {
        }

        public PlayerOptions build() {
            return new PlayerOptions(this);
        }

        /**
         * Overwrites every field of an existing instance in place, so anyone already holding that
         * instance sees the new values.
         */
        public void applyTo(PlayerOptions valueObject) {
            valueObject.applyBuilder(this);
        }

        public PlayerOptionsBuilder setHardwareDecode(boolean hardwareDecode) {
            this.hardwareDecode = hardwareDecode;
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

        public PlayerOptionsBuilder setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public PlayerOptionsBuilder setPlayerFactory(PlayerFactory playerFactory) {
            this.playerFactory = playerFactory;
            return this;
        }

        /**
         * Null is allowed and passes through unchanged to getProgressStore.
         */
        public PlayerOptionsBuilder setProgressStore(@Nullable ProgressStore progressStore) {
            this.progressStore = progressStore;
            return this;
        }

        public PlayerOptionsBuilder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public PlayerOptionsBuilder setSources(List<VideoSource> sources) {
            this.sources = sources;
            return this;
        }
    }
}
