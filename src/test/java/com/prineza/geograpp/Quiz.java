package com.prineza.geograpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        SQLiteDatabase db = open(RuntimeEnvironment.getApplication());
        try (Cursor c = db.rawQuery("SELECT _id FROM question WHERE image = ? ORDER BY _id",
                new String[]{String.valueOf(image)})) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        } finally {
            db.close();
        }
        return ids;
    }

    /**
     * Answers the question shown on a time trial or resistance screen, right or wrong, and taps
     * Next.
     */
    static void answer(Activity quiz, boolean right) {
        String text = ((TextView) quiz.findViewById(R.id.question_text_view)).getText().toString();
        String language = quiz.getResources().getConfiguration().locale.getLanguage();
        SQLiteDatabase db = open(quiz);
        try (Cursor question = db.rawQuery("SELECT q._id, q.type FROM question q JOIN question_text t"
                + " ON t.question_id = q._id WHERE t.text = ? AND t.language = ?", new String[]{text, language})) {
            question.moveToFirst();
            String[] idAndLanguage = {question.getString(0), language};
            if (question.getInt(1) == 2) {
                try (Cursor c = db.rawQuery("SELECT text_solution FROM question_text_solution"
                        + " WHERE question_id = ? AND language = ?", idAndLanguage)) {
                    c.moveToFirst();
                    ((EditText) quiz.findViewById(R.id.input_edit_text)).setText(right ? c.getString(0) : "zzz");
                }
            } else {
                List<String> options = new ArrayList<>();
                try (Cursor c = db.query("question_option", null, "question_id=? and language=?",
                        idAndLanguage, null, null, null)) {
                    while (c.moveToNext()) {
                        options.add(c.getString(c.getColumnIndex("text")));
                    }
                }
                List<String> solutions = new ArrayList<>();
                try (Cursor c = db.rawQuery("SELECT option_id FROM question_solution WHERE question_id = ?",
                        new String[]{idAndLanguage[0]})) {
                    while (c.moveToNext()) {
                        solutions.add(options.get(c.getInt(0) - 1));
                    }
                }
                for (int id : question.getInt(1) == 0 ? BUTTONS : CHECKBOXES) {
                    TextView option = quiz.findViewById(id);
                    if (solutions.contains(option.getText().toString()) == right) {
                        option.performClick();
                        if (!right) {
                            break;
                        }
                    }
                }
            }
        } finally {
            db.close();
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

    private static SQLiteDatabase open(Context context) {
        return SQLiteDatabase.openDatabase(context.getDatabasePath("questions.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }
}
