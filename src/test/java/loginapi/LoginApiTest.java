/*
 * Drives LoginApi against the local StubServer through a provider login, a token refresh, a second
 * use of the spent refresh token, and the client signature. The class hook starts the server once
 * and stores the app key, secret and device id in LoginStore for every test. login() waits for the
 * asynchronous callback by draining the main looper.
 */
package loginapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavolin.selfie.camera.beauty.module.pay.billing.Md5Utils;
import com.ralrilor.casLogin.bean.pojo.LoginBean;
import com.ralrilor.casLogin.bean.pojo.NoxToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.net.ApiCallback;
import login.LoginStore;
import logintype.ProviderType;
import retrofit2.Call;
import retrofit2.Response;
import stubserver.LoginRoutes;
import stubserver.StubServer;

/** Job 6: the login server client (login/third, oauth/token) with LoginStore as its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginApiTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        LoginStore.applySession(new LoginStore.LoginInfo.LoginInfoBuilder()
                .setAppKey("key1").setAppSecret("secret1").setDeviceId("device1").build());
    }

    /**
     * Returns the parsed LoginBean, or null when the call fails or no answer comes within about 5
     * s. onFailure only releases the latch and leaves the reference unset.
     */
    static LoginBean login(String account) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<LoginBean> bean = new AtomicReference<>();
        new LoginApi().loginWithProvider(account, ProviderType.GOOGLE, new ApiCallback<LoginBean>() {
            @Override
            public void onSuccess(Call<LoginBean> call, Response<LoginBean> response) {
                bean.set(response.body());
                done.countDown();
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                done.countDown();
            }
        });
        // Each round runs main-looper callbacks, where the answer can be delivered, then waits up
        // to 50 ms on the latch. The loop stops as soon as either callback counts down, or after
        // 100 rounds.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        return bean.get();
    }

    @Test
    public void loginThenRefreshThenRefreshTokenInvalid() throws Exception {
        LoginBean bean = login("google-token-of-ann");
        assertNotNull(bean);
        assertEquals(0, bean.getCode());
        assertFalse(bean.getAccessToken().isEmpty());

        // refreshAccessToken returns its NoxToken directly instead of through a callback, so no
        // looper draining is needed here.
        NoxToken refreshed = new LoginApi().refreshAccessToken(bean.getRefreshToken());
        assertEquals(0, refreshed.getCode());
        assertEquals(bean.getOpenid(), refreshed.getOpenid());
        // The refreshed access token differs from the one the login gave, while the openid stays
        // the same.
        assertFalse(bean.getAccessToken().equals(refreshed.getAccess_token()));

        // a refresh token is spent once: the login server answers 10404
        assertEquals(10404, new LoginApi().refreshAccessToken(bean.getRefreshToken()).getCode());
    }

    @Test
    public void clientSignatureIsMd5OfTheThreeValues() {
        // The signature is the MD5 hex of the three labelled values, each followed by a comma,
        // including the last. For example, a, b and c sign
        // "clientId:a,clientSecret:b,accessToken:c,".
        assertEquals(Md5Utils.md5Hex("clientId:a,clientSecret:b,accessToken:c,".getBytes()),
                LoginApi.buildClientSignature("a", "b", "c"));
        // Null arguments are written as empty strings, so (null, "", null) signs the same text as
        // three empty values.
        assertEquals(Md5Utils.md5Hex("clientId:,clientSecret:,accessToken:,".getBytes()),
                LoginApi.buildClientSignature(null, "", null));
        // In this test setup the production base URL points at the loopback address, so the calls
        // above reach the local server.
        assertTrue(ApiClient.prodUrl.startsWith("http://127.0.0.1:"));
    }
}
