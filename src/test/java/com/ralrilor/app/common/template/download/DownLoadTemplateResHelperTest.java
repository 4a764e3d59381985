/*
 * Drives DownLoadTemplateResHelper against a local stub server and checks what each template
 * package goes through, as seen in the order of its callbacks. Each test registers a listener that
 * appends a short word for every callback, queues the url with its expected md5, then idles the
 * main looper until a closing word appears. Idling is needed because callbacks posted to the main
 * thread run only when Robolectric's looper is idled. setUp registers free storage and initialises
 * DownloadHelper before it fetches the helper singleton.
 */
package com.ralrilor.app.common.template.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;
import stubserver.TemplateRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownLoadTemplateResHelperTest {

    private Application app;
    private String base;
    private DownLoadTemplateResHelper helper;

    @Before
    public void setUp() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        Utils.init(app);
        // the downloader checks free space before writing
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000);
        // Runs after the storage figures are registered, so any space check it makes sees 100,000
        // free blocks.
        DownloadHelper.getInstance().init(app);
        base = StubServer.start();
        helper = DownLoadTemplateResHelper.getInstance();
    }

    private static void waitFor(List<String> events, String last) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about five seconds; on time-out it returns without
        // failing and leaves the assertions that follow to report what arrived.
        for (int i = 0; i < 200 && !events.contains(last); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Only the kind of each callback is kept, while urls, codes and messages are dropped, so a
     * whole sequence can be compared with one list.
     */
    private static DownLoadTemplateResCallback recorder(final List<String> events) {
        return new DownLoadTemplateResCallback() {
            @Override public void onUnZiping(String url) { events.add("unziping"); }
            @Override public void onUnZipFail(String url) { events.add("unzipfail"); }
            @Override public void onUnZipFinished(String url) { events.add("unziped"); }
            @Override public void onStartDownLoad(String url) { events.add("start"); }
            @Override public void onDownLoadCancel(String url) { events.add("cancel"); }
            @Override public void onDownLoadFail(String url, int code, String message) { events.add("fail"); }
            @Override public void onDownLoadFinished(String url) { events.add("finished"); }
        };
    }

    @Test
    public void templatePackageIsDownloadedCheckedAndUnpacked() throws Exception {

        // a package no screen test downloads: the downloader keeps its task (and that task's folder) per url for the process
        String url = base + "/template/10155.zip";
        // The expected md5 is computed from the very bytes the stub serves for this package.
        String md5 = EncryptUtils.encryptMD5ToString(StubServer.data("template/10155.zip"));
        // Before anything is fetched, the package counts as needing a download.
        assertTrue(helper.checkNeedDownload(url, md5, true));
        List<String> events = new ArrayList<>();
        helper.addDownLoadListener(url, recorder(events));
        helper.addDownLoadTask(url, md5);
        waitFor(events, "unziped");
        // The order must be exact: download start and finish, then unzip start and finish. A
        // missing or extra callback fails here.
        assertEquals(List.of("start", "finished", "unziping", "unziped"), events);
        assertTrue(new File(helper.getConfigPath(url)).isFile());
        // After a successful unpack, the same url and md5 no longer need a download.
        assertFalse(helper.checkNeedDownload(url, md5, true));

        // a package whose md5 differs from the server list's is not unpacked, and may be fetched again
        String other = base + "/template/10173.zip";
        List<String> otherEvents = new ArrayList<>();
        helper.addDownLoadListener(other, recorder(otherEvents));
        helper.addDownLoadTask(other, "00000000000000000000000000000000");
        waitFor(otherEvents, "unzipfail");
        assertTrue(otherEvents.contains("unzipfail"));
        // A rejected package leaves no config file behind.
        assertFalse(new File(helper.getConfigPath(other)).exists());
        // checkNeedDownload still returns true for the rejected url, so a later request fetches it
        // again.
        assertTrue(helper.checkNeedDownload(other, "00000000000000000000000000000000", true));
    }

    @Test
    public void packageOfAScreenClosedMidDownloadIsUnpackedWhenAskedAgain() throws Exception {

        // A url of its own gives this test a task separate from any earlier one, while its md5 is
        // still taken from template/10155.zip.
        String url = base + "/template/10155.zip?closed";
        String md5 = EncryptUtils.encryptMD5ToString(StubServer.data("template/10155.zip"));
        // The test expects the package here: under template/ in the files dir, named by the md5 of
        // the full url, query included.
        File zip = new File(app.getFilesDir(), "template/" + EncryptUtils.encryptMD5ToString(url) + ".zip");
        List<String> events = new ArrayList<>();
        // the screen is closed once its download has started, while the package is on its way
        TemplateRoutes.packageHold = new CountDownLatch(1);
        // The latch is set just before this, so it is in place before any request for the package
        // is queued.
        try {
            helper.addDownLoadListener(url, recorder(events));
            helper.addDownLoadTask(url, md5);
            waitFor(events, "start");
            // Removing the listener once start has arrived is the screen closing; the download is
            // expected to carry on with nobody listening.
            helper.removeDownLoadListener(url);
        } finally {
            // Counted down in finally, so the latch opens even if waiting or removing the listener
            // throws.
            TemplateRoutes.packageHold.countDown();
        }
        // Waits at most about five seconds until either the config file exists or the zip on disk
        // has the expected md5, that is, until the unattended download has finished.
        for (int i = 0; i < 200 && !new File(helper.getConfigPath(url)).isFile()
                && !md5.equalsIgnoreCase(EncryptUtils.encryptMD5File2String(zip)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // About half a second more of idling lets work still queued on the main thread run before
        // the screen is opened again.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // the template screen is opened again for the same package
        List<String> again = new ArrayList<>();
        // A fresh list and listener stand in for what a reopened screen registers.
        helper.addDownLoadListener(url, recorder(again));
        helper.addDownLoadTask(url, md5);
        waitFor(again, "unziped");
        // unziped must reach the reopened screen even though the package finished downloading
        // while no listener was attached.
        assertTrue(again.contains("unziped"));
        assertTrue(new File(helper.getConfigPath(url)).isFile());
    }
}
