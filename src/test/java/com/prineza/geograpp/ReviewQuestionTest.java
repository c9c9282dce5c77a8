/*
 * Robolectric tests for ReviewQuestionActivity. A classic game is played through ClassicPlayer,
 * and its result intent opens ResultActivity. A row of that screen's score list is tapped, and the
 * review it starts is built and checked. The review must show the question read-only, mark options
 * by their background or button drawable, colour the text answer, and lead nowhere but Wikipedia.
 * setUp prepares Glide, the two sounds and the questions before each test, and tearDown shuts
 * Glide down afterwards.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7, the review of an answered question, opened from a row of the classic result.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewQuestionTest {

    @Before
    public void setUp() {
        TestHost.setUp();
        // The question-image assertion below relies on this Glide set-up giving the image view a
        // drawable by the time the review is checked.
        TestHost.glideInline();
        TestHost.soundsReady(R.raw.ta_da, R.raw.sad_trombone);
        ClassicPlayer.installQuestions();
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down after each test keeps one test's
        // set-up out of the next.
        Glide.tearDown();
    }

    /** J7: the chosen wrong option in red, the right one in green, nothing to press but Wikipedia. */
    @Test
    public void reviewMarksTheAnswerAndLinksToWikipedia() {
        ClassicPlayer player = ClassicPlayer.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        // The wrong option's text is read from page 0 before play(0) runs; the loop below expects
        // the button with this text to be red.
        String chosen = ClassicPlayer.optionButton(player.page(0), player.solution(0).get(0), false)
                .getText().toString();
        Activity review = review(player.play(0), 0);

        assertEquals("What is the longest river in Africa?", text(review, R.id.question_text_view));
        assertNotNull(((ImageView) review.findViewById(R.id.question_image_view)).getDrawable());
        // Each option button is expected to be disabled. The solution's text expects the right
        // drawable, the chosen text the wrong one, and any other the plain one. The button text is
        // the failure message, so a mismatch names the option.
        for (int id : ClassicPlayer.BUTTONS) {
            Button b = review.findViewById(id);
            assertFalse(b.isEnabled());
            int expected = b.getText().toString().equals(player.solution(0).get(0)) ? R.drawable.rounded_button_right
                    : b.getText().toString().equals(chosen) ? R.drawable.rounded_button_wrong : R.drawable.rounded_button;
            assertEquals(b.getText().toString(), expected, resId(b.getBackground()));
        }
        // Finish and the clue are hidden in a review; only the Wikipedia button is left to press.
        assertEquals(View.GONE, review.findViewById(R.id.finish_button).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.clue_layout).getVisibility());

        review.findViewById(R.id.wikipedia_button).performClick();
        Intent web = shadowOf(review).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // For this question both the page title and the URL's last path part are Nile.
        assertEquals("https://en.wikipedia.org/wiki/Nile", web.getStringExtra("web_view_url"));
        assertEquals("Nile", web.getStringExtra("web_view_title"));
    }

    /**
     * Boxes: the right ones green whether ticked or not, a ticked wrong one red. Text: the
     * solution, red when the answer was wrong, also when it was written and cleared.
     */
    @Test
    public void reviewOfBoxesAndTextShowsRightAndWrong() {
        // The first two indexes give the checkbox page and the text page the test uses; the other
        // eight are answered through answer().
        ClassicPlayer player = ClassicPlayer.of(14, 21, 2, 3, 4, 5, 6, 7, 8, 9);
        List<String> right = player.solution(0);
        CheckBox wrongBox = null;
        for (int id : ClassicPlayer.CHECKBOXES) {
            CheckBox box = player.page(0).findViewById(id);
            // Only the first checkbox outside the solution is ticked; right ones stay unticked,
            // yet the review must still mark them green.
            if (!right.contains(box.getText().toString()) && wrongBox == null) {
                wrongBox = box;
                box.performClick();
            }
        }
        String wrongText = wrongBox.getText().toString();
        EditText input = player.page(1).findViewById(R.id.input_edit_text);
        // Typing then clearing leaves an empty answer that the review must still mark wrong.
        input.setText("Tok");
        input.setText("");
        for (int i = 2; i < 10; i++) {
            player.answer(i, true);
        }
        // The same result intent is reused, so both reviews below come from one finished game.
        Intent resultIntent = player.finish();

        Activity boxes = review(resultIntent, 0);
        for (int id : ClassicPlayer.CHECKBOXES) {
            CheckBox box = boxes.findViewById(id);
            String option = box.getText().toString();
            // Only the ticked wrong box is shown ticked; the review keeps the player's ticks as
            // they were.
            assertEquals(option.equals(wrongText), box.isChecked());
            int expected = right.contains(option) ? R.drawable.check_box_selector_right
                    : option.equals(wrongText) ? R.drawable.check_box_selector_wrong : R.drawable.check_box_selector;
            assertEquals(option, expected, resId(box.getButtonDrawable()));
        }

        Activity text = review(resultIntent, 1);
        EditText solution = text.findViewById(R.id.input_edit_text);
        // The disabled field shows the solution rather than the empty answer, in the wrong-option
        // colour.
        assertEquals("Tokyo", solution.getText().toString());
        assertFalse(solution.isEnabled());
        assertEquals(ContextCompat.getColor(text, R.color.buttonWrongOption), solution.getCurrentTextColor());
    }

    /** Opens the result of the game, taps row i and opens the review it starts. */
    private static Activity review(Intent resultIntent, int row) {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, resultIntent).setup().get();
        ListView rows = result.findViewById(R.id.score_list);
        // Tapping row k starts the review of question k; the component name is checked next.
        shadowOf(rows).performItemClick(row);
        Intent reviewIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(ReviewQuestionActivity.class.getName(), reviewIntent.getComponent().getClassName());
        Activity review = Robolectric.buildActivity(ReviewQuestionActivity.class, reviewIntent).setup().get();
        // Idled so work the review posts at start, such as its image, is done before the caller
        // asserts.
        ClassicPlayer.idle();
        return review;
    }

    private static int resId(Drawable drawable) {
        // getCreatedFromResId gives the resource id a drawable was made from, so backgrounds and
        // checkbox buttons are compared by resource, not by drawable state.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
