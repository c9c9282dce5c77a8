package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;
import com.prineza.geograpp.utils.GeograppUtils;

import java.util.Locale;

public class ResultMapActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * TAG of the class. Main use is for log messages.
     */
    private static final String TAG = "ResultMapActivity";

    /**
     * Open mode of the map ('WORLD' by default)
     */
    private int mapMode;

    /**
     * Audio management section
     */
    private MediaPlayer mMediaPlayer;

    private AudioManager mAudioManager;

    AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // On a transient loss the sound is paused and rewound, so a later focus gain restarts
            // it from the beginning.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                mMediaPlayer.pause();
                mMediaPlayer.seekTo(0);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                mMediaPlayer.start();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // A permanent loss frees the player and gives up focus, so no further focus
                // callbacks arrive.
                releaseMediaPlayer();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Frees the player and abandons focus as soon as the sound ends, instead of waiting
            // for onStop.
            releaseMediaPlayer();
        }
    };

    /**
     * Basic components inflation and building.
     *
     * @param savedInstanceState bundle status
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Initial preferences setup
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The returned Locale chooses the best-score image, both here and after a new best score
        // is saved.
        final Locale locale = GeograppUtils.setLanguage(settings, this);

        // Inflate the layout
        setContentView(R.layout.result_map_view);

        // Play the correct audio (fanfare or sad trombone)
        if (settings.getBoolean(getString(R.string.settings_audio_key), true)
                && !(settings.getBoolean(getString(R.string.config_audio_played), true))) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(getString(R.string.config_audio_played), true);
            editor.apply();

            // Initialize AudioManager to get Audio Focus and ensure the play only once
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            int audioToPlay;
            // Both extras default to 0, so a missing score and total count as a perfect result and
            // play the fanfare.
            if (getIntent().getIntExtra("score", 0) == getIntent().getIntExtra("total", 0)) {
                // Fanfare
                audioToPlay = R.raw.ta_da;
            } else {
                // Sad trombone
                audioToPlay = R.raw.sad_trombone;
            }

            // Frees any earlier player before a new one is created, so two players never exist at
            // once.
            releaseMediaPlayer(); // Just to be sure

            // Request audio focus
            int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // The player is created only when focus is granted; otherwise mMediaPlayer stays null
            // and the result is shown silently.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mMediaPlayer = MediaPlayer.create(this, audioToPlay);
                mMediaPlayer.start();
                // The completion listener is attached after start and still fires when playback
                // ends.
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
            }
        }

        // Display current score
        TextView scoreTextView = findViewById(R.id.score_text_view);
        // The score string takes two integers: the score first, then the total.
        scoreTextView.setText(getString(R.string.score,
                getIntent().getIntExtra("score", 0),
                getIntent().getIntExtra("total", 0)));

        // Display best score for this map if exists
        if (settings.getBoolean(getString(R.string.config_best_score_visible), false)) {
            final ImageView bestScoreImageView = findViewById(R.id.result_best_score);
            bestScoreImageView.setVisibility(View.VISIBLE);
            // Compares the full locale string, so a locale carrying a country, such as "en_GB",
            // matches neither branch.
            if (locale.toString().equals("en")) {
                bestScoreImageView.setImageResource(R.drawable.best_score_en);
            } else if (locale.toString().equals("es")) {
                bestScoreImageView.setImageResource(R.drawable.best_score_es);
            }
        }

        // Find the button to REPLAY the same quiz
        LinearLayout replayView = findViewById(R.id.restart_game);
        // Listener that replays the same map mode
        final Context context = this;
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseMediaPlayer(); // Stop the audio
                // Uses the mapMode read in onStart, so the replay opens the same map as this
                // result.
                GeograppUtils.prepareMapMode(context, mapMode); // Replay the same game
            }
        });

        // Find the button to return to HOME
        LinearLayout goHomeView = findViewById(R.id.return_home);
        // Listener that intent to start a new StartActivity
        goHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseMediaPlayer(); // Stop the audio
                Intent returnStartIntent = new Intent(ResultMapActivity.this, StartActivity.class);
                // CLEAR_TOP removes the activities above an existing StartActivity in the task
                // instead of stacking a new one.
                returnStartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(returnStartIntent);
            }
        });
    }

    /**
     * Return to the home menu when user press BACK button
     */
    @Override
    public void onBackPressed() {
        // Back does not call super, so it always leads to StartActivity rather than to the quiz
        // screen underneath.
        Intent homeIntent = new Intent(this, StartActivity.class); // return to the home menu
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    /**
     * Called at {@link GoogleApiClient#connect} invocation when some kind of error occurred.
     *
     * @param connectionResult the results of the connection attempt
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + connectionResult);
    }

    /**
     * Display a popup message when a new achievement is unlocked by the user
     *
     * @param settings           local preferences
     * @param achievementRef     reference to determine if the achievement was already unlocked
     * @param achievementName    achievement's name
     * @param achievementLogoRef logotype of the achievement
     */
    private void showMapPopup(final SharedPreferences settings, String achievementRef, String achievementName,
                              int achievementLogoRef) {
        // Mark as unlocked in shared preferences to avoid re-show
        SharedPreferences.Editor editor = settings.edit();
        // The key prefix must match the one read in manageConnection, or achievements would unlock
        // and pop up again.
        editor.putBoolean("achievement_" + achievementRef, true);
        editor.apply();

        // Find the popup layout
        final LinearLayout achPopup = findViewById(R.id.map_popup);

        // Setup achievement unlocked popup message
        ImageView popupIcon = findViewById(R.id.map_popup_icon);
        popupIcon.setImageResource(achievementLogoRef);

        TextView popupText = findViewById(R.id.map_popup_text);
        popupText.setText(achievementName);

        // Show the popup for 4 seconds
        achPopup.setVisibility(View.VISIBLE);
        achPopup.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        // The popup stays visible for 4000 ms; the 1000 ms ticks do nothing, and only onFinish
        // hides it.
        CountDownTimer achCountDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                achPopup.setAnimation(AnimationUtils.loadAnimation(ResultMapActivity.this, R.anim.fade_out));
                achPopup.setVisibility(View.GONE);
            }
        };
        achCountDownTimer.start();
    }

    /**
     * Manage the User connection
     *
     * @param account current Google Sign In account
     */
    private void manageConnection(GoogleSignInAccount account, final SharedPreferences settings, final Locale locale) {

        // Control if the user is connected previously
        if (account == null || account.getId() == null) {
            // Without a signed-in account with an id, no achievement is unlocked and nothing is
            // sent to Firestore.
            return;
        }

        int score = getIntent().getIntExtra("score", 0);
        int total = getIntent().getIntExtra("total", 0);

        // Check if the user unlocked any achievement and display the pop up message
        if (mapMode == 0 && score == total
                && !settings.getBoolean("achievement_" + getString(R.string.ach_world_passport_id), false)) {
            // The local flag is set by showMapPopup whatever the outcome of this unlock, so the
            // popup and this unlock attempt happen once per device.
            Games.getAchievementsClient(this, account)
                    .unlockImmediate(getString(R.string.ach_world_passport_id));
            showMapPopup(settings, getString(R.string.ach_world_passport_id),
                    getString(R.string.achievement_world_passport), R.drawable.world_passport);
        } else if (mapMode == 1 && score == total
                && !settings.getBoolean("achievement_" + getString(R.string.ach_european_passport_id), false)) {
            Games.getAchievementsClient(this, account)
                    .unlockImmediate(getString(R.string.ach_european_passport_id));
            showMapPopup(settings, getString(R.string.ach_european_passport_id),
                    getString(R.string.achievement_european_passport), R.drawable.european_passport);
        } else if (mapMode == 2 && score == total
                && !settings.getBoolean("achievement_" + getString(R.string.ach_american_passport_id), false)) {
            Games.getAchievementsClient(this, account)
                    .unlockImmediate(getString(R.string.ach_american_passport_id));
            showMapPopup(settings, getString(R.string.ach_american_passport_id),
                    getString(R.string.achievement_american_passport), R.drawable.american_passport);
        } else if (mapMode == 3 && score == total
                && !settings.getBoolean("achievement_" + getString(R.string.ach_asian_passport_id), false)) {
            Games.getAchievementsClient(this, account)
                    .unlockImmediate(getString(R.string.ach_asian_passport_id));
            showMapPopup(settings, getString(R.string.ach_asian_passport_id),
                    getString(R.string.achievement_asian_passport), R.drawable.asian_passport);
        } else if (mapMode == 4 && score == total
                && !settings.getBoolean("achievement_" + getString(R.string.ach_african_passport_id), false)) {
            Games.getAchievementsClient(this, account)
                    .unlockImmediate(getString(R.string.ach_african_passport_id));
            showMapPopup(settings, getString(R.string.ach_african_passport_id),
                    getString(R.string.achievement_african_passport), R.drawable.african_passport);
        } else if (mapMode == 5 && score == total
                && !settings.getBoolean("achievement_" + getString(R.string.ach_oceanic_passport_id), false)) {
            Games.getAchievementsClient(this, account)
                    .unlockImmediate(getString(R.string.ach_oceanic_passport_id));
            showMapPopup(settings, getString(R.string.ach_oceanic_passport_id),
                    getString(R.string.achievement_oceanic_passport), R.drawable.oceanic_passport);
        }

        // Try to send the score to Firebase
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        // User documents are keyed by the Google account id in the "geograpp-users" collection.
        DocumentReference docRef = db.collection("geograpp-users").document(account.getId());
        // Only success is handled; a failed read leaves the stored scores and this screen
        // unchanged.
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // Control that the user already exists
                final GeograppUser user = documentSnapshot.toObject(GeograppUser.class);
                // toObject returns null when the document does not exist, which sends a first-time
                // user to the else branch.
                if (user != null) {

                    // Better score ever edition
                    switch (mapMode) {
                        case 0: // Better score edition world
                            // Strictly greater scores only: an equal score rewrites nothing. set
                            // replaces the whole document with the fields of this user object.
                            if (user.getBestScoreMapWorld() < getIntent().getIntExtra("score", 0)) {
                                user.setBestScoreMapWorld(getIntent().getIntExtra("score", 0));
                                db.collection("geograpp-users").document(account.getId()).set(user);
                                SharedPreferences.Editor editor = settings.edit();
                                // Persisting the flag makes onCreate show the best-score image on
                                // later openings of this screen, not only now.
                                editor.putBoolean(getString(R.string.config_best_score_visible), true);
                                editor.apply();
                                final ImageView bestScoreImageView = findViewById(R.id.result_best_score);
                                bestScoreImageView.setVisibility(View.VISIBLE);
                                if (locale.toString().equals("en")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_en);
                                } else if (locale.toString().equals("es")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_es);
                                }
                            }
                            break;
                        case 1: // Better score edition europe
                            if (user.getBestScoreMapEurope() < getIntent().getIntExtra("score", 0)) {
                                user.setBestScoreMapEurope(getIntent().getIntExtra("score", 0));
                                db.collection("geograpp-users").document(account.getId()).set(user);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean(getString(R.string.config_best_score_visible), true);
                                editor.apply();
                                final ImageView bestScoreImageView = findViewById(R.id.result_best_score);
                                bestScoreImageView.setVisibility(View.VISIBLE);
                                if (locale.toString().equals("en")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_en);
                                } else if (locale.toString().equals("es")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_es);
                                }
                            }
                            break;
                        case 2: // Better score edition america
                            if (user.getBestScoreMapAmerica() < getIntent().getIntExtra("score", 0)) {
                                user.setBestScoreMapAmerica(getIntent().getIntExtra("score", 0));
                                db.collection("geograpp-users").document(account.getId()).set(user);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean(getString(R.string.config_best_score_visible), true);
                                editor.apply();
                                final ImageView bestScoreImageView = findViewById(R.id.result_best_score);
                                bestScoreImageView.setVisibility(View.VISIBLE);
                                if (locale.toString().equals("en")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_en);
                                } else if (locale.toString().equals("es")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_es);
                                }
                            }
                            break;
                        case 3: // Better score edition asia
                            if (user.getBestScoreMapAsia() < getIntent().getIntExtra("score", 0)) {
                                user.setBestScoreMapAsia(getIntent().getIntExtra("score", 0));
                                db.collection("geograpp-users").document(account.getId()).set(user);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean(getString(R.string.config_best_score_visible), true);
                                editor.apply();
                                final ImageView bestScoreImageView = findViewById(R.id.result_best_score);
                                bestScoreImageView.setVisibility(View.VISIBLE);
                                if (locale.toString().equals("en")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_en);
                                } else if (locale.toString().equals("es")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_es);
                                }
                            }
                            break;
                        case 4: // Better score edition africa
                            if (user.getBestScoreMapAfrica() < getIntent().getIntExtra("score", 0)) {
                                user.setBestScoreMapAfrica(getIntent().getIntExtra("score", 0));
                                db.collection("geograpp-users").document(account.getId()).set(user);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean(getString(R.string.config_best_score_visible), true);
                                editor.apply();
                                final ImageView bestScoreImageView = findViewById(R.id.result_best_score);
                                bestScoreImageView.setVisibility(View.VISIBLE);
                                if (locale.toString().equals("en")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_en);
                                } else if (locale.toString().equals("es")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_es);
                                }
                            }
                            break;
                        case 5: // Better score edition oceania
                            if (user.getBestScoreMapOceania() < getIntent().getIntExtra("score", 0)) {
                                user.setBestScoreMapOceania(getIntent().getIntExtra("score", 0));
                                db.collection("geograpp-users").document(account.getId()).set(user);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean(getString(R.string.config_best_score_visible), true);
                                editor.apply();
                                final ImageView bestScoreImageView = findViewById(R.id.result_best_score);
                                bestScoreImageView.setVisibility(View.VISIBLE);
                                if (locale.toString().equals("en")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_en);
                                } else if (locale.toString().equals("es")) {
                                    bestScoreImageView.setImageResource(R.drawable.best_score_es);
                                }
                            }
                            break;
                    }
                } else {
                    // The user not exists
                    GeograppUser newUser = new GeograppUser();

                    // We try to update just the score edition who was played to update it in DB
                    switch(mapMode) {
                        case 0:
                            newUser.setBestScoreMapWorld(getIntent().getIntExtra("score", 0));
                            break;
                        case 1:
                            newUser.setBestScoreMapEurope(getIntent().getIntExtra("score", 0));
                            break;
                        case 2:
                            newUser.setBestScoreMapAmerica(getIntent().getIntExtra("score", 0));
                            break;
                        case 3:
                            newUser.setBestScoreMapAsia(getIntent().getIntExtra("score", 0));
                            break;
                        case 4:
                            newUser.setBestScoreMapAfrica(getIntent().getIntExtra("score", 0));
                            break;
                        case 5:
                            newUser.setBestScoreMapOceania(getIntent().getIntExtra("score", 0));
                            break;
                    }
                    db.collection("geograpp-users").document(account.getId()).set(newUser);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(getString(R.string.config_best_score_visible), true);
                    editor.apply();
                    final ImageView bestScoreImageView = findViewById(R.id.result_best_score);
                    bestScoreImageView.setVisibility(View.VISIBLE);
                    if (locale.toString().equals("en")) {
                        bestScoreImageView.setImageResource(R.drawable.best_score_en);
                    } else if (locale.toString().equals("es")) {
                        bestScoreImageView.setImageResource(R.drawable.best_score_es);
                    }
                }
            }
        });
    }

    /**
     * Stop the sound in case the user close the app normally (home button or kill app button)
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the sound when the screen leaves view. Since the played flag is already true,
        // returning to this screen does not restart it.
        releaseMediaPlayer();
    }

    /**
     * Clean up the media player by releasing its resources.
     */
    private void releaseMediaPlayer() {
        // Focus is abandoned only when a player existed, so calling this again or with no player
        // does nothing.
        if (mMediaPlayer != null) {
            // Regardless of the current state of the media player, release its resources
            // because we no longer need it.
            mMediaPlayer.release();

            // Set the media player back to null. For our code, we've decided that
            // setting the media player to null is an easy way to tell that the media player
            // is not configured to play an audio file at the moment.
            mMediaPlayer = null;

            // Regardless of whether or not we were granted audio focus, abandon it. This also
            // unregisters the AudioFocusChangeListener so we don't get anymore callbacks.
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    /**
     * Asyncronic background task that open connectivity to Play Game API and send the score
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

            // Try to open the connection with Google Play Games
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestScopes(Games.SCOPE_GAMES)
                            .requestIdToken(getString(R.string.id_oauth_web_client))
                            .requestEmail()
                            .build();
            GoogleApiClient mGoogleSignInClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleSignInClient);
            // The silent sign-in result may be available at once. If it is still pending, the
            // client is connected and the result awaited, which this background thread may do.
            if (opr.isDone()) {
                Log.d(TAG, "Got cached sign-in");
                // The result is already complete at this point, so get returns at once without
                // blocking.
                GoogleSignInResult result = opr.get();// Not causing any side effect. No need to callback
                GoogleSignInAccount signInAccount = result.getSignInAccount();
                if (signInAccount != null && signInAccount.getId() != null) {
                    // blockingConnect and await block the calling thread, so they are only valid
                    // here on the background thread and must not move to the UI thread.
                    ConnectionResult connectionResult = mGoogleSignInClient.blockingConnect();
                    if (connectionResult.isSuccess()) {
                        // A second silent sign-in runs after the client connects; await blocks
                        // until its result is ready.
                        GoogleSignInResult silentSignInResult = Auth.GoogleSignInApi.silentSignIn(mGoogleSignInClient).await();
                        // Hands the result to onProgressUpdate, which runs on the UI thread;
                        // manageConnection touches views and must run there.
                        publishProgress(silentSignInResult);
                        mGoogleSignInClient.disconnect();
                    }
                }
            } else if (mGoogleSignInClient.blockingConnect().isSuccess()) {
                // manageConnection checks the account of the published result.
                publishProgress(opr.await());
                mGoogleSignInClient.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            // values[0] is the single sign-in result passed to publishProgress.
            GoogleSignInResult result = (GoogleSignInResult) values[0];
            manageConnection(result.getSignInAccount(), this.settings, this.locale); // Publish achievements and scores if it's necessary
            // Shown as soon as manageConnection returns for an account with an id, while the
            // Firestore read and write may still be pending.
            if (result.getSignInAccount() != null && result.getSignInAccount().getId() != null) {
                Toast.makeText(context, getString(R.string.toast_score_submitted), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Launch the Asyncronic class SigIn
     */
    @Override
    public void onStart() {
        super.onStart();

        // Initial preferences setup
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The Locale is computed again here because the task and manageConnection need it.
        // onCreate's copy is local to that method.
        final Locale locale = GeograppUtils.setLanguage(settings, this);

        // Initialize mapMode var
        mapMode = getIntent().getIntExtra("mapMode", 0);

        // Connectivity check
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected flag defaults to true, so a missing preference still allows sending; the
        // connectivity service may return null.
        if (settings.getBoolean(getString(R.string.config_is_connected), true)
                && connMgr != null && GeograppUtils.hasNetwork(connMgr)) {
            Toast.makeText(ResultMapActivity.this, getString(R.string.toast_sending_score), Toast.LENGTH_SHORT).show();
            // A new task starts on every onStart, so returning to this screen submits again.
            // Achievements are guarded by the local "achievement_" flags, and best scores by the
            // strict comparison against the stored value.
            new SilentSigInAsyncTask(this, settings, locale).execute();
        }
    }
}
