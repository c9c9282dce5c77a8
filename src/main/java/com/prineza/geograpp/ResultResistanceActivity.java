/*
 * Shows the end screen of a time trial or resistance game: the score passed in the launching
 * intent, a note when every question was right, and a best-score image when a stored flag asks for
 * it. Each time the screen starts, and only if this game's score has not been reported, the
 * connected setting is on and the network is up, a background task runs a silent Google sign-in.
 * The task hands its result to manageConnection on the UI thread. manageConnection unlocks and
 * increments Play Games achievements, submits the leaderboard score and compares the score with
 * the user's Firestore document. Each achievement popup fades in, hides itself after four seconds
 * and is recorded in preferences so it shows only once.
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;
import com.prineza.geograpp.utils.GeograppUtils;

import java.util.Locale;

public class ResultResistanceActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "ResultResistActivity";
    /**
     * Chooses the mode for the whole screen: which mode restart prepares, which achievement
     * threshold applies, which leaderboard gets the score and which Firestore best-score field is
     * compared.
     */
    private boolean isTimeTrial;
    /**
     * Set once this game's score has been reported, and kept in the saved state, so that onStart
     * running again does not report it twice.
     */
    private boolean scoreReported;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // The returned locale picks the best-score image below; only "en" and "es" set an image,
        // so any other locale keeps whatever image the layout defines.
        Locale locale = GeograppUtils.setLanguage(settings, this);

        setContentView(R.layout.result_resistance_view);

        // Both counts default to 0 when the extra is missing, so an intent without them still
        // counts as all questions right (0 == 0) and shows the note.
        int rightAnswers = getIntent().getIntExtra("rightAnswers", 0);
        int indexesLength = getIntent().getIntExtra("indexesLength", 0);
        isTimeTrial = getIntent().getBooleanExtra("isTimeTrial", false);
        // A fresh launch has no saved state and starts unreported; a recreated activity restores
        // the flag written in onSaveInstanceState.
        scoreReported = savedInstanceState != null && savedInstanceState.getBoolean("scoreReported");

        if(rightAnswers == indexesLength) {
            TextView allQuestions = this.findViewById(R.id.all_questions);
            allQuestions.setVisibility(View.VISIBLE);
        }

        TextView scoreText = this.findViewById(R.id.score_text_view);

        String text = getString(R.string.score_resistance, rightAnswers);
        // For a score of exactly 1 the last character of the formatted text is cut off, so the
        // same resource serves both counts and its final character must be one that only other
        // counts need.
        if(rightAnswers == 1) text = text.substring(0, text.length() -1);
        scoreText.setText(text);

        // si ha conseguido la mejor puntuacion, la muestra
        boolean showBest = settings.getBoolean(getString(R.string.config_best_score_visible), false);
        // manageConnection's Firestore callback sets this flag to true when it stores a new best;
        // nothing in this class sets it back to false.
        if(showBest) {
            ImageView bestScoreImage = findViewById(R.id.result_best_score);
            bestScoreImage.setVisibility(View.VISIBLE);
            if(locale.toString().equals("en")) bestScoreImage.setImageResource(R.drawable.best_score_en);
            else if(locale.toString().equals("es")) bestScoreImage.setImageResource(R.drawable.best_score_es);
        }

        final Context context = this;
        LinearLayout restart = this.findViewById(R.id.restart_game);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart hands off to GeograppUtils, which sets up a new game of the same mode
                // using this activity as the context.
                if(isTimeTrial) GeograppUtils.prepareTimeTrialMode(context);
                else GeograppUtils.prepareResistanceMode(context);
            }
        });

        LinearLayout returnHome = this.findViewById(R.id.return_home);
        returnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultResistanceActivity.this, StartActivity.class);
                // With CLEAR_TOP, if a StartActivity is already on the back stack, every activity
                // above it, this one included, is finished instead of a second home screen being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * super is not called, so the default finish is skipped; this screen leaves only through the
     * CLEAR_TOP start of the home activity.
     */
    @Override
    public void onBackPressed(){
        // para que no te lleve al juego anterior, te lleve directamente al home
        Intent intent = new Intent(ResultResistanceActivity.this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // borra las activities por debajo y carga esta directamente
        startActivity(intent);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // hemos fallado al conectarnos
        Log.d(TAG, "onConnectionFailed: " + connectionResult);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag so that onCreate can restore it after recreation and onStart does not
        // send the score again.
        outState.putBoolean("scoreReported", scoreReported);
    }

    /**
     * Loads achievements with a forced reload and looks for the expert geographer achievement that
     * is unlocked on the server but not yet marked in preferences. When one is found, its popup is
     * shown once and the preference is written so that later games skip it.
     */
    private void showPopups(final GoogleSignInAccount account, final SharedPreferences settings) {
        Games.getAchievementsClient(this, account).load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> achievementAnnotatedData) {
                AchievementBuffer achievements = achievementAnnotatedData.get();
                if (achievements != null) {
                    boolean expertGeographer = false;
                    for (Achievement ach: achievements) {
                        if(!expertGeographer) { // solo se procesa si no se ha encontrado ninguno nuevo en los anteriores
                            // The preference key is "achievement_" plus the achievement id;
                            // manageConnection and the other popup methods use the same pattern to
                            // decide whether a popup was already shown.
                            if (!settings.getBoolean("achievement_" + getString(R.string.ach_expert_geographer_id), false) &&
                                    ach.getAchievementId().equals(getString(R.string.ach_expert_geographer_id)) &&
                                    ach.getState() == Achievement.STATE_UNLOCKED) {
                                expertGeographer = true;
                            }
                        } else break;
                    }
                    // The buffer is released after the loop has finished reading ids and states,
                    // and before any UI work is done.
                    achievements.release();

                    if (expertGeographer) {

                        // mostrar popup
                        final LinearLayout expertGeographerPopup = ResultResistanceActivity.this.findViewById(R.id.expert_geographer_popup);
                        expertGeographerPopup.setVisibility(View.VISIBLE);
                        Animation fade_in = AnimationUtils.loadAnimation(ResultResistanceActivity.this, R.anim.fade_in);
                        expertGeographerPopup.setAnimation(fade_in);
                        final SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("achievement_" + getString(R.string.ach_expert_geographer_id), true);
                        editor.apply();
                        // 4000 ms total with a 1000 ms tick; the ticks do nothing, and only
                        // onFinish hides the popup.
                        new CountDownTimer(4000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            // como no tenemos operacion para cerrarlo, lo cerramos automaticamente
                            @Override
                            public void onFinish() {
                                Animation fade_out = AnimationUtils.loadAnimation(ResultResistanceActivity.this, R.anim.fade_out);
                                expertGeographerPopup.setAnimation(fade_out);
                                expertGeographerPopup.setVisibility(View.GONE);
                            }
                        }.start(); // se cierra automaticamente en 4 segundos
                    }
                }
            }
        });
    }

    /**
     * Called only when the time master preference is unset; writing it here stops the popup from
     * appearing after later qualifying games.
     */
    private void showTimeMasterPopup(final SharedPreferences settings) {
        final LinearLayout timeMasterPopup = this.findViewById(R.id.time_master_popup);
        timeMasterPopup.setVisibility(View.VISIBLE);
        Animation fade_in = AnimationUtils.loadAnimation(ResultResistanceActivity.this, R.anim.fade_in);
        timeMasterPopup.setAnimation(fade_in);

        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("achievement_" + getString(R.string.ach_time_master_id), true);
        editor.apply();
        new CountDownTimer(4000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            // como no tenemos operacion para cerrarlo, lo cerramos automaticamente
            @Override
            public void onFinish() {
                Animation fade_out = AnimationUtils.loadAnimation(ResultResistanceActivity.this, R.anim.fade_out);
                timeMasterPopup.setAnimation(fade_out);
                timeMasterPopup.setVisibility(View.GONE);
            }
        }.start(); // se cierra automaticamente en 4 segundos
    }

    private void showIWillSurvivePopup(final SharedPreferences settings) {
        final LinearLayout iWillSurvivePopup = this.findViewById(R.id.i_will_survive_popup);
        iWillSurvivePopup.setVisibility(View.VISIBLE);
        Animation fade_in = AnimationUtils.loadAnimation(ResultResistanceActivity.this, R.anim.fade_in);
        iWillSurvivePopup.setAnimation(fade_in);

        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("achievement_" + getString(R.string.ach_i_will_survive_id), true);
        editor.apply();
        new CountDownTimer(4000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            // como no tenemos operacion para cerrarlo, lo cerramos automaticamente
            @Override
            public void onFinish() {
                Animation fade_out = AnimationUtils.loadAnimation(ResultResistanceActivity.this, R.anim.fade_out);
                iWillSurvivePopup.setAnimation(fade_out);
                iWillSurvivePopup.setVisibility(View.GONE);
            }
        }.start(); // se cierra automaticamente en 4 segundos
    }

    /**
     * Runs on every start, including a return from the background. The scoreReported check keeps
     * the score from being sent more than once per game. The connected setting defaults to true
     * when it has never been stored.
     */
    @Override
    public void onStart() {
        super.onStart();

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        Locale locale = GeograppUtils.setLanguage(settings, this);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);


        // si hay conexion a internet, tratamos de enviar los datos (una vez por partida)
        if (!scoreReported && settings.getBoolean(getString(R.string.config_is_connected), true) &&
                connectivityManager != null && GeograppUtils.hasNetwork(connectivityManager)) {
            // mostramos un toast mientras se envia la puntuacion
            Toast.makeText(this, getString(R.string.toast_sending_score), Toast.LENGTH_SHORT).show();
            // The activity itself is passed as the context, so the task builds its sign-in client
            // and shows its toast against this screen.
            new ResultResistanceActivity.SilentSigInAsyncTask(this, settings, locale).execute();
        }
    }

    /**
     * doInBackground runs the blocking sign-in and connect calls on a worker thread.
     * publishProgress carries the GoogleSignInResult to onProgressUpdate on the UI thread, where
     * manageConnection may safely touch views. There is no onPostExecute; the task returns null.
     */
    private class SilentSigInAsyncTask extends AsyncTask {

        private Context context;
        private SharedPreferences settings;
        private Locale locale;

        private SilentSigInAsyncTask(Context context, SharedPreferences settings, Locale locale) {
            this.context = context;
            this.settings = settings;
            this.locale = locale;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // intentamos el inicio de sesion silencioso; si hay un resultado cacheado
            // usamos getSignInAccount para que recibamos la cuenta
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Games.SCOPE_GAMES)
                    .requestIdToken(getString(R.string.id_oauth_web_client))
                    .requestEmail()
                    .build();

            // A new client is built for each run; it gets no connection listeners, and connection
            // success is checked only through blockingConnect.
            GoogleApiClient mGoogleSignInClient = new GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleSignInClient);

            // Silent sign-in may be resolved from cache at once. Otherwise the client is connected
            // and the pending result awaited, which this background thread may do.
            if (opr.isDone()) {
                // si el resultado es cacheado no hay espera.
                Log.d(TAG, "Got cached sign-in");
                // get() is called only after isDone() returned true, so it does not wait.
                GoogleSignInAccount account = opr.get().getSignInAccount();
                if (account != null && account.getId() != null) {
                    // nos conectamos a los servicios al estar logeados
                    if (mGoogleSignInClient.blockingConnect().isSuccess()) {
                        GoogleSignInResult result = Auth.GoogleSignInApi.silentSignIn(mGoogleSignInClient).await();
                        publishProgress(result);
                        // The client is disconnected after the result is published; if the
                        // connection fails, nothing is published and manageConnection is not
                        // reached.
                        mGoogleSignInClient.disconnect();
                    }
                }
            } else if (mGoogleSignInClient.blockingConnect().isSuccess()) {
                // manageConnection checks the account of the published result.
                publishProgress(opr.await());
                mGoogleSignInClient.disconnect();
            }

            // The return value is not used.
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            // values holds the single GoogleSignInResult passed to publishProgress.
            GoogleSignInResult result = (GoogleSignInResult) values[0];

            // manejamos la informacion de la cuenta
            manageConnection(result.getSignInAccount(), settings, locale);
            // toast informando que se ha enviado el resultado, si habia cuenta para enviarlo
            if (result.getSignInAccount() != null && result.getSignInAccount().getId() != null) {
                // The toast follows the calls that manageConnection starts, not their completion;
                // none of the Games or Firestore tasks is awaited here.
                Toast.makeText(context, getString(R.string.toast_score_submitted), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing unless the account has an id. The flag is set before any request is made, so a
     * later failed request still counts this game as reported.
     */
    private void manageConnection(GoogleSignInAccount acct, final SharedPreferences settings, final Locale locale) {
        // actualizamos la puntuacion de la leaderBoard oportuna
        if (acct != null && acct.getId() != null) {
            scoreReported = true;

            // The score is read again from the launching intent; the value seen in onCreate is not
            // kept in a field.
            int rightAnswers = getIntent().getIntExtra("rightAnswers", 0);

            GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this);
            if (lastSignedInAccount != null) {

                // The threshold is parsed from a property with Integer.valueOf, so the property
                // must hold a decimal integer. For example, with a threshold of 20, a score of 20
                // requests the unlock and a score of 19 does not.
                if(isTimeTrial && rightAnswers >= Integer.valueOf(GeograppUtils.getProperty("number.questions.time.trial", getApplicationContext()))) {
                    // logro 'time master'
                    Games.getAchievementsClient(this, acct).unlockImmediate(getString(R.string.ach_time_master_id));
                    // The unlock is requested after every qualifying game, but the popup appears
                    // only while the preference is unset.
                    if(!settings.getBoolean("achievement_" + getString(R.string.ach_time_master_id), false)) showTimeMasterPopup(settings);
                }

                if(!isTimeTrial && rightAnswers >= Integer.valueOf(GeograppUtils.getProperty("number.questions.resistance", getApplicationContext()))) {
                    // logro 'I will survive'
                    Games.getAchievementsClient(this, acct).unlockImmediate(getString(R.string.ach_i_will_survive_id));
                    if(!settings.getBoolean("achievement_" + getString(R.string.ach_i_will_survive_id), false)) showIWillSurvivePopup(settings);
                }

                // enviamos la puntuacion a la leaderboard del modo jugado
                if (isTimeTrial) {
                    // only the highest score is submitted to the leaderboard
                    Games.getLeaderboardsClient(this, acct).submitScore(getString(R.string.lb_time_trial_id), rightAnswers);
                } else {
                    // only the highest score is submitted to the leaderboard
                    Games.getLeaderboardsClient(this, acct).submitScore(getString(R.string.lb_resistance_id), rightAnswers);
                }

                // si el juego termina con preguntas acertadas, lo añades a los logros y eventos
                if (rightAnswers > 0) {
                    // logro añade el numero de aciertos al logro
                    Games.getAchievementsClient(this, acct).incrementImmediate(getString(R.string.ach_expert_geographer_id), rightAnswers);

                    // evento suma puntos para el contador de geografos (el número de aciertos)
                    Games.getEventsClient(this, acct).increment(getString(R.string.ev_right_questions_id), rightAnswers);
                }

                // Runs after the increment request, and its achievement load is started separately
                // from that request.
                showPopups(acct, settings);

            }

            // actualizacion del best-score en firestore y en el settings
            final FirebaseFirestore db = FirebaseFirestore.getInstance();
            // This block sits outside the lastSignedInAccount check, so Firestore is updated even
            // when no last signed-in account is found. The document id is the account id.
            db.collection("geograpp-users").document(acct.getId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                // The score is compared only after the current document has been read, so the
                // write decision uses the stored best rather than the local flag.
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    // toObject yields null when the document does not exist, and that case leads
                    // to the else branch, which creates the document.
                    GeograppUser user = documentSnapshot.toObject(GeograppUser.class); // objeto de mi base de datos
                    if (user != null) {
                        long bestScoreTimeTrial = user.getBestScoreTimeTrial();
                        long bestScoreResistance = user.getBestScoreResistance();
                        // The comparison is strict: a stored best of 12 and a score of 12 writes
                        // nothing and shows no image, while a score of 13 stores 13 and sets the
                        // best-score flag.
                        if(isTimeTrial && bestScoreTimeTrial < rightAnswers) {
                            user.setBestScoreTimeTrial(rightAnswers);
                            // set writes the whole object back under the same id; the other mode's
                            // best, read from the document, is kept as it was.
                            db.collection("geograpp-users").document(acct.getId()).set(user);

                            final SharedPreferences.Editor editor = settings.edit();
                            // The flag persists, so onCreate shows the best-score image straight
                            // away on later results screens.
                            editor.putBoolean(getString(R.string.config_best_score_visible), true);
                            editor.apply();

                            final ImageView bestScoreImage = findViewById(R.id.result_best_score);
                            bestScoreImage.setVisibility(View.VISIBLE);
                            if(locale.toString().equals("en")) bestScoreImage.setImageResource(R.drawable.best_score_en);
                            else if(locale.toString().equals("es")) bestScoreImage.setImageResource(R.drawable.best_score_es);

                        } else if (!isTimeTrial && bestScoreResistance < rightAnswers) {
                            user.setBestScoreResistance(rightAnswers);
                            db.collection("geograpp-users").document(acct.getId()).set(user);

                            final SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(getString(R.string.config_best_score_visible), true);
                            editor.apply();

                            final ImageView bestScoreImage = findViewById(R.id.result_best_score);
                            bestScoreImage.setVisibility(View.VISIBLE);
                            if(locale.toString().equals("en")) bestScoreImage.setImageResource(R.drawable.best_score_en);
                            else if(locale.toString().equals("es")) bestScoreImage.setImageResource(R.drawable.best_score_es);

                        }
                    } else {
                        // no se ha obtenido el documento, creamos el objeto
                        user = new GeograppUser();
                        // A new document gets this game's score in its own mode's field and 0 in
                        // the other field.
                        if(isTimeTrial) {
                            user.setBestScoreTimeTrial(rightAnswers);
                            user.setBestScoreResistance(0);
                        }
                        else {
                            user.setBestScoreTimeTrial(0);
                            user.setBestScoreResistance(rightAnswers);
                        }
                        // The document is created even when the score is 0, and the best-score
                        // image is shown in that case too.
                        db.collection("geograpp-users").document(acct.getId()).set(user);

                        final SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean(getString(R.string.config_best_score_visible), true);
                        editor.apply();

                        final ImageView bestScoreImage = findViewById(R.id.result_best_score);
                        bestScoreImage.setVisibility(View.VISIBLE);
                        if(locale.toString().equals("en")) bestScoreImage.setImageResource(R.drawable.best_score_en);
                        else if(locale.toString().equals("es")) bestScoreImage.setImageResource(R.drawable.best_score_es);
                    }
                }
            });
        }
    }
}
