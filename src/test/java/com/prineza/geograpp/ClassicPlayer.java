package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prineza.geograpp.data.QuestionDbHelper;
import com.prineza.geograpp.utils.GeograppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays classic games for the tests as a user would: turns the pages and answers on screen. The
 * right answers are read from the device's copy of the question database, in the game's language.
 */
final class ClassicPlayer {

    static final int[] BUTTONS = {R.id.answer_button_a, R.id.answer_button_b, R.id.answer_button_c, R.id.answer_button_d};
    static final int[] CHECKBOXES = {R.id.answer_checkbox_a, R.id.answer_checkbox_b, R.id.answer_checkbox_c, R.id.answer_checkbox_d};

    final ActivityController<GameActivity> controller;
    final GameActivity game;
    final int[] ids;

    private ClassicPlayer(Intent gameIntent) {
        controller = Robolectric.buildActivity(GameActivity.class, gameIntent).setup();
        game = controller.get();
        ids = gameIntent.getIntArrayExtra("questionIndexes");
        idle();
    }

    /** Opens the classic mode on the select-mode screen (closing its help) and starts its game. */
    static ClassicPlayer fromSelectMode() {
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class).setup().get();
        select.findViewById(R.id.question).performClick();
        select.findViewById(R.id.classic_mode).performClick();
        if (select.findViewById(R.id.help_layout).getVisibility() == View.VISIBLE) {
            select.findViewById(R.id.help_clear).performClick();
        }
        return new ClassicPlayer(shadowOf(select).getNextStartedActivity());
    }

    /** Starts a game of the given questions, handed over as prepareClassicMode does. */
    static ClassicPlayer of(int... questionIds) {
        return new ClassicPlayer(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("questionIndexes", questionIds));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns to page i and returns its view. */
    View page(int i) {
        ((ViewPager) game.findViewById(R.id.viewpager)).setCurrentItem(i, false);
        idle();
        for (Fragment f : game.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getArguments().getInt("currentQuestion") == i) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + i);
    }

    int type(int i) {
        return typeOf(ids[i]);
    }

    /** The texts of the right options (types 0 and 1) or the text solution (type 2). */
    List<String> solution(int i) {
        return solutionOf(ids[i]);
    }

    static int typeOf(int questionId) {
        return Integer.parseInt(query("select type from question where _id=?", questionId).get(0));
    }

    /** The texts of the question's right options (types 0 and 1) or its text solution (type 2). */
    static List<String> solutionOf(int questionId) {
        String language = Locale.getDefault().getLanguage();
        if (typeOf(questionId) == 2) {
            return query("select text_solution from question_text_solution where question_id=? and language=?",
                    questionId, language);
        }
        List<String> options = query("select text from question_option where question_id=? and language=?",
                questionId, language);
        List<String> right = new ArrayList<>();
        for (String optionId : query("select option_id from question_solution where question_id=?", questionId)) {
            right.add(options.get(Integer.parseInt(optionId) - 1));
        }
        return right;
    }

    /** The right answer, or: a wrong option (type 0), the first right box only (1), "xyz" (2). */
    void answer(int i, boolean right) {
        View page = page(i);
        List<String> solution = solution(i);
        if (type(i) == 0) {
            optionButton(page, solution.get(0), right).performClick();
        } else if (type(i) == 1) {
            for (int id : CHECKBOXES) {
                CheckBox box = page.findViewById(id);
                String option = box.getText().toString();
                if ((right ? solution.contains(option) : option.equals(solution.get(0))) != box.isChecked()) {
                    box.performClick();
                }
            }
        } else {
            ((EditText) page.findViewById(R.id.input_edit_text)).setText(right ? solution.get(0) : "xyz");
        }
    }

    /** Presses finish on the last page and returns the screen it opens. */
    Intent finish() {
        page(ids.length - 1).findViewById(R.id.finish_button).performClick();
        return shadowOf(game).getNextStartedActivity();
    }

    /** Plays the whole game, every answer right but the one on page wrongPage (-1: none). */
    Intent play(int wrongPage) {
        for (int i = 0; i < ids.length; i++) {
            answer(i, i != wrongPage);
        }
        return finish();
    }

    static Button optionButton(View page, String text, boolean equal) {
        for (int id : BUTTONS) {
            Button b = page.findViewById(id);
            if (b.getText().toString().equals(text) == equal) {
                return b;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** Reads one column of the device's question database. */
    static List<String> query(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int k = 0; k < args.length; k++) {
            a[k] = String.valueOf(args[k]);
        }
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, a)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    /** The host's part: the device holds the question database of this version, so changed. */
    static void installQuestions(String... statements) {
        Context context = RuntimeEnvironment.getApplication();
        QuestionDbHelper helper = new QuestionDbHelper(context);
        helper.createDataBase();
        helper.close();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(context.getString(R.string.config_db_current_version),
                        Integer.parseInt(GeograppUtils.getProperty("database.version", context)))
                .commit();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            for (String statement : statements) {
                db.execSQL(statement);
            }
        }
    }

    private static String databasePath() {
        return RuntimeEnvironment.getApplication().getDatabasePath("questions.db").getPath();
    }
}
