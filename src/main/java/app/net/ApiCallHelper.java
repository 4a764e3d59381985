/*
 * Enqueues Retrofit calls asynchronously and routes each outcome to an ApiCallback. Transport
 * errors and non-2xx responses go straight to the callback's onFailure. Successful responses go to
 * the subclass's handleResponse, which decides how the callback is reached. Each call passed to
 * enqueue is first recorded in pendingCalls.
 */
package app.net;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallHelper implements ApiConstants {
    protected List<Call> pendingCalls = new ArrayList<>();

    protected abstract <T> void handleResponse(Call<T> call, Response<T> response, ApiCallback<T> callback);


    public <T> void enqueue(Call<T> call, ApiCallback<T> callback){
        pendingCalls.add(call);
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                callback.onFailure(call, t);
            }

            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // isSuccessful covers only status codes 200 to 299, so a 3xx or 4xx response that
                // reaches here is reported as a failure.
                if (response.isSuccessful()) {
                    handleResponse(call, response, callback);
                } else {
                    // The message joins the status code, the fixed text and the reason phrase, for
                    // example a 404 with reason "Not Found" gives the code, the text, then "Not
                    // Found".
                    callback.onFailure(call, new Throwable(response.code() + "网络层请求失败" + response.message()));
                }
            }
        });
    }
}
