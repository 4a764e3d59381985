/*
 * Queues JSON event work on a TaskExecutor, passing itself to each task as the callback and
 * exposing one JSON object through the callback getter and setter. Each submit method wraps its
 * arguments in its own task type: TrackEventTask, SendEventTask or FlushEventsTask.
 */
package com.dravavo.core;

import androidx.annotation.VisibleForTesting;

import java.util.HashSet;

public class JsonEventSender implements EventTask.EventCallback {
    /** 任务执行器 */
    private final TaskExecutor executor;
    /** JSON 对象 */
    private org.json.b json;

    public JsonEventSender(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    @VisibleForTesting
    public org.json.b getJson() {
        return json;
    }

    @Override
    @VisibleForTesting
    public void setJson(org.json.b jsonObject) {
        json = jsonObject;
    }

    public void submitEvent(org.json.b jsonObject, HashSet<String> tags, long timestamp) {
        executor.submit(new TrackEventTask(this, tags, jsonObject, timestamp));
    }

    public void flushEvents() {
        executor.submit(new FlushEventsTask(this));
    }

    public void submitEventDelayed(org.json.b jsonObject, HashSet<String> tags, long timestamp) {
        executor.submit(new SendEventTask(this, tags, jsonObject, timestamp));
    }
}
