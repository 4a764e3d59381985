package com.talvirio.sdk.common.callback;

import com.talvirio.sdk.common.error.DataResultModel;

/** Result of an SDK request, delivered on the main thread. */
public interface ResponseCallback<T> {
    void onSuccess(DataResultModel<T> result);

    void onFailure(DataResultModel<T> result);
}
