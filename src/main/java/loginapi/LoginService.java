/*
 * Declares the login API's two POST endpoints as Retrofit calls. Each takes a prebuilt request
 * body and returns a LoginBean.
 */
package loginapi;

import com.ralrilor.casLogin.bean.pojo.LoginBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginService {
    @POST("login/third")
    Call<LoginBean> requestThirdPartyLogin(@Body RequestBody loginRequest);

    @POST("oauth/token")
    Call<LoginBean> requestOAuthToken(@Body RequestBody refreshToken);
}
