package com.quavolin.selfie.camera.beauty.auth.sign;

import static org.junit.Assert.assertTrue;

import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.ralrilor.casLogin.bean.User;
import com.ralrilor.casLogin.bean.pojo.LoginBean;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.net.ApiCallback;
import login.LoginStore;
import loginapi.LoginApi;
import logintype.ProviderType;
import retrofit2.Call;
import retrofit2.Response;
import stubserver.StubServer;

/** Signs a test account in through the login server and the app server. */
public final class LoginTestSupport {
    private LoginTestSupport() {
    }

    public static void server() throws Exception {
        StubServer.start();
        LoginStore.applySession(new LoginStore.LoginInfo.LoginInfoBuilder().setAppKey("key1").setAppSecret("s").setDeviceId("d1").build());
    }

    /** Before each test: the ad process starts, and its service answers the app's bind with its own binder, as on a device. */
    public static void adsProcess() {
        AppProcessTest.startAdsProcess();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.os.IBinder binder = org.robolectric.Robolectric.buildService(com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService.class).create().get().onBind(null);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService.class), binder);
    }

    /** After each test: the application installs the download engine once per process; each test makes a new one. */
    public static void releaseDownloadEngine() throws ReflectiveOperationException {
        java.lang.reflect.Field singleton = com.liulishuo.okdownload.OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper until done says so (about 4 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    public static BloomUserBean2 signIn(String account) throws Exception {
        // what utilcode's own start-up provider does on a device (worker threads reach Utils.getApp())
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication());
        AtomicReference<LoginBean> bean = new AtomicReference<>();
        new LoginApi().loginWithProvider(account, ProviderType.GOOGLE, new ApiCallback<LoginBean>() {
            public void onSuccess(Call<LoginBean> call, Response<LoginBean> response) {
                bean.set(response.body());
            }

            public void onFailure(Call<LoginBean> call, Throwable t) {
            }
        });
        until(() -> bean.get() != null);
        LoginBean b = bean.get();
        User user = new User();
        user.setOpenid(b.getOpenid());
        user.setRefreshToken(b.getRefreshToken());
        LoginStore.user = user;
        AtomicReference<Object> done = new AtomicReference<>();
        BloomApiClient.getInstance().loginThirdParty(b.getAccessToken(), b.getRefreshToken(), b.getOpenid(), new BloomApiClient.ResultCallback<BloomUserBean2>() {
            public void onSuccess(BloomUserBean2 data) {
                done.set(data);
            }

            public void onError(Throwable e) {
                done.set(e);
            }
        });
        until(() -> done.get() != null);
        assertTrue(String.valueOf(done.get()), done.get() instanceof BloomUserBean2);
        return UserSessionManager.getInstance().copyUser();
    }
}
