/*
 * Base event task holding a copied tag set, a JSON object and a timestamp.
 */
package com.dravavo.core;

import java.util.HashSet;

public abstract class TimedJsonTask extends EventTask {
    /** 时间戳 */
    protected final long timestamp;

    /** 任务所需的数据 */
    protected final HashSet<String> tags;
    protected final org.json.b json;
    public TimedJsonTask(EventCallback eventCallback, HashSet<String> tags, org.json.b jsonObject, long timestamp) {
        super(eventCallback);
        // Copying keeps later edits to the caller's set out of the task; null tags throw here.
        this.tags = new HashSet<>(tags);
        json = jsonObject;
        this.timestamp = timestamp;
    }
}
