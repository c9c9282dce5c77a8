/*
 * Shows one already-answered quiz question again, read-only, reusing the game_view layout and
 * marking the right option and the option the user picked. onCreate reads the question text, its
 * type, options, solutions and the user's answers from the launching Intent. It can load the
 * question image from Firebase Storage through Glide, then shows one of three answer panels: four
 * buttons for type 0, four checkboxes for type 1, or a text field for type 2. If Google silent
 * sign-in returns an account at once and the answer is judged wrong, an achievement is unlocked,
 * and showLearningFromMistakesPopup runs the first time. A button opens WebViewActivity with a
 * link looked up in the local question database for the current language.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.games.Games;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.prineza.geograpp.data.QuestionDbHelper;
import com.prineza.geograpp.glide.GlideApp;
import com.prineza.geograpp.utils.GeograppUtils;

import java.util.List;
import java.util.Locale;

/**
 * Keeps no fields: every view and Intent value is a local in onCreate, and the click listener
 * captures the few values it needs.
 */
public class ReviewQuestionActivity extends AppCompatActivity
{
    /**
     * Runs the whole screen setup in one pass: language, Intent extras, image, sign-in and
     * achievement check, answer panel, then the link button listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set the language
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The returned Locale is kept because its language code selects the row of the
        // question_url table that the link button opens.
        Locale locale = GeograppUtils.setLanguage(settings, this);

        setContentView(R.layout.game_view);

        RelativeLayout clueLayout = findViewById(R.id.clue_layout);
        // The clue panel in game_view has no use when reviewing, so it is removed from the layout
        // entirely.
        clueLayout.setVisibility(View.GONE);

        // Extract the information for the result
        String question = getIntent().getStringExtra("question");
        // Both int extras default to 0 when missing, so a missing type is treated as a four-button
        // question and a missing index looks up question 0.
        final int questionIndex = getIntent().getIntExtra("questionIndex", 0);
        final int questionType = getIntent().getIntExtra("questionType", 0);
        // The resource name is only used to build the Firebase Storage path of the question image.
        String imageName = getIntent().getStringExtra("questionResource");
        // These stay null for type 2, so the type 2 branches below must never touch
        // questionSolutions or questionOptions.
        List<Integer> questionSolutions = null;
        // For types 0 and 1 this holds the option indexes 0 to 3 that the user chose; for other
        // types only its first element is read, as a right or wrong flag.
        final List<Integer> answerList = getIntent().getIntegerArrayListExtra("answerList");
        List<String> questionOptions = null;
        String questionTextSolution = null;
        // Types 0 and 1 have options, any other type has a text solution
        if (questionType == 0 || questionType == 1)
        {
            questionOptions = getIntent().getStringArrayListExtra("questionOptions");
            questionSolutions = getIntent().getIntegerArrayListExtra("questionSolutions");
        }
        else
        {
            // For text questions the stored solution string is shown later instead of the options.
            questionTextSolution = getIntent().getStringExtra("questionTextSolution");
        }

        LinearLayout buttonsLayout, checkboxesLayout, inputLayout;
        Button answerButtonA, answerButtonB, answerButtonC, answerButtonD;
        CheckBox answerCheckBoxA, answerCheckBoxB, answerCheckBoxC, answerCheckBoxD;
        EditText inputEditText;
        answerButtonA = findViewById(R.id.answer_button_a);
        answerButtonB = findViewById(R.id.answer_button_b);
        answerButtonC = findViewById(R.id.answer_button_c);
        answerButtonD = findViewById(R.id.answer_button_d);
        answerCheckBoxA = findViewById(R.id.answer_checkbox_a);
        answerCheckBoxB = findViewById(R.id.answer_checkbox_b);
        answerCheckBoxC = findViewById(R.id.answer_checkbox_c);
        answerCheckBoxD = findViewById(R.id.answer_checkbox_d);
        inputEditText = findViewById(R.id.input_edit_text);
        // The size class is read once and tested again for button and checkbox drawables; only
        // SCREENLAYOUT_SIZE_XLARGE picks the large variants.
        int screenLayout = getResources().getConfiguration().screenLayout;
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            // These selectors are the starting checkbox look; for type 1 they are replaced below
            // by right or wrong variants on the marked boxes.
            answerCheckBoxA.setButtonDrawable(R.drawable.check_box_selector_large);
            answerCheckBoxB.setButtonDrawable(R.drawable.check_box_selector_large);
            answerCheckBoxC.setButtonDrawable(R.drawable.check_box_selector_large);
            answerCheckBoxD.setButtonDrawable(R.drawable.check_box_selector_large);
        }
        else
        {
            answerCheckBoxA.setButtonDrawable(R.drawable.check_box_selector);
            answerCheckBoxB.setButtonDrawable(R.drawable.check_box_selector);
            answerCheckBoxC.setButtonDrawable(R.drawable.check_box_selector);
            answerCheckBoxD.setButtonDrawable(R.drawable.check_box_selector);
        }

        TextView questionTextView = findViewById(R.id.question_text_view);
        LinearLayout questionTextLayout = findViewById(R.id.question_text_layout);
        ImageView questionImageView = findViewById(R.id.question_image_view);
        LinearLayout questionImageLayout = findViewById(R.id.question_image_layout);
        buttonsLayout = findViewById(R.id.buttons_linear_layout);
        checkboxesLayout = findViewById(R.id.checkboxes_linear_layout);
        inputLayout = findViewById(R.id.input_linear_layout);
        questionTextView.setText(question);
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Download the image if there is network and images are enabled
        boolean isImagesEnabled = settings.getBoolean(getString(R.string.settings_images_key), true);
        // The null check on connMgr comes before hasNetwork so that helper never receives a null
        // manager.
        if (connMgr != null && GeograppUtils.hasNetwork(connMgr) && isImagesEnabled)
        {
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            // The path is built from the resource name, so a name such as lake becomes
            // images/lake.webp under the storage root.
            StorageReference imageRef = storageRef.child("images/" + imageName + ".webp");
            final RelativeLayout progressBarLayout = findViewById(R.id.progress_bar_layout);
            // The progress bar stays visible until one of the two listener callbacks below hides
            // it, on success or on failure.
            progressBarLayout.setVisibility(View.VISIBLE);
            GlideApp.with(this).load(imageRef).listener(new RequestListener<Drawable>()
            {
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                            Target<Drawable> target, boolean isFirstResource)
                {
                    progressBarLayout.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its normal handling of the failure;
                    // the listener only hides the spinner.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource)
                {
                    progressBarLayout.setVisibility(View.GONE);
                    // Returning false lets Glide place the drawable into questionImageView itself.
                    return false;
                }
            }).into(questionImageView);
        }
        else
        {
            // A zero height with weight 3 lets the LinearLayout size the text area by weight,
            // taking over the space of the hidden image area.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            0, 3);
            questionTextLayout.setLayoutParams(params);
            questionImageLayout.setVisibility(View.GONE);
        }
        // Sign in to Google Play Services
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Games.SCOPE_GAMES)
                        .requestIdToken(getString(R.string.id_oauth_web_client))
                        .requestEmail()
                        .build();
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // Silent sign-in uses the games scope, an ID token and email requested in gso.
        OptionalPendingResult<GoogleSignInResult> opr =
                Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        // The achievement logic only runs when the sign-in result is already available; if it
        // would complete later, this screen skips the check.
        if (opr.isDone())
        {
            GoogleSignInResult result = opr.get();
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null)
            {
                boolean isAnswerCorrect = false;
                // For option questions the answer is correct only when both lists have the same
                // length and match element by element in order. For example, solutions [0, 2] and
                // answers [0, 1] have equal size, but 2 differs from 1 at index 1, so the answer
                // is wrong. Solutions [0, 2] with answers [2, 0] would also be judged wrong.
                if (questionType == 0 || questionType == 1)
                {
                    if (questionSolutions.size() == answerList.size())
                    {
                        isAnswerCorrect = true;
                        // The loop stops at the first mismatch, because its condition tests
                        // isAnswerCorrect before each step.
                        for (int i = 0; isAnswerCorrect && i < questionSolutions.size(); i++)
                            isAnswerCorrect = questionSolutions.get(i).equals(answerList.get(i));
                    }
                }
                else if (answerList.get(0) > 0)
                {
                    isAnswerCorrect = true;
                }
                if (!isAnswerCorrect)
                {
                    // The unlock call is made on every wrong review; only the popup is limited to
                    // once by the preference flag checked next.
                    Games.getAchievementsClient(this, acct)
                            .unlockImmediate(getString(R.string.ach_learn_from_mistakes_id));
                    // The flag key is the achievement id prefixed with achievement_, and it reads
                    // false until showLearningFromMistakesPopup stores true.
                    if (!settings.getBoolean("achievement_" + getString(R.string.ach_learn_from_mistakes_id),
                            false))
                    {
                        showLearningFromMistakesPopup(settings);
                    }
                }
            }
        }
        if (questionType == 0)
        {
            // Button labels are set only when exactly four options arrived; otherwise the buttons
            // keep the text from the layout.
            if (questionOptions != null && questionOptions.size() == 4)
            {
                answerButtonA.setText(questionOptions.get(0));
                answerButtonB.setText(questionOptions.get(1));
                answerButtonC.setText(questionOptions.get(2));
                answerButtonD.setText(questionOptions.get(3));
            }
            // The three backgrounds mark the correct option, the wrong choice and untouched
            // options; XLARGE screens swap in the large variants.
            int drawableRight = R.drawable.rounded_button_right;
            int drawableWrong = R.drawable.rounded_button_wrong;
            int drawableRegular = R.drawable.rounded_button;
            if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_XLARGE)
            {
                drawableRight = R.drawable.rounded_button_right_large;
                drawableWrong = R.drawable.rounded_button_wrong_large;
                drawableRegular = R.drawable.rounded_button_large;
            }
            // Only the first solution and first answer are used for button questions; with an
            // empty solution list the buttons keep their default look.
            if (questionSolutions.size() > 0)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // In each nested ternary the correct mark wins over the wrong mark, so a
                    // button that is both solution and answer shows as right. For example,
                    // solution 2 and answer 1 give C the right background, B the wrong one, and A
                    // and D the regular one.
                    answerButtonA.setBackground(questionSolutions.get(0) == 0 ?
                            getResources().getDrawable(drawableRight, getTheme()) :
                            answerList.get(0) == 0 ?
                                    getResources().getDrawable(drawableWrong, getTheme()) :
                                    getResources().getDrawable(drawableRegular, getTheme()));
                    answerButtonB.setBackground(questionSolutions.get(0) == 1 ?
                            getResources().getDrawable(drawableRight, getTheme()) :
                            answerList.get(0) == 1 ?
                                    getResources().getDrawable(drawableWrong, getTheme()) :
                                    getResources().getDrawable(drawableRegular, getTheme()));
                    answerButtonC.setBackground(questionSolutions.get(0) == 2 ?
                            getResources().getDrawable(drawableRight, getTheme()) :
                            answerList.get(0) == 2 ?
                                    getResources().getDrawable(drawableWrong, getTheme()) :
                                    getResources().getDrawable(drawableRegular, getTheme()));
                    answerButtonD.setBackground(questionSolutions.get(0) == 3 ?
                            getResources().getDrawable(drawableRight, getTheme()) :
                            answerList.get(0) == 3 ?
                                    getResources().getDrawable(drawableWrong, getTheme()) :
                                    getResources().getDrawable(drawableRegular, getTheme()));
                }
                else
                {
                    answerButtonA.setBackground(questionSolutions.get(0) == 0 ?
                            getResources().getDrawable(drawableRight) :
                            answerList.get(0) == 0 ?
                                    getResources().getDrawable(drawableWrong) :
                                    getResources().getDrawable(drawableRegular));
                    answerButtonB.setBackground(questionSolutions.get(0) == 1 ?
                            getResources().getDrawable(drawableRight) :
                            answerList.get(0) == 1 ?
                                    getResources().getDrawable(drawableWrong) :
                                    getResources().getDrawable(drawableRegular));
                    answerButtonC.setBackground(questionSolutions.get(0) == 2 ?
                            getResources().getDrawable(drawableRight) :
                            answerList.get(0) == 2 ?
                                    getResources().getDrawable(drawableWrong) :
                                    getResources().getDrawable(drawableRegular));
                    answerButtonD.setBackground(questionSolutions.get(0) == 3 ?
                            getResources().getDrawable(drawableRight) :
                            answerList.get(0) == 3 ?
                                    getResources().getDrawable(drawableWrong) :
                                    getResources().getDrawable(drawableRegular));
                }
                // A button marked right or wrong gets white text to stand out on its colored
                // background; all others keep rgb(0, 153, 204). With solution 2 and answer 1, B
                // and C turn white while A and D stay blue.
                answerButtonA.setTextColor(questionSolutions.get(0) == 0 || answerList.get(0) == 0 ?
                        Color.WHITE : Color.rgb(0, 153, 204));
                answerButtonB.setTextColor(questionSolutions.get(0) == 1 || answerList.get(0) == 1 ?
                        Color.WHITE : Color.rgb(0, 153, 204));
                answerButtonC.setTextColor(questionSolutions.get(0) == 2 || answerList.get(0) == 2 ?
                        Color.WHITE : Color.rgb(0, 153, 204));
                answerButtonD.setTextColor(questionSolutions.get(0) == 3 || answerList.get(0) == 3 ?
                        Color.WHITE : Color.rgb(0, 153, 204));
            }
            // All four buttons are disabled so the reviewed answer cannot be changed.
            answerButtonA.setEnabled(false);
            answerButtonB.setEnabled(false);
            answerButtonC.setEnabled(false);
            answerButtonD.setEnabled(false);
            // Only the buttons panel is shown; the checkbox and text panels are hidden.
            buttonsLayout.setVisibility(View.VISIBLE);
            checkboxesLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
        }
        else if (questionType == 1)
        {
            // Checkbox labels follow the same rule as the buttons: they are set only when exactly
            // four options arrived.
            if (questionOptions != null && questionOptions.size() == 4)
            {
                answerCheckBoxA.setText(questionOptions.get(0));
                answerCheckBoxB.setText(questionOptions.get(1));
                answerCheckBoxC.setText(questionOptions.get(2));
                answerCheckBoxD.setText(questionOptions.get(3));
            }
            // Each box is ticked when its index appears anywhere in the answers, so order and
            // duplicates do not matter here.
            if (answerList.contains(0))
                answerCheckBoxA.setChecked(true);
            if (answerList.contains(1))
                answerCheckBoxB.setChecked(true);
            if (answerList.contains(2))
                answerCheckBoxC.setChecked(true);
            if (answerList.contains(3))
                answerCheckBoxD.setChecked(true);
            // Only SCREENLAYOUT_SIZE_XLARGE picks the large right/wrong drawables here. Every other
            // size gets the regular variants, which replace the selector set earlier in onCreate.
            if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                    Configuration.SCREENLAYOUT_SIZE_XLARGE)
            {
                // For each box the right marking is checked first, and the wrong marking only
                // applies to chosen boxes that are not solutions. For example, solutions [0, 2]
                // and answers [0, 1] mark A and C right, B wrong, and leave D untouched. A correct
                // box is marked right even when the user did not tick it.
                if (questionSolutions.contains(0))
                {
                    answerCheckBoxA.setButtonDrawable(R.drawable.check_box_selector_large_right);
                    // Before API 23 getColor has no theme parameter, so each color lookup is split
                    // by SDK level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxA.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption, getTheme()));
                    else
                        answerCheckBoxA.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption));
                }
                else if (answerList.contains(0))
                {
                    answerCheckBoxA.setButtonDrawable(R.drawable.check_box_selector_large_wrong);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxA.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption, getTheme()));
                    else
                        answerCheckBoxA.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption));
                }
                if (questionSolutions.contains(1))
                {
                    answerCheckBoxB.setButtonDrawable(R.drawable.check_box_selector_large_right);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxB.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption, getTheme()));
                    else
                        answerCheckBoxB.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption));
                }
                else if (answerList.contains(1))
                {
                    answerCheckBoxB.setButtonDrawable(R.drawable.check_box_selector_large_wrong);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxB.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption, getTheme()));
                    else
                        answerCheckBoxB.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption));
                }
                if (questionSolutions.contains(2))
                {
                    answerCheckBoxC.setButtonDrawable(R.drawable.check_box_selector_large_right);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxC.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption, getTheme()));
                    else
                        answerCheckBoxC.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption));
                }
                else if (answerList.contains(2))
                {
                    answerCheckBoxC.setButtonDrawable(R.drawable.check_box_selector_large_wrong);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxC.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption, getTheme()));
                    else
                        answerCheckBoxC.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption));
                }
                if (questionSolutions.contains(3))
                {
                    answerCheckBoxD.setButtonDrawable(R.drawable.check_box_selector_large_right);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxD.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption, getTheme()));
                    else
                        answerCheckBoxD.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption));
                }
                else if (answerList.contains(3))
                {
                    answerCheckBoxD.setButtonDrawable(R.drawable.check_box_selector_large_wrong);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxD.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption, getTheme()));
                    else
                        answerCheckBoxD.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption));
                }
            }
            else
            {
                if (questionSolutions.contains(0))
                {
                    answerCheckBoxA.setButtonDrawable(R.drawable.check_box_selector_right);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxA.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption, getTheme()));
                    else
                        answerCheckBoxA.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption));
                }
                else if (answerList.contains(0))
                {
                    answerCheckBoxA.setButtonDrawable(R.drawable.check_box_selector_wrong);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxA.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption, getTheme()));
                    else
                        answerCheckBoxA.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption));
                }
                if (questionSolutions.contains(1))
                {
                    answerCheckBoxB.setButtonDrawable(R.drawable.check_box_selector_right);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxB.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption, getTheme()));
                    else
                        answerCheckBoxB.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption));
                }
                else if (answerList.contains(1))
                {
                    answerCheckBoxB.setButtonDrawable(R.drawable.check_box_selector_wrong);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxB.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption, getTheme()));
                    else
                        answerCheckBoxB.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption));
                }
                if (questionSolutions.contains(2))
                {
                    answerCheckBoxC.setButtonDrawable(R.drawable.check_box_selector_right);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxC.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption, getTheme()));
                    else
                        answerCheckBoxC.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption));
                }
                else if (answerList.contains(2))
                {
                    answerCheckBoxC.setButtonDrawable(R.drawable.check_box_selector_wrong);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxC.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption, getTheme()));
                    else
                        answerCheckBoxC.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption));
                }
                if (questionSolutions.contains(3))
                {
                    answerCheckBoxD.setButtonDrawable(R.drawable.check_box_selector_right);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxD.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption, getTheme()));
                    else
                        answerCheckBoxD.setTextColor(getResources()
                                .getColor(R.color.buttonRightOption));
                }
                else if (answerList.contains(3))
                {
                    answerCheckBoxD.setButtonDrawable(R.drawable.check_box_selector_wrong);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        answerCheckBoxD.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption, getTheme()));
                    else
                        answerCheckBoxD.setTextColor(getResources()
                                .getColor(R.color.buttonWrongOption));
                }
            }
            // The checkboxes are disabled so the reviewed selection cannot be changed.
            answerCheckBoxA.setEnabled(false);
            answerCheckBoxB.setEnabled(false);
            answerCheckBoxC.setEnabled(false);
            answerCheckBoxD.setEnabled(false);
            // Only the checkbox panel is shown; the button and text panels are hidden.
            buttonsLayout.setVisibility(View.GONE);
            checkboxesLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
        }
        else if (questionType == 2)
        {
            // The field shows the stored correct answer text, not what the user typed, and its
            // color tells whether the user was right.
            inputEditText.setText(questionTextSolution);
            // Only a first answer element equal to 1 gets the right color; any other value gets
            // the wrong color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                inputEditText.setTextColor(answerList.get(0) == 1 ?
                        getResources().getColor(R.color.buttonRightOption, getTheme()) :
                        getResources().getColor(R.color.buttonWrongOption, getTheme()));
            else
                inputEditText.setTextColor(answerList.get(0) == 1 ?
                        getResources().getColor(R.color.buttonRightOption) :
                        getResources().getColor(R.color.buttonWrongOption));
            // The text field is disabled so it cannot be edited during review.
            inputEditText.setEnabled(false);
            buttonsLayout.setVisibility(View.GONE);
            checkboxesLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout finishButtonLayout = findViewById(R.id.finish_button_layout);
        Button finishButton = findViewById(R.id.finish_button);
        // The finish button is hidden while its container stays visible, so the container still
        // shows on this screen without the finish action.
        finishButton.setVisibility(View.GONE);
        finishButtonLayout.setVisibility(View.VISIBLE);
        ImageButton wikipediaButton = findViewById(R.id.wikipedia_button);
        // Set onClickListeners
        wikipediaButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each click looks up the link for this question and language in the local
                // database and hands it to WebViewActivity as extras.
                Intent intent = new Intent(ReviewQuestionActivity.this, WebViewActivity.class);
                // A new helper is made on each click and closed again after the read, so no
                // database handle is held between clicks.
                QuestionDbHelper helper = new QuestionDbHelper(getBaseContext());
                // createDataBase is called before openDataBase on every click.
                helper.createDataBase();
                try
                {
                    helper.openDataBase();
                }
                catch(SQLException e)
                {
                    // A failure to open the database is turned into an Error, which nothing here
                    // catches, so the app stops instead of opening an empty page.
                    throw new Error("Error trying to open the database");
                }
                SQLiteDatabase database = helper.getWritableDatabase();
                // The question index and language code are passed as bound arguments, not joined
                // into the selection text.
                String select = "question_id=? and language=?";
                String selectArgs[] = {String.valueOf(questionIndex), locale.getLanguage()};
                final Cursor cursor = database.query("question_url", null, select, selectArgs,
                        null, null, null);
                // Only the first matching row is used; its url_title and url columns become the
                // page title and address.
                cursor.moveToFirst();
                String webViewTitle = cursor.getString(cursor.getColumnIndex("url_title"));
                String webViewUrl = cursor.getString(cursor.getColumnIndex("url"));
                // The cursor and helper are closed before the activity starts, since only the two
                // strings are needed afterwards.
                cursor.close();
                helper.close();
                intent.putExtra("web_view_url", webViewUrl);
                intent.putExtra("web_view_title", webViewTitle);
                startActivity(intent);
            }
        });
    }

    /**
     * Marks the popup as shown, then fades in the learn from mistakes panel and hides it again
     * about four seconds later. The preference flag is written first, so later wrong reviews skip
     * this method even if the popup is interrupted. apply saves in the background and does not
     * report failure.
     */
    private void showLearningFromMistakesPopup(SharedPreferences settings)
    {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("achievement_" + getString(R.string.ach_learn_from_mistakes_id), true);
        editor.apply();
        final LinearLayout learnFromMistakesLayout = findViewById(R.id.learn_from_mistakes_popup);
        learnFromMistakesLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        learnFromMistakesLayout.setAnimation(animation);
        // The timer runs for 4000 ms with 1000 ms ticks; the ticks do nothing, and only onFinish
        // acts.
        CountDownTimer showOff = new CountDownTimer(4000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {}

            // Runs on the main thread when the timer ends, which allows it to change the panel's
            // visibility directly.
            public void onFinish()
            {
                Animation animation = AnimationUtils.loadAnimation(ReviewQuestionActivity.this,
                        R.anim.fade_out);
                // The fade_out animation is attached to the panel just before it is set to GONE.
                learnFromMistakesLayout.setAnimation(animation);
                learnFromMistakesLayout.setVisibility(View.GONE);
            }
        };
        showOff.start();
    }
}
