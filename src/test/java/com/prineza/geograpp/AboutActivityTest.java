/*
 * Robolectric tests of the about screen and the presence map it opens. Each test reaches the about
 * screen the way a user would: openAbout launches the start screen, taps drawer row 4 and builds
 * the about activity from the intent that tap started. tapLink finds the clickable span over one
 * string resource's text, clicks it and returns the intent it fired, which assertPage checks
 * against the web view screen and its two extras. The presence tests fill the Firestore "presence"
 * collection first, or go offline, and then follow the button from the about screen.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.utils.MapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The about screen (J16) and the presence map it opens (J14).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Runs before each test, so TestHost.setUp is called before any activity or Firestore write of
     * the test.
     */
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** Opens the about screen from the start screen's drawer. */
    static AboutActivity openAbout() {
        // Reuses the start screen helpers so the about screen is reached through the same drawer
        // tap the app handles.
        StartActivity start = StartActivityTest.launchStart();
        StartActivityTest.clickDrawerRow(start, 4);
        // The about activity is built from the intent the start screen actually fired, so it gets
        // whatever extras the drawer tap adds; setup() takes it through to resumed and visible.
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();
    }

    /** Taps the link whose span covers exactly the given text and returns the intent it starts. */
    static Intent tapLink(AboutActivity about, int viewId, int linkTextId) {
        TextView view = about.findViewById(viewId);
        // The cast needs the view's text to carry spans; plain text would fail here with a
        // ClassCastException rather than the AssertionError below.
        Spanned text = (Spanned) view.getText();
        String link = about.getString(linkTextId);
        // A span matches only when the text it covers equals the resource text exactly; a span one
        // character too wide or too narrow is not found.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (link.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                span.onClick(view);
                // getNextStartedActivity hands back the intent and removes it from the shadow's
                // queue, so each tap is checked against its own intent; it gives null if the click
                // started nothing.
                return shadowOf(about).getNextStartedActivity();
            }
        }
        // The full text goes into the message so a failure shows what the spans were searched in.
        throw new AssertionError("No link on \"" + link + "\" in " + text);
    }

    private static void assertPage(Intent page, String url, String title) {
        // Every link here must open WebViewActivity, with the address in "web_view_url" and the
        // title in "web_view_title".
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("web_view_url"));
        assertEquals(title, page.getStringExtra("web_view_title"));
    }

    /** J16: every link of the authorship and news paragraphs opens its page; versions show. */
    @Test
    public void linksOpenTheirPages() {
        AboutActivity about = openAbout();

        // Only the even-numbered pieces of each paragraph are tapped as links; pieces 6 and 8 lead
        // to the same address but must carry different titles.
        assertPage(tapLink(about, R.id.authorship, R.string.about_authorship_2),
                about.getString(R.string.about_wikipedia_url), "Wikipedia");
        assertPage(tapLink(about, R.id.authorship, R.string.about_authorship_4),
                about.getString(R.string.about_cc0_license_url), "Public domain (CC0)");
        assertPage(tapLink(about, R.id.authorship, R.string.about_authorship_6),
                about.getString(R.string.about_3_0_license_url), "Creative Commons Attribution-ShareAlike 3.0 licence");
        assertPage(tapLink(about, R.id.authorship, R.string.about_authorship_8),
                about.getString(R.string.about_3_0_license_url), "3.0 licence");
        assertPage(tapLink(about, R.id.news, R.string.about_news_2),
                about.getString(R.string.privacy_policy_url), "Privacy Policy");
        assertPage(tapLink(about, R.id.news, R.string.about_news_4),
                about.getString(R.string.play_store_url), "The Google Play Store");
        String news = ((TextView) about.findViewById(R.id.news)).getText().toString();
        // Checked with contains, so the date that follows "last updated on" is not fixed by this
        // test.
        assertTrue(news, news.contains("Version 2.2.47, questions database 1, last updated on"));
        String authorship = ((TextView) about.findViewById(R.id.authorship)).getText().toString();
        // endsWith checks that the last piece is joined to the text before it and ends the
        // paragraph.
        assertTrue(authorship, authorship.contains("3.0 licence and the texts") && authorship.endsWith("licence as well."));
    }

    /** J16 in Spanish: no space is added before the last pieces, and the links still fit. */
    @Test
    public void linksFitTheSpanishText() {
        // commit() writes synchronously, so the language is stored before openAbout builds the
        // first activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.settings_language_key), "es")
                .commit();
        AboutActivity about = openAbout();

        String authorship = ((TextView) about.findViewById(R.id.authorship)).getText().toString();
        assertTrue(authorship, authorship.startsWith("Las preguntas"));
        assertTrue(authorship, authorship.endsWith("3.0, y los textos tomados de Wikipedia, bajo su licencia 3.0."));
        // The same resource piece must still be found as one span in the Spanish text, and its
        // title is the Spanish one.
        assertPage(tapLink(about, R.id.authorship, R.string.about_authorship_8),
                about.getString(R.string.about_3_0_license_url), "Licencia 3.0");
        assertPage(tapLink(about, R.id.news, R.string.about_news_4),
                about.getString(R.string.play_store_url), "La tienda Google Play");
    }

    /** J16: the follow buttons open the app when it is installed, else the page in a web view. */
    @Test
    public void followButtonsPreferTheApp() {
        AboutActivity about = openAbout();

        // No package is installed yet, so this button falls back to the web view.
        about.findViewById(R.id.linkedin).performClick();
        assertPage(shadowOf(about).getNextStartedActivity(),
                "https://www.linkedin.com/in/example-developer", "LinkedIn");

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Once the package is known to the shadow package manager, the button must start an
        // ACTION_VIEW intent on the account address instead of the web view.
        shadowOf(about.getPackageManager()).installPackage(twitter);
        about.findViewById(R.id.twitter).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://social.example/app-account", view.getDataString());
    }

    /** J14: the presence map shows a marker for each unlocked country, matched by id, and the count. */
    @Test
    public void presenceShowsTheUnlockedCountries() {
        // The server's presence collection: countries 2, 10 and 100 unlocked
        List<Integer> unlocked = Arrays.asList(2, 10, 100);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Writes all 195 ids, 0 to 194, with id and unlocked stored as longs; only ids 2, 10 and
        // 100 get 1.
        for (int id = 0; id < 195; id++) {
            Map<String, Object> presence = new HashMap<>();
            presence.put("id", (long) id);
            presence.put("unlocked", unlocked.contains(id) ? 1L : 0L);
            db.collection("presence").document(String.valueOf(id)).set(presence);
        }
        AboutActivity about = openAbout();
        about.findViewById(R.id.check_presence_button).performClick();
        PresenceActivity presence = Robolectric.buildActivity(PresenceActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // Runs the main looper's pending tasks so what the presence screen posted there has run
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Three documents have unlocked set to 1, so the count is 3.
        assertEquals("Played in 3 countries",
                ((TextView) presence.findViewById(R.id.map_question_text)).getText().toString());
        assertEquals(View.GONE, presence.findViewById(R.id.progress_bar_layout).getVisibility());
        // Each child of the map fragment's view is read as one marker, in child order, by its
        // content description.
        ViewGroup map = (ViewGroup) presence.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        List<String> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            markers.add(map.getChildAt(i).getContentDescription().toString());
        }
        Context app = RuntimeEnvironment.getApplication();
        List<MapItem> countries = MapUtils.getMapItemList(app);
        // The expected names are looked up by list position, so a marker is right only if the
        // country at position id is the one shown, in the order 2, 10, 100.
        assertEquals(Arrays.asList(countries.get(2).getName(), countries.get(10).getName(),
                countries.get(100).getName()), markers);
    }

    /** J14 offline: the presence screen hands over to the no-network screen. */
    @Test
    public void presenceOfflineOpensNoNetwork() {
        AboutActivity about = openAbout();
        // Going offline after the about screen is open leaves that screen unaffected; only the
        // presence screen runs offline.
        TestHost.goOffline();
        about.findViewById(R.id.check_presence_button).performClick();
        PresenceActivity presence = Robolectric.buildActivity(PresenceActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();

        // The presence screen has already fired the no-network intent during its own setup, before
        // any looper idling.
        Intent next = shadowOf(presence).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), next.getComponent().getClassName());
    }
}
