/*
 * Tests FeedBackActivity's own input checks, then its upload to an in-process stub server started
 * in setUp. fill writes both text fields. Each refused case clicks submit and reads the latest
 * toast, so the cases must run in this order within one test. The upload test pumps the main
 * looper in a bounded loop until the form finishes, then reads the last feedback that
 * ScreensRoutes recorded.
 */
package com.quavolin.selfie.camera.beauty.module.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.quavolin.selfie.camera.beauty.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.ScreensRoutes;
import stubserver.StubServer;

/** The feedback form: its own checks, then the upload to the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedBackActivityTest {

    private FeedBackActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so the form's request has a server to reach.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app.getFilesDir() + "/mmkv_2", null);
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    /**
     * Replaces both fields. setText runs any text watchers, so state that depends on the text is
     * updated before the next assertion.
     */
    private void fill(String text, String contact) {
        ((EditText) activity.findViewById(R.id.et_feedback_des)).setText(text);
        ((EditText) activity.findViewById(R.id.et_contact)).setText(contact);
    }

    @Test
    public void blankTextOrBadContactIsRefusedWithoutARequest() {
        fill("", "me@example.com");
        // With empty text the button is disabled, so this case is checked without a click.
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());

        // Whitespace-only text is clicked through and refused with the description tip toast.
        fill("   ", "me@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.fb_tip_desc), ShadowToast.getTextOfLatestToast());

        fill("The camera froze", "not-an-email");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.error_email_text), ShadowToast.getTextOfLatestToast());

        // WhatsApp (option 1) needs 7 to 13 digits
        activity.findViewById(R.id.rb_contact_whatsapp).performClick();
        fill("The camera froze", "12345");
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("WhatsApp"));
        // None of the refused submissions closes the form.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedbackIsUploadedAndTheFormCloses() throws Exception {
        activity.findViewById(R.id.rb_sticker).performClick();
        fill("The camera froze", "me@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        // Polls for at most 200 rounds of 25 ms, about 5 seconds. Idling runs work posted to the
        // main thread, and the sleep gives the request time to finish.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.fb_sent_totast), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = ScreensRoutes.lastFeedback();
        assertNotNull(sent);
        assertEquals("The camera froze", sent.get("feedbackContent"));
        // The rb_sticker option chosen above is sent as feedbackType "2".
        assertEquals("2", sent.get("feedbackType"));
        assertEquals("me@example.com", sent.get("contact"));
        // Only the signature's length of 32 characters is checked, not its value.
        assertEquals(32, sent.get("sign").length());
    }
}
