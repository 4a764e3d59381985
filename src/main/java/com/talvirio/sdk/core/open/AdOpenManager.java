/*
 * Keeps one lazily made instance. Its openMarket fires an ACTION_VIEW intent for the given link
 * and reports the outcome to the listener as a TaskResult with no data.
 */
package com.talvirio.sdk.core.open;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvirio.sdk.ads.listener.OnAdOpenListener;
import com.talvirio.sdk.common.result.TaskResult;

/** Opens a store (market://) link; the result is 0 when opened, 2031 when no store app takes it. */
public class AdOpenManager {
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdOpenManager instance;

    public static AdOpenManager getInstance() {
        if (instance == null) {
            synchronized (AdOpenManager.class) {
                if (instance == null) {
                    instance = new AdOpenManager();
                }
            }
        }
        return instance;
    }

    public void openMarket(Context context, String marketUrl, OnAdOpenListener listener) {
        int code = 0;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            // NEW_TASK lets the activity start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | NullPointerException e) {
            code = 2031;
        }
        // The listener is called synchronously on the caller's thread, after the start attempt.
        if (listener != null) {
            listener.finish(new TaskResult<>(code, null));
        }
    }
}
