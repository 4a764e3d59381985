/*
 * Sends a successful response to the callback's onFailure with a RefreshTokenInvalidException when
 * its body reports code 10404, and to onSuccess otherwise.
 */
package loginapi;

import app.net.ApiCallHelper;
import app.net.ApiCallback;

import com.ralrilor.casLogin.bean.pojo.LoginBean;
import com.ralrilor.casLogin.bean.pojo.NoxToken;
import com.ralrilor.casLogin.exception.RefreshTokenInvalidException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

public abstract class RefreshTokenCallback extends ApiCallHelper {
    @Override
    protected <T> void handleResponse(Call<T> call, Response<T> response, ApiCallback<T> callback) {
        T body = response.body();
        if (body instanceof String) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject((String) body);
                int code = jsonObject.optInt("code");
                if (code == 10404) {
                    // The exception carries the code 10404 and the response message.
                    callback.onFailure(call, new RefreshTokenInvalidException("RefreshToken 过期" + response.message(), 10404));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (body instanceof NoxToken) {
            if (((NoxToken) body).getCode() == 10404) {
                callback.onFailure(call, new RefreshTokenInvalidException("RefreshToken 过期" + response.message(), 10404));
                return;
            }
        } else if (body instanceof LoginBean) {
            if (((LoginBean) body).getCode() == 10404) {
                callback.onFailure(call, new RefreshTokenInvalidException("RefreshToken 过期" + response.message(), 10404));
                return;
            }
        }
        callback.onSuccess(call, response);
    }

}
