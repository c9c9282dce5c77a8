/*
 * Robolectric tests of two screens. The web page screen, opened from a link on the about screen,
 * must show the page's title, load its URL and finish when closed. The no-network screen, reached
 * by sending a question from the start screen after going offline, must start the start screen
 * with FLAG_ACTIVITY_CLEAR_TOP on back. Each test builds the next activity itself from the intent
 * the previous one recorded as started.
 */
package com.prineza.geograpp;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen and the no-network screen (J18).
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** J18: a link of the about screen opens the page with its title; close leaves it. */
    @Test
    public void webViewShowsThePageAndCloses() {
        AboutActivity about = AboutActivityTest.openAbout();
        Intent page = AboutActivityTest.tapLink(about, R.id.authorship, R.string.about_authorship_2);
        // setup() takes the activity through create, start and resume, so the title and the
        // WebView are filled before the checks.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();

        assertEquals("Wikipedia", ((TextView) web.findViewById(R.id.webview_title)).getText().toString());
        WebView webView = web.findViewById(R.id.webview);
        // Robolectric's WebView shadow records the last URL given to it instead of fetching the
        // page.
        assertEquals(web.getString(R.string.about_wikipedia_url), shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.webview_close).performClick();
        assertTrue(web.isFinishing());
    }

    /** J18: the no-network screen, reached from the start screen offline, goes back to the start. */
    @Test
    public void noNetworkBackGoesToStart() {
        StartActivity start = StartActivityTest.launchStart();
        TestHost.goOffline();
        start.findViewById(R.id.send_question).performClick();
        NoNetworkActivity noNetwork = Robolectric.buildActivity(NoNetworkActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();

        noNetwork.onBackPressed();
        // Runs the tasks queued on the main looper so work posted by the back press has run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(noNetwork).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
        // The mask test passes only if the clear-top bit is among the intent's flags, whatever
        // other flags are set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
