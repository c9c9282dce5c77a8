/*
 * Runs a capitals quiz in which each round names a country and offers four capital names on
 * buttons, ending at the first wrong answer or after every country. onCreate draws a random order
 * of all country indices and builds the first four options, or restores them from the saved
 * bundle, and then getQuestion renders the round. A button tap goes to checkAnswer, which either
 * opens ResultCapitalsActivity with the count of right answers or calls getQuestion(true) to
 * advance. The fields currentQuestion, indexes, solution and shuffleOptions form the quiz state,
 * which onSaveInstanceState writes under the same keys onCreate reads back. Back toggles a
 * return-to-start dialog that disables the answer buttons while it is shown.
 */
package com.prineza.geograpp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineza.geograpp.utils.GeograppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class CapitalsActivity extends AppCompatActivity {

    /**
     * Index into indexes of the round on screen; it also equals the number of rounds already
     * answered correctly.
     */
    private int currentQuestion;
    /**
     * Slot 0 to 3 in shuffleOptions, and so button A to D, that holds the right capital.
     */
    private int solution;
    /**
     * Random permutation of 0..n-1 over the country_names array; the same value selects the
     * matching entry in capital_names.
     */
    private int[] indexes;
    /**
     * The four country indices shown on buttons A to D, in that order.
     */
    private ArrayList<Integer> shuffleOptions;
    private RelativeLayout backStartLayout;
    private boolean backStartDialogVisible = false;
    private Button buttonA;
    private Button buttonB;
    private Button buttonC;
    private Button buttonD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        GeograppUtils.setLanguage(sharedPreferences, this);

        //Reset Best Score visibility
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(getString(R.string.config_best_score_visible), false);
        editor.apply();

        setContentView(R.layout.resistance_view);

        buttonA = findViewById(R.id.answer_button_a);
        buttonB = findViewById(R.id.answer_button_b);
        buttonC = findViewById(R.id.answer_button_c);
        buttonD = findViewById(R.id.answer_button_d);

        //Set button background
        int roundedButtonDrawable = R.drawable.rounded_button;
        //Check screen size
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Only extra-large screens switch to the large rounded drawable; all other sizes keep
            // rounded_button.
            roundedButtonDrawable = R.drawable.rounded_button_large;
        }

        // The themed getDrawable overload is used from API level 23 on, and the older overload
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonA.setBackground(getResources().getDrawable(roundedButtonDrawable, getTheme()));
            buttonB.setBackground(getResources().getDrawable(roundedButtonDrawable, getTheme()));
            buttonC.setBackground(getResources().getDrawable(roundedButtonDrawable, getTheme()));
            buttonD.setBackground(getResources().getDrawable(roundedButtonDrawable, getTheme()));

        } else {
            //noinspection deprecation
            buttonA.setBackground(getResources().getDrawable(roundedButtonDrawable));
            //noinspection deprecation
            buttonB.setBackground(getResources().getDrawable(roundedButtonDrawable));
            //noinspection deprecation
            buttonC.setBackground(getResources().getDrawable(roundedButtonDrawable));
            //noinspection deprecation
            buttonD.setBackground(getResources().getDrawable(roundedButtonDrawable));
        }


        if (savedInstanceState == null) {
            currentQuestion = 0;
            // The country count comes from country_names, and capital_names is indexed by the same
            // values, so it must be at least as long.
            int n = getResources().getStringArray(R.array.country_names).length;
            indexes = new int[n];
            List<Integer> remaining = new ArrayList<>();
            // Fills remaining with 0..n-1.
            while (remaining.size() < n) {
                remaining.add(remaining.size());
            }
            Random rng = new Random();
            int i = 0;
            // Each pass moves one randomly chosen remaining value into indexes, so every index
            // appears exactly once; e.g. with n = 3 and picks 1, 0, 0 from [0,1,2], then [0,2],
            // then [2], indexes becomes [1,0,2].
            while (!remaining.isEmpty()) {
                int index = rng.nextInt(remaining.size());
                indexes[i] = remaining.get(index);
                remaining.remove(index);
                i++;
            }

            // The LinkedHashSet keeps insertion order and drops repeats, so the right country
            // stays first while random distractors are drawn until four distinct ones exist. The
            // loop can only finish if there are at least four countries.
            Set<Integer> options = new LinkedHashSet<>();
            options.add(indexes[currentQuestion]);
            while (options.size() < 4) {
                int r = rng.nextInt(indexes.length);
                options.add(indexes[r]);
            }
            shuffleOptions = new ArrayList<>();
            shuffleOptions.addAll(options);
            solution = rng.nextInt(4);
            // Swapping slot 0 with the random solution slot moves the right answer onto a random
            // button; e.g. options [7,3,9,1] with solution 2 become [9,3,7,1], so button C shows
            // the capital of country 7.
            Collections.swap(shuffleOptions, 0, solution);

        } else {
            // Restores the state written by onSaveInstanceState, so a recreated activity continues
            // the same round with the same button order.
            indexes = savedInstanceState.getIntArray("indexes");
            currentQuestion = savedInstanceState.getInt("currentQuestion");
            solution = savedInstanceState.getInt("solution");
            shuffleOptions = savedInstanceState.getIntegerArrayList("shuffleOptions");
        }
        // Passing false keeps the options just built or restored instead of advancing.
        getQuestion(false);
    }

    /**
     * Renders the round at currentQuestion, first advancing and drawing a fresh set of options
     * when newQuestion is true. Every call rebinds all the button listeners.
     */
    private void getQuestion(boolean newQuestion) {

        if (newQuestion) {
            // checkAnswer passes true only when currentQuestion is below the last index, so the
            // increment stays within indexes.
            currentQuestion = currentQuestion + 1;
            Random rng = new Random();
            Set<Integer> options = new LinkedHashSet<>();
            options.add(indexes[currentQuestion]);

            while (options.size() < 4) {
                int r = rng.nextInt(indexes.length);
                options.add(indexes[r]);
            }
            solution = rng.nextInt(4);

            // shuffleOptions is refilled in place; it is the same list object that
            // onSaveInstanceState stores.
            shuffleOptions.clear();
            shuffleOptions.addAll(options);
            Collections.swap(shuffleOptions, 0, solution);
        }

        TextView questionTextView = findViewById(R.id.question_text_view);
        LinearLayout questionTextLayout = findViewById(R.id.question_text_layout);
        LinearLayout questionImageLayout = findViewById(R.id.question_image_layout);
        LinearLayout buttonsLayout = findViewById(R.id.buttons_linear_layout);

        buttonsLayout.setVisibility(View.VISIBLE);
        TextView currentScoreTV = findViewById(R.id.resistance_current_score);
        // The score shown is currentQuestion, the number of rounds answered correctly so far.
        currentScoreTV.setText(getString(R.string.resistance_current_score, currentQuestion));

        questionTextView.setText(getString(R.string.capitals_question, getResources().getStringArray(R.array.country_names)[indexes[currentQuestion]]));
        questionTextView.requestFocus();
        // The text question takes weight 3 with zero height and the image area is hidden, because
        // this quiz asks only in text.
        questionTextLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
        questionImageLayout.setVisibility(View.GONE);

        String[] capitalNames = getResources().getStringArray(R.array.capital_names);
        buttonA.setText(capitalNames[shuffleOptions.get(0)]);
        buttonB.setText(capitalNames[shuffleOptions.get(1)]);
        buttonC.setText(capitalNames[shuffleOptions.get(2)]);
        buttonD.setText(capitalNames[shuffleOptions.get(3)]);

        buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(0);
            }
        });

        buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(1);

            }
        });

        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(2);

            }
        });

        buttonD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswer(3);

            }
        });

        //Configure back start dialog
        backStartLayout = findViewById(R.id.back_start_layout);
        TextView backStartYes = findViewById(R.id.back_start_yes);
        TextView backStartNo = findViewById(R.id.back_start_no);
        backStartYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CapitalsActivity.this, StartActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing StartActivity in the task come forward
                // by finishing the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Dismissing here does the same as the back-key path in onBackPressed: it hides the dialog
        // and re-enables the answer buttons.
        backStartNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backStartLayout.setVisibility(View.GONE);
                backStartDialogVisible = false;
                buttonA.setEnabled(true);
                buttonB.setEnabled(true);
                buttonC.setEnabled(true);
                buttonD.setEnabled(true);
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentQuestion", currentQuestion);
        outState.putIntArray("indexes", indexes);
        outState.putInt("solution", solution);
        outState.putIntegerArrayList("shuffleOptions", shuffleOptions);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the quiz directly. The first press shows the dialog and disables the
        // buttons so no answer can be given behind it, and a second press hides it again.
        if (backStartDialogVisible) {
            backStartLayout.setVisibility(View.GONE);
            backStartDialogVisible = false;
            buttonA.setEnabled(true);
            buttonB.setEnabled(true);
            buttonC.setEnabled(true);
            buttonD.setEnabled(true);
        } else {
            backStartDialogVisible = true;
            backStartLayout.setVisibility(View.VISIBLE);
            buttonA.setEnabled(false);
            buttonB.setEnabled(false);
            buttonC.setEnabled(false);
            buttonD.setEnabled(false);
        }
    }

    private int getCurrentQuestion() {
        return currentQuestion;
    }

    /**
     * answer is the tapped button's slot, 0 to 3, which is compared with solution.
     */
    private void checkAnswer(int answer) {
        boolean isCorrect = answer == solution;
        Intent intent = new Intent(CapitalsActivity.this, ResultCapitalsActivity.class);
        intent.putExtra("indexesLength", indexes.length);
        // A wrong answer at round k reports k right answers; e.g. failing the third round
        // (currentQuestion 2) sends rightAnswers 2.
        if (!isCorrect) {
            intent.putExtra("rightAnswers", getCurrentQuestion());
            startActivity(intent);
        } else {
            // A correct answer on the last round reports indexes.length right answers and ends the
            // quiz instead of advancing past the end of the array.
            if (getCurrentQuestion() == indexes.length - 1) {
                intent.putExtra("rightAnswers", getCurrentQuestion() + 1);
                startActivity(intent);
            } else {
                getQuestion(true);
            }
        }
    }
}
