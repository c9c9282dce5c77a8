/*
 * Shows one quiz question and records the player's answer in the hosting GameActivity.
 * onCreateView reads the question, type, options and solutions from the argument Bundle, may load
 * the question image from Firebase Cloud Storage through Glide while every input is disabled, and
 * shows one of three answer layouts: four buttons (type 0), four checkboxes (type 1) or a text
 * field (type 2). Each answer change calls gameActivity.setAnswer keyed by currentQuestion, and
 * showClue reapplies any clue the activity has recorded after setup, after each answer and on
 * resume. On the last question the finish button scores every stored answer against its solution
 * and passes everything to ResultActivity as Intent extras. showClue also looks up one Play Games
 * achievement until a preference records it.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.prineza.geograpp.glide.GlideApp;
import com.prineza.geograpp.utils.GeograppUtils;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Answers are lists of option indices from 0 to 3 for button and checkbox questions; text
 * questions store [1] for a match, [0] for a mismatch and [-1] when the field is empty.
 */
public class GameFragment extends Fragment{
    /**
     * Host activity cast in onCreateView; answers, clues and all question lists are read from or
     * written to it, so the fragment must be hosted by a GameActivity or the cast throws
     * ClassCastException.
     */
    private GameActivity gameActivity;

    /**
     * Index of this question, read from the Bundle; it is the key for every setAnswer, getClue and
     * clue-dialog call, and stays 0 when no arguments were given.
     */
    private int currentQuestion;
    /**
     * Number of questions in the game; it bounds the "questionSolutions" + i keys read from the
     * Bundle and marks this question as last when currentQuestion equals totalQuestions - 1.
     */
    private int totalQuestions;
    /**
     * Chooses the answer layout in onCreateView and the clue handling in showClue: 0 buttons, 1
     * checkboxes, 2 free text.
     */
    private int questionType;
    /**
     * One solution list per question, in question order, filled from the Bundle in onCreateView;
     * only the finish button reads it, by index.
     */
    private List<ArrayList<Integer>> questionSolutions = new ArrayList<>();
    /**
     * Expected answer for a text question, compared in checkTextChanged; it must be non-null
     * whenever the text field holds text.
     */
    private String questionTextSolution;
    private RelativeLayout clueLayout;
    /**
     * Popup faded in when the achievement lookup in showClue finds the achievement unlocked, then
     * hidden after four seconds.
     */
    private LinearLayout investigatorPopup;
    private EditText inputEditText;
    private Button buttonA, buttonB, buttonC, buttonD;
    private CheckBox checkBoxA, checkBoxB, checkBoxC, checkBoxD;

    /**
     * Default shared preferences, holding the images and help settings, the clue tooltip flag and
     * the per-achievement "achievement_" flag.
     */
    private SharedPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // A retained instance survives configuration changes, so the fields above keep their
        // values while onCreateView builds a fresh view and rebinds every widget field.
        setRetainInstance(true);
        // Lets vector drawables referenced from other drawable resources load on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View v = inflater.inflate(R.layout.game_view, parent, false);
        gameActivity = (GameActivity)getActivity();

        buttonA = v.findViewById(R.id.answer_button_a);
        buttonB = v.findViewById(R.id.answer_button_b);
        buttonC = v.findViewById(R.id.answer_button_c);
        buttonD = v.findViewById(R.id.answer_button_d);
        checkBoxA = v.findViewById(R.id.answer_checkbox_a);
        checkBoxB = v.findViewById(R.id.answer_checkbox_b);
        checkBoxC = v.findViewById(R.id.answer_checkbox_c);
        checkBoxD = v.findViewById(R.id.answer_checkbox_d);
        inputEditText = v.findViewById(R.id.input_edit_text);
        clueLayout = v.findViewById(R.id.clue_layout);

        ImageButton wikipediaButton = v.findViewById(R.id.wikipedia_button);
        // The Wikipedia button is hidden whatever the question type.
        wikipediaButton.setVisibility(View.GONE);

        investigatorPopup = v.findViewById(R.id.investigator_popup);

        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Network state is sampled once here; it decides whether the clue button stays visible and
        // whether the image is downloaded, and is not rechecked later in the view's life.
        ConnectivityManager connectivityManager = (ConnectivityManager) gameActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        int networkStatus;

        if (connectivityManager != null && GeograppUtils.hasNetwork(connectivityManager))
            networkStatus = 1;
        else
            networkStatus = 0;

        if (networkStatus == 0)
            clueLayout.setVisibility(View.GONE); // If no network, don't show the clue either



        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves only the size class; the same
        // test recurs throughout to pick the "_large" drawables on extra-large screens.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            checkBoxA.setButtonDrawable(R.drawable.check_box_selector_large);
            checkBoxB.setButtonDrawable(R.drawable.check_box_selector_large);
            checkBoxC.setButtonDrawable(R.drawable.check_box_selector_large);
            checkBoxD.setButtonDrawable(R.drawable.check_box_selector_large);
        }
        else {
            checkBoxA.setButtonDrawable(R.drawable.check_box_selector);
            checkBoxB.setButtonDrawable(R.drawable.check_box_selector);
            checkBoxC.setButtonDrawable(R.drawable.check_box_selector);
            checkBoxD.setButtonDrawable(R.drawable.check_box_selector);
        }

        /******* Retrieve values passed to the Fragment *******/
        final TextView questionTextView = v.findViewById(R.id.question_text_view);
        final LinearLayout questionTextLayout = v.findViewById(R.id.question_text_layout);
        final ImageView questionImageView = v.findViewById(R.id.question_image_view);
        final LinearLayout questionImageLayout = v.findViewById(R.id.question_image_layout);
        final LinearLayout buttonsLayout = v.findViewById(R.id.buttons_linear_layout);
        final LinearLayout checkboxesLayout = v.findViewById(R.id.checkboxes_linear_layout);
        final LinearLayout inputLayout = v.findViewById(R.id.input_linear_layout);
        final Button finishButton = v.findViewById(R.id.finish_button);
        final ImageButton clueButton = v.findViewById(R.id.clue);
        LinearLayout finishButtonLayout = v.findViewById(R.id.finish_button_layout);

        // Focus goes to the question text first, so the input field is not the focused view when
        // the layout appears.
        questionTextView.requestFocus();

        Bundle bundle = this.getArguments();
        if (bundle != null){
            // Nonzero value 1 means the question cannot be shown without its image; it matters
            // only in the no-network branch below.
            int questionWithFlag = bundle.getInt("questionFlagImage");
            currentQuestion = bundle.getInt("currentQuestion");
            questionTextView.setText(bundle.getString("question"));

            // Image loading is on by default when the setting was never saved.
            boolean imagesEnabled = settings.getBoolean(gameActivity.getString(R.string.settings_images_key), true);
            // Three outcomes: with network and images enabled the image is downloaded; with the
            // image required and no network NoNetworkActivity is started; in every other case,
            // such as images switched off, the image area is hidden and the text takes its space.
            if (connectivityManager != null && networkStatus != 0 && imagesEnabled) {
                // The Bundle holds the image name without an extension; the ".webp" suffix is
                // added to form the storage object name under "images/".
                String imageFile = bundle.getString("questionResource") + ".webp"; // Get resource filename for the current question

                // Reference to an image Flag in the Cloud Storage, so we have to properly retrieve it narrowing the reference
                StorageReference ref = FirebaseStorage.getInstance().getReference().child("images/" + imageFile);
                final RelativeLayout progressBarLayout = v.findViewById(R.id.progress_bar_layout);

                // All inputs stay disabled until Glide reports either outcome, so the player
                // cannot answer or finish before the image has arrived or failed.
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
                clueButton.setEnabled(false);

                // Load the flag into the ImageView
                GlideApp.with(this)
                        .load(ref)
                        .listener(
                                new RequestListener<Drawable>() {

                                    // Failure re-enables the same controls as success, so a
                                    // missing image never locks the question; returning false lets
                                    // Glide go on with its default failure handling.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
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
                                        clueButton.setEnabled(true);
                                        return false;
                                    }

                                    // Returning false lets Glide place the drawable into
                                    // questionImageView itself.
                                    @Override
                                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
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
                                        clueButton.setEnabled(true);
                                        return false;
                                    }
                                }
                        )
                        .into(questionImageView);
            }
            else if (questionWithFlag == 1 && connectivityManager != null && !GeograppUtils.hasNetwork(connectivityManager))
                startActivity(new Intent(getActivity(), NoNetworkActivity.class)); // The flag is needed but there is no network
            else{
                questionTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        0, 3f)); // Set the TextLayout's weight to 3 so it takes the whole screen
                questionImageLayout.setVisibility(View.GONE);
            }
            // The tooltip is offered whenever arguments exist, even when the clue button was
            // hidden for lack of network.
            showTooltip(clueLayout);

            questionType = bundle.getInt("questionType");
            totalQuestions = bundle.getInt("totalQuestions");
            // Solutions for every question, not just this one, are copied because the finish
            // button scores the whole game from this fragment.
            for (int i = 0; i < totalQuestions; i++)
            {
                questionSolutions.add(bundle.getIntegerArrayList("questionSolutions" + i));
            }
            questionTextSolution = bundle.getString("questionTextSolution");


            List<Integer> answerList;
            // The answer already stored for this question is read back so a recreated view shows
            // the earlier choice; the activity's answer list must already hold an entry at
            // currentQuestion.
            answerList = gameActivity.getAnswers().get(currentQuestion);

            switch (questionType){
                case 0:{
                    ArrayList<String> answers = bundle.getStringArrayList("questionOptions");
                    // Option texts are set only when exactly four options arrive; otherwise the
                    // buttons keep their layout text.
                    if (answers != null && answers.size() == 4){
                        buttonA.setText(answers.get(0));
                        buttonB.setText(answers.get(1));
                        buttonC.setText(answers.get(2));
                        buttonD.setText(answers.get(3));
                    }
                    // The first stored index marks the selected button; for example [2] gives C
                    // the selected background and white text while A, B and D get the plain
                    // background and the buttonSelectedOption colour. An index outside 0 to 3
                    // leaves all four plain.
                    if (answerList.size() > 0){
                        int buttonSelectedId;
                        int buttonId;
                        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
                            buttonSelectedId = R.drawable.rounded_button_selected_large;
                            buttonId = R.drawable.rounded_button_large;
                        }
                        else{
                            buttonSelectedId = R.drawable.rounded_button_selected;
                            buttonId = R.drawable.rounded_button;
                        }

                        // From API 23 the theme-aware getDrawable and getColor overloads are used;
                        // older versions fall back to the single-argument forms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            buttonA.setBackground(answerList.get(0) == 0 ? getResources().getDrawable(buttonSelectedId, gameActivity.getTheme()) : getResources().getDrawable(buttonId, gameActivity.getTheme()));
                            buttonB.setBackground(answerList.get(0) == 1 ? getResources().getDrawable(buttonSelectedId, gameActivity.getTheme()) : getResources().getDrawable(buttonId, gameActivity.getTheme()));
                            buttonC.setBackground(answerList.get(0) == 2 ? getResources().getDrawable(buttonSelectedId, gameActivity.getTheme()) : getResources().getDrawable(buttonId, gameActivity.getTheme()));
                            buttonD.setBackground(answerList.get(0) == 3 ? getResources().getDrawable(buttonSelectedId, gameActivity.getTheme()) : getResources().getDrawable(buttonId, gameActivity.getTheme()));

                            buttonA.setTextColor(answerList.get(0) == 0 ? Color.WHITE : getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                            buttonB.setTextColor(answerList.get(0) == 1 ? Color.WHITE : getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                            buttonC.setTextColor(answerList.get(0) == 2 ? Color.WHITE : getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                            buttonD.setTextColor(answerList.get(0) == 3 ? Color.WHITE : getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                        }
                        else{
                            buttonA.setBackground(answerList.get(0) == 0 ? getResources().getDrawable(buttonSelectedId) : getResources().getDrawable(buttonId));
                            buttonB.setBackground(answerList.get(0) == 1 ? getResources().getDrawable(buttonSelectedId) : getResources().getDrawable(buttonId));
                            buttonC.setBackground(answerList.get(0) == 2 ? getResources().getDrawable(buttonSelectedId) : getResources().getDrawable(buttonId));
                            buttonD.setBackground(answerList.get(0) == 3 ? getResources().getDrawable(buttonSelectedId) : getResources().getDrawable(buttonId));

                            buttonA.setTextColor(answerList.get(0) == 0 ? Color.WHITE : getResources().getColor(R.color.buttonSelectedOption));
                            buttonB.setTextColor(answerList.get(0) == 1 ? Color.WHITE : getResources().getColor(R.color.buttonSelectedOption));
                            buttonC.setTextColor(answerList.get(0) == 2 ? Color.WHITE : getResources().getColor(R.color.buttonSelectedOption));
                            buttonD.setTextColor(answerList.get(0) == 3 ? Color.WHITE : getResources().getColor(R.color.buttonSelectedOption));
                        }
                    }

                    buttonsLayout.setVisibility(View.VISIBLE);
                    checkboxesLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.GONE);
                }
                break;

                case 1:{
                    ArrayList<String> answers = bundle.getStringArrayList("questionOptions");
                    if (answers != null && answers.size() == 4)
                    {
                        checkBoxA.setText(answers.get(0));
                        checkBoxB.setText(answers.get(1));
                        checkBoxC.setText(answers.get(2));
                        checkBoxD.setText(answers.get(3));
                    }

                    // Checks each stored option, one test per index from 0 to 3.
                    if (answerList.contains(0))
                        checkBoxA.setChecked(true);
                    if (answerList.contains(1))
                        checkBoxB.setChecked(true);
                    if (answerList.contains(2))
                        checkBoxC.setChecked(true);
                    if (answerList.contains(3))
                        checkBoxD.setChecked(true);

                    buttonsLayout.setVisibility(View.GONE);
                    checkboxesLayout.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.GONE);
                }
                break;

                case 2:{
                    // The field is cleared rather than restored from the stored answer; the
                    // TextWatcher is registered further down, so this setText does not call
                    // checkTextChanged or touch the stored answer.
                    inputEditText.setText("");

                    buttonsLayout.setVisibility(View.GONE);
                    checkboxesLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Runs after the answer widgets are set up so a clue already used for this question
            // overrides the restored selection styling.
            showClue();
        }


        // Only the last question shows the finish button; with no arguments both counters are 0,
        // so 0 == -1 fails and it stays hidden.
        if (currentQuestion == totalQuestions -1)
        {
            finishButtonLayout.setVisibility(View.VISIBLE);
        }


        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including text set by code once the watcher exists, moves the caret
                // to the end and re-scores the text.
                inputEditText.setSelection(inputEditText.getText().length());
                checkTextChanged();
            }
        });



        /******* Button - Answer A *******/
        buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single-element list, so the stored answer is always exactly [0] after this tap
                // and replaces any earlier choice.
                List<Integer> answer = new ArrayList<>();
                answer.add(0);
                gameActivity.setAnswer(currentQuestion, answer); // Set user's answer

                // Background resources are chosen by screen size, the same way as when restoring a
                // stored answer.
                int buttonSelectedId;
                int buttonId;
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
                    buttonSelectedId = R.drawable.rounded_button_selected_large;
                    buttonId = R.drawable.rounded_button_large;
                }
                else{
                    buttonSelectedId = R.drawable.rounded_button_selected;
                    buttonId = R.drawable.rounded_button;
                }

                // All four buttons are restyled so only A looks selected; this also wipes any red
                // clue marking from the other buttons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonSelectedId, gameActivity.getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));

                    buttonA.setTextColor(Color.WHITE);
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                }
                else{
                    buttonA.setBackground(getResources().getDrawable(buttonSelectedId));
                    buttonB.setBackground(getResources().getDrawable(buttonId));
                    buttonC.setBackground(getResources().getDrawable(buttonId));
                    buttonD.setBackground(getResources().getDrawable(buttonId));

                    buttonA.setTextColor(Color.WHITE);
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }

                // Called after the restyle so a button marked wrong by a used clue is painted
                // wrong again; for example, with a clue on C, tapping A resets C to plain and
                // showClue repaints it. It also runs the achievement lookup at its end.
                showClue();
            }
        });

        /******* Button - Answer B *******/
        buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the A button, storing [1] and showing B as the only selected
                // button.
                List<Integer> answer = new ArrayList<>();
                answer.add(1);
                gameActivity.setAnswer(currentQuestion, answer); // Set user's answer

                int buttonSelectedId;
                int buttonId;
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
                    buttonSelectedId = R.drawable.rounded_button_selected_large;
                    buttonId = R.drawable.rounded_button_large;
                }
                else{
                    buttonSelectedId = R.drawable.rounded_button_selected;
                    buttonId = R.drawable.rounded_button;
                }

                // Only B gets the selected background and white text; the rest get the plain
                // style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    buttonA.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonSelectedId, gameActivity.getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));

                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                    buttonB.setTextColor(Color.WHITE);
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                }
                else{
                    buttonA.setBackground(getResources().getDrawable(buttonId));
                    buttonB.setBackground(getResources().getDrawable(buttonSelectedId));
                    buttonC.setBackground(getResources().getDrawable(buttonId));
                    buttonD.setBackground(getResources().getDrawable(buttonId));

                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(Color.WHITE);
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }

                showClue();
            }
        });

        /******* Button - Answer C *******/
        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the A button, storing [2] and showing C as the only selected
                // button.
                List<Integer> answer = new ArrayList<>();
                answer.add(2);
                gameActivity.setAnswer(currentQuestion, answer); // Set user's answer

                int buttonSelectedId;
                int buttonId;
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
                    buttonSelectedId = R.drawable.rounded_button_selected_large;
                    buttonId = R.drawable.rounded_button_large;
                }
                else{
                    buttonSelectedId = R.drawable.rounded_button_selected;
                    buttonId = R.drawable.rounded_button;
                }

                // Only C gets the selected background and white text; the rest get the plain
                // style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    buttonA.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonSelectedId, gameActivity.getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));

                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                    buttonC.setTextColor(Color.WHITE);
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                }
                else{
                    buttonA.setBackground(getResources().getDrawable(buttonId));
                    buttonB.setBackground(getResources().getDrawable(buttonId));
                    buttonC.setBackground(getResources().getDrawable(buttonSelectedId));
                    buttonD.setBackground(getResources().getDrawable(buttonId));

                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(Color.WHITE);
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }

                showClue();
            }
        });

        /******* Button - Answer D *******/
        buttonD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the A button, storing [3] and showing D as the only selected
                // button.
                List<Integer> answer = new ArrayList<>();
                answer.add(3);
                gameActivity.setAnswer(currentQuestion, answer); // Set user's answer

                int buttonSelectedId;
                int buttonId;
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
                    buttonSelectedId = R.drawable.rounded_button_selected_large;
                    buttonId = R.drawable.rounded_button_large;
                }
                else{
                    buttonSelectedId = R.drawable.rounded_button_selected;
                    buttonId = R.drawable.rounded_button;
                }

                // Only D gets the selected background and white text; the rest get the plain
                // style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    buttonA.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonId, gameActivity.getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonSelectedId, gameActivity.getTheme()));

                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, gameActivity.getTheme()));
                    buttonD.setTextColor(Color.WHITE);
                }
                else{
                    buttonA.setBackground(getResources().getDrawable(buttonId));
                    buttonB.setBackground(getResources().getDrawable(buttonId));
                    buttonC.setBackground(getResources().getDrawable(buttonId));
                    buttonD.setBackground(getResources().getDrawable(buttonSelectedId));

                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(Color.WHITE);
                }

                showClue();
            }
        });

        /******* CheckBox - Answer A *******/
        checkBoxA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showClue runs before the answer is stored because, for checkbox questions with a
                // used clue, it re-checks the clue's option; unchecking that box therefore has no
                // lasting effect and the stored list still contains it.
                showClue();
                gameActivity.setAnswer(currentQuestion, getCheckboxAnswer()); // Set user's answer
            }
        });

        /******* CheckBox - Answer B *******/
        checkBoxB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as checkbox A: clue first, then the full set of checked boxes.
                showClue();
                gameActivity.setAnswer(currentQuestion, getCheckboxAnswer()); // Set user's answer
            }
        });

        /******* CheckBox - Answer C *******/
        checkBoxC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as checkbox A: clue first, then the full set of checked boxes.
                showClue();
                gameActivity.setAnswer(currentQuestion, getCheckboxAnswer()); // Set user's answer
            }
        });

        /******* CheckBox - Answer D *******/
        checkBoxD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as checkbox A: clue first, then the full set of checked boxes.
                showClue();
                gameActivity.setAnswer(currentQuestion, getCheckboxAnswer()); // Set user's answer
            }
        });


        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ResultActivity.class);
                // One verdict per question, indexed like the activity's answer list and
                // questionSolutions.
                boolean[] results = new boolean[totalQuestions];

                // The button is only visible on the last question, and this test repeats that
                // condition before anything is sent.
                if (currentQuestion == totalQuestions-1)
                {
                    /******* Send data needed to check if the answers are right *******/
                    // Answers and solutions
                    for (int j = 0; j < gameActivity.getAnswers().size(); j++) {
                        List<Integer> answerList = gameActivity.getAnswers().get(j);
                        List<Integer> solutionList = questionSolutions.get(j);

                        // Each raw answer is also passed on, copied into an ArrayList because the
                        // Intent extra takes that type.
                        i.putIntegerArrayListExtra("answerList" + j, new ArrayList<>(answerList));

                        if (solutionList.size() > 0) {
                            // The answer must have the same size of the solution, or is not possible it is correct
                            if (solutionList.size() == answerList.size()) {
                                boolean isEqual = true;
                                // The loop stops at the first mismatching element.
                                for (int k = 0; k < solutionList.size() && isEqual; k++) {
                                    isEqual = solutionList.get(k).equals(answerList.get(k));
                                }
                                results[j] = isEqual;
                            } else
                                results[j] = false;
                        } else
                            // Without option solutions (free text), the stored answer is 1 when the text matched
                            results[j] = answerList.size() > 0 && answerList.get(0) > 0;
                    }
                    /******* Send data needed to show results to the user *******/
                    i.putStringArrayListExtra("questions", new ArrayList<>(gameActivity.getQuestions()));
                    i.putIntegerArrayListExtra("questionTypes", new ArrayList<>(gameActivity.getQuestionTypes()));
                    i.putStringArrayListExtra("questionResources", new ArrayList<>(gameActivity.getQuestionResources()));
                    for (int j = 0; j < totalQuestions; j++) {
                        i.putStringArrayListExtra("questionOptions" + j, new ArrayList<>(gameActivity.getQuestionOptions().get(j)));
                    }

                    for (int j = 0; j < totalQuestions; j++) {
                        i.putIntegerArrayListExtra("questionSolutions" + j, new ArrayList<>(gameActivity.getQuestionSolutions().get(j)));
                    }

                    // One text solution per question under "questionTextSolutions" + j.
                    for (int j = 0; j < totalQuestions; j++) {
                        if (gameActivity.getQuestionTextSolutions().get(j) != null)
                            i.putExtra("questionTextSolutions" + j, gameActivity.getQuestionTextSolutions().get(j));
                        else // If it is null, put an empty string
                            i.putExtra("questionTextSolutions" + j, "");
                    }

                    /******* Send other data *******/
                    i.putExtra("results", results);
                    // Verdicts and question indexes travel with the rest, and the results activity
                    // is started on top of the game.
                    i.putExtra("questionIndexes", gameActivity.getQuestionIndexes());

                    startActivity(i);
                }
            }
        });

        // Any touch down or up on the background hides the soft keyboard; returning true consumes
        // every touch on the root view, and performClick is called to keep click handling and
        // accessibility events paired with the touch.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) gameActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null){
                        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                        view.performClick();
                    }
                }
                return true;
            }
        });

        // Only opens the activity's clue dialog; the clue's effect on this view is applied by
        // showClue, which reads the clue state back from GameActivity.
        clueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameActivity.showClueDialog(currentQuestion);
            }
        });

        return v;
    }

    /**
     * Reapplies clue state on resume so a clue recorded in the activity while the fragment was
     * paused shows up once it is back in front.
     */
    @Override
    public void onResume(){
        super.onResume();

        showClue();
    }

    /** GET THE REFERENCE OF CHECKED ANSWERS FOR 'CHECKBOX' QUESTION TYPE **/
    private ArrayList<Integer> getCheckboxAnswer(){
        ArrayList<Integer> answer = new ArrayList<>();
        if (checkBoxA.isChecked())
            answer.add(0);
        if (checkBoxB.isChecked())
            answer.add(1);
        if (checkBoxC.isChecked())
            answer.add(2);
        if (checkBoxD.isChecked())
            answer.add(3);

        return answer;
    }

    /** METHOD CALLED FOR THE INPUT ANSWER **/
    private void checkTextChanged(){
        // Leading and trailing whitespace is dropped before comparison.
        String textToCheck = inputEditText.getText().toString().trim(); // Get text from the input EditText

        // The test uses the untrimmed length, so input made only of spaces takes this branch, is
        // compared as an empty string and is stored as [0] for a non-empty solution, not as [-1].
        if (inputEditText.getText().length() > 0){
            // Collapse consecutive spaces into a single one
            boolean repeated = false;
            int i = 0;
            while (i < textToCheck.length()){
                if (repeated && textToCheck.charAt(i) == ' ')
                {
                    textToCheck = textToCheck.substring(0, i) + textToCheck.substring(i + 1);
                }
                else{
                    repeated = textToCheck.charAt(i) == ' ';
                    i++;
                }
            }

            // Primary strength with the default locale's collator ignores accent and case
            // differences, so "Bogota" compares equal to "Bogotá"; the lowercasing only adds to
            // that.
            Collator collator = Collator.getInstance();
            collator.setStrength(Collator.PRIMARY); // Weakest strength so different accents are treated as the same
            boolean isEqual = collator.equals(textToCheck.toLowerCase(), questionTextSolution.toLowerCase());

            // The stored outcome is [1] for a match and [0] otherwise; the finish button scores
            // these by their first element.
            List<Integer> answer = new ArrayList<>();
            if (isEqual)
                answer.add(1);
            else
                answer.add(0);
            gameActivity.setAnswer(currentQuestion, answer);
        }
        else if (questionType == 2){ // If the question is a 'text' question and the text it is empty, set it as not answered (-1)
            gameActivity.setAnswer(currentQuestion, new ArrayList<>(Collections.singletonList(-1)));
        }
    }

    /** METHOD TO SHOW THE CLUE **/
    private void showClue() {
        if (gameActivity.getClue(currentQuestion)) {
            // The clue's index means the wrong option for button questions and the right option
            // for checkbox questions; text questions ignore it and use getTextClue instead.
            int option = gameActivity.getIntClue(currentQuestion);

            switch (questionType) {
                case 0:{
                    // The stored answer is left as it is; the clue only repaints the wrong button
                    // with the "wrong" background and white text.
                    int buttonWrongId;
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                        buttonWrongId = R.drawable.rounded_button_wrong_large;
                    else
                        buttonWrongId = R.drawable.rounded_button_wrong;

                    if (option == 0){ //The clue marks option A as wrong

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            buttonA.setBackground(getResources().getDrawable(buttonWrongId, gameActivity.getTheme()));
                        else
                            buttonA.setBackground(getResources().getDrawable(buttonWrongId));
                        buttonA.setTextColor(Color.WHITE);
                    }
                    else if (option == 1){ //The clue marks option B as wrong

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            buttonB.setBackground(getResources().getDrawable(buttonWrongId, gameActivity.getTheme()));
                        else
                            buttonB.setBackground(getResources().getDrawable(buttonWrongId));
                        buttonB.setTextColor(Color.WHITE);
                    }
                    else if (option == 2){ //The clue marks option C as wrong

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            buttonC.setBackground(getResources().getDrawable(buttonWrongId, gameActivity.getTheme()));
                        else
                            buttonC.setBackground(getResources().getDrawable(buttonWrongId));
                        buttonC.setTextColor(Color.WHITE);
                    }
                    else if (option == 3){ //The clue marks option D as wrong

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            buttonD.setBackground(getResources().getDrawable(buttonWrongId, gameActivity.getTheme()));
                        else
                            buttonD.setBackground(getResources().getDrawable(buttonWrongId));
                        buttonD.setTextColor(Color.WHITE);
                    }
                }
                break;

                // The right option is forced checked with the "right" check box drawable and
                // colour, overriding whatever the player had.
                case 1:
                    if (option == 0){ //The right answer it is option A

                        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                            checkBoxA.setButtonDrawable(R.drawable.check_box_selector_large_right);
                        else
                            checkBoxA.setButtonDrawable(R.drawable.check_box_selector_right);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            checkBoxA.setTextColor(getResources().getColor(R.color.buttonRightOption, gameActivity.getTheme()));
                        else
                            checkBoxA.setTextColor(getResources().getColor(R.color.buttonRightOption));
                        checkBoxA.setChecked(true);
                    }
                    else if (option == 1){ //The right answer it is option B

                        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                            checkBoxB.setButtonDrawable(R.drawable.check_box_selector_large_right);
                        else
                            checkBoxB.setButtonDrawable(R.drawable.check_box_selector_right);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            checkBoxB.setTextColor(getResources().getColor(R.color.buttonRightOption, gameActivity.getTheme()));
                        else
                            checkBoxB.setTextColor(getResources().getColor(R.color.buttonRightOption));
                        checkBoxB.setChecked(true);
                    }
                    else if (option == 2){ //The right answer it is option C

                        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                            checkBoxC.setButtonDrawable(R.drawable.check_box_selector_large_right);
                        else
                            checkBoxC.setButtonDrawable(R.drawable.check_box_selector_right);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            checkBoxC.setTextColor(getResources().getColor(R.color.buttonRightOption, gameActivity.getTheme()));
                        else
                            checkBoxC.setTextColor(getResources().getColor(R.color.buttonRightOption));
                        checkBoxC.setChecked(true);
                    }
                    else if (option == 3){ //The right answer it is option D

                        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                            checkBoxD.setButtonDrawable(R.drawable.check_box_selector_large_right);
                        else
                            checkBoxD.setButtonDrawable(R.drawable.check_box_selector_right);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            checkBoxD.setTextColor(getResources().getColor(R.color.buttonRightOption, gameActivity.getTheme()));
                        else
                            checkBoxD.setTextColor(getResources().getColor(R.color.buttonRightOption));
                        checkBoxD.setChecked(true);
                    }

                    // The answer is stored again so it includes the option the clue just checked,
                    // even if the player never touched that box.
                    gameActivity.setAnswer(currentQuestion, getCheckboxAnswer()); // Set user's answer
                    break;

                case 2: {
                    // getClueShown guards the text clue so it is typed into the field only once;
                    // without it, every later showClue call, for example on resume, would
                    // overwrite what the player had typed.
                    if (!gameActivity.getClueShown(currentQuestion)) {
                        gameActivity.setClueShown(currentQuestion);

                        String value = gameActivity.getTextClue(currentQuestion);
                        inputEditText.setText(value);
                        // Caret goes to the end so further typing continues after the clue text.
                        inputEditText.setSelection(inputEditText.getText().length());

                        // The explicit call scores the clue text even when this runs during
                        // onCreateView, before the TextWatcher is registered.
                        checkTextChanged();
                    }
                }
                break;
            }

            // Once a clue has been used the clue button is hidden; it is hidden again on every
            // later call.
            clueLayout.setVisibility(View.GONE); // Make the clue button disappear
        }


        /******* AFTER ALL THIS, THE FRAGMENT CHECKS FOR ACHIEVEMENT UNLOCKED **/
        if (!settings.getBoolean("achievement_" + gameActivity.getString(R.string.ach_investigator_id) , false)){
            // Sign-in options ask for the Games scope, an ID token for the web client ID from
            // resources, and the email address.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES)
                    .requestIdToken(gameActivity.getString(R.string.id_oauth_web_client))
                    .requestEmail()
                    .build();

            GoogleApiClient signInClient = new GoogleApiClient.Builder(gameActivity.getApplicationContext())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            // silentSignIn tries to sign in without showing any UI and returns an
            // OptionalPendingResult.
            OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(signInClient);

            // Only a result that is ready at once is used; if it is not, nothing is registered to
            // wait for it, and the preference stays false, so the lookup is tried again on the
            // next showClue call.
            if (pendingResult.isDone()) {
                GoogleSignInAccount signedInAccount = pendingResult.get().getSignInAccount();

                if (signedInAccount != null) {
                    // load(true) asks for a fresh achievement list from the server rather than
                    // cached data.
                    Task<AnnotatedData<AchievementBuffer>> task = Games.getAchievementsClient(gameActivity.getApplicationContext(), signedInAccount).load(true);
                    task.addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                            AchievementBuffer achievementBuffer = annotatedData.get();

                            if (achievementBuffer != null){
                                boolean found = false;
                                boolean unlocked = false;

                                Iterator<Achievement> myAchievements = achievementBuffer.iterator();
                                // The scan stops at the first achievement whose ID matches;
                                // unlocked is set only if that one is in STATE_UNLOCKED.
                                while (myAchievements.hasNext() && !found) {
                                    Achievement myAchievement = myAchievements.next();

                                    found = myAchievement.getAchievementId().equals(gameActivity.getString(R.string.ach_investigator_id)); // Check if the current achievement is the one we are looking for

                                    if (found && myAchievement.getState() == Achievement.STATE_UNLOCKED) {
                                        unlocked = true;
                                    }
                                }
                                // Achievement buffers hold data that must be released once read;
                                // the iterator is not used after this.
                                achievementBuffer.release();

                                // The popup and the preference flag are set only for an unlocked
                                // achievement; a locked or missing one leaves the flag false so
                                // the lookup repeats.
                                if (unlocked){
                                    investigatorPopup.setVisibility(View.VISIBLE);
                                    investigatorPopup.setAnimation(AnimationUtils.loadAnimation(gameActivity.getApplicationContext(), R.anim.fade_in));

                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putBoolean("achievement_" + gameActivity.getString(R.string.ach_investigator_id), true);
                                    editor.apply();

                                    // Runs for 4000 ms in total; the 1000 ms ticks are ignored and
                                    // only onFinish fades the popup out and hides it.
                                    new CountDownTimer(4000, 1000){
                                        @Override
                                        public void onTick(long millisUntilFinished){}

                                        @Override
                                        public void onFinish(){
                                            investigatorPopup.setAnimation(AnimationUtils.loadAnimation(gameActivity.getApplicationContext(), R.anim.fade_out));
                                            investigatorPopup.setVisibility(View.GONE);
                                        }
                                    }.start();
                                }
                            }

                        }
                    });
                }
            }
        }

    }

    /** METHOD CALLED TO SHOW TOOLTIP INFORMING USER ABOUT THE MEANING OF THE CLUE BUTTON **/
    private void showTooltip(RelativeLayout clueButton){
        boolean helpSettings = settings.getBoolean(gameActivity.getString(R.string.settings_help_key), false);
        boolean firstTime = !settings.getBoolean(gameActivity.getString(R.string.config_clue_tooltip_shown), false);

        // Condition to know if the tooltip should be shown or not
        if ((helpSettings || firstTime) && !gameActivity.isClueTooltipShown()){

            // The two builders differ only in style; both use id 101, anchor to the left of the
            // clue layout, close on a touch inside or outside, and appear after a 1000 ms delay.
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                Tooltip.make(gameActivity,
                        new Tooltip.Builder(101)
                        .anchor(clueButton, Tooltip.Gravity.LEFT)
                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, true).outsidePolicy(true, true), 3000)
                        .text(getString(R.string.clue_tooltip))
                        .withStyleId(R.style.TooltipStyleLarge)
                        .showDelay(1000)
                        .build()
                ).show();
            }
            else{
                Tooltip.make(gameActivity,
                        new Tooltip.Builder(101)
                        .anchor(clueButton, Tooltip.Gravity.LEFT)
                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, true).outsidePolicy(true, true), 3000)
                        .text(getString(R.string.clue_tooltip))
                        .withStyleId(R.style.TooltipStyle)
                        .showDelay(1000)
                        .build()
                ).show();
            }

            // The saved flag stops the tooltip on later games unless the help setting is turned
            // on.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(getString(R.string.config_clue_tooltip_shown), true);
            editor.apply();

            // The activity-level flag stops the tooltip on the other questions of the current
            // game, even when the help setting is on.
            gameActivity.setClueTooltipShown(true);
        }
    }
}
