/*
 * Holds a set of public int, boolean, String and list settings with preset defaults. Each one is
 * changed through a setter that returns the same builder, so calls chain from create(). There is
 * no separate build step and no validation: the builder itself is the finished configuration, and
 * callers read its public fields directly.
 */
package com.bytedance.sdk.openadsdk.core.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 以链式调用方式设置各项配置参数的构建器。
 */
public class RequestConfigBuilder {

    // === 配置字段定义 ===
    public int maxRetry = 1;
    public int minDelay = 1;
    public int threshold = 2;
    public int retryCount = 1;
    public int batchSize = 100;
    public int flags = 0;
    public int concurrency = 2;
    public int priority = 1;
    public int maxAttempts = 3;
    /**
     * offset, cacheSize and index default to -1; every other int field defaults to zero or a
     * positive value.
     */
    public int offset = -1;
    public int level = 1;
    public int mode = 1;
    public int version = 2;
    public int intervalMillis = 1500;
    public int limit = 2;
    public int cacheSize = -1;
    public int position = 0;
    public int pollSize = 5;
    /**
     * The only boolean option, false until setEnabled(true) is called.
     */
    public boolean enabled = false;
    public int gravity = 0;
    public int scale = 2;
    public int index = -1;
    public int delay = 0;
    public int skip = 0;
    public int window = 5;

    // === 特殊字段 ===
    public String tag;
    /**
     * Stays null until setItems receives a non-empty array.
     */
    public List<String> items;

    /**
     * The constructor is private, so create() is the only way to obtain an instance.
     */
    private RequestConfigBuilder() {
    }

    public static RequestConfigBuilder create() {
        return new RequestConfigBuilder();
    }

    /**
     * None of the setters check ranges; zero, negative or very large values are stored exactly as
     * given.
     */
    public RequestConfigBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public RequestConfigBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public RequestConfigBuilder setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }

    public RequestConfigBuilder setVersion(int version) {
        this.version = version;
        return this;
    }

    public RequestConfigBuilder setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }

    public RequestConfigBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public RequestConfigBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public RequestConfigBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public RequestConfigBuilder setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
        return this;
    }

    public RequestConfigBuilder setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public RequestConfigBuilder setMinDelay(int minDelay) {
        this.minDelay = minDelay;
        return this;
    }

    public RequestConfigBuilder setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public RequestConfigBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public RequestConfigBuilder setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    public RequestConfigBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public RequestConfigBuilder setConcurrency(int concurrency) {
        this.concurrency = concurrency;
        return this;
    }

    public RequestConfigBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RequestConfigBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public RequestConfigBuilder setScale(int scale) {
        this.scale = scale;
        return this;
    }

    public RequestConfigBuilder setPollSize(int pollSize) {
        this.pollSize = pollSize;
        return this;
    }

    public RequestConfigBuilder setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public RequestConfigBuilder setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public RequestConfigBuilder setWindow(int window) {
        this.window = window;
        return this;
    }

    public RequestConfigBuilder setIndex(int index) {
        this.index = index;
        return this;
    }

    public RequestConfigBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Each element is stored through toString(), so numbers and nested JSON become their text; for
     * example [1, "a"] gives "1" and "a". A null or empty array changes nothing and keeps any
     * earlier list.
     */
    public RequestConfigBuilder setItems(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() != 0) {
            // A fresh list replaces any earlier one instead of being appended to.
            this.items = new ArrayList<>();
            // If an exception stops the loop, items keeps the elements already added and the
            // builder is still returned.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.items.add(jsonArray.get(i).toString());
                }
            } catch (Exception ignored) {
            }
        }
        return this;
    }

    public RequestConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

}
