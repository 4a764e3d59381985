package com.quavolin.selfie.camera.beauty.auth.sign;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** Tests that run the app process: the stub server once per class, the ad process's binder before each test,
 *  the download engine released after each. Subclasses put extra set-up in methods of other names. */
public abstract class AppProcessTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void adsProcess() {
        LoginTestSupport.adsProcess();
    }

    @After
    public void release() throws Exception {
        LoginTestSupport.releaseDownloadEngine();
    }
}
