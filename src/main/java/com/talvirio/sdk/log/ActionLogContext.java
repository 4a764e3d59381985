/*
 * Sends action logs through an ActionLogApi that it creates and binds to itself. A log is either
 * an event code with a request body, or a plain GET of a URL. Each send gets a new LogCallback
 * that only writes the outcome to the log, so a failure is never passed back to the caller.
 */
package com.talvirio.sdk.log;

import android.content.Context;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

/** Sends action logs (impression/click events, tracker URLs) through ActionLogApi. */
public class ActionLogContext extends BaseContext {
    private final ActionLogApi api;

    public ActionLogContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        api = new ActionLogApi(this);
    }

    public void actionLog(int event, SDKActionLogRequestEntity entity) {
        api.sendAction(event, entity, new LogCallback("action " + event));
    }

    public void actionLog(String url) {
        api.sendGet(url, new LogCallback(url));
    }

    private static class LogCallback implements ResponseCallback<SDKResponseEntity> {
        /**
         * Label for the log line: "action " followed by the event code, or the URL itself.
         */
        private final String what;

        LogCallback(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(DataResultModel<SDKResponseEntity> result) {
            AdLogger.log("[ActionLog] sent " + what);
        }

        @Override
        public void onFailure(DataResultModel<SDKResponseEntity> result) {
            // Only the error number from the result is logged; the reply body is ignored.
            AdLogger.log("[ActionLog] failed " + what + " code:" + result.getErrNum());
        }
    }
}
