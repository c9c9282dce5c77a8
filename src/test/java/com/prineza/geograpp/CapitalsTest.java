/*
 * Robolectric tests that drive the capitals quiz: each test starts it with Quiz.startMode, answers
 * through Quiz.answerCapital, and takes the intent that CapitalsActivity starts when the run ends.
 * A ResultCapitalsActivity is then built from that intent, and its views and the user's Firestore
 * document in "geograpp-users" are checked. Two steps come between the intent and the checks:
 * runAsyncTasksAtOnce before the result screen is built, then idling the main looper. Only after
 * both are the result's views and stored score read.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10, capitals: four capitals to choose from, the run ends on a wrong answer or after the last
 * country; the best score saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CapitalsTest {

    /**
     * Runs before every test, so each one starts from the host state that TestHost.setUp prepares.
     */
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** J10, in Spanish: a right answer scores, the first wrong one ends the run. */
    @Test
    public void capitalsEndOnAWrongAnswer() {
        // commit writes the language synchronously, before the activity exists, so the quiz
        // already uses Spanish when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.settings_language_key), "es")
                .commit();
        // The account gets a fresh GeograppUser document, so the best score found after the run
        // can only come from this run.
        String id = TestHost.signIn();
        FirebaseFirestore.getInstance().collection("geograpp-users").document(id).set(new GeograppUser());

        Intent intent = Quiz.startMode(R.id.capitals);
        Activity capitals = Robolectric.buildActivity(CapitalsActivity.class, intent).setup().get();
        assertTrue(((TextView) capitals.findViewById(R.id.question_text_view)).getText().toString()
                .startsWith("¿Cuál es la capital de "));
        // A set drops duplicates, so a size of 4 proves that the four buttons show four different
        // capitals.
        Set<CharSequence> options = new HashSet<>();
        for (int button : new int[]{R.id.answer_button_a, R.id.answer_button_b, R.id.answer_button_c,
                R.id.answer_button_d}) {
            options.add(((TextView) capitals.findViewById(button)).getText());
        }
        assertEquals(4, options.size());
        TextView score = capitals.findViewById(R.id.resistance_current_score);
        assertEquals("Puntuación: 0", score.getText().toString());
        // A right answer raises the score from 0 to 1 and opens no screen: a null next activity
        // means the run goes on.
        Quiz.answerCapital(capitals, true);
        assertEquals("Puntuación: 1", score.getText().toString());
        assertNull(shadowOf(capitals).getNextStartedActivity());
        // The first wrong answer ends the run, so CapitalsActivity should now have started the
        // result screen.
        Quiz.answerCapital(capitals, false);

        Intent resultIntent = shadowOf(capitals).getNextStartedActivity();
        assertEquals(ResultCapitalsActivity.class.getName(), resultIntent.getComponent().getClassName());
        // This comes before the result screen is built, so the background work that screen starts
        // runs at once.
        TestHost.runAsyncTasksAtOnce();
        Activity result = Robolectric.buildActivity(ResultCapitalsActivity.class, resultIntent).setup().get();
        // Runs the work posted to the main thread, so the score text and visibilities are final
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 punto", ((TextView) result.findViewById(R.id.score_text_view)).getText().toString());
        // The run ended early, so the all-questions view stays hidden; the score of 1 is saved as
        // the user's best capitals score.
        assertEquals(View.GONE, result.findViewById(R.id.all_questions).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_best_score).getVisibility());
        assertEquals(1, FirebaseFirestore.getInstance().collection("geograpp-users").document(id)
                .get().getResult().toObject(GeograppUser.class).getBestScoreCapitals());

        // Restarting from the result opens a new CapitalsActivity, not the previous one.
        result.findViewById(R.id.restart_game).performClick();
        assertEquals(CapitalsActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A right answer on the last country ends the run with every country: all right, capitalist;
     * on a phone its popup is clear of the expert geographer one.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void rightAnswerOnTheLastCountryEndsTheRun() {
        // This test signs in but stores no user document; it checks only the intent and the
        // popups.
        TestHost.signIn();
        Activity capitals = Robolectric.buildActivity(CapitalsActivity.class, Quiz.startMode(R.id.capitals))
                .setup().get();
        // The run has one question per entry in country_names, so the loop gives exactly that many
        // right answers.
        int countries = capitals.getResources().getStringArray(R.array.country_names).length;
        for (int i = 0; i < countries; i++) {
            // Before each answer no screen has been started yet, which proves the run does not end
            // before the last country.
            assertNull(shadowOf(capitals).getNextStartedActivity());
            Quiz.answerCapital(capitals, true);
        }

        Intent resultIntent = shadowOf(capitals).getNextStartedActivity();
        // The default of -1 makes a missing rightAnswers extra fail instead of passing as a zero.
        assertEquals(countries, resultIntent.getIntExtra("rightAnswers", -1));
        TestHost.runAsyncTasksAtOnce();
        Activity result = Robolectric.buildActivity(ResultCapitalsActivity.class, resultIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, result.findViewById(R.id.all_questions).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.capitalist_popup).getVisibility());
        // 195 right answers also unlock expert geographer: both popups show, neither over the other
        Rect capitalist = new Rect();
        Rect expert = new Rect();
        // NATIVE graphics and the 360x640dp qualifier give a real phone layout.
        // getGlobalVisibleRect returns true only when part of the view is on screen.
        assertTrue(result.findViewById(R.id.capitalist_popup).getGlobalVisibleRect(capitalist));
        assertTrue(result.findViewById(R.id.expert_geographer_popup).getGlobalVisibleRect(expert));
        // On failure, the message shows both rectangles.
        assertFalse(capitalist + " " + expert, Rect.intersects(capitalist, expert));
    }
}
