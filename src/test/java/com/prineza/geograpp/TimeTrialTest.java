/*
 * Runs the time-trial quiz activity under Robolectric and checks how a run ends and what the
 * result screen then shows. Quiz builds the launch intent for the time-trial mode and answers
 * questions. The tests move the main looper's clock to drive the one-minute countdown and read the
 * next started activity to see whether a result screen opened. A run ends when the countdown
 * reaches zero, after the last question, when a last image question is skipped offline, or when
 * the player leaves with yes. Idling a further 120 s then checks that no second result screen
 * opens.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;
import com.prineza.geograpp.utils.GeograppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8, the time trial, and how it ends: by the countdown, after the last question, or left with
 * "yes"; only one result screen each time.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTrialTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * J8: all questions shuffled, the countdown turns red at 10 s and ends the run; the best score
     * is saved and time master shows for number.questions.time.trial right answers.
     */
    @Test
    public void timeTrialEndsWhenTheTimeRunsOut() {
        // The player's document holds a time-trial best of 1 and a resistance best of 7, so the
        // run's score beats the first and must leave the second untouched.
        String id = TestHost.signIn();
        GeograppUser user = new GeograppUser();
        user.setBestScoreTimeTrial(1);
        user.setBestScoreResistance(7);
        FirebaseFirestore.getInstance().collection("geograpp-users").document(id).set(user);
        Quiz.imagesOff();

        Intent intent = Quiz.startMode(R.id.time_trial);
        // Sorted, the indexes extra must equal 1 to N, where N is the size of both question lists
        // together. For example, lists of 3 and 2 questions give {1, 2, 3, 4, 5}, so every
        // question appears once and numbering starts at 1.
        int[] indexes = intent.getIntArrayExtra("indexes").clone();
        Arrays.sort(indexes);
        int[] all = new int[Quiz.questionIds(0).size() + Quiz.questionIds(1).size()];
        Arrays.setAll(all, i -> i + 1);
        assertArrayEquals(all, indexes);

        Activity trial = Robolectric.buildActivity(TimeTrialActivity.class, intent).setup().get();
        TextView timer = trial.findViewById(R.id.timer_text);
        assertEquals("1:00", timer.getText().toString());
        // master comes from the app's properties. The test gives that many right answers and then
        // one wrong one, so the expected score is master points and the time master popup must
        // show.
        int master = Integer.parseInt(GeograppUtils.getProperty("number.questions.time.trial", trial));
        for (int i = 0; i < master; i++) {
            Quiz.answer(trial, true);
        }
        Quiz.answer(trial, false);
        // Timeline from 1:00: after 49 s the timer shows 0:11 in its normal colour and one more
        // second gives 0:10 in red, still with no result. Eleven more seconds take the total to 61
        // s, past the end, and the result screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
        assertEquals("0:11", timer.getText().toString());
        assertNotEquals(Color.RED, timer.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:10", timer.getText().toString());
        assertEquals(Color.RED, timer.getCurrentTextColor());
        assertNull(shadowOf(trial).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        Intent resultIntent = shadowOf(trial).getNextStartedActivity();
        assertEquals(ResultResistanceActivity.class.getName(), resultIntent.getComponent().getClassName());
        // AsyncTask work runs on the calling thread from here on, so whatever the result screen
        // starts in the background is finished once the looper is idle.
        TestHost.runAsyncTasksAtOnce();
        Activity result = Robolectric.buildActivity(ResultResistanceActivity.class, resultIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // master beats the stored 1, so the best-score badge shows, the saved time-trial best
        // becomes master and the resistance best stays 7.
        assertEquals(master + " points", ((TextView) result.findViewById(R.id.score_text_view)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_best_score).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.time_master_popup).getVisibility());
        GeograppUser saved = FirebaseFirestore.getInstance().collection("geograpp-users").document(id)
                .get().getResult().toObject(GeograppUser.class);
        assertEquals(master, saved.getBestScoreTimeTrial());
        assertEquals(7, saved.getBestScoreResistance());

        // Although the result screen class is shared, restarting from a time-trial result starts a
        // time trial.
        result.findViewById(R.id.restart_game).performClick();
        assertEquals(TimeTrialActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** After the last answer the countdown is stopped: no second result screen opens. */
    @Test
    public void lastAnswerStopsTheCountdown() {
        Intent intent = Quiz.startMode(R.id.time_trial);
        // With a single question, its answer is the last one. The run ends at once with 1 right
        // answer and the isTimeTrial flag, and 120 s of idling opens nothing more.
        intent.putExtra("indexes", new int[]{Quiz.questionIds(0).get(0)});
        Activity trial = Robolectric.buildActivity(TimeTrialActivity.class, intent).setup().get();

        Quiz.answer(trial, true);
        Intent resultIntent = shadowOf(trial).getNextStartedActivity();
        assertEquals(1, resultIntent.getIntExtra("rightAnswers", -1));
        assertTrue(resultIntent.getBooleanExtra("isTimeTrial", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertNull(shadowOf(trial).getNextStartedActivity());
    }

    /**
     * Offline, a last image question is skipped: the run ends there as a time trial (its restart
     * starts a time trial) and the countdown is stopped.
     */
    @Test
    public void skippedLastQuestionEndsTheRunAsTimeTrial() {
        TestHost.goOffline();
        Intent intent = Quiz.startMode(R.id.time_trial);
        // Offline, a single question from the second list ends the run during setup, before any
        // answer is given.
        intent.putExtra("indexes", new int[]{Quiz.questionIds(1).get(0)});
        Activity trial = Robolectric.buildActivity(TimeTrialActivity.class, intent).setup().get();

        Intent resultIntent = shadowOf(trial).getNextStartedActivity();
        assertEquals(ResultResistanceActivity.class.getName(), resultIntent.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertNull(shadowOf(trial).getNextStartedActivity());

        Activity result = Robolectric.buildActivity(ResultResistanceActivity.class, resultIntent).setup().get();
        result.findViewById(R.id.restart_game).performClick();
        assertEquals(TimeTrialActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Online with images on, a question without an image gives its space to the text, and the
     * next question's image shows again.
     */
    @Test
    public void imageAreaFollowsEachQuestion() {
        Intent intent = Quiz.startMode(R.id.time_trial);
        // Glide loads inline so that images are done when the looper idles, and it is torn down at
        // the end so later tests start from a fresh Glide.
        TestHost.glideInline();
        intent.putExtra("indexes", new int[]{Quiz.questionIds(0).get(0), Quiz.questionIds(1).get(0)});
        Activity trial = Robolectric.buildActivity(TimeTrialActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View image = trial.findViewById(R.id.question_image_layout);
        // The first question, from the first list, has no image, so the image area is gone while
        // the finish button stays enabled.
        assertEquals(View.GONE, image.getVisibility());
        assertTrue(trial.findViewById(R.id.finish_button).isEnabled());

        Quiz.answer(trial, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The second question brings the image area back, and the text area keeps a layout weight
        // of exactly 1.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(1f, ((LinearLayout.LayoutParams) trial.findViewById(R.id.question_text_layout)
                .getLayoutParams()).weight, 0);
        Glide.tearDown();
    }

    /** Leaving with "yes" closes the screen, and its countdown with it. */
    @Test
    public void leavingWithYesStopsTheCountdown() {
        Quiz.imagesOff();
        ActivityController<TimeTrialActivity> controller =
                Robolectric.buildActivity(TimeTrialActivity.class, Quiz.startMode(R.id.time_trial)).setup();
        Activity trial = controller.get();
        // Back opens the leave question instead of closing the screen; "yes" then starts the start
        // screen with CLEAR_TOP.
        trial.onBackPressed();
        assertEquals(View.VISIBLE, trial.findViewById(R.id.back_start_layout).getVisibility());
        trial.findViewById(R.id.back_start_yes).performClick();
        Intent home = shadowOf(trial).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The system finishes the screens above the start screen (CLEAR_TOP)
        controller.pause().stop().destroy();

        // Even 120 s after destruction nothing opens, so destroying the screen stops its
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertNull(shadowOf(trial).getNextStartedActivity());
    }

    /** A recreated screen counts down from the seconds that remained, with one countdown only. */
    @Test
    public void recreatedScreenCountsDownFromTheSecondsLeft() {
        Quiz.imagesOff();
        ActivityController<TimeTrialActivity> controller =
                Robolectric.buildActivity(TimeTrialActivity.class, Quiz.startMode(R.id.time_trial)).setup();
        // 20 s into the run the timer shows 0:40; the screen is then recreated, as on a
        // configuration change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("0:40", ((TextView) controller.get().findViewById(R.id.timer_text)).getText().toString());

        controller.recreate();
        Activity trial = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated screen shows 0:39. No result appears by 59 s after launch, the result
        // appears at 60 s, and nothing more opens in the next 120 s, so only one countdown runs.
        assertEquals("0:39", ((TextView) trial.findViewById(R.id.timer_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
        assertNull(shadowOf(trial).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ResultResistanceActivity.class.getName(),
                shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertNull(shadowOf(trial).getNextStartedActivity());
    }
}
