/*
 * Runs a timed quiz over a list of question ids passed in the launching intent. It shows one
 * question at a time from the local question database and sends the score to
 * ResultResistanceActivity when the list or the clock runs out. newQuestion reads the question at
 * currentQuestion, shuffles its options, maps the stored solutions onto the shuffled positions and
 * sets up buttons, checkboxes or a text field by question type. The click listeners gather the
 * chosen positions in questionAnswer, and the finish button scores them and moves on. The
 * countdown, the answer lists and the shuffled options are fields that onSaveInstanceState writes
 * and onCreate reads back, so a rotated screen keeps the same question, the same option order and
 * the remaining time.
 */
package com.prineza.geograpp;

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
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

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
 * Every path that ends the quiz starts ResultResistanceActivity with the same three extras:
 * rightAnswers, the full length of indexes as indexesLength, and isTimeTrial set to true.
 */
public class TimeTrialActivity extends AppCompatActivity {

    /**
     * The four buttons serve single-choice questions (type 0), the four checkboxes serve
     * multi-choice questions (type 1), and finishButton scores whatever is currently selected
     * before loading the next question.
     */
    private Button buttonA, buttonB, buttonC, buttonD, finishButton;
    private CheckBox checkBoxA, checkBoxB, checkBoxC, checkBoxD;
    private EditText inputEditText;
    private LinearLayout finishButtonLayout;
    private Locale locale;
    /**
     * Question _id values in the order they are played; currentQuestion indexes into this array,
     * and its length is the total passed to the result screen, counting skipped image questions.
     */
    private int[] indexes;
    /**
     * currentQuestion is the position in indexes, rightAnswers counts correct answers so far, and
     * timeLeft is the number of seconds left, lowered once per timer tick and saved across
     * rotation.
     */
    private int currentQuestion, rightAnswers, timeLeft;
    /**
     * Displayed positions 0 to 3 that the player chose, in ascending order for checkboxes. For
     * text questions it instead holds a single 1 when the typed text matches the solution and 0
     * when it does not.
     */
    private ArrayList<Integer> questionAnswer;
    /**
     * Option texts in the shuffled order shown on screen. When newQuestion finds this list
     * non-empty it skips the option and solution queries, which is how a restored screen keeps its
     * order.
     */
    private ArrayList<String> shuffleOptions;
    /**
     * Displayed positions, 0 to 3, of the correct options, always in ascending order because they
     * are added while walking the positions upward. An empty list is how the finish button
     * recognises a text-input question.
     */
    private ArrayList<Integer> shuffleSolutions;
    private String textAnswer;
    private SharedPreferences settings;
    private RelativeLayout backStartLayout;
    /**
     * True while the leave-quiz overlay is showing; back presses toggle it, and the No choice
     * clears it.
     */
    private boolean backStartDialogVisible = false;
    private TextView timerTextView;
    /**
     * The running countdown; cancelled when the run ends before the time runs out or the screen goes.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activar vectores compatibilidad con versiones anteriores
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Applies the language stored in settings and keeps the returned locale, whose language
        // code filters every text query in newQuestion.
        locale = GeograppUtils.setLanguage(settings, this);
        // Dejar la mejor puntuacion oculta por defecto
        settings.edit().putBoolean(getString(R.string.config_best_score_visible), false).apply();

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
        // The finish button reads Next because pressing it scores the current question and
        // immediately loads the following one.
        finishButton.setText(getString(R.string.next));
        int buttonSelectedDrawable, buttonDrawable;

        // Ajustar UI de los checkbox
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Extra-large screens get the larger checkbox selector; the same size test picks the
            // button drawables below and is repeated in each click listener.
            checkBoxA.setButtonDrawable(R.drawable.check_box_selector_large);
            checkBoxB.setButtonDrawable(R.drawable.check_box_selector_large);
            checkBoxC.setButtonDrawable(R.drawable.check_box_selector_large);
            checkBoxD.setButtonDrawable(R.drawable.check_box_selector_large);
        } else {
            checkBoxA.setButtonDrawable(R.drawable.check_box_selector);
            checkBoxB.setButtonDrawable(R.drawable.check_box_selector);
            checkBoxC.setButtonDrawable(R.drawable.check_box_selector);
            checkBoxD.setButtonDrawable(R.drawable.check_box_selector);
        }

        // Mostrar el contador
        RelativeLayout timerLayout = findViewById(R.id.timer_layout);
        // Made visible here so that setTimer, called before the countdown starts, writes into a
        // shown view.
        timerLayout.setVisibility(View.VISIBLE);
        timerTextView = findViewById(R.id.timer_text);

        // Ajustar UI de los botones de respuesta
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            buttonSelectedDrawable = R.drawable.rounded_button_selected_large;
            buttonDrawable = R.drawable.rounded_button_large;
        } else {
            buttonSelectedDrawable = R.drawable.rounded_button_selected;
            buttonDrawable = R.drawable.rounded_button;
        }
        // En la primera carga quitamos el texto selected
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The getDrawable overload that takes a theme exists from API 23 (M); older versions
            // fall back to the single-argument form. Every style change in this class branches the
            // same way.
            buttonA.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
            buttonB.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
            buttonC.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
            buttonD.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
        } else {
            buttonA.setBackground(getResources().getDrawable(buttonDrawable));
            buttonB.setBackground(getResources().getDrawable(buttonDrawable));
            buttonC.setBackground(getResources().getDrawable(buttonDrawable));
            buttonD.setBackground(getResources().getDrawable(buttonDrawable));
        }

        // Inicializar las preguntas o restaurarlas tras un cambio de orientacion
        if (savedInstanceState == null) {
            // A fresh start takes the question order from the intent's "indexes" extra and starts
            // with an empty answer, no score and the configured time.
            indexes = getIntent().getIntArrayExtra("indexes");
            currentQuestion = 0;
            questionAnswer = new ArrayList<>();
            textAnswer = "";
            shuffleOptions = new ArrayList<>();
            shuffleSolutions = new ArrayList<>();
            rightAnswers = 0;
            // The "time.trial" property must be a plain integer count of seconds; anything else
            // makes Integer.valueOf throw NumberFormatException during creation.
            timeLeft = Integer.valueOf(GeograppUtils.getProperty("time.trial", this));
        } else {
            // A restore reads back every key onSaveInstanceState wrote, so the key strings on both
            // sides must stay identical.
            indexes = savedInstanceState.getIntArray("indexes");
            currentQuestion = savedInstanceState.getInt("currentQuestion");
            questionAnswer = savedInstanceState.getIntegerArrayList("questionAnswer");
            textAnswer = savedInstanceState.getString("textAnswer");
            shuffleOptions = savedInstanceState.getStringArrayList("shuffleOptions");
            shuffleSolutions = savedInstanceState.getIntegerArrayList("shuffleSolutions");
            rightAnswers = savedInstanceState.getInt("rightAnswers");
            timeLeft = savedInstanceState.getInt("timeLeft");
            // questionAnswer does not record whether the positions came from a button or a
            // checkbox, so both the button and the checkbox at each saved position are marked;
            // only the group matching the question type is visible after newQuestion runs.
            if (!questionAnswer.isEmpty()) {
                // Marcar la respuesta que haya seleccionado
                if (questionAnswer.contains(0)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        buttonA.setBackground(getResources().getDrawable(buttonSelectedDrawable, getTheme()));
                        buttonA.setTextColor(Color.WHITE);
                    } else {
                        buttonA.setBackground(getResources().getDrawable(buttonSelectedDrawable));
                        buttonA.setTextColor(Color.WHITE);
                    }
                    checkBoxA.setChecked(true);
                }
                if (questionAnswer.contains(1)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        buttonB.setBackground(getResources().getDrawable(buttonSelectedDrawable, getTheme()));
                        buttonB.setTextColor(Color.WHITE);
                    } else {
                        buttonB.setBackground(getResources().getDrawable(buttonSelectedDrawable));
                        buttonB.setTextColor(Color.WHITE);
                    }
                    checkBoxB.setChecked(true);
                }
                if (questionAnswer.contains(2)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        buttonC.setBackground(getResources().getDrawable(buttonSelectedDrawable, getTheme()));
                        buttonC.setTextColor(Color.WHITE);
                    } else {
                        buttonC.setBackground(getResources().getDrawable(buttonSelectedDrawable));
                        buttonC.setTextColor(Color.WHITE);
                    }
                    checkBoxC.setChecked(true);
                }
                if (questionAnswer.contains(3)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        buttonD.setBackground(getResources().getDrawable(buttonSelectedDrawable, getTheme()));
                        buttonD.setTextColor(Color.WHITE);
                    } else {
                        buttonD.setBackground(getResources().getDrawable(buttonSelectedDrawable));
                        buttonD.setTextColor(Color.WHITE);
                    }
                    checkBoxD.setChecked(true);
                }
            }
            inputEditText.setText(textAnswer);
            // If the player had already chosen or typed something before rotating, the Next button
            // is shown again so the answer can be submitted without re-selecting.
            if (!questionAnswer.isEmpty() || !"".equals(textAnswer)) {
                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        }

        // Configurar el temporizador
        setTimer();
        // The run lasts timeLeft plus one seconds with a tick every second; for example, 60
        // seconds left gives a 61000 ms timer. Because each tick displays the value and only then
        // decrements it, the screen steps down from the starting value.
        countDownTimer = new CountDownTimer((timeLeft+1) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Display first, then decrement: with timeLeft at 5 this tick shows 0:05 and
                // leaves 4 for the next one.
                setTimer();
                timeLeft--;
            }

            public void onFinish() {
                // Time ran out: the result screen receives whatever rightAnswers holds at this
                // moment, while indexesLength still reports every question in the list.
                Intent resultIntent = new Intent(TimeTrialActivity.this, ResultResistanceActivity.class);
                resultIntent.putExtra("rightAnswers", rightAnswers);
                resultIntent.putExtra("indexesLength", indexes.length);
                resultIntent.putExtra("isTimeTrial", true);
                startActivity(resultIntent);
            }
        }.start();

        // Cargar pregunta
        boolean isNewQuestion = false;
        // newQuestion returns false after skipping an image question it cannot show, so the loop
        // keeps calling it until a question is shown or the end of the list has been handled.
        while (!isNewQuestion) {
            isNewQuestion = newQuestion();
        }

        /******************* Eventos botones *********************/

        buttonA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Indicar la respuesta A y desmarcar el resto
                questionAnswer.clear();
                // Single choice: the answer list is replaced by just this position, and all four
                // buttons are restyled so only the chosen one carries the selected background and
                // white text.
                questionAnswer.add(0);
                int buttonSelectedDrawable;
                int buttonDrawable;

                // The screen-size test is repeated here rather than captured from onCreate; it
                // picks the same pair of drawables.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonSelectedDrawable = R.drawable.rounded_button_selected_large;
                    buttonDrawable = R.drawable.rounded_button_large;
                } else {
                    buttonSelectedDrawable = R.drawable.rounded_button_selected;
                    buttonDrawable = R.drawable.rounded_button;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonSelectedDrawable, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonA.setTextColor(Color.WHITE);
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonSelectedDrawable));
                    buttonB.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonC.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonD.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonA.setTextColor(Color.WHITE);
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }

                // Any button choice is a complete answer, so Next becomes available immediately.
                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        });

        buttonB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Indicar la respuesta B y desmarcar el resto
                questionAnswer.clear();
                questionAnswer.add(1);
                int buttonSelectedDrawable;
                int buttonDrawable;

                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonSelectedDrawable = R.drawable.rounded_button_selected_large;
                    buttonDrawable = R.drawable.rounded_button_large;
                } else {
                    buttonSelectedDrawable = R.drawable.rounded_button_selected;
                    buttonDrawable = R.drawable.rounded_button;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonSelectedDrawable, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonB.setTextColor(Color.WHITE);
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonB.setBackground(getResources().getDrawable(buttonSelectedDrawable));
                    buttonC.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonD.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(Color.WHITE);
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }

                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        });

        buttonC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Indicar la respuesta C y desmarcar el resto
                questionAnswer.clear();
                questionAnswer.add(2);
                int buttonSelectedDrawable;
                int buttonDrawable;

                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonSelectedDrawable = R.drawable.rounded_button_selected_large;
                    buttonDrawable = R.drawable.rounded_button_large;
                } else {
                    buttonSelectedDrawable = R.drawable.rounded_button_selected;
                    buttonDrawable = R.drawable.rounded_button;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonSelectedDrawable, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonC.setTextColor(Color.WHITE);
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonB.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonC.setBackground(getResources().getDrawable(buttonSelectedDrawable));
                    buttonD.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(Color.WHITE);
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }

                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        });

        buttonD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Indicar la respuesta D y desmarcar el resto
                questionAnswer.clear();
                questionAnswer.add(3);
                int buttonSelectedDrawable;
                int buttonDrawable;

                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonSelectedDrawable = R.drawable.rounded_button_selected_large;
                    buttonDrawable = R.drawable.rounded_button_large;
                } else {
                    buttonSelectedDrawable = R.drawable.rounded_button_selected;
                    buttonDrawable = R.drawable.rounded_button;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonSelectedDrawable, getTheme()));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonD.setTextColor(Color.WHITE);
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonB.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonC.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonD.setBackground(getResources().getDrawable(buttonSelectedDrawable));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(Color.WHITE);
                }

                finishButtonLayout.setVisibility(View.VISIBLE);
            }
        });

        checkBoxA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Obtener las respuestas seleccionadas
                questionAnswer = getCheckboxAnswer();
                // Unchecking the last box hides Next, so an empty multi-choice answer cannot be
                // submitted.
                if (getCheckboxAnswer().size() > 0) {
                    finishButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    finishButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        checkBoxB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Obtener las respuestas seleccionadas
                questionAnswer = getCheckboxAnswer();
                if (getCheckboxAnswer().size() > 0) {
                    finishButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    finishButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        checkBoxC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Obtener las respuestas seleccionadas
                questionAnswer = getCheckboxAnswer();
                if (getCheckboxAnswer().size() > 0) {
                    finishButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    finishButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        checkBoxD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Obtener las respuestas seleccionadas
                questionAnswer = getCheckboxAnswer();
                if (getCheckboxAnswer().size() > 0) {
                    finishButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    finishButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Comprobar si ha acertado o fallado
                boolean result = false;
                // Choice questions are right only when the chosen positions exactly equal the
                // correct positions. For example, solutions [0, 2] match answer [0, 2] but not [0]
                // or [0, 1, 2]. The element-by-element check relies on both lists being ascending.
                if (shuffleSolutions.size() > 0) {
                    if (questionAnswer.size() == shuffleSolutions.size()) {
                        result = true;
                        int i = 0;
                        while (result && i < shuffleSolutions.size()) {
                            result = shuffleSolutions.get(i).equals(questionAnswer.get(i));
                            i++;
                        }
                    }
                } else {
                    // For text questions the typed answer was already compared by the TextWatcher
                    // in newQuestion, which left 1 for a match or 0 for no match at index 0; the
                    // keyboard is then hidden before the next question appears.
                    result = questionAnswer.get(0) != 0;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }

                // Pasar a la siguiente pregunta (si se ha acertado acumulamos)
                currentQuestion++;
                questionAnswer.clear();
                textAnswer = "";
                shuffleOptions.clear();
                shuffleSolutions.clear();

                int buttonDrawable;
                // All four buttons return to the unselected drawable and colour, and the
                // checkboxes and text field are cleared, so no selection carries over to the next
                // question.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    buttonDrawable = R.drawable.rounded_button_large;
                } else {
                    buttonDrawable = R.drawable.rounded_button;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    buttonA.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonB.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonC.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonD.setBackground(getResources().getDrawable(buttonDrawable, getTheme()));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption, getTheme()));
                } else {
                    buttonA.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonB.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonC.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonD.setBackground(getResources().getDrawable(buttonDrawable));
                    buttonA.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonB.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonC.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                    buttonD.setTextColor(getResources().getColor(R.color.buttonSelectedOption));
                }

                checkBoxA.setChecked(false);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);
                inputEditText.setText("");
                // Next stays hidden until the new question receives an answer.
                finishButtonLayout.setVisibility(View.GONE);

                // Si ha acertado lo contabilizamos
                if (result) {
                    rightAnswers++;
                }

                // The last question was answered before time ran out. The timer is cancelled first
                // so its onFinish cannot open a second result screen.
                if (currentQuestion == indexes.length) {
                    Intent resultIntent = new Intent(TimeTrialActivity.this, ResultResistanceActivity.class);
                    resultIntent.putExtra("rightAnswers", rightAnswers);
                    resultIntent.putExtra("indexesLength", indexes.length);
                    resultIntent.putExtra("isTimeTrial", true);
                    countDownTimer.cancel();
                    startActivity(resultIntent);
                } else {
                    // More questions remain: load the next one, skipping over image questions that
                    // cannot be shown.
                    boolean isNewQuestionF = false;
                    while (!isNewQuestionF) {
                        isNewQuestionF = newQuestion();
                    }
                }
            }
        });

        // Configurar el menu emergente
        backStartLayout = findViewById(R.id.back_start_layout);
        TextView backStartYes = findViewById(R.id.back_start_yes);
        TextView backStartNo = findViewById(R.id.back_start_no);

        backStartYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FLAG_ACTIVITY_CLEAR_TOP, if StartActivity is already in the task, the
                // activities above it, this one included, are closed instead of a new copy being
                // stacked on top.
                Intent menuIntent = new Intent(TimeTrialActivity.this, StartActivity.class);
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
            }
        });

        backStartNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with No undoes exactly what onBackPressed disabled. The countdown is
                // never paused by the overlay, so time keeps running while it is shown.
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
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a destroyed screen from later firing onFinish and opening results.
        // On rotation the new instance starts its own timer from the saved timeLeft.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves everything onCreate needs to rebuild the same question, including the shuffled
        // options and solutions so the option order does not change when the screen rotates.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("currentQuestion", currentQuestion);
        savedInstanceState.putIntArray("indexes", indexes);
        savedInstanceState.putIntegerArrayList("questionAnswer", questionAnswer);
        savedInstanceState.putString("textAnswer", textAnswer);
        savedInstanceState.putStringArrayList("shuffleOptions", shuffleOptions);
        savedInstanceState.putIntegerArrayList("shuffleSolutions", shuffleSolutions);
        savedInstanceState.putInt("rightAnswers", rightAnswers);
        savedInstanceState.putInt("timeLeft", timeLeft);
    }

    @Override
    public void onBackPressed() {
        // Mostrar menu emergente o dejarlo de mostrar al pulsar back de nuevo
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
        } else {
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
     * Loads the question at currentQuestion and returns true once it is on screen. It returns
     * false when an image question is skipped for lack of network or because images are off, so
     * the caller must call again. It also returns true when such a skip reaches the end of the
     * list, after it has already started the result screen.
     */
    private boolean newQuestion() {
        // Conectarnos a la base de datos
        QuestionDbHelper sqLiteDbHelper = new QuestionDbHelper(this);
        SQLiteDatabase db = sqLiteDbHelper.getReadableDatabase();

        // Cargar la consulta principal sobre la pregunta
        Cursor cursorQuestion = db.query(
                "question",   // The table to query
                null,            // The array of columns to return (pass null to get all)
                "_id=?",           // The columns for the WHERE clause
                new String[]{String.valueOf(indexes[currentQuestion])},       // The values for the WHERE clause
                null,            // don't group the rows
                null,            // don't filter by row groups
                null             // The sort order
        );
        // The row for the current _id supplies the question type (0 buttons, 1 checkboxes, 2 text
        // input), the image resource name and an image flag, where 1 means the question needs an
        // image.
        cursorQuestion.moveToFirst();

        // Obtener variables de la consulta principal
        int typeIndex = cursorQuestion.getColumnIndex("type");
        int resourceIndex = cursorQuestion.getColumnIndex("resource");
        int imageIndex = cursorQuestion.getColumnIndex("image");
        final int questionType = cursorQuestion.getInt(typeIndex);
        String questionImage = cursorQuestion.getString(resourceIndex);
        int isImage = cursorQuestion.getInt(imageIndex);
        // Images are on unless the user has turned them off in settings.
        boolean loadImages = settings.getBoolean(getString(R.string.settings_images_key), true);

        // Comprobar si hay red para cargar las imagenes, si no las hay, avanzar de pregunta
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the connectivity service is unavailable this check is bypassed; the question is
        // kept, and the display test further down then hides the image area.
        if (isImage == 1 && cm != null) {
            if (!GeograppUtils.hasNetwork(cm) || !loadImages) {
                cursorQuestion.close();
                sqLiteDbHelper.close();
                // A skipped question still consumes its slot in indexes but never adds to
                // rightAnswers, so it counts as missed in the final score.
                currentQuestion++;
                if (currentQuestion == indexes.length) {
                    Intent resultIntent = new Intent(TimeTrialActivity.this, ResultResistanceActivity.class);
                    resultIntent.putExtra("rightAnswers", rightAnswers);
                    resultIntent.putExtra("indexesLength", indexes.length);
                    resultIntent.putExtra("isTimeTrial", true);
                    countDownTimer.cancel();
                    startActivity(resultIntent);
                    // No quedan preguntas: detener la busqueda
                    return true;
                }
                // False tells the caller to try again with the next index.
                return false;
            }
        }

        /***************************************************************/
        /** Si hemos llegado hasta aqui es porque hay una pregunta ok **/
        /***************************************************************/

        /********* Consulta 2 (question_text)***********/

        // Pedir el texto de la pregunta
        Cursor cursorQuestionText = db.query(
                "question_text",   // The table to query
                null,            // The array of columns to return (pass null to get all)
                "question_id=? and language=?",           // The columns for the WHERE clause
                new String[]{String.valueOf(indexes[currentQuestion]), locale.getLanguage()},       // The values for the WHERE clause
                null,            // don't group the rows
                null,            // don't filter by row groups
                null             // The sort order
        );
        // The question text row is chosen by question id and the current locale's language code.
        cursorQuestionText.moveToFirst();

        // Obtener variables de texto de la pregunta
        int textIndex = cursorQuestionText.getColumnIndex("text");
        final String questionText = cursorQuestionText.getString(textIndex);

        /************* Consulta 3 **************/

        // Crear objetos a usar para las opciones y las soluciones
        ArrayList<String> options = new ArrayList<>();
        // Maps each displayed position to the option's position in the query result; it is filled
        // only when options are freshly shuffled, and is used to translate the stored solutions.
        SparseIntArray trueIndexes = new SparseIntArray();
        Cursor cursorOption, cursorSolution;

        // Options and solutions are queried and shuffled only when none are held yet, which is the
        // case after Next but not after a rotation restore.
        if (shuffleOptions.isEmpty()) {
            // Obtener las opciones disponibles
            cursorOption = db.query(
                    "question_option",   // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    "question_id=? and language=?",           // The columns for the WHERE clause
                    new String[]{String.valueOf(indexes[currentQuestion]), locale.getLanguage()},       // The values for the WHERE clause
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            // Extraer variables de la consulta del texto de las opciones
            if (cursorOption.getCount() > 0) {
                cursorOption.moveToFirst();
                int optionTextIndex = cursorOption.getColumnIndex("text");
                for (int i = 0; i < cursorOption.getCount(); i++) {
                    options.add(cursorOption.getString(optionTextIndex));
                    cursorOption.moveToNext();
                }
            }

            // Generar los indices random
            if (options.size() > 0) {
                // Random draws are added to a LinkedHashSet until it holds every position once;
                // insertion order then gives a permutation. For example, with 4 options the draws
                // 2, 2, 0, 3, 1 give the order [2, 0, 3, 1].
                Random rand = new Random();
                Set<Integer> shuffleIndexes = new LinkedHashSet<>();
                while (shuffleIndexes.size() < options.size()) {
                    shuffleIndexes.add(rand.nextInt(options.size()));
                }

                // Guardar las opciones aleatorias
                int i = 0;
                // Continuing that example, shuffleOptions becomes [opt2, opt0, opt3, opt1] and
                // trueIndexes maps 0→2, 1→0, 2→3, 3→1.
                for (int index : shuffleIndexes) {
                    shuffleOptions.add(options.get(index));
                    trueIndexes.put(i, index);
                    i++;
                }
            }

            // Obtener las soluciones disponibles
            ArrayList<Integer> solutions = new ArrayList<>();
            // Solutions are matched by question id only, without a language filter.
            cursorSolution = db.query(
                    "question_solution",   // The table to query
                    null,            // The array of columns to return (pass null to get all)
                    "question_id=?",           // The columns for the WHERE clause
                    new String[]{String.valueOf(indexes[currentQuestion])},       // The values for the WHERE clause
                    null,            // don't group the rows
                    null,            // don't filter by row groups
                    null             // The sort order
            );

            // Extraer variables de la consulta del texto de las soluciones
            if (cursorSolution.getCount() > 0) {
                cursorSolution.moveToFirst();
                int optionIdIndex = cursorSolution.getColumnIndex("option_id");
                for (int i = 0; i < cursorSolution.getCount(); i++) {
                    // option_id is treated as a 1-based position in the options query result, so
                    // subtracting one gives the same 0-based index that trueIndexes stores.
                    solutions.add(cursorSolution.getInt(optionIdIndex)-1);
                    cursorSolution.moveToNext();
                }
            }

            // Indicar si las soluciones coinciden
            if (solutions.size() > 0) {
                // Walks the displayed positions in ascending order, keeping those whose original
                // index is a solution. With the map above and option_id 3 (index 2),
                // shuffleSolutions becomes [0].
                for (int i = 0; i < trueIndexes.size(); i++) {
                    if (solutions.contains(trueIndexes.get(i))) {
                        shuffleSolutions.add(i);
                    }
                }
            }
            cursorOption.close();
            cursorSolution.close();
        }

        /********* Consulta 5 (question_text_solution) ***********/

        // Pedir el texto de la solucion
        Cursor cursorTextSolution = db.query(
                "question_text_solution",   // The table to query
                null,            // The array of columns to return (pass null to get all)
                "question_id=? and language=?",           // The columns for the WHERE clause
                new String[]{String.valueOf(indexes[currentQuestion]), locale.getLanguage()},       // The values for the WHERE clause
                null,            // don't group the rows
                null,            // don't filter by row groups
                null             // The sort order
        );

        // Obtener variables de texto de la solucion
        String textSolution = "";
        // With no text-solution row the solution stays empty; choice questions do not use it.
        if (cursorTextSolution.getCount() > 0) {
            cursorTextSolution.moveToFirst();
            int textSolutionIndex = cursorTextSolution.getColumnIndex("text_solution");
            textSolution = cursorTextSolution.getString(textSolutionIndex);
        }

        // Cerrar consultas a la BBDD
        cursorQuestion.close();
        cursorQuestionText.close();
        cursorTextSolution.close();
        sqLiteDbHelper.close();

        final String questionTextSolution = textSolution;

        /****** Gestionar el layout de la interfaz ******/

        final TextView questionTextView = findViewById(R.id.question_text_view);
        final LinearLayout questionTextLayout = findViewById(R.id.question_text_layout);
        ImageView questionImageView = findViewById(R.id.question_image_view);
        final LinearLayout questionImageLayout = findViewById(R.id.question_image_layout);
        final LinearLayout buttonsLayout = findViewById(R.id.buttons_linear_layout);
        final LinearLayout checkboxesLayout = findViewById(R.id.checkboxes_linear_layout);
        final LinearLayout inputLayout = findViewById(R.id.input_linear_layout);

        // requestFocus on the question text keeps the focus off the text field when a question
        // appears.
        questionTextView.setText(questionText);
        questionTextView.requestFocus();

        // Si hay red, cargar imagenes, si no, esconder dicha capa. The image area and the text's
        // weight of 1 come back for an image question shown after one without.
        if (isImage == 1 && cm != null && GeograppUtils.hasNetwork(cm) && loadImages) {
            questionTextLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));
            questionImageLayout.setVisibility(View.VISIBLE);
            final FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            // Images are looked up under images/ in the default Firebase Storage bucket, named by
            // the question's resource value with a .webp extension.
            StorageReference pathReference = storageRef.child("images/" + questionImage + ".webp");

            // Show the progress bar and wait for the image to load
            final RelativeLayout progressBarLayout = findViewById(R.id.progress_bar_layout);
            // Every answer control and Next stay disabled while the image loads, so the player
            // cannot answer before seeing it; both listener outcomes re-enable them.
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

            // Glide pull, put it into the ImageView and remove the progress when it finish
            GlideApp.with(this)
                    .load(pathReference)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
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
                            // Returning false on either outcome lets Glide continue its normal
                            // handling of the target after the progress bar is removed.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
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
                    .into(questionImageView);
        } else {
            // Without an image the question text takes weight 3 and the image area is removed from
            // the layout.
            questionTextLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,3));
            questionImageLayout.setVisibility(View.GONE);
        }

        // Ajustar layout al tipo de pregunta (botones abcd, checkbos o input)
        switch (questionType) {
            case 0:
                // Option texts are written only when exactly four options exist; any other count
                // leaves the buttons showing the previous question's labels.
                if (shuffleOptions.size() == 4) {
                    buttonA.setText(shuffleOptions.get(0));
                    buttonB.setText(shuffleOptions.get(1));
                    buttonC.setText(shuffleOptions.get(2));
                    buttonD.setText(shuffleOptions.get(3));
                }
                buttonsLayout.setVisibility(View.VISIBLE);
                checkboxesLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.GONE);
                break;
            case 1:
                if (shuffleOptions.size() == 4) {
                    checkBoxA.setText(shuffleOptions.get(0));
                    checkBoxB.setText(shuffleOptions.get(1));
                    checkBoxC.setText(shuffleOptions.get(2));
                    checkBoxD.setText(shuffleOptions.get(3));
                }
                buttonsLayout.setVisibility(View.GONE);
                checkboxesLayout.setVisibility(View.VISIBLE);
                inputLayout.setVisibility(View.GONE);
                break;
            case 2:
                // Text questions start with an empty field.
                inputEditText.setText("");
                buttonsLayout.setVisibility(View.GONE);
                checkboxesLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
        }

        // Escuchar el teclado para quitar el boton de finalizar si no se escribe nada
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text questions (type 2) react to typing. The answer is trimmed, runs of
                // spaces are reduced to one, and the result is compared with the solution on every
                // change, so questionAnswer always reflects the current text.
                if (inputEditText.getText().length() > 0 && questionType == 2) {
                    String inputAnswer = inputEditText.getText().toString().trim();
                    // Reducir los espacios consecutivos a uno solo
                    boolean found_space = false;
                    // Each extra space after a space is removed, and i is stepped back so the
                    // character that shifted into that index is checked too. For example, "New
                    // York" becomes "New York".
                    for (int i = 0; i < inputAnswer.length(); i++) {
                        if (found_space && inputAnswer.charAt(i) == ' ') {
                            inputAnswer = inputAnswer.substring(0, i) + inputAnswer.substring(i + 1);
                            i--;
                        } else {
                            found_space = inputAnswer.charAt(i) == ' ';
                        }
                    }
                    // Primary strength compares base letters only, so accent and case differences
                    // do not count; "parís" matches "Paris". Lowercasing both sides gives the same
                    // case folding.
                    Collator myCollator = Collator.getInstance();
                    myCollator.setStrength(Collator.PRIMARY);
                    boolean equals = myCollator.equals(inputAnswer.toLowerCase(), questionTextSolution.toLowerCase());
                    questionAnswer.clear();
                    if (equals) {
                        questionAnswer.add(1);
                    } else {
                        questionAnswer.add(0);
                    }
                    finishButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the field on a text question withdraws the answer and hides Next;
                    // typing in other question types has no effect here.
                    if (questionType == 2) {
                        questionAnswer = new ArrayList<>();
                        finishButtonLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Returns the positions of the checked boxes in A to D order, for example [1, 3] when B and D
     * are checked; the list is empty when none are checked.
     */
    private ArrayList<Integer> getCheckboxAnswer() {
        ArrayList<Integer> result = new ArrayList<>();
        if (checkBoxA.isChecked()) result.add(0);
        if (checkBoxB.isChecked()) result.add(1);
        if (checkBoxC.isChecked()) result.add(2);
        if (checkBoxD.isChecked()) result.add(3);
        return result;
    }

    /**
     * Formats timeLeft as minutes and two-digit seconds through the time_trial_timer string. For
     * example, 75 shows minutes 1 and seconds 15, and 65 shows 1 and 05.
     */
    private void setTimer() {
        String minutes = String.valueOf(timeLeft/60);
        String seconds = String.valueOf(timeLeft%60);
        // Only the seconds are padded; minutes are shown without a leading zero.
        if (timeLeft%60 < 10) {
            seconds = "0" + seconds;
        }
        timerTextView.setText(getString(R.string.time_trial_timer, minutes, seconds));
        // At 10 seconds or fewer the text turns red; it is never set back, since timeLeft only
        // goes down during a run.
        if (timeLeft <= 10){
            timerTextView.setTextColor(Color.RED);
        }
    }
}
