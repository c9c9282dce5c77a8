/*
 * Robolectric tests of the resistance mode screen. One test builds the screen from an "indexes"
 * extra: a question without an image, then one with an image. It checks that the image area is
 * hidden at first and shown after a right answer. The other signs a player in with a stored
 * time-trial best of 9 and starts the mode through the select-mode screen with images off. It
 * answers right then wrong, then checks the result screen, the saved best scores and the restart
 * button. Glide is torn down after each test.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9, resistance: questions until the first wrong answer, the current score on screen, the best
 * score saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ResistanceTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down stops one test's Glide setup from
        // carrying into the next.
        Glide.tearDown();
    }

    /**
     * Online with images on, a question without an image gives its space to the text, and the
     * next question's image shows again.
     */
    @Test
    public void imageAreaFollowsEachQuestion() {
        // Needed before questionIds, which reads the question table through ClassicPlayer.query.
        ClassicPlayer.installQuestions();
        TestHost.glideInline();
        // The first id of each list: questionIds(0) holds questions without an image and
        // questionIds(1) questions with one, so the text-only question comes first.
        int[] indexes = {Quiz.questionIds(0).get(0), Quiz.questionIds(1).get(0)};
        Activity resistance = Robolectric.buildActivity(ResistanceActivity.class, new Intent()
                .putExtra("indexes", indexes)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View text = resistance.findViewById(R.id.question_text_layout);
        View image = resistance.findViewById(R.id.question_image_layout);
        assertEquals(View.GONE, image.getVisibility());
        // While the text-only question shows, the image area is gone and Next is enabled.
        assertTrue(resistance.findViewById(R.id.finish_button).isEnabled());

        Quiz.answer(resistance, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, image.getVisibility());
        // After the right answer the image question shows, the text area keeps layout weight 1
        // beside the visible image, and Glide has set a drawable.
        assertEquals(1f, ((LinearLayout.LayoutParams) text.getLayoutParams()).weight, 0);
        assertNotNull(((ImageView) resistance.findViewById(R.id.question_image_view)).getDrawable());
    }

    @Test
    public void resistanceEndsOnTheFirstWrongAnswer() {
        String id = TestHost.signIn();
        GeograppUser user = new GeograppUser();
        // A time-trial best of 9 is stored so the test can check that saving the resistance score
        // leaves it unchanged.
        user.setBestScoreTimeTrial(9);
        FirebaseFirestore.getInstance().collection("geograpp-users").document(id).set(user);
        // Image questions are skipped, so Quiz.answer can solve every question from its text.
        Quiz.imagesOff();

        Intent intent = Quiz.startMode(R.id.resistance);
        Activity resistance = Robolectric.buildActivity(ResistanceActivity.class, intent).setup().get();
        TextView score = resistance.findViewById(R.id.resistance_current_score);
        // The score starts at 0 and rises by one for the right answer.
        assertEquals("Score: 0", score.getText().toString());
        Quiz.answer(resistance, true);
        assertEquals("Score: 1", score.getText().toString());
        // The wrong answer is expected to end the mode at once and start the result screen.
        Quiz.answer(resistance, false);

        Intent resultIntent = shadowOf(resistance).getNextStartedActivity();
        assertEquals(ResultResistanceActivity.class.getName(), resultIntent.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(resultIntent.getBooleanExtra("isTimeTrial", true));
        TestHost.runAsyncTasksAtOnce();
        Activity result = Robolectric.buildActivity(ResultResistanceActivity.class, resultIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One right answer gives "1 point", which is expected as the saved resistance best while
        // the time-trial best stays 9.
        assertEquals("1 point", ((TextView) result.findViewById(R.id.score_text_view)).getText().toString());
        GeograppUser saved = FirebaseFirestore.getInstance().collection("geograpp-users").document(id)
                .get().getResult().toObject(GeograppUser.class);
        assertEquals(1, saved.getBestScoreResistance());
        assertEquals(9, saved.getBestScoreTimeTrial());

        // Restart is expected to start a new resistance screen.
        result.findViewById(R.id.restart_game).performClick();
        assertEquals(ResistanceActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
