/*
 * Shows the result of a capitals quiz round and, when allowed, reports it to Google Play Games and
 * Firestore. onCreate builds the screen from the intent extras "rightAnswers" and "indexesLength".
 * onStart starts SilentSigInAsyncTask when the score is not yet reported, the connected setting is
 * on and a network is available. That task signs in silently on a worker thread and hands the
 * result to manageConnection on the UI thread. manageConnection sets scoreReported, updates
 * achievements and events, shows achievement popups and stores a new best score. SharedPreferences
 * flags record which popups were shown and whether the best-score badge is visible.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;
import com.prineza.geograpp.utils.GeograppUtils;

import java.util.Locale;

public class ResultCapitalsActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "ResultCapitalsActivity";
    /**
     * Set once this game's score has been reported, and kept in the saved state, so that onStart
     * running again does not report it twice.
     */
    private boolean scoreReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Locale returned here is used below to choose the best-score image. It is set before
        // setContentView, so the layout is inflated afterwards.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        final Locale locale = GeograppUtils.setLanguage(settings, this);
        setContentView(R.layout.result_resistance_view);
        // A fresh launch has no saved state, so scoreReported starts false and the score may be
        // sent.
        scoreReported = savedInstanceState != null && savedInstanceState.getBoolean("scoreReported");

        final int rightAnswers = getIntent().getIntExtra("rightAnswers", 0);
        // Both extras default to 0, so if neither is present, 0 == 0 holds and the all-questions
        // banner still shows.
        if (rightAnswers == getIntent().getIntExtra("indexesLength", 0)){
            TextView allQuestions = findViewById(R.id.all_questions);
            allQuestions.setVisibility(View.VISIBLE);
        }
        TextView scoreText = findViewById(R.id.score_text_view);
        String text = this.getString(R.string.score_resistance, rightAnswers);
        // Only the last character of the formatted string is removed, whatever it is: a text of
        // length n becomes length n-1.
        if (rightAnswers == 1){ //Delete the last's character "s"
            text = text.substring(0, text.length() -1);
        }
        scoreText.setText(text);

        // The flag is set by manageConnection when a new best score is stored, so the badge shows
        // again on later results. Only the "en" and "es" locales get an image here; any other
        // locale keeps whatever the layout defines.
        if (settings.getBoolean(getString(R.string.config_best_score_visible), false)) {
            ImageView bestScoreImage = findViewById(R.id.result_best_score);
            bestScoreImage.setVisibility(View.VISIBLE);
            if (locale.toString().equals("en"))
                bestScoreImage.setImageResource(R.drawable.best_score_en);
            else if (locale.toString().equals("es"))
                bestScoreImage.setImageResource(R.drawable.best_score_es);
        }

        final Context context = this;
        LinearLayout restartGame = findViewById(R.id.restart_game);
        restartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting the round is left entirely to GeograppUtils.prepareCapitalsMode.
                GeograppUtils.prepareCapitalsMode(context);
            }
        });

        LinearLayout returnHome = findViewById(R.id.return_home);
        returnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goToHome = new Intent(ResultCapitalsActivity.this, StartActivity.class);
                // With CLEAR_TOP, an existing StartActivity in the task is brought forward and the
                // activities above it, this one included, are finished instead of being stacked.
                goToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goToHome);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back goes home through the same CLEAR_TOP intent
        // as the home button rather than to the quiz screen.
        Intent goToHome = new Intent(ResultCapitalsActivity.this, StartActivity.class);
        goToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goToHome);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs the failure; no retry or message follows.
        Log.d(TAG, "onConnectionFailed: " + connectionResult);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the reported flag across recreation so the score is not sent again after a
        // configuration change.
        outState.putBoolean("scoreReported", scoreReported);
    }

    /**
     * Loads the player's achievements with a forced reload and shows the expert popup at most once
     * per preferences store. A popup is shown only if the stored "achievement_" flag is false and
     * the achievement's state is unlocked.
     */
    private void showPopups(final GoogleSignInAccount acc, final SharedPreferences settings){
        AchievementsClient achievementsClient = Games.getAchievementsClient(this, acc);
        Task<AnnotatedData<AchievementBuffer>> task = achievementsClient.load(true);
        task.addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                // The AnnotatedData may hold no buffer; in that case nothing is shown or released.
                AchievementBuffer achBuff = achievementBufferAnnotatedData.get();
                if (achBuff != null) {
                    boolean visible = false;
                    for (Achievement ach : achBuff) {
                        // Once the popup has been shown, the next element hits the else branch and
                        // the loop stops.
                        if (!visible) {
                            if (!settings.getBoolean("achievement_" + getString(R.string.ach_expert_geographer_id), false) &&      //TODO I'm not sure about geting it from device.
                                    ach.getAchievementId().equals(getString(R.string.ach_expert_geographer_id)) && ach.getState()== Achievement.STATE_UNLOCKED) {
                                visible = true;
                                final LinearLayout expertGeographer = findViewById(R.id.expert_geographer_popup);
                                expertGeographer.setVisibility(View.VISIBLE);
                                Animation anim = AnimationUtils.loadAnimation(ResultCapitalsActivity.this, R.anim.fade_in);
                                expertGeographer.setAnimation(anim);
                                // Store the value of achievement in the variable.
                                SharedPreferences.Editor editor = settings.edit();
                                // Storing the flag before the animation ends means a later result
                                // screen skips this popup even if this one is closed early.
                                editor.putBoolean("achievement_" + getString(R.string.ach_expert_geographer_id), true);
                                editor.apply();
                                // A 4000 ms timer with 1000 ms ticks: onTick does nothing, and
                                // after four seconds onFinish fades the popup out and hides it.
                                CountDownTimer cdt = new CountDownTimer(4000, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        Animation animOut = AnimationUtils.loadAnimation(ResultCapitalsActivity.this, R.anim.fade_out);
                                        expertGeographer.setAnimation(animOut);
                                        expertGeographer.setVisibility(View.GONE);
                                    }
                                };
                                cdt.start();
                            }
                        }
                        else break;
                    }
                    // The buffer is released after the loop, including after the break, so its
                    // data is freed on each path that got a buffer.
                    achBuff.release();
                }
            }
        });
    }

    /**
     * Same fade-in, four-second timer and fade-out as the expert popup. manageConnection calls it
     * only while the capitalist flag in preferences is still false, and the flag is set here.
     */
    private void showCapitalistPopup(SharedPreferences settings) {
        final LinearLayout achCapitalist = findViewById(R.id.capitalist_popup);
        achCapitalist.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(ResultCapitalsActivity.this, R.anim.fade_in);
        achCapitalist.setAnimation(anim);
        // Store the value of achievement in the variable.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("achievement_" + getString(R.string.ach_capitalist_id), true);
        editor.apply();
        CountDownTimer cdt = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                Animation animOut = AnimationUtils.loadAnimation(ResultCapitalsActivity.this, R.anim.fade_out);
                achCapitalist.setAnimation(animOut);
                achCapitalist.setVisibility(View.GONE);
            }
        };
        cdt.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Locale locale = GeograppUtils.setLanguage(settings, this);
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected setting defaults to true when it has never been stored. connMgr is checked
        // for null before GeograppUtils.hasNetwork uses it.
        if (!scoreReported && settings.getBoolean(getString(R.string.config_is_connected), true) && connMgr != null
                && GeograppUtils.hasNetwork(connMgr)) {
            Toast.makeText(this, getString(R.string.toast_sending_score), Toast.LENGTH_SHORT).show();
            // A new task starts on every onStart until the score has been reported, so returning
            // to this screen does not send it again.
            new SilentSigInAsyncTask(this, settings, locale).execute();
        }
    }

    /**
     * A raw AsyncTask. doInBackground does the blocking sign-in off the UI thread, and
     * publishProgress moves the result to onProgressUpdate on the UI thread, where views can be
     * touched. The task returns null and has no onPostExecute.
     */
    private class SilentSigInAsyncTask extends AsyncTask {
        private Context context;
        private SharedPreferences settings;
        private Locale locale;

        /**
         * Keeps the settings and Locale read in onStart so manageConnection can use them later on
         * the UI thread.
         */
        private SilentSigInAsyncTask(Context context, SharedPreferences settings, Locale locale) {
            this.context = context;
            this.settings = settings;
            this.locale = locale;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Sign-in asks for the games scope, an ID token for the web client id in resources,
            // and the email.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES)
                    .requestIdToken(getString(R.string.id_oauth_web_client))
                    .requestEmail()
                    .build();
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            OptionalPendingResult<GoogleSignInResult> pendingResult =
                    Auth.GoogleSignInApi.silentSignIn(googleApiClient);
            // A cached sign-in result is ready at once. Otherwise the client is connected and the
            // pending result awaited, which this background thread may do.
            if (pendingResult.isDone()) {
                Log.d(TAG, "Got cached sign-in");
                GoogleSignInResult result = pendingResult.get();
                GoogleSignInAccount signInAccount = result.getSignInAccount();
                // If the cached result has no account id or the connection fails, nothing is
                // published, scoreReported stays false and the next onStart tries again.
                if (signInAccount != null && signInAccount.getId() != null && googleApiClient.blockingConnect().isSuccess()) {
                    // The cached result is not published itself; a new silent sign-in is run and
                    // awaited on the connected client, and that result is published.
                    GoogleSignInResult silentSignInResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient).await();
                    publishProgress(silentSignInResult);
                    googleApiClient.disconnect();
                }
            } else if (googleApiClient.blockingConnect().isSuccess()) {
                // manageConnection checks the account of the published result.
                publishProgress(pendingResult.await());
                // The client is disconnected only after publishProgress has queued the result, and
                // only on the paths that connected successfully.
                googleApiClient.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            // values[0] is the single GoogleSignInResult passed to publishProgress.
            GoogleSignInResult result = (GoogleSignInResult) values[0];
            GoogleSignInAccount signInAccount = result.getSignInAccount();
            manageConnection(signInAccount, settings, locale);
            // This toast runs after manageConnection returns, except when it returned early for a
            // missing account.
            if (signInAccount != null && signInAccount.getId() != null) {
                Toast.makeText(context, getString(R.string.toast_score_submitted), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Runs on the UI thread with the published account. A null account or id returns at once,
     * leaving scoreReported false so a later onStart retries.
     */
    private void manageConnection(final GoogleSignInAccount acct, final SharedPreferences settings, final Locale locale) {
        if (acct == null || acct.getId() == null) {
            return;
        }
        // The flag is set before any of the asynchronous calls below, so their failure does not
        // lead to another report.
        scoreReported = true;
        final int rightAnswers = getIntent().getIntExtra("rightAnswers", 0);
        if (GoogleSignIn.getLastSignedInAccount(this) != null) { //FIXME to check if is connected or not. There's other way?
            // The capitalist achievement is unlocked only when every entry of country_names was
            // answered correctly. For example, with 50 names only a score of 50 unlocks it.
            if (rightAnswers == getResources().getStringArray(R.array.country_names).length) {
                Games.getAchievementsClient(this, acct).unlockImmediate(getString(R.string.ach_capitalist_id));
                if (!settings.getBoolean("achievement_" + getString(R.string.ach_capitalist_id), false)) {
                    showCapitalistPopup(settings);
                }
            }
            // With 12 right answers, the expert achievement and the right-questions event are both
            // incremented by 12. A score of 0 skips both increments, but showPopups still runs to
            // check the achievement state.
            if (rightAnswers > 0){
                // The reload in showPopups waits for the increment, so it sees the state it leaves.
                Games.getAchievementsClient(this, acct).incrementImmediate(getString(R.string.ach_expert_geographer_id), rightAnswers)
                        .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(@NonNull Task<Boolean> task) {
                                showPopups(acct, settings);
                            }
                        });
                // The event increment is not chained to the achievement increment and runs
                // independently of it.
                Games.getEventsClient(this, acct).increment(getString(R.string.ev_right_questions_id), rightAnswers);
            } else {
                showPopups(acct, settings);
            }
        }
        // Get an instance of Firebase Firestore.
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Reference to the player's document in Firestore.
        final DocumentReference docRef = db.collection("geograpp-users").document(acct.getId());
        // The Firestore part runs for every account with an id, even when the Play Games branch
        // above was skipped.
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // toObject returns null when the document does not exist, which sends the flow to
                // the else branch that creates it.
                GeograppUser user = documentSnapshot.toObject(GeograppUser.class);
                if (user != null) {
                    // For example, a stored 10 and a new 12 writes 12 and shows the badge; a
                    // stored 12 and a new 12 leaves everything unchanged.
                    if (user.getBestScoreCapitals() < rightAnswers) {    //Only update the value.
                        user.setBestScoreCapitals(rightAnswers);
                        // set writes the whole GeograppUser object as the document's contents.
                        db.collection("geograpp-users")
                                .document(acct.getId())
                                .set(user);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean(getString(R.string.config_best_score_visible), true);
                        editor.apply();
                        ImageView bestScoreImage = findViewById(R.id.result_best_score);
                        bestScoreImage.setVisibility(View.VISIBLE);
                        if (locale.toString().equals("en"))
                            bestScoreImage.setImageResource(R.drawable.best_score_en);
                        else if (locale.toString().equals("es"))
                            bestScoreImage.setImageResource(R.drawable.best_score_es);
                    }
                } else {    //Create a new document in Firestore
                    // A first document is written even for a score of 0, and the badge flag is set
                    // in that case too.
                    GeograppUser newUser = new GeograppUser();
                    newUser.setBestScoreCapitals(rightAnswers);
                    db.collection("geograpp-users")
                            .document(acct.getId())
                            .set(newUser);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(getString(R.string.config_best_score_visible), true);
                    editor.apply();
                    ImageView bestScoreImage = findViewById(R.id.result_best_score);
                    bestScoreImage.setVisibility(View.VISIBLE);
                    if (locale.toString().equals("en"))
                        bestScoreImage.setImageResource(R.drawable.best_score_en);
                    else if (locale.toString().equals("es"))
                        bestScoreImage.setImageResource(R.drawable.best_score_es);
                }
            }
        });
    }

}
