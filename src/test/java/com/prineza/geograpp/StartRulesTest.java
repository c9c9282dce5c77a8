package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the start screen: the user document update, the loyal-player day rule, the one-shot
 * popups and tooltip, and what happens without a network.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences settings;

    @Before
    public void setUp() {
        TestHost.setUp();
        settings = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Midnight at the start of today, in the device's time zone. */
    private static long startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /** Signs in, stores the user's document as the server has it, and returns the document. */
    private DocumentReference signedInUser(long dateLastConnection, int loyalSteps) {
        String id = TestHost.signIn();
        if (loyalSteps > 0) {
            Games.getAchievementsClient(app, GoogleSignIn.getLastSignedInAccount(app))
                    .incrementImmediate(app.getString(R.string.ach_loyal_player_id), loyalSteps);
        }
        Map<String, Object> user = new HashMap<>();
        user.put("email", "old@app.example");
        user.put("bestScoreTimeTrial", 40L);
        user.put("bestScoreResistance", 7L);
        user.put("bestScoreMapEurope", 12L);
        List<Long> atlas = new ArrayList<>(Collections.nCopies(195, 0L));
        atlas.set(3, 1L);
        user.put("atlasItems", atlas);
        user.put("dateLastConnection", dateLastConnection);
        DocumentReference doc = FirebaseFirestore.getInstance().collection("geograpp-users").document(id);
        doc.set(user);
        return doc;
    }

    private static Object field(DocumentReference doc, String name) {
        return doc.get().getResult().get(name);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean showsTooltip(StartActivity start) {
        return showsText(start.getWindow().getDecorView(), start.getString(R.string.send_question_tooltip));
    }

    /** An existing user keeps best scores and atlas; the e-mail follows the account. */
    @Test
    public void existingUserKeepsScoresAndAtlas() {
        DocumentReference doc = signedInUser(startOfToday() + 1000, 0);
        StartActivityTest.launchStart();

        assertEquals("player@app.example", field(doc, "email"));
        assertEquals(40L, field(doc, "bestScoreTimeTrial"));
        assertEquals(7L, field(doc, "bestScoreResistance"));
        assertEquals(12L, field(doc, "bestScoreMapEurope"));
        assertEquals(1L, ((List<?>) field(doc, "atlasItems")).get(3));
    }

    /** A connection on a new calendar day counts a loyal-player step; the 7th unlocks it. */
    @Test
    public void newDayCountsALoyalStep() {
        // Yesterday 23:59:59 - less than a day ago, but another date
        DocumentReference doc = signedInUser(startOfToday() - 1000, 6);
        StartActivity start = StartActivityTest.launchStart();

        assertEquals(View.VISIBLE, start.findViewById(R.id.loyal_player_popup).getVisibility());
        assertTrue((Long) field(doc, "dateLastConnection") >= startOfToday());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, start.findViewById(R.id.loyal_player_popup).getVisibility());
    }

    /** A second connection on the same date counts nothing. */
    @Test
    public void sameDayCountsNothing() {
        signedInUser(startOfToday() + 1000, 6);
        StartActivity start = StartActivityTest.launchStart();

        assertEquals(View.GONE, start.findViewById(R.id.loyal_player_popup).getVisibility());
    }

    /** Once the loyal-player achievement is unlocked, the last connection date stays as it is. */
    @Test
    public void unlockedLoyalPlayerKeepsTheDate() {
        long twoDaysAgo = startOfToday() - 2 * 24 * 3600 * 1000L;
        DocumentReference doc = signedInUser(twoDaysAgo, 7);
        StartActivity start = StartActivityTest.launchStart();

        assertEquals(twoDaysAgo, field(doc, "dateLastConnection"));
        assertEquals(View.GONE, start.findViewById(R.id.loyal_player_popup).getVisibility());
    }

    /** The questioner popup shows once after a question was sent, then closes. */
    @Test
    public void questionerPopupShowsOnce() {
        settings.edit().putBoolean(app.getString(R.string.config_show_questioner_popup), true).commit();
        StartActivity start = StartActivityTest.launchStart();

        assertEquals(View.VISIBLE, start.findViewById(R.id.questioner_popup).getVisibility());
        assertTrue(settings.getBoolean("achievement_" + app.getString(R.string.ach_questioner_id), false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, start.findViewById(R.id.questioner_popup).getVisibility());

        StartActivity again = StartActivityTest.launchStart();
        assertEquals(View.GONE, again.findViewById(R.id.questioner_popup).getVisibility());
    }

    /**
     * The send-question tooltip shows once the first start's loading ends, then only while help is
     * on.
     */
    @Test
    public void sendQuestionTooltipShowsOnceUnlessHelpIsOn() {
        StartActivity first = StartActivityTest.launchStart();
        assertFalse(showsTooltip(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(showsTooltip(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(showsTooltip(first));

        assertFalse(showsTooltip(StartActivityTest.launchStart()));

        settings.edit().putBoolean(app.getString(R.string.settings_help_key), true).commit();
        assertTrue(showsTooltip(StartActivityTest.launchStart()));
    }

    /** Offline, a signed-in player is not signed in silently and the document is left alone. */
    @Test
    public void offlineStartLeavesTheUserAlone() {
        long yesterday = startOfToday() - 1000;
        DocumentReference doc = signedInUser(yesterday, 0);
        TestHost.goOffline();
        StartActivity start = StartActivityTest.launchStart();

        assertEquals(View.GONE, start.findViewById(R.id.sign_in_container).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.sign_out_button).getVisibility());
        assertFalse(showsTooltip(start));
        assertEquals(yesterday, field(doc, "dateLastConnection"));
        assertEquals("old@app.example", field(doc, "email"));

        start.findViewById(R.id.send_question).performClick();
        assertEquals(NoNetworkActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** J2: signing in once the network is gone opens the no-network screen, not the sign-in. */
    @Test
    public void signInWithoutNetworkOpensNoNetwork() {
        StartActivity start = StartActivityTest.launchStart();
        TestHost.goOffline();

        start.findViewById(R.id.sign_in_button).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
