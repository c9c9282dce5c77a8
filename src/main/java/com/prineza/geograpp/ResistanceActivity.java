/*
 * Runs a quiz over a sequence of question ids. The run ends at the first wrong answer or after the
 * last question, and the score goes to ResultResistanceActivity. onCreate builds the views, sets
 * up or restores the run state, then calls newQuestion until it returns true. newQuestion reads a
 * question from the local SQLite database, shuffles its options and maps the right answers to
 * displayed positions. It shows buttons, checkboxes or a text field and wires every listener.
 * Answer listeners fill questionAnswer; the finish button compares it with shuffleSolutions,
 * advances currentQuestion and ends the run or loads the next question.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.prineza.geograpp.data.QuestionDbHelper;
import com.prineza.geograpp.glide.GlideApp;
import com.prineza.geograpp.utils.GeograppUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * All quiz progress lives in the instance fields below, which onSaveInstanceState writes out and
 * onCreate reads back, so any field that must survive recreation needs a matching put and get
 * under the same key.
 */
public class ResistanceActivity extends AppCompatActivity {

    /**
     * Locale returned by GeograppUtils.setLanguage; its language code selects the rows read from
     * question_text, question_option and question_text_solution.
     */
    private Locale locale;
    /**
     * Position in indexes of the question on screen; it advances both when an image question is
     * skipped and when the finish button is pressed, and reaching indexes.length ends the run.
     */
    private int currentQuestion;
    /**
     * Database _id values of the questions in the order they are asked, read from the launching
     * intent's "indexes" extra or from the saved state.
     */
    private int []indexes;
    /**
     * True while the leave-to-start overlay is showing; onBackPressed uses it to toggle the
     * overlay.
     */
    private boolean backStartDialogVisible = false;
    private RelativeLayout backStartLayout;
    /**
     * Current answer: for buttons a single displayed position 0 to 3, for checkboxes the checked
     * positions in ascending order, and for a text question a single 1 for a match or 0 for a
     * miss.
     */
    private ArrayList<Integer> questionAnswer;
    /**
     * Saved and restored with the other state, put back into the input field on restore, and reset
     * to the empty string after each answer.
     */
    private String textAnswer;
    /**
     * Option texts in displayed order. An empty list tells newQuestion that the current question's
     * options have not been read yet, and a restored non-empty list keeps the same order after
     * recreation.
     */
    private ArrayList<String> shuffleOptions;
    /**
     * Displayed positions of the correct options in ascending order; empty when the question has
     * no question_solution rows, which the finish button takes to mean a text question.
     */
    private ArrayList<Integer> shuffleSolutions;
    private LinearLayout finishButtonLayout;
    private Button finishButton, buttonA, buttonB, buttonC, buttonD;
    private CheckBox checkBoxA, checkBoxB, checkBoxC, checkBoxD;
    private EditText inputEditText;
    /**
     * Number of questions answered correctly so far, shown as the current score and passed to the
     * result screen.
     */
    private int rightAnswers;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //shared Preferences
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Applies the stored language choice and keeps the returned locale for the database
        // queries below.
        locale = GeograppUtils.setLanguage(settings, this);

        // Stores false under the best-score-visible setting each time this activity is created.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.config_best_score_visible), false);
        editor.apply();

        setContentView(R.layout.resistance_view);

        buttonA = findViewById(R.id.answer_button_a);
        buttonB = findViewById(R.id.answer_button_b);
        buttonC = findViewById(R.id.answer_button_c);
        buttonD = findViewById(R.id.answer_button_d);
        checkBoxA = findViewById(R.id.answer_checkbox_a);
        checkBoxB = findViewById(R.id.answer_checkbox_b);
        checkBoxC = findViewById(R.id.answer_checkbox_c);
        checkBoxD = findViewById(R.id.answer_checkbox_d);
        inputEditText = findViewById(R.id.input_edit_text);
        finishButtonLayout = findViewById(R.id.finish_button_layout);
        finishButton = findViewById(R.id.finish_button);
        // The finish button is labelled next here, since pressing it moves on to the following
        // question.
        finishButton.setText(getString(R.string.next));

        //resolution
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // The screen size bits of screenLayout are masked out and compared with XLARGE, so
            // only extra-large screens get the large checkbox drawables.
            checkBoxA.setButtonDrawable(R.drawable.check_box_selector_large);
            checkBoxB.setButtonDrawable(R.drawable.check_box_selector_large);
            checkBoxC.setButtonDrawable(R.drawable.check_box_selector_large);
            checkBoxD.setButtonDrawable(R.drawable.check_box_selector_large);
        }
        else{
            checkBoxA.setButtonDrawable(R.drawable.check_box_selector);
            checkBoxB.setButtonDrawable(R.drawable.check_box_selector);
            checkBoxC.setButtonDrawable(R.drawable.check_box_selector);
            checkBoxD.setButtonDrawable(R.drawable.check_box_selector);
        }
        // Resolved once here for the initial button look. buttonSelectedBackground is only used
        // below when a saved selection is restored; the click listeners repeat the same size check
        // themselves.
        int buttonBackground, buttonSelectedBackground;
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            buttonSelectedBackground = R.drawable.rounded_button_selected_large;
            buttonBackground = R.drawable.rounded_button_large;
        }
        else{
            buttonSelectedBackground = R.drawable.rounded_button_selected;
            buttonBackground = R.drawable.rounded_button;
        }

        // From API 23 the theme-aware getDrawable overload is used; older versions fall back to
        // the single-argument form.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            buttonA.setBackground(getResources().getDrawable(buttonBackground, this.getTheme()));
            buttonB.setBackground(getResources().getDrawable(buttonBackground, this.getTheme()));
            buttonC.setBackground(getResources().getDrawable(buttonBackground, this.getTheme()));
            buttonD.setBackground(getResources().getDrawable(buttonBackground, this.getTheme()));
        }
        else{
            buttonA.setBackground(getResources().getDrawable(buttonBackground));
            buttonB.setBackground(getResources().getDrawable(buttonBackground));
            buttonC.setBackground(getResources().getDrawable(buttonBackground));
            buttonD.setBackground(getResources().getDrawable(buttonBackground));
        }

        // A null bundle means a fresh run: start at the first id with no answer and an empty
        // option list, so that newQuestion reads and shuffles the options afresh.
        if(savedInstanceState == null) {
            indexes = getIntent().getIntArrayExtra("indexes");
            currentQuestion = 0;
            questionAnswer = new ArrayList<>();
            textAnswer = "";
            shuffleOptions = new ArrayList<>();
            shuffleSolutions = new ArrayList<>();
            rightAnswers = 0;

        }
        else{
            // On recreation every field comes back under the keys written in onSaveInstanceState,
            // including the shuffled options and their solutions, so the question reappears in the
            // same order.
            indexes = savedInstanceState.getIntArray("indexes");
            currentQuestion = savedInstanceState.getInt("currentQuestion");
            questionAnswer = savedInstanceState.getIntegerArrayList("questionAnswer");
            textAnswer = savedInstanceState.getString("textAnswer");
            shuffleOptions = savedInstanceState.getStringArrayList("shuffleOptions");
            shuffleSolutions = savedInstanceState.getIntegerArrayList("shuffleSolutions");
            rightAnswers = savedInstanceState.getInt("rightAnswers");

            // Each saved position is marked on both the matching button and the matching checkbox.
            // Only the layout for the question's type is made visible later, so the other marking
            // stays out of sight.
            if(!questionAnswer.isEmpty()){
                if(questionAnswer.contains(0)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        buttonA.setBackground(getResources().getDrawable(buttonSelectedBackground, this.getTheme()));
                        // A restored selection gets the selected background and white text, the
                        // same look a click gives.
                        buttonA.setTextColor(Color.WHITE);
                    } else {
                        buttonA.setBackground(getResources().getDrawable(buttonSelectedBackground));
                        buttonA.setTextColor(Color.WHITE);
                    }
                    checkBoxA.setChecked(true);
                }
                if(questionAnswer.contains(1)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        buttonB.setBackground(getResources().getDrawable(buttonSelectedBackground, this.getTheme()));
                        buttonB.setTextColor(Color.WHITE);
                    } else {
                        buttonB.setBackground(getResources().getDrawable(buttonSelectedBackground));
                        buttonB.setTextColor(Color.WHITE);
                    }
                    checkBoxB.setChecked(true);
                }
                if(questionAnswer.contains(2)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        buttonC.setBackground(getResources().getDrawable(buttonSelectedBackground, this.getTheme()));
                        buttonC.setTextColor(Color.WHITE);
                    } else {
                        buttonC.setBackground(getResources().getDrawable(buttonSelectedBackground));
                        buttonC.setTextColor(Color.WHITE);
                    }
                    checkBoxC.setChecked(true);
                }
                if(questionAnswer.contains(3)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        buttonD.setBackground(getResources().getDrawable(buttonSelectedBackground, this.getTheme()));
                        buttonD.setTextColor(Color.WHITE);
                    } else {
                        buttonD.setBackground(getResources().getDrawable(buttonSelectedBackground));
                        buttonD.setTextColor(Color.WHITE);
                    }
                    checkBoxD.setChecked(true);
                }
            }
            // Puts the saved text back into the input field.
            inputEditText.setText(textAnswer);

            // The finish button is shown again only when a selection or some text was pending when
            // the state was saved.
            if(!questionAnswer.isEmpty() || !"".equals(textAnswer)){
                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        // newQuestion returns false each time it skips an image question it cannot show. This loop
        // keeps calling it until a question is on screen or the run has been handed to the result
        // screen.
        boolean result;
        do {
            result = newQuestion();
        }while (!result);
    }

    /**
     * Loads the question at currentQuestion and shows it. Returns true when it is on screen or
     * when skipping reached the end of the list, and false when this question was skipped and the
     * next should be tried. Besides the database reads it sets option texts, layout weights, image
     * loading and every answer and navigation listener, so it must run for each question before
     * any input is handled.
     */
    private boolean newQuestion(){
        // A helper and a readable database are opened on every call and closed on both the skip
        // path and the normal path.
        QuestionDbHelper mDbHelper = new QuestionDbHelper(this);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // The question row is looked up by the _id stored at the current position.
        Cursor questionQuery = db.query(
                "question",                             // The table to query
                null,                                   // The array of columns to return (pass null to get all)
                "_id=?",                                // The columns for the WHERE clause
                new String[]{String.valueOf(indexes[currentQuestion])}, // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                null                               // The sort order
        );
        // The lookup expects a matching row; the type, resource name and image flag all come from
        // it.
        questionQuery.moveToFirst();
        int typeIndex = questionQuery.getColumnIndex("type");
        int resourceIndex = questionQuery.getColumnIndex("resource");
        int imageIndex = questionQuery.getColumnIndex("image");
        // type chooses the input style in the switch below: 0 gives buttons, 1 checkboxes, 2 a
        // free text field.
        int type = questionQuery.getInt(typeIndex);
        String resource = questionQuery.getString(resourceIndex);
        // An image value of 1 marks a question whose picture is fetched from remote storage.
        int image = questionQuery.getInt(imageIndex);
        // Images are allowed unless the user setting says otherwise; the default is true.
        final boolean allowImages = settings.getBoolean(getString(R.string.settings_images_key), true);

        // If this is null, an image question is neither skipped nor loaded, and it is shown with
        // its image area hidden.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        //next question if there isn't network and allowImages
        if(image == 1 && cm != null && (!GeograppUtils.hasNetwork(cm) || !allowImages)){
            // Skipping closes the cursor and helper and leaves shuffleOptions empty, so the next
            // call reads and shuffles the following question's options afresh.
            questionQuery.close();
            mDbHelper.close();
            currentQuestion++;
            // If the skipped question was the last one, the run ends here with the score so far.
            // With 5 ids and the last one skipped, currentQuestion reaches 5 and the result screen
            // is started.
            if (currentQuestion == indexes.length) {
                Intent intent = new Intent(this, ResultResistanceActivity.class);
                intent.putExtra("rightAnswers", rightAnswers);
                intent.putExtra("indexesLength", indexes.length);
                startActivity(intent);
                // no questions left, stop looking for the next one
                return true;
            }
            // Tells the caller to call again for the question now at currentQuestion.
            return false;
        }

        // The question text in the current language; the lookup expects a row for this language.
        Cursor questionTextQuery = db.query(
                "question_text",                        // The table to query
                null,                                   // The array of columns to return (pass null to get all)
                "question_id=? and language=?",         // The columns for the WHERE clause
                new String[]{String.valueOf(indexes[currentQuestion]), locale.getLanguage()}, // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                null                               // The sort order
        );
        questionTextQuery.moveToFirst();
        int textIndex = questionTextQuery.getColumnIndex("text");
        String text = questionTextQuery.getString(textIndex);

        // Filled only when the options are read below; for a restored question it stays empty and
        // the saved shuffleOptions are used directly.
        ArrayList<String> options = new ArrayList<>();

        // Options and solutions are read only for a question not yet shuffled. After recreation
        // the saved order and solutions are kept instead of drawing a new order.
        if(shuffleOptions.isEmpty()){
            Cursor optionsQuery = db.query(
                    "question_option",                      // The table to query
                    null,                                   // The array of columns to return (pass null to get all)
                    "question_id=? and language=?",         // The columns for the WHERE clause
                    new String[]{String.valueOf(indexes[currentQuestion]), locale.getLanguage()}, // The values for the WHERE clause
                    null,                                   // don't group the rows
                    null,                                   // don't filter by row groups
                    null                               // The sort order

            );
            // Maps each displayed position to the option's row position in optionsQuery, so that
            // solutions can be translated into displayed positions.
            SparseIntArray originalIndexes = new SparseIntArray();

            // A question with no option rows, such as a text question, leaves options empty and
            // skips the shuffle.
            if(optionsQuery.getCount()>0){
                optionsQuery.moveToFirst();
                textIndex = optionsQuery.getColumnIndex("text");
                for(int i=0; i<optionsQuery.getCount(); i++){
                    options.add(optionsQuery.getString(textIndex));
                    optionsQuery.moveToNext();
                }
            }
            if(options.size()>0) {
                Random rand = new Random();
                // A LinkedHashSet ignores repeated draws and keeps the order of first insertion,
                // so drawing until it holds every index yields a random permutation. Draws 2, 2,
                // 0, 3, 0, 1 give the order [2, 0, 3, 1].
                Set<Integer> randRange = new LinkedHashSet<>();

                while (randRange.size() < options.size()) {
                    // the next random location, between 0 (inclusive) and options.size() (exclusive)
                    Integer next = rand.nextInt(options.size());
                    // try to add it to the set
                    randRange.add(next);
                }
                // shuffleOptions gets the options in permuted order, and originalIndexes maps each
                // displayed position to the option's original row index. For the order [2, 0, 3,
                // 1], originalIndexes holds 0→2, 1→0, 2→3, 3→1.
                int count=0;
                for (Integer i : randRange) {
                    shuffleOptions.add(options.get(i));
                    originalIndexes.put(count, i);
                    count++;
                }
            }

            //solution for type 1
            ArrayList<Integer> solutions = new ArrayList<>();

            // Correct options are looked up by question id only, with no language filter.
            Cursor solutionQuery = db.query(
                    "question_solution",                    // The table to query
                    null,                                   // The array of columns to return (pass null to get all)
                    "question_id=?",         // The columns for the WHERE clause
                    new String[]{String.valueOf(indexes[currentQuestion])}, // The values for the WHERE clause
                    null,                                   // don't group the rows
                    null,                                   // don't filter by row groups
                    null                               // The sort order

            );
            int optionIndex;
            // Without solution rows, as for a text question, solutions stays empty and so does
            // shuffleSolutions.
            if(solutionQuery.getCount()>0){
                solutionQuery.moveToFirst();

                optionIndex = solutionQuery.getColumnIndex("option_id");
                for(int i=0; i<solutionQuery.getCount(); i++){
                    // option_id is one higher than the option's row position in the options query,
                    // so subtracting 1 makes it comparable with the original indexes held in
                    // originalIndexes. The match relies on option_id minus 1 equalling that row position.
                    solutions.add(solutionQuery.getInt(optionIndex)-1);
                    solutionQuery.moveToNext();
                }
            }
            if(solutions.size()>0) {
                // Walking the displayed positions from 0 upward keeps shuffleSolutions in
                // ascending order, which the position-wise check on the finish button relies on.
                // With originalIndexes 0→2, 1→0, 2→3, 3→1 and a solution option_id of 1 (index 0),
                // shuffleSolutions becomes [1], so the second button or checkbox is the right one.
                for(int i=0; i<originalIndexes.size(); i++){
                    if(solutions.contains(originalIndexes.get(i))){
                        shuffleSolutions.add(i);
                    }
                }
            }

            // Both cursors are created only inside this branch, so they are closed here.
            optionsQuery.close();
            solutionQuery.close();
        }


        //text solution for type 2
        Cursor textSolutionQuery = db.query(
                "question_text_solution",               // The table to query
                null,                                   // The array of columns to return (pass null to get all)
                "question_id=? and language=?",         // The columns for the WHERE clause
                new String[]{String.valueOf(indexes[currentQuestion]), locale.getLanguage()}, // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                null                               // The sort order

        );
        // The expected text answer stays empty when the question has no row in
        // question_text_solution for this language. It is queried for every type, but only the
        // text watcher uses it.
        int textSolutionIndex;
        String textSolution="";
        if(textSolutionQuery.getCount()>0){
            textSolutionQuery.moveToFirst();

            textSolutionIndex = textSolutionQuery.getColumnIndex("text_solution");
            textSolution = textSolutionQuery.getString(textSolutionIndex);

        }

        // The remaining cursors and the helper are closed before the view work; everything needed
        // below is already held in local variables or fields.
        questionQuery.close();
        questionTextQuery.close();
        textSolutionQuery.close();
        mDbHelper.close();

        final TextView textView = findViewById(R.id.question_text_view);
        final LinearLayout linearLayoutText = findViewById(R.id.question_text_layout);
        final ImageView imageView = findViewById(R.id.question_image_view);
        final LinearLayout linearLayoutImage = findViewById(R.id.question_image_layout);
        final LinearLayout buttonsLayout = findViewById(R.id.buttons_linear_layout);
        final LinearLayout checkBoxesLayout = findViewById(R.id.checkboxes_linear_layout);
        final LinearLayout inputLayout = findViewById(R.id.input_linear_layout);

        TextView resistanceCurrentScore = findViewById(R.id.resistance_current_score);
        // The score shown counts only questions already answered correctly, not the one now on
        // screen.
        resistanceCurrentScore.setText(getString(R.string.resistance_current_score, rightAnswers));
        textView.setText(text);
        textView.requestFocus();

        // Inputs stay disabled until Glide reports success or failure, so no answer can be given
        // while the image is loading. Returning false from both callbacks lets Glide continue with
        // its default handling. The image area and the text's weight of 1 come back for an image
        // question shown after one without.
        if(image == 1 && cm!=null && GeograppUtils.hasNetwork(cm) && allowImages) {
            // With an image, the text and the image share the height, the text taking weight 1.
            // Without one, the text takes weight 3 and the image area is gone.
            linearLayoutText.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            linearLayoutImage.setVisibility(View.VISIBLE);
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            // The picture is read from storage under images/, named after the question's resource
            // value with a .webp extension.
            StorageReference pathReference = storageRef.child("images/" + resource + ".webp");

            // A progress overlay is shown, and every answer control and the finish button are
            // disabled until the listener below reports the outcome.
            final RelativeLayout progressBarLayout = findViewById(R.id.progress_bar_layout);
            progressBarLayout.setVisibility(View.VISIBLE);
            buttonA.setEnabled(false);
            buttonB.setEnabled(false);
            buttonC.setEnabled(false);
            buttonD.setEnabled(false);
            checkBoxA.setEnabled(false);
            checkBoxB.setEnabled(false);
            checkBoxC.setEnabled(false);
            checkBoxD.setEnabled(false);
            inputEditText.setEnabled(false);
            finishButton.setEnabled(false);

            // Glide loads the storage reference into the image view; one of the two callbacks runs
            // when the load ends, whether it succeeded or not.
            GlideApp.with(this)
                    .load(pathReference)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On a failed load the overlay is hidden and the question stays
                            // answerable without its picture.
                            progressBarLayout.setVisibility(View.GONE);
                            buttonA.setEnabled(true);
                            buttonB.setEnabled(true);
                            buttonC.setEnabled(true);
                            buttonD.setEnabled(true);
                            checkBoxA.setEnabled(true);
                            checkBoxB.setEnabled(true);
                            checkBoxC.setEnabled(true);
                            checkBoxD.setEnabled(true);
                            inputEditText.setEnabled(true);
                            finishButton.setEnabled(true);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // On success the overlay is hidden and the same controls are enabled
                            // again.
                            progressBarLayout.setVisibility(View.GONE);
                            buttonA.setEnabled(true);
                            buttonB.setEnabled(true);
                            buttonC.setEnabled(true);
                            buttonD.setEnabled(true);
                            checkBoxA.setEnabled(true);
                            checkBoxB.setEnabled(true);
                            checkBoxC.setEnabled(true);
                            checkBoxD.setEnabled(true);
                            inputEditText.setEnabled(true);
                            finishButton.setEnabled(true);
                            return false;
                        }
                    })
                    .into(imageView);
        }
        else{
            //set weight of linearLayout depending of image availability
            linearLayoutText.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f));
            // Hiding the image area also undoes the visibility set for an earlier image question.
            linearLayoutImage.setVisibility(View.GONE);
        }

        // Only the layout for the question's type is made visible; a type other than 0, 1 or 2
        // leaves the layouts as they were.
        switch (type) {
            case 0:
                // Labels are set only when exactly four options exist; with any other count the
                // buttons keep their previous text.
                if (shuffleOptions.size() == 4) {
                    buttonA.setText(shuffleOptions.get(0));
                    buttonB.setText(shuffleOptions.get(1));
                    buttonC.setText(shuffleOptions.get(2));
                    buttonD.setText(shuffleOptions.get(3));
                }

                buttonsLayout.setVisibility(View.VISIBLE);
                checkBoxesLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.GONE);

                break;
            case 1:
                // The same rule applies to checkboxes: four options give four labels, otherwise
                // the earlier labels remain.
                if (shuffleOptions.size() == 4) {
                    checkBoxA.setText(shuffleOptions.get(0));
                    checkBoxB.setText(shuffleOptions.get(1));
                    checkBoxC.setText(shuffleOptions.get(2));
                    checkBoxD.setText(shuffleOptions.get(3));
                }

                buttonsLayout.setVisibility(View.GONE);
                checkBoxesLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);

                break;
            case 2:
                // Clearing the field runs the text watcher with empty text, which hides the finish
                // button until something is typed.
                inputEditText.setText("");

                buttonsLayout.setVisibility(View.GONE);
                checkBoxesLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);

                break;
        }


        // Copied into final locals so that the anonymous watcher can read this question's type and
        // expected text.
        final int finalType = type;
        final String finalTextSolution = textSolution;
        // A watcher is attached on each call, and each one checks its own captured type before it
        // changes questionAnswer.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text on a text question is graded, and the grade is recomputed
                // after every edit.
                if (inputEditText.getText().length() > 0 && finalType == 2) {

                    String input = inputEditText.getText().toString().trim();

                    //Remove double spaces
                    boolean foundSpace = false;
                    // Collapses each run of spaces to one. A space that follows a space is removed
                    // and i steps back so the shifted character is examined, so 'New   York'
                    // becomes 'New York'.
                    for (int i = 0; i < input.length(); i++) {
                        if (foundSpace && input.charAt(i) == ' ') {
                            input = input.substring(0, i) + input.substring(i + 1);
                            i--;
                        } else foundSpace = input.charAt(i) == ' ';
                    }

                    // Collator.equals holds when compare returns 0. At primary strength only
                    // base-letter differences count, so the default locale's rules usually ignore
                    // accent marks as well as case.
                    Collator collator = Collator.getInstance();
                    collator.setStrength(Collator.PRIMARY);            //setting PRIMARY strength will ignore case for us.

                    if (collator.equals(input.toLowerCase(), finalTextSolution.toLowerCase())) {
                        // A match is recorded as the single value 1 and a miss as 0; the finish
                        // button reads only this element.
                        questionAnswer.clear();
                        questionAnswer.add(1);
                    } else {
                        questionAnswer.clear();
                        questionAnswer.add(0);
                    }
                    finishButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    // Empty text on a text question withdraws the answer and hides the finish
                    // button.
                    if (finalType == 2) {
                        questionAnswer = new ArrayList<>();
                        finishButtonLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Buttons give single-choice answers. Each click replaces questionAnswer with that
        // button's position, 0 to 3, and restyles all four buttons so only the chosen one looks
        // selected.
        buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionAnswer.clear();
                questionAnswer.add(0);
                // The size check is repeated here because the drawable ids chosen in onCreate are
                // local to that method.
                int buttonBackground, buttonSelectedBackground;
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonSelectedBackground = R.drawable.rounded_button_selected_large;
                    buttonBackground = R.drawable.rounded_button_large;
                }
                else{
                    buttonSelectedBackground = R.drawable.rounded_button_selected;
                    buttonBackground = R.drawable.rounded_button;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonSelectedBackground, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonA.setTextColor(Color.WHITE);
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonSelectedBackground));
                    buttonB.setBackground(getResources().getDrawable(buttonBackground));
                    buttonC.setBackground(getResources().getDrawable(buttonBackground));
                    buttonD.setBackground(getResources().getDrawable(buttonBackground));
                    buttonA.setTextColor(Color.WHITE);
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }
                // Any button choice makes the finish button available.
                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        // Works like button A, with position 1.
        buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionAnswer.clear();
                questionAnswer.add(1);
                int buttonBackground, buttonSelectedBackground;
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonSelectedBackground = R.drawable.rounded_button_selected_large;
                    buttonBackground = R.drawable.rounded_button_large;
                }
                else{
                    buttonSelectedBackground = R.drawable.rounded_button_selected;
                    buttonBackground = R.drawable.rounded_button;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonSelectedBackground, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonB.setTextColor(Color.WHITE);
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonBackground));
                    buttonB.setBackground(getResources().getDrawable(buttonSelectedBackground));
                    buttonC.setBackground(getResources().getDrawable(buttonBackground));
                    buttonD.setBackground(getResources().getDrawable(buttonBackground));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(Color.WHITE);
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }
                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        // Works like button A, with position 2.
        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionAnswer.clear();
                questionAnswer.add(2);
                int buttonBackground, buttonSelectedBackground;
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonSelectedBackground = R.drawable.rounded_button_selected_large;
                    buttonBackground = R.drawable.rounded_button_large;
                }
                else{
                    buttonSelectedBackground = R.drawable.rounded_button_selected;
                    buttonBackground = R.drawable.rounded_button;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonSelectedBackground, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonC.setTextColor(Color.WHITE);
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonBackground));
                    buttonB.setBackground(getResources().getDrawable(buttonBackground));
                    buttonC.setBackground(getResources().getDrawable(buttonSelectedBackground));
                    buttonD.setBackground(getResources().getDrawable(buttonBackground));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(Color.WHITE);
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }
                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        // Works like button A, with position 3.
        buttonD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionAnswer.clear();
                questionAnswer.add(3);
                int buttonBackground, buttonSelectedBackground;
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonSelectedBackground = R.drawable.rounded_button_selected_large;
                    buttonBackground = R.drawable.rounded_button_large;
                }
                else{
                    buttonSelectedBackground = R.drawable.rounded_button_selected;
                    buttonBackground = R.drawable.rounded_button;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonSelectedBackground, getTheme()));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonD.setTextColor(Color.WHITE);
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonBackground));
                    buttonB.setBackground(getResources().getDrawable(buttonBackground));
                    buttonC.setBackground(getResources().getDrawable(buttonBackground));
                    buttonD.setBackground(getResources().getDrawable(buttonSelectedBackground));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(Color.WHITE);
                }
                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        // Checkboxes allow several answers. Each click rebuilds questionAnswer from the checked
        // state of all four boxes, in ascending position order.
        checkBoxA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionAnswer = getCheckboxAnswer();
                // When the last checked box is cleared the list is empty and the finish button is
                // hidden.
                if (getCheckboxAnswer().size() > 0)
                    finishButtonLayout.setVisibility(View.VISIBLE);
                else
                    finishButtonLayout.setVisibility(View.GONE);
            }
        });
        checkBoxB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionAnswer = getCheckboxAnswer();
                if (getCheckboxAnswer().size() > 0)
                    finishButtonLayout.setVisibility(View.VISIBLE);
                else
                    finishButtonLayout.setVisibility(View.GONE);
            }
        });
        checkBoxC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionAnswer = getCheckboxAnswer();
                if (getCheckboxAnswer().size() > 0)
                    finishButtonLayout.setVisibility(View.VISIBLE);
                else
                    finishButtonLayout.setVisibility(View.GONE);
            }
        });
        checkBoxD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionAnswer = getCheckboxAnswer();
                if (getCheckboxAnswer().size() > 0)
                    finishButtonLayout.setVisibility(View.VISIBLE);
                else
                    finishButtonLayout.setVisibility(View.GONE);
            }
        });
        // Grades the current answer, resets all per-question state and visuals, then ends the run
        // or loads the next question.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts as correct; only the checks below can set it to false.
                boolean isCorrect = true; //for type 0, 1
                boolean result;

                // The branch depends on whether solutions exist, not on type. A question with
                // entries in shuffleSolutions is graded by position; any other is graded by the 1
                // or 0 the text watcher stored.
                if (shuffleSolutions.size() > 0) { //type 0, 1
                    // Different lengths fail at once, so one checked box against two solutions is
                    // wrong.
                    if (questionAnswer.size() == shuffleSolutions.size()) {
                        int i = 0;
                        // Both lists are in ascending order, so comparing element by element
                        // checks that the sets are equal. [1, 3] against [1, 3] passes; [1, 2]
                        // fails at the second element, which ends the loop.
                        while (isCorrect && i < shuffleSolutions.size()) {
                            isCorrect = shuffleSolutions.get(i).equals(questionAnswer.get(i++));
                        }
                    } else {
                        isCorrect = false;
                    }
                }
                else { //type 2
                    // A text answer is wrong when the watcher stored 0.
                    if (questionAnswer.get(0) == 0) {
                        isCorrect = false;
                    }

                    //hide keyboard
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden from whichever view holds focus, and only when
                    // both the service and a focused view exist.
                    if (inputMethodManager != null) {
                        if(getCurrentFocus() != null)
                            inputMethodManager.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(), 0);
                    }
                }

                // isCorrect is already settled, so the answer state can be cleared before deciding
                // what comes next.
                currentQuestion++;
                questionAnswer.clear();
                textAnswer = "";
                shuffleOptions.clear();
                shuffleSolutions.clear();
                // The buttons return to the unselected background and text colour for the next
                // question.
                int buttonBackground;
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonBackground = R.drawable.rounded_button_large;
                }
                else{
                    buttonBackground = R.drawable.rounded_button;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonBackground, getTheme()));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonBackground));
                    buttonB.setBackground(getResources().getDrawable(buttonBackground));
                    buttonC.setBackground(getResources().getDrawable(buttonBackground));
                    buttonD.setBackground(getResources().getDrawable(buttonBackground));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }
                // setChecked does not fire the click listeners, so questionAnswer is not rebuilt
                // here.
                checkBoxA.setChecked(false);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);
                // Clearing the field runs the text watchers, which hide the finish button again
                // for a text question.
                inputEditText.setText("");
                finishButtonLayout.setVisibility(View.GONE);

                // Counted before the result screen is started, so a correct final answer is
                // included.
                if (isCorrect) rightAnswers++;
                // A wrong answer ends the run at once. With 10 ids all answered right, the tenth
                // correct answer makes currentQuestion 10, and the result screen gets 10 of 10.
                if (!isCorrect || currentQuestion == indexes.length) {
                    Intent intent = new Intent(ResistanceActivity.this, ResultResistanceActivity.class);
                    intent.putExtra("rightAnswers", rightAnswers);
                    intent.putExtra("indexesLength", indexes.length);
                    // Passes false for isTimeTrial along with the score and the number of ids.
                    intent.putExtra("isTimeTrial", false);
                    startActivity(intent);
                }
                else {
                    // The same loop as in onCreate, which skips image questions that cannot be
                    // shown.
                    do {
                        result = newQuestion();
                    }while (!result);
                }
            }
        });

        // The overlay and its two choices are looked up and wired again for every question;
        // onBackPressed relies on backStartLayout having been set here.
        backStartLayout = findViewById(R.id.back_start_layout);
        TextView backStartYes = findViewById(R.id.back_start_yes);
        TextView backStartNo = findViewById(R.id.back_start_no);
        backStartYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(ResistanceActivity.this, StartActivity.class);
                // CLEAR_TOP brings an existing start screen forward and removes the activities
                // above it, this one included.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startIntent);
            }
        });
        backStartNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the overlay re-enables every control, as a second back press does.
                backStartLayout.setVisibility(View.GONE);
                backStartDialogVisible = false;
                buttonA.setEnabled(true);
                buttonB.setEnabled(true);
                buttonC.setEnabled(true);
                buttonD.setEnabled(true);
                checkBoxA.setEnabled(true);
                checkBoxB.setEnabled(true);
                checkBoxC.setEnabled(true);
                checkBoxD.setEnabled(true);
                inputEditText.setEnabled(true);
                finishButton.setEnabled(true);
            }
        });

        // The question is now on screen.
        return true;
    }

    /**
     * Writes every run field under the keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentQuestion", currentQuestion);
        outState.putIntArray("indexes", indexes);
        outState.putIntegerArrayList("questionAnswer", questionAnswer);
        outState.putString("textAnswer", textAnswer);
        // Saving the shuffled options and solutions keeps the displayed order and the grading
        // consistent after recreation.
        outState.putStringArrayList("shuffleOptions", shuffleOptions);
        outState.putIntegerArrayList("shuffleSolutions", shuffleSolutions);
        outState.putInt("rightAnswers", rightAnswers);

    }

    /**
     * Back does not leave directly. The first press shows a confirmation overlay and disables the
     * controls; the next press hides it and enables them again.
     */
    @Override
    public void onBackPressed() {
        if (backStartDialogVisible) {
            backStartLayout.setVisibility(View.GONE);
            backStartDialogVisible = false;
            buttonA.setEnabled(true);
            buttonB.setEnabled(true);
            buttonC.setEnabled(true);
            buttonD.setEnabled(true);
            checkBoxA.setEnabled(true);
            checkBoxB.setEnabled(true);
            checkBoxC.setEnabled(true);
            checkBoxD.setEnabled(true);
            inputEditText.setEnabled(true);
            finishButton.setEnabled(true);
        }
        else{
            backStartDialogVisible = true;
            backStartLayout.setVisibility(View.VISIBLE);
            buttonA.setEnabled(false);
            buttonB.setEnabled(false);
            buttonC.setEnabled(false);
            buttonD.setEnabled(false);
            checkBoxA.setEnabled(false);
            checkBoxB.setEnabled(false);
            checkBoxC.setEnabled(false);
            checkBoxD.setEnabled(false);
            inputEditText.setEnabled(false);
            finishButton.setEnabled(false);
        }
    }

    /**
     * Collects the checked positions in ascending order from 0 to 3, the order that the finish
     * button's position-wise comparison expects.
     */
    private ArrayList<Integer> getCheckboxAnswer(){
        ArrayList<Integer> list = new ArrayList<>();
        if (checkBoxA.isChecked()) list.add(0);
        if (checkBoxB.isChecked()) list.add(1);
        if (checkBoxC.isChecked()) list.add(2);
        if (checkBoxD.isChecked()) list.add(3);

        return list;
    }
}
