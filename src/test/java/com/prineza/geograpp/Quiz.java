package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's part in the question modes' tests (time trial, resistance, capitals): picking a mode
 * and answering the question on screen, right or wrong, as a player who knows the answer would.
 */
final class Quiz {

    private static final int[] BUTTONS = {R.id.answer_button_a, R.id.answer_button_b,
            R.id.answer_button_c, R.id.answer_button_d};
    private static final int[] CHECKBOXES = {R.id.answer_checkbox_a, R.id.answer_checkbox_b,
            R.id.answer_checkbox_c, R.id.answer_checkbox_d};

    private Quiz() {
    }

    /** Turns the question images off in the settings, so image questions are skipped. */
    static void imagesOff() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.settings_images_key), false)
                .commit();
    }

    /**
     * Opens the select mode screen, its questions submenu and the given mode as a first-time
     * player (the mode's help shows first, its clear button starts the mode); returns the intent
     * of the screen it started.
     */
    static Intent startMode(int modeId) {
        Activity select = Robolectric.buildActivity(SelectModeActivity.class).setup().get();
        select.findViewById(R.id.question).performClick();
        select.findViewById(modeId).performClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.help_layout).getVisibility());
        select.findViewById(R.id.help_clear).performClick();
        return shadowOf(select).getNextStartedActivity();
    }

    /**
     * Ids of the questions with (image = 1) or without (image = 0) an image, read from the
     * database the mode has copied.
     */
    static List<Integer> questionIds(int image) {
        List<Integer> ids = new ArrayList<>();
        for (String id : ClassicPlayer.query("select _id from question where image=? order by _id", image)) {
            ids.add(Integer.parseInt(id));
        }
        return ids;
    }

    /**
     * Answers the question shown on a time trial or resistance screen, right or wrong, and taps
     * Next.
     */
    static void answer(Activity quiz, boolean right) {
        String text = ((TextView) quiz.findViewById(R.id.question_text_view)).getText().toString();
        int questionId = Integer.parseInt(ClassicPlayer.query("select question_id from question_text"
                + " where text=? and language=?", text, Locale.getDefault().getLanguage()).get(0));
        List<String> solution = ClassicPlayer.solutionOf(questionId);
        int type = ClassicPlayer.typeOf(questionId);
        if (type == 2) {
            ((EditText) quiz.findViewById(R.id.input_edit_text)).setText(right ? solution.get(0) : "zzz");
        } else {
            for (int id : type == 0 ? BUTTONS : CHECKBOXES) {
                TextView option = quiz.findViewById(id);
                if (solution.contains(option.getText().toString()) == right) {
                    option.performClick();
                    if (!right) {
                        break;
                    }
                }
            }
        }
        quiz.findViewById(R.id.finish_button).performClick();
    }

    /** Taps the capital of the country asked on the capitals screen, or another one. */
    static void answerCapital(Activity capitals, boolean right) {
        String question = ((TextView) capitals.findViewById(R.id.question_text_view)).getText().toString();
        String[] countries = capitals.getResources().getStringArray(R.array.country_names);
        String capital = null;
        for (int i = 0; i < countries.length; i++) {
            if (question.equals(capitals.getString(R.string.capitals_question, countries[i]))) {
                capital = capitals.getResources().getStringArray(R.array.capital_names)[i];
            }
        }
        assertNotNull(question, capital);
        for (int id : BUTTONS) {
            TextView option = capitals.findViewById(id);
            if (option.getText().toString().equals(capital) == right) {
                option.performClick();
                return;
            }
        }
    }
}
