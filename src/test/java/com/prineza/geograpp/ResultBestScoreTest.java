/*
 * Robolectric tests that open ResultResistanceActivity and ResultCapitalsActivity with the extras
 * a game would pass. They then read the signed-in user's document in the geograpp-users Firestore
 * collection to check the stored best score and whether the best-score view is shown. Each test
 * seeds that document through users(), opens a screen through open() and reads the document back
 * through user(). Both helpers name the same collection the screens are expected to write. The
 * resistance screen also serves time trial, chosen by its isTimeTrial extra.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result screens of time trial, resistance and capitals: the best score is written only when
 * higher, a first result makes the user's document, and without network nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultBestScoreTest {

    @Before
    public void setUp() {
        TestHost.setUp();
        // Run before every test; the assertions read Firestore straight after open() returns, with
        // no wait but the main-looper idle inside it.
        TestHost.runAsyncTasksAtOnce();
    }

    @Test
    public void lowerResistanceScoreLeavesTheBestScore() {
        String id = TestHost.signIn();
        GeograppUser user = new GeograppUser();
        // The stored best is 6 and the new result 5, so 5 < 6 must leave the field at 6 and keep
        // the best-score view gone.
        user.setBestScoreResistance(6);
        users().document(id).set(user);

        Activity result = open(ResultResistanceActivity.class, 5, false);
        assertEquals(6, user(id).getBestScoreResistance());
        assertEquals(View.GONE, result.findViewById(R.id.result_best_score).getVisibility());
    }

    @Test
    public void equalCapitalsScoreLeavesTheBestScore() {
        String id = TestHost.signIn();
        GeograppUser user = new GeograppUser();
        user.setBestScoreCapitals(6);
        // An unrelated field is seeded so the test can show it survives the result screen, not
        // only the score field.
        user.setEmail("kept@app.example");
        users().document(id).set(user);

        // Equal counts as not higher: 6 against a stored 6 keeps the best at 6 and the view gone.
        Activity result = open(ResultCapitalsActivity.class, 6, false);
        assertEquals(6, user(id).getBestScoreCapitals());
        assertEquals("kept@app.example", user(id).getEmail());
        assertEquals(View.GONE, result.findViewById(R.id.result_best_score).getVisibility());
    }

    @Test
    public void firstTimeTrialResultCreatesTheUserDocument() {
        // No document is written for this id, so anything read below was created by the result
        // screen.
        String id = TestHost.signInNewAccount();

        // With isTimeTrial true the resistance screen fills the time-trial field: 4 lands in
        // bestScoreTimeTrial while bestScoreResistance reads back 0.
        Activity result = open(ResultResistanceActivity.class, 4, true);
        assertEquals(4, user(id).getBestScoreTimeTrial());
        assertEquals(0, user(id).getBestScoreResistance());
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_best_score).getVisibility());
    }

    @Test
    public void firstCapitalsResultCreatesTheUserDocument() {
        String id = TestHost.signInNewAccount();

        Activity result = open(ResultCapitalsActivity.class, 3, false);
        assertEquals(3, user(id).getBestScoreCapitals());
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_best_score).getVisibility());
    }

    /** Leaving the resistance result and coming back, or turning the screen, reports the score once. */
    @Test
    public void comingBackToTheResistanceResultReportsTheScoreOnce() {
        reportsTheScoreOnce(ResultResistanceActivity.class, 400);
    }

    /** Leaving the capitals result and coming back, or turning the screen, reports the score once. */
    @Test
    public void comingBackToTheCapitalsResultReportsTheScoreOnce() {
        reportsTheScoreOnce(ResultCapitalsActivity.class, 195);
    }

    @Test
    public void timeTrialResultOfflineSendsNothing() {
        // goOffline comes before the seed write, and that seeded document still reads back with
        // its 0, so only the screen's own write is expected to be missing.
        TestHost.goOffline();
        String id = TestHost.signIn();
        users().document(id).set(new GeograppUser());

        Activity result = open(ResultResistanceActivity.class, 5, true);
        // The score text still shows offline: 5 right answers read "5 points".
        assertEquals("5 points", ((TextView) result.findViewById(R.id.score_text_view)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, user(id).getBestScoreTimeTrial());
        // Restart from a time-trial result starts TimeTrialActivity, so isTimeTrial also picks
        // where restart leads.
        result.findViewById(R.id.restart_game).performClick();
        assertEquals(TimeTrialActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void capitalsResultOfflineSendsNothing() {
        TestHost.goOffline();
        String id = TestHost.signIn();
        users().document(id).set(new GeograppUser());

        Activity result = open(ResultCapitalsActivity.class, 5, false);
        assertEquals("5 points", ((TextView) result.findViewById(R.id.score_text_view)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, user(id).getBestScoreCapitals());
        // Return home from the capitals result starts StartActivity.
        result.findViewById(R.id.return_home).performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the result screen with the extras its game passes (of 40 questions). */
    private static Activity open(Class<? extends Activity> screen, int rightAnswers, boolean isTimeTrial) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("rightAnswers", rightAnswers);
        // Fixed at 40, the count the select-mode tests expect the time-trial and resistance games
        // to receive.
        intent.putExtra("indexesLength", 40);
        // Only the resistance screen gets isTimeTrial; for capitals the flag passed in has no
        // effect.
        if (screen == ResultResistanceActivity.class) {
            intent.putExtra("isTimeTrial", isTimeTrial);
        }
        Activity result = Robolectric.buildActivity(screen, intent).setup().get();
        // setup() runs create, start and resume; idling the main looper then runs posted work
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** Opens the result of 60 right answers, leaves and comes back, then turns the screen. */
    private static void reportsTheScoreOnce(Class<? extends Activity> screen, int indexesLength) {
        // A new account per call, so the unlock checks below see only what this screen reports.
        TestHost.signInNewAccount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("rightAnswers", 60).putExtra("indexesLength", indexesLength);
        ActivityController<? extends Activity> result = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String expert = result.get().getString(R.string.ach_expert_geographer_id);
        // 60 of expert geographer's 100 steps: reported twice, the game would unlock it
        result.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestHost.isUnlocked(expert));
        // recreate() destroys the instance and builds a new one as a turned screen does, so
        // whatever marks the score as reported has to survive recreation.
        result.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestHost.isUnlocked(expert));
    }

    private static CollectionReference users() {
        // The result screens must write to this same collection name; otherwise every read through
        // user() finds no document.
        return FirebaseFirestore.getInstance().collection("geograpp-users");
    }

    private static GeograppUser user(String id) {
        // getResult() is read without waiting, so the task must already be complete; for a missing
        // document toObject gives null and the caller's getter throws.
        return users().document(id).get().getResult().toObject(GeograppUser.class);
    }
}
