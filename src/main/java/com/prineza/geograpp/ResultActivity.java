package com.prineza.geograpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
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
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;
import com.prineza.geograpp.utils.AtlasUtils;
import com.prineza.geograpp.utils.GeograppUtils;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Shows the classic-mode score and a row per question that opens its review. For signed-in players
 * it also updates achievements and may unlock one atlas item after the first perfect row.
 */
public class ResultActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "ResultActivity";
    private boolean[] results; // To store whether answers are right (true) or wrong (false)
    private List<ArrayList<Integer>> answerList = new ArrayList<ArrayList<Integer>>();
    private int[] questionIndexes; // To store the index for each question of the provided arrays
    private SharedPreferences settings; // To store the application preferences
    private MediaPlayer mMediaPlayer; // Media player to play sounds
    private AudioManager mAudioManager; // Audio manager to handle audio focus when playing a sound

    /**
     * Both transient losses pause the sound and rewind it to the start, so a regained focus
     * replays it from the beginning.
     */
    AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        // The AUDIOFOCUS_LOSS_TRANSIENT case means that we've lost audio focus for a
                        // short amount of time. The AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK case means that
                        // our app's audio should be "ducked" (AKA, play at low volume) in order to
                        // continue, but the sound is paused in both cases.

                        // Pause playback and reset player to the start of the file. That way, we can
                        // play the sound from the beginning when we resume playback.
                        mMediaPlayer.pause();
                        mMediaPlayer.seekTo(0);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // The AUDIOFOCUS_GAIN case means we have regained focus and can resume playback.

                        // Start playback.
                        mMediaPlayer.start();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        // The AUDIOFOCUS_LOSS case means we've lost audio focus and
                        // Stop playback and clean up resources
                        releaseMediaPlayer();
                    }
                }
            };

    // This listener gets triggered whenever the media player has completed playing the audio file
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        // The player is released as soon as the short sound ends, so nothing stays held after
        // playback.
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // When the audio file has ended, release the media player
            releaseMediaPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the application preferences and set the language
        this.settings = PreferenceManager.getDefaultSharedPreferences(this);
        GeograppUtils.setLanguage(settings, ResultActivity.this);
        setContentView(R.layout.result_view);

        RelativeLayout atlasUnlockedItemLayout = findViewById(R.id.atlas_unlocked_item_layout);
        final TextView atlasUnlockedItemText = findViewById(R.id.atlas_unlocked_item_text);
        final ImageView atlasUnlockedItemImage = findViewById(R.id.atlas_unlocked_item_image);
        Button okButton = findViewById(R.id.atlas_unlocked_item_ok);

        // Get the number of questions used in this game
        final int numberOfQuestions = Integer.valueOf(GeograppUtils.getProperty("number.questions.classic", getApplicationContext()));
        // Get all the answer lists
        for (int i = 0; i < numberOfQuestions; i++) {
            // After recreation the saved state is used instead of the intent. onSaveInstanceState
            // writes the same keys.
            if (savedInstanceState != null) {
                answerList.add(savedInstanceState.getIntegerArrayList("answerList" + i));
            } else {
                answerList.add(getIntent().getIntegerArrayListExtra("answerList" + i));
            }
        }
        // Get the result and questionIndexes arrays
        if (savedInstanceState != null) {
            this.results = savedInstanceState.getBooleanArray("results");
            this.questionIndexes = savedInstanceState.getIntArray("questionIndexes");
        } else {
            this.results = getIntent().getBooleanArrayExtra("results");
            this.questionIndexes = getIntent().getIntArrayExtra("questionIndexes");
        }

        // Get the number of correct answers
        int correctAnswers = 0;
        // A missing results array counts as zero right answers.
        if (results != null) {
            for (boolean result : results) {
                if (result) { correctAnswers++; }
            }
        }

        // Sign in silently
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Games.SCOPE_GAMES)
                .requestIdToken(getString(R.string.id_oauth_web_client))
                .requestEmail()
                .build();
        final GoogleApiClient mGoogleSignInClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(mGoogleSignInClient);
        // Only a sign-in result that is ready right away is used. No callback is registered for a
        // pending one, so this screen then behaves as signed out and shows only the tooltip.
        if (pendingResult.isDone()) {
            // There's immediate result available.
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = pendingResult.get();
            GoogleSignInAccount account = result.getSignInAccount();
            if (account != null && account.getId() != null) {
                // The increment calls are skipped when nothing was answered right, so no zero
                // increment is sent.
                if (correctAnswers > 0) {
                    // Increment "Be an Expert Geographer" achievement
                    Games.getAchievementsClient(this, account)
                            .incrementImmediate(getString(R.string.ach_expert_geographer_id), correctAnswers);
                    // Increment number of correct answers
                    Games.getEventsClient(this, account)
                            .increment(getString(R.string.ev_right_questions_id), correctAnswers);
                }

                // A perfect row means every configured classic question was right. The check uses
                // the property value, not results.length.
                if (correctAnswers == Integer.valueOf(GeograppUtils.getProperty("number.questions.classic", getApplicationContext()))) {
                    // Unlock "Perfect Row" achievement
                    Games.getAchievementsClient(this, account)
                            .unlockImmediate(getString(R.string.ach_perfect_row_id));

                    // The perfect-row popup appears only once per install. showPerfectRowPopup
                    // stores this same "achievement_" flag.
                    if (!settings.getBoolean("achievement_" + getString(R.string.ach_perfect_row_id), false)) {
                        showPerfectRowPopup(settings);
                    }

                    // First perfect row should reward the user with an Atlas item
                    if (!settings.getBoolean(getString(R.string.config_atlas_item_unlocked), false)) {

                        // Set "Atlas Item Unlocked" to true so that this is not shown again
                        SharedPreferences.Editor editor = settings.edit();
                        // The flag is stored before the Firestore read, so the reward is tried at
                        // most once per install. This holds even when the read or write never
                        // succeeds, or when no locked item is left.
                        editor.putBoolean(getString(R.string.config_atlas_item_unlocked), true);
                        editor.apply();

                        // Get the firebase user
                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        // The activity and account are kept final so the Firestore callback can
                        // use them after onCreate returns.
                        final ResultActivity activity = this;
                        final GoogleSignInAccount acct = account;

                        db.collection("geograpp-users").document(account.getId())
                                .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // toObject gives null when the document does not exist. Three
                                // cases follow: a stored list is reused, a user without a list
                                // gets one of zeros, and a missing user gets a new GeograppUser
                                // with zeros. The zero list is sized to every atlas item.
                                GeograppUser user = documentSnapshot.toObject(GeograppUser.class);
                                ArrayList<Long> atlasItemsRef= new ArrayList<>();

                                // The full atlas item list sets the size of a new flag list and is
                                // used to pick the locked items.
                                ArrayList<AtlasItem> atlasItems = AtlasUtils.getAtlasItemList(activity);

                                if (user != null && user.getAtlasItems() != null) {
                                    atlasItemsRef = user.getAtlasItems();
                                } else if (user != null) {
                                    // Initialize the unlocked items array to all 0 (locked)
                                    for (int i = 0; i<atlasItems.size(); i++) {
                                        atlasItemsRef.add(Long.valueOf(0));
                                    }
                                } else {
                                    user = new GeograppUser();
                                    // Initialize the unlocked items array to all 0 (locked)
                                    for (int i = 0; i<atlasItems.size(); i++) {
                                        atlasItemsRef.add(Long.valueOf(0));
                                    }
                                }

                                ArrayList<AtlasItem> lockedAtlasItems = getLockedAtlasItems(atlasItems, atlasItemsRef);

                                // When every item is already unlocked, nothing is written and the
                                // atlas popup stays hidden.
                                if (lockedAtlasItems.size() > 0) {
                                    // Get an atlas item that has not been unlocked yet
                                    Random random = new Random();
                                    // Each locked item has the same chance of being chosen.
                                    AtlasItem atlasItem = lockedAtlasItems.get(random.nextInt(lockedAtlasItems.size()));
                                    // Set its value to 1 (unlocked)
                                    atlasItemsRef.remove(atlasItem.getId());
                                    // The item's id is used as its position in atlasItemsRef, so
                                    // the list is expected to line up index for index with
                                    // AtlasUtils.getAtlasItemList. The entry at that position is
                                    // replaced with 1 (unlocked).
                                    atlasItemsRef.add(atlasItem.getId(), Long.valueOf(1));
                                    user.setAtlasItems(atlasItemsRef);

                                    // The reward popup names the item and shows its flag image.
                                    atlasUnlockedItemText.setText(getString(R.string.atlas_item_unlocked, atlasItem.getName()));
                                    atlasUnlockedItemImage.setImageResource(atlasItem.getFlag());
                                    atlasUnlockedItemLayout.setVisibility(View.VISIBLE);
                                    // Update the user's atlas items in Firestore
                                    db.collection("geograpp-users").document(acct.getId())
                                            .set(user);
                                }
                            }
                        });

                    }
                } else {
                    // On a perfect row the tooltip is not shown here. It comes later from the
                    // atlas popup's OK button or the back button.
                    showTooltip();
                }

                showPopups(account, settings);

            } else {
                showTooltip();
            }
        } else {
            // There's no immediate result ready, user is not signed in.
            showTooltip();
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the atlas popup is the point where the tooltip can appear after a
                // reward.
                atlasUnlockedItemLayout.setVisibility(View.GONE);
                showTooltip();
            }
        });

        // Play game finished sound if sounds are enabled
        if (settings.getBoolean(getString(R.string.settings_audio_key), true)
                && !settings.getBoolean(getString(R.string.config_audio_played), true)) {
            // Set "Audio Played" to true so that the sound is not played again the next time the screen is rotated
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(getString(R.string.config_audio_played), true);
            editor.apply();

            // Set up the sounds
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int audioFile;
            // A missing results array is treated as not all right and plays the sad trombone.
            if (results != null && correctAnswers == results.length) {
                // If all the answers are right, play Ta da
                audioFile = R.raw.ta_da;
            } else {
                // If some of the answers are wrong, play sad trombone
                audioFile = R.raw.sad_trombone;
            }

            // Clear the previous media player, if any
            releaseMediaPlayer();

            // Request audio focus so it can play the sound
            int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus, as the sound is short
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // Without focus no sound plays, and it is not retried because config_audio_played is
            // already true.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // We have audio focus now.

                // Prepare the media player to play the result sound
                mMediaPlayer = MediaPlayer.create(ResultActivity.this, audioFile);

                // Start the media player
                mMediaPlayer.start();

                // When the audio file has completed playing, release the media player
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
            }
        }

        // Set the score text
        TextView scoreTextView = findViewById(R.id.score_text_view);
        // The score is correct answers out of results.length. For example, 7 right out of 10 shows
        // 7 and 10.
        scoreTextView.setText(getString(R.string.score, correctAnswers, results.length));

        ArrayList<ScoreItem> scoreItems = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            ScoreItem scoreItem = new ScoreItem();
            scoreItem.setAnswerImage(results[i] ? R.drawable.right : R.drawable.wrong);
            // Rows are numbered from 1, so row 0 reads as question 1.
            scoreItem.setAnswerText(results[i] ? getString(R.string.right_result, i + 1) : getString(R.string.wrong_result, i + 1));

            scoreItems.add(scoreItem);
        }

        ScoreItemAdapter scoreItemAdapter = new ScoreItemAdapter(this, scoreItems);
        ListView scoreListView = findViewById(R.id.score_list);
        scoreListView.setAdapter(scoreItemAdapter);

        // Create a variable to hold the activity so the context is known in the OnItemClickListener
        final Activity currentActivity = this;

        scoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ArrayList<String> questions = new ArrayList<>();
                ArrayList<Integer> questionTypes = new ArrayList<>();
                ArrayList<String> questionResources = new ArrayList<>();
                ArrayList<ArrayList<String>> questionOptionsList = new ArrayList<>();
                ArrayList<ArrayList<Integer>> questionSolutionsList = new ArrayList<>();
                ArrayList<String> questionTextSolutions = new ArrayList<>();

                // This listener keeps the savedInstanceState passed to onCreate. The question
                // lists are rebuilt on every click from the same source that supplied the answers.
                if (savedInstanceState != null) {
                    questions.addAll(savedInstanceState.getStringArrayList("questions"));
                    questionTypes.addAll(savedInstanceState.getIntegerArrayList("questionTypes"));
                    questionResources.addAll(savedInstanceState.getStringArrayList("questionResources"));
                    for (int j = 0; j < numberOfQuestions; j++) {
                        questionOptionsList.add(savedInstanceState.getStringArrayList("questionOptions" + j));
                        questionSolutionsList.add(savedInstanceState.getIntegerArrayList("questionSolutions" + j));
                        questionTextSolutions.add(savedInstanceState.getString("questionTextSolutions" + j));
                    }
                } else {
                    questions.addAll(getIntent().getStringArrayListExtra("questions"));
                    questionTypes.addAll(getIntent().getIntegerArrayListExtra("questionTypes"));
                    questionResources.addAll(getIntent().getStringArrayListExtra("questionResources"));
                    for (int j = 0; j < numberOfQuestions; j++) {
                        questionOptionsList.add(getIntent().getStringArrayListExtra("questionOptions" + j));
                        questionSolutionsList.add(getIntent().getIntegerArrayListExtra("questionSolutions" + j));
                        questionTextSolutions.add(getIntent().getStringExtra("questionTextSolutions" + j));
                    }
                }

                // The clicked row i is also the question index, because the list rows are built
                // from results in order. Every question list must therefore have at least
                // results.length entries.
                String question = questions.get(i);
                int questionType = questionTypes.get(i);
                String questionResource = questionResources.get(i);
                ArrayList<String> questionOptions = questionOptionsList.get(i);
                ArrayList<Integer> questionSolutions = questionSolutionsList.get(i);
                String questionTextSolution = questionTextSolutions.get(i);

                Intent reviewQuestionIntent = new Intent(currentActivity, ReviewQuestionActivity.class);
                reviewQuestionIntent.putExtra("question", question);
                reviewQuestionIntent.putExtra("questionType", questionType);
                reviewQuestionIntent.putExtra("questionResource", questionResource);
                // Types 0 and 1 carry an option list with solution indexes. Every other type
                // carries a single text solution instead.
                if (questionType == 0 || questionType == 1) {
                    reviewQuestionIntent.putStringArrayListExtra("questionOptions", questionOptions);
                    reviewQuestionIntent.putIntegerArrayListExtra("questionSolutions", questionSolutions);
                } else {
                    reviewQuestionIntent.putExtra("questionTextSolution", questionTextSolution);
                }
                reviewQuestionIntent.putIntegerArrayListExtra("answerList", answerList.get(i));
                reviewQuestionIntent.putExtra("questionIndex", questionIndexes[i]);
                startActivity(reviewQuestionIntent);
            }
        });

        // Create the onClickListener for the restart_game button
        LinearLayout restartGame = findViewById(R.id.restart_game);
        restartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Make sure the media player resources are freed and the sound does not keep on playing
                // when the user starts a new game
                releaseMediaPlayer();

                // Prepare the questions for classic mode
                GeograppUtils.prepareClassicMode(settings, currentActivity);
            }
        });

        // Create the onClickListener for the return_home button
        LinearLayout returnHome = findViewById(R.id.return_home);
        returnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Make sure the media player resources are freed and the sound does not keep on playing
                // when the user returns to the home screen
                releaseMediaPlayer();

                // Create an intent to open StartActivity
                Intent returnHomeIntent = new Intent(ResultActivity.this, StartActivity.class);
                // If StartActivity is already in the task, CLEAR_TOP finishes the activities above
                // it instead of stacking a new copy on top.
                returnHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(returnHomeIntent);
            }
        });
    }

    /**
     * Leaving or rotating the screen stops any sound. Since config_audio_played is already true,
     * the sound is not restarted.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // When the activity is stopped, release the media player resources because we won't
        // be playing any more sounds.
        releaseMediaPlayer();
    }

    /**
     * Clean up the media player by releasing its resources.
     */
    private void releaseMediaPlayer() {
        // If the media player is not null, then it may be currently playing a sound.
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
     * Back never finishes this screen directly. It first closes the atlas popup if it is visible,
     * and otherwise opens StartActivity with CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        RelativeLayout atlasUnlockedItemLayout = findViewById(R.id.atlas_unlocked_item_layout);
        // If the unlocked atlas item popup is being shown, hide it and show the tooltip
        if (atlasUnlockedItemLayout.getVisibility() == View.VISIBLE) {
            atlasUnlockedItemLayout.setVisibility(View.GONE);
            showTooltip();
        } else {
            // Create an intent to open StartActivity
            Intent returnHomeIntent = new Intent(this, StartActivity.class);
            returnHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(returnHomeIntent);
        }
    }

    /**
     * A failed connection is only logged. The screen goes on as if signed out.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + connectionResult);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This must be the same count onCreate reads. onCreate looks up exactly the keys
        // "answerList0" through "answerList" + (count - 1) written here.
        int numberOfQuestions = Integer.valueOf(GeograppUtils.getProperty("number.questions.classic", getApplicationContext()));
        for (int i = 0; i < numberOfQuestions; i++) {
            // Save all the answer lists
            outState.putIntegerArrayList("answerList" + i, answerList.get(i));
            // getIntent() returns the launching intent even after recreation, so the question data
            // is always copied from it. Only answerList, results and questionIndexes come from
            // fields.
            outState.putStringArrayList("questionOptions" + i, getIntent().getStringArrayListExtra("questionOptions" + i));
            outState.putIntegerArrayList("questionSolutions" + i, getIntent().getIntegerArrayListExtra("questionSolutions" + i));
            // Save the question text solutions
            outState.putString("questionTextSolutions" + i, getIntent().getStringExtra("questionTextSolutions" + i));
        }
        // Save the result array
        outState.putBooleanArray("results", this.results);
        // Save the questions array
        outState.putStringArrayList("questions", getIntent().getStringArrayListExtra("questions"));
        // Save the question types array
        outState.putIntegerArrayList("questionTypes", getIntent().getIntegerArrayListExtra("questionTypes"));
        // Save the question resources array
        outState.putStringArrayList("questionResources", getIntent().getStringArrayListExtra("questionResources"));
        // Save the question indexes array
        outState.putIntArray("questionIndexes", this.questionIndexes);
    }

    /**
     * Loads achievements with a forced reload. It shows the expert geographer popup the first time
     * that achievement is found unlocked.
     */
    private void showPopups(GoogleSignInAccount account, final SharedPreferences settings) {
        Task<AnnotatedData<AchievementBuffer>> task =
                Games.getAchievementsClient(this, account).load(true);

        task.addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {

            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> data) {
                // A null buffer means nothing is shown.
                AchievementBuffer buffer = data.get();
                if (buffer != null) {
                    Iterator<Achievement> iterator = buffer.iterator();
                    boolean showExpertGeographer = false;
                    while (iterator.hasNext()) {
                        Achievement achievement = iterator.next();
                        // The loop looks for the expert achievement in the unlocked state. Once
                        // found, the flag stays true for the rest of the scan. The stored
                        // preference limits the popup to once per install.
                        if (!showExpertGeographer
                                && !settings.getBoolean("achievement_" + getString(R.string.ach_expert_geographer_id), false)
                                && achievement.getAchievementId().equals(getString(R.string.ach_expert_geographer_id))
                                && achievement.getState() == Achievement.STATE_UNLOCKED) {
                            showExpertGeographer = true;
                        }
                    }
                    buffer.release();

                    if (showExpertGeographer) {
                        final LinearLayout expertGeographerPopup = findViewById(R.id.expert_geographer_popup);
                        expertGeographerPopup.setVisibility(View.VISIBLE);
                        expertGeographerPopup.setAnimation(AnimationUtils.loadAnimation(ResultActivity.this, R.anim.fade_in));

                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("achievement_" + getString(R.string.ach_expert_geographer_id), true);
                        editor.apply();

                        // The popup stays visible for 4000 ms and then fades out. Ticks every 1000
                        // ms are ignored.
                        new CountDownTimer(4000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                // not used
                            }

                            public void onFinish() {
                                // Fade out the popup
                                Animation animation = AnimationUtils.loadAnimation(ResultActivity.this, R.anim.fade_out);
                                expertGeographerPopup.setAnimation(animation);
                                expertGeographerPopup.setVisibility(View.GONE);
                            }
                        }.start();
                    }
                }
            }
        });
    }

    /**
     * Shows the perfect-row popup and stores its "achievement_" flag, so onCreate does not show it
     * again.
     */
    private void showPerfectRowPopup(SharedPreferences settings) {
        final LinearLayout perfectRowPopup = findViewById(R.id.perfect_row_popup);
        perfectRowPopup.setVisibility(View.VISIBLE);
        perfectRowPopup.setAnimation(AnimationUtils.loadAnimation(ResultActivity.this, R.anim.fade_in));

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("achievement_" + getString(R.string.ach_perfect_row_id), true);
        editor.apply();

        // The popup stays visible for 4000 ms and then fades out. Ticks every 1000 ms are ignored.
        new CountDownTimer(4000, 1000) {

            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                // Fade out the popup
                Animation animation = AnimationUtils.loadAnimation(ResultActivity.this, R.anim.fade_out);
                perfectRowPopup.setAnimation(animation);
                perfectRowPopup.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Returns the atlas items whose flag in atlasItemsRef is 0. Position i of atlasItemsRef
     * describes atlasItems.get(i), so both lists must keep the same order. Example: flags [1, 0,
     * 0] return items 1 and 2.
     */
    private ArrayList<AtlasItem> getLockedAtlasItems(ArrayList<AtlasItem> atlasItems, ArrayList<Long> atlasItemsRef) {
        ArrayList<AtlasItem> lockedAtlasItems = new ArrayList<>();

        // Filter the locked items
        for (int i = 0; i < atlasItemsRef.size(); i++) {
            if (atlasItemsRef.get(i) == 0) {
                lockedAtlasItems.add(atlasItems.get(i));
            }
        }

        return lockedAtlasItems;
    }

    // Show a tooltip informing the user that questions can be checked
    private void showTooltip() {
        LinearLayout anchor = findViewById(R.id.result_list);
        Tooltip.TooltipView tip;

        // The tooltip shows whenever the help setting is on. Otherwise it shows only until it has
        // been displayed once.
        if (settings.getBoolean(getString(R.string.settings_help_key), false)
                || !settings.getBoolean(getString(R.string.config_check_answers_tooltip_shown), false)) {

            // Choose between setting the xlarge style or not
            if ((getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                tip = Tooltip.make(this,
                        new Tooltip.Builder(101)
                                .anchor(anchor, Tooltip.Gravity.TOP)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, true)
                                        .outsidePolicy(true, true), 3000)
                                .text(getString(R.string.check_answers_tooltip))
                                .withStyleId(R.style.TooltipStyleLarge)
                                .build());
            } else {
                tip = Tooltip.make(this,
                        new Tooltip.Builder(101)
                                .anchor(anchor, Tooltip.Gravity.TOP)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, true)
                                        .outsidePolicy(true, true), 3000)
                                .text(getString(R.string.check_answers_tooltip))
                                .withStyleId(R.style.TooltipStyle)
                                .build());
            }
            tip.show();

            // Save that the tooltip has been shown
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(getString(R.string.config_check_answers_tooltip_shown), true);
            editor.apply();
        }
    }

}
