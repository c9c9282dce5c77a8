package com.prineza.geograpp;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * How a finished classic game grades its answers (the results the result screen is given). The
 * options are shuffled on screen; the answers are picked by their text.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerGradingTest {

    @Before
    public void setUp() {
        TestHost.setUp();
        TestHost.goOffline();
    }

    /** Single choice: right only on the right option; a wrong option or none is wrong. */
    @Test
    public void singleChoiceIsRightOnlyOnTheRightOption() {
        ClassicPlayer.installQuestions();
        ClassicPlayer player = ClassicPlayer.of(1, 1, 1);
        player.answer(0, true);
        player.answer(1, false);

        assertArrayEquals(new boolean[]{true, false, false},
                player.finish().getBooleanArrayExtra("results"));
    }

    /** Multiple choice: right only with exactly the right boxes ticked, none missing, none more. */
    @Test
    public void multipleChoiceNeedsExactlyTheRightBoxes() {
        ClassicPlayer.installQuestions();
        ClassicPlayer player = ClassicPlayer.of(14, 14, 14);
        player.answer(0, true);
        player.answer(1, false);
        player.answer(2, true);
        for (int id : ClassicPlayer.CHECKBOXES) {
            CheckBox box = player.page(2).findViewById(id);
            if (!box.isChecked()) {
                box.performClick();
            }
        }

        assertArrayEquals(new boolean[]{true, false, false},
                player.finish().getBooleanArrayExtra("results"));
    }

    /**
     * Free text, in Spanish: case, accents, outer and repeated spaces do not count; other letters
     * do, and a text written and then cleared is no answer. (The host's Collator, the JDK's, ignores
     * spaces at primary strength, unlike the device's; here repeated spaces are only shown not to
     * spoil a right answer.)
     */
    @Test
    public void textAnswerIgnoresCaseAccentsAndRepeatedSpaces() {
        // The host's part: one text answer of three words
        ClassicPlayer.installQuestions(
                "update question_text_solution set text_solution = 'Ciudad de Oslo' where question_id = 22");
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.settings_language_key), "es").commit();
        ClassicPlayer player = ClassicPlayer.of(25, 22, 25, 25);
        assertEquals("¿En qué país está Machu Picchu?",
                ((TextView) player.page(0).findViewById(R.id.question_text_view)).getText().toString());

        type(player, 0, "  pERU ");
        type(player, 1, "ciudad   DE  oslo");
        type(player, 2, "Perus");
        type(player, 3, "Perú");
        type(player, 3, "");

        assertArrayEquals(new boolean[]{true, true, false, false},
                player.finish().getBooleanArrayExtra("results"));
    }

    private static void type(ClassicPlayer player, int page, String text) {
        ((EditText) player.page(page).findViewById(R.id.input_edit_text)).setText(text);
    }
}
