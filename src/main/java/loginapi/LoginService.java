package loginapi;

import com.ralrilor.casLogin.bean.pojo.LoginBean;

import k.f0;

import retrofit2.z.l_2;

/**
 * Paths are resolved against the base URL chosen in ApiClient. Both calls return LoginBean.
 */
public interface LoginService {
    @l_2("login/third")
    retrofit2.d<LoginBean> requestThirdPartyLogin(@retrofit2.z.a f0 loginRequest);

    @l_2("oauth/token")
    retrofit2.d<LoginBean> requestOAuthToken(@retrofit2.z.a f0 refreshToken);
}
