package app.net;

import retrofit2.s;

/**
 * onFailure also receives unsuccessful responses, wrapped by ApiCallHelper as a Throwable.
 */
public interface ApiCallback<T> {
    void onSuccess(retrofit2.d<T> call, s<T> response);
    void onFailure(retrofit2.d<T> call, Throwable t);
}
