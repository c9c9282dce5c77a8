/*
 * Collects a question and its answer from the user and stores them as a new document in the
 * Firestore "sent-questions" collection. The two text watchers keep the send button hidden until
 * both fields have text, and they update each field's characters-left counter and its colour. On
 * send, the click handler checks connectivity, reads the whole collection to pick a free numeric
 * id and writes a SentQuestions record. It then tries a silent Google sign-in to credit the
 * questioner achievement, and finally returns to StartActivity. When the achievement has to be
 * loaded, that return waits for the load to succeed.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.prineza.geograpp.model.SentQuestions;
import com.prineza.geograpp.utils.GeograppUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SendQuestionActivity  extends AppCompatActivity
{
    /**
     * Used only to work out the counter text and colour, as this limit minus the current length;
     * for example, 53 typed characters give 9 left, which is under ten, so the lessThanTenChars
     * colour is used.
     */
    private final int maxCharsQuestion = 62;
    /**
     * Same role for the answer field: 25 typed characters give 7 left and the warning colour,
     * while 20 give 12 and the normal colour.
     */
    private final int maxCharsAnswer = 32;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Final because the achievement callback further down reads the preferences and also
        // writes the popup flag through this reference.
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Called before setContentView, so the layout is inflated after whatever language setting
        // this applies.
        GeograppUtils.setLanguage(sharedPrefs, this);
        setContentView(R.layout.send_question);

        final EditText questionEditView = findViewById(R.id.question_edit_view);
        final EditText answerEditView = findViewById(R.id.answer_edit_view);
        final TextView questionCharsLeftTextView = findViewById(R.id.question_chars_left);
        final TextView answerCharsLeftTextView = findViewById(R.id.answer_chars_left);
        final Button sendButton = findViewById(R.id.send_button);
        // Sets the starting counters from the fields' current text; empty fields show 62 and 32
        // left.
        questionCharsLeftTextView.setText(getString(R.string.send_question_chars_left, maxCharsQuestion - questionEditView.getText().toString().length()));
        answerCharsLeftTextView.setText(getString(R.string.send_question_chars_left, maxCharsAnswer - answerEditView.getText().toString().length()));
        // The getColor overload that takes a Theme exists only from API 23 (M), so older devices
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            questionCharsLeftTextView.setTextColor(maxCharsQuestion - questionEditView.getText().toString().length() < 10 ? getResources().getColor(R.color.lessThanTenChars, getTheme()) : getResources().getColor(R.color.moreThanTenChars, getTheme()));
            answerCharsLeftTextView.setTextColor(maxCharsAnswer - answerEditView.getText().toString().length() < 10 ? getResources().getColor(R.color.lessThanTenChars, getTheme()) : getResources().getColor(R.color.moreThanTenChars, getTheme()));
        }
        else
        {
            questionCharsLeftTextView.setTextColor(maxCharsQuestion - questionEditView.getText().toString().length() < 10 ? getResources().getColor(R.color.lessThanTenChars) : getResources().getColor(R.color.moreThanTenChars));
            answerCharsLeftTextView.setTextColor(maxCharsAnswer - answerEditView.getText().toString().length() < 10 ? getResources().getColor(R.color.lessThanTenChars) : getResources().getColor(R.color.moreThanTenChars));
        }
        final TextView sendQuestionTitle = findViewById(R.id.send_question_title);
        // Moving focus to the title means neither edit field holds focus when the screen opens.
        sendQuestionTitle.requestFocus();
        questionEditView.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Checked on each edit of either field, because emptying one field must hide the
                // button even if the other still has text.
                if (questionEditView.getText().toString().length() <= 0 || answerEditView.getText().toString().length() <= 0)
                {
                    sendButton.setVisibility(View.GONE);
                }
                else
                {
                    sendButton.setVisibility(View.VISIBLE);
                }
                // At 61 characters exactly one is left (62 - 61), so the singular string without a
                // number is shown instead of the numbered one.
                if (questionEditView.getText().toString().length() == 61)
                {
                    questionCharsLeftTextView.setText(getString(R.string.send_question_chars_left_one));
                }
                else
                {
                    questionCharsLeftTextView.setText(getString(R.string.send_question_chars_left, maxCharsQuestion - questionEditView.getText().toString().length()));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    questionCharsLeftTextView.setTextColor(maxCharsQuestion - questionEditView.getText().toString().length() < 10 ? getResources().getColor(R.color.lessThanTenChars, getTheme()) : getResources().getColor(R.color.moreThanTenChars, getTheme()));
                }
                else
                {
                    questionCharsLeftTextView.setTextColor(maxCharsQuestion - questionEditView.getText().toString().length() < 10 ? getResources().getColor(R.color.lessThanTenChars) : getResources().getColor(R.color.moreThanTenChars));
                }
            }

            @Override public void afterTextChanged(Editable s) {}
        });
        answerEditView.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (answerEditView.getText().toString().length() <= 0 || questionEditView.getText().toString().length() <= 0)
                {
                    sendButton.setVisibility(View.GONE);
                }
                else
                {
                    sendButton.setVisibility(View.VISIBLE);
                }
                // Same singular case for the answer: 32 - 31 leaves one character.
                if (answerEditView.getText().toString().length() == 31)
                {
                    answerCharsLeftTextView.setText(getString(R.string.send_question_chars_left_one));
                }
                else
                {
                    answerCharsLeftTextView.setText(getString(R.string.send_question_chars_left, maxCharsAnswer - answerEditView.getText().toString().length()));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    answerCharsLeftTextView.setTextColor(maxCharsAnswer - answerEditView.getText().toString().length() < 10 ? getResources().getColor(R.color.lessThanTenChars, getTheme()) : getResources().getColor(R.color.moreThanTenChars, getTheme()));
                }
                else
                {
                    answerCharsLeftTextView.setTextColor(maxCharsAnswer - answerEditView.getText().toString().length() < 10 ? getResources().getColor(R.color.lessThanTenChars) : getResources().getColor(R.color.moreThanTenChars));
                }
            }

            @Override public void afterTextChanged(Editable s) {}
        });
        // Kept because inside the anonymous listeners below, this refers to the listener, while
        // the GoogleApiClient builder needs the activity as a Context.
        final Context context = this;
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The overlay stays up while the read runs, and it is hidden again on the failure
                // path and after the write is started.
                final RelativeLayout progressBarLayout = findViewById(R.id.progress_bar_layout);
                progressBarLayout.setVisibility(View.VISIBLE);
                ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                // getSystemService may return null, so it is checked before hasNetwork; without a
                // connection the flow goes straight to NoNetworkActivity.
                if (cm != null && GeograppUtils.hasNetwork(cm))
                {
                    final FirebaseFirestore firebaseDatabase = FirebaseFirestore.getInstance();
                    final CollectionReference firebaseRef = firebaseDatabase.collection("sent-questions");
                    firebaseRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>()
                    {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task)
                        {
                            // The first number that no stored question has is used as the id of the
                            // new document: the number of stored questions, unless a deleted one
                            // left a gap below it.
                            int actualQuestionCounter = 0;
                            // If the read has no result, the id stays "0".
                            if (task.isSuccessful())
                            {
                                // A successful task with a null result leaves the counter at 0.
                                if (task.getResult() != null)
                                {
                                    Set<String> storedIds = new HashSet<>();
                                    for (QueryDocumentSnapshot document : task.getResult())
                                    {
                                        storedIds.add(document.getId());
                                    }
                                    // For example, with stored ids "0", "1" and "3" the loop stops
                                    // at 2. Ids that are not plain numbers never match and are
                                    // ignored.
                                    while (storedIds.contains(Integer.toString(actualQuestionCounter)))
                                    {
                                        actualQuestionCounter++;
                                    }
                                }
                            }
                            else
                            {
                                // Without the stored questions no free id is known, so nothing is
                                // written and the user can send again.
                                progressBarLayout.setVisibility(View.GONE);
                                Toast.makeText(SendQuestionActivity.this, getString(R.string.send_question_failure), Toast.LENGTH_LONG).show();
                                return;
                            }
                            Date dt = new Date();
                            // The timestamp is Date.toString() of the local time when the read
                            // completed, stored as text next to the question and answer strings.
                            final SentQuestions sentQuestion = new SentQuestions(dt.toString(), questionEditView.getText().toString(), answerEditView.getText().toString());
                            // The document name is the chosen counter in decimal, such as "2".
                            DocumentReference documentReference = firebaseRef.document(Integer.toString(actualQuestionCounter));
                            // The toast tells the write's outcome when it is known; the navigation
                            // below runs without waiting for it.
                            documentReference.set(sentQuestion).addOnCompleteListener(new OnCompleteListener<Void>()
                            {
                                @Override
                                public void onComplete(@NonNull Task<Void> writeTask)
                                {
                                    Toast.makeText(SendQuestionActivity.this, getString(writeTask.isSuccessful() ? R.string.send_question_success : R.string.send_question_failure), Toast.LENGTH_LONG).show();
                                }
                            });

                            // Hidden once the write has been started, not once it has finished.
                            progressBarLayout.setVisibility(View.GONE);

                            // The options ask for the Games scope, an ID token for the configured
                            // web client id, and the email.
                            final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Games.SCOPE_GAMES).requestIdToken(getString(R.string.id_oauth_web_client)).requestEmail().build();
                            final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
                            // isDone is true only when a sign-in result is available at once.
                            // Otherwise the code goes to the final else and returns to
                            // StartActivity without touching achievements.
                            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
                            if (opr.isDone() == true)
                            {
                                GoogleSignInResult result = opr.get();
                                GoogleSignInAccount account = result.getSignInAccount();
                                if(account != null)
                                {
                                    // The increment of 1 is sent without waiting for its result.
                                    Games.getAchievementsClient(SendQuestionActivity.this, account).incrementImmediate(getString(R.string.ach_questioner_id), 1);
                                    // When this stored flag is true, the achievement load is
                                    // skipped and the user returns to StartActivity at once.
                                    if(sharedPrefs.getBoolean("achievement_" + getString(R.string.ach_questioner_id),false) == false)
                                    {
                                        // load(true) asks for fresh data rather than cached data.
                                        // In this branch the return to StartActivity happens only
                                        // inside this success listener.
                                        Games.getAchievementsClient(SendQuestionActivity.this, account).load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>()
                                        {
                                            @Override public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData)
                                            {
                                                final AchievementBuffer buffer = achievementBufferAnnotatedData.get();

                                                if (buffer != null)
                                                {
                                                    Iterator<Achievement> iterator = buffer.iterator();
                                                    boolean found = false;
                                                    // The loop stops at the first achievement whose id
                                                    // matches the questioner id.
                                                    while (iterator.hasNext() && found == false)
                                                    {
                                                        Achievement ach = iterator.next();
                                                        found = ach.getAchievementId().equals(getString(R.string.ach_questioner_id));
                                                        if(found == true)
                                                        {
                                                            if(ach.getState() == Achievement.STATE_UNLOCKED)
                                                            {
                                                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                                                // This flag is set only when the matching
                                                                // achievement is already in the unlocked state.
                                                                editor.putBoolean(getString(R.string.config_show_questioner_popup), true);
                                                                editor.apply();
                                                            }
                                                        }
                                                    }
                                                    // The buffer is released after the loop has finished
                                                    // reading from it.
                                                    buffer.release();
                                                }
                                                final Intent intent = new Intent(SendQuestionActivity.this, StartActivity.class);
                                                // CLEAR_TOP finishes any activities above an
                                                // existing StartActivity in the task rather than
                                                // stacking a new copy on top of them.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        final Intent intent = new Intent(SendQuestionActivity.this, StartActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }
                                else
                                {
                                    final Intent intent = new Intent(SendQuestionActivity.this, StartActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                            else
                            {
                                final Intent intent = new Intent(SendQuestionActivity.this, StartActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });
                }
                else
                {
                    // A failed connectivity check skips Firestore entirely.
                    final Intent intent = new Intent(SendQuestionActivity.this, NoNetworkActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * super is not called. Back starts StartActivity with CLEAR_TOP, which finishes this screen if
     * StartActivity is below it in the task.
     */
    @Override
    public void onBackPressed()
    {
        final Intent intent = new Intent(this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
