package app.net;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import retrofit2.s;

/**
 * enqueue records every call in pendingCalls before starting it.
 */
public abstract class ApiCallHelper implements ApiConstants {
    protected List<retrofit2.d> pendingCalls = new ArrayList<>();

    protected abstract <T> void handleResponse(retrofit2.d<T> call0, s<T> response, ApiCallback<T> callback);


    public <T> void enqueue(retrofit2.d<T> call, ApiCallback<T> callback){
        pendingCalls.add(call);
        call.d(new retrofit2.f_2<T>() {
            @Override
            public void a(@NonNull retrofit2.d<T> call, @NonNull Throwable t) {
                callback.onFailure(call, t);
            }

            @Override
            public void b(@NonNull retrofit2.d<T> call, @NonNull s<T> response) {
                // Only responses that pass this check reach handleResponse. The rest go to
                // onFailure with a Throwable built from the response, so callers handle one
                // failure path.
                if (response.e()) {
                    handleResponse(call, response, callback);
                } else {
                    callback.onFailure(call, new Throwable(response.b() + "网络层请求失败" + response.f()));
                }
            }
        });
    }
}
