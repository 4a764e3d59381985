/*
 * Receives the result of a Retrofit call, either as a response or as a failure.
 */
package app.net;

import retrofit2.Call;
import retrofit2.Response;

public interface ApiCallback<T> {
    void onSuccess(Call<T> call, Response<T> response);
    void onFailure(Call<T> call, Throwable t);
}
