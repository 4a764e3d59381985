/*
 * Checks the in-app web page. start() records an intent, and the activity built from it hosts a
 * WebViewFragment that loads the given URL with the title bar hidden. The fragment itself is
 * registered on the WebView as the JavaScript interface named APP. Calling its toBackPress, as
 * page script would, finishes the activity once the main looper runs.
 */
package com.quavolin.selfie.camera.beauty.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.home.fragment.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The in-app page: opened by start(), it loads the url; its JS bridge's back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityActivityTest {

    @Test
    public void pageLoadsTheUrlAndTheBridgeClosesIt() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivityActivity.start(from, "https://app.example/terms");
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebViewActivityActivity page = Robolectric.buildActivity(WebViewActivityActivity.class, intent).setup().get();
        // Lets the posted fragment and load work run before the view is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("https://app.example/terms", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.web_title_bar).getVisibility());
        WebViewFragment fragment = (WebViewFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.web_fragment_container);
        // An identity check: the interface object is the fragment instance itself, not a copy or
        // wrapper.
        assertTrue(shadowOf(webView).getJavascriptInterface("APP") == fragment);

        fragment.toBackPress();
        // The back action completes only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
