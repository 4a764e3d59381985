/*
 * Checks that a reply for an unknown page reaches JsonCallback.onError on the main looper with the
 * server's code, and never reaches onSuccess. The server starts once for the class. The request
 * goes through NetworkClient.getAsync with a URL from ApiUrls.buildBodyUrl, and awaitMain idles
 * the main looper until the error has been recorded.
 */
package com.quavolin.selfie.camera.beauty.network;

import android.app.Application;
import android.os.Looper;

import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.quavolin.selfie.camera.beauty.common.bean.UpdateInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A JSON reply that is no success reaches the screen on the main thread as an error with the server's code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonCallbackTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /**
     * Callbacks posted to Robolectric's main looper run only when the test thread idles it. Each
     * 20 ms pass idles it, and after 5 s the method gives up and leaves done null.
     */
    private static void awaitMain(AtomicReference<?> done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (done.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aMissingPageIsAnErrorWithTheServersCode() throws InterruptedException {
        AtomicReference<BaseNetModel> error = new AtomicReference<>();
        HashMap<String, Object> params = new HashMap<>();
        // no_such_page names no page the server has, and the reply carries code 404.
        params.put("code", "no_such_page");
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.HOME_VIDEO_PAGE_URL, params),
                new JsonCallback<UpdateInfo>(RuntimeEnvironment.getApplication(), UpdateInfo.class) {
                    @Override
                    public void onSuccess(UpdateInfo result) {
                        throw new AssertionError("a missing page must not parse as data");
                    }

                    @Override
                    public void onError(BaseNetModel model, Call call, Exception e) {
                        error.set(model);
                    }
                });
        awaitMain(error);
        // If no error arrived within 5 s, error.get() is null and this line throws instead of
        // comparing codes.
        assertEquals(404, error.get().code);
    }
}
