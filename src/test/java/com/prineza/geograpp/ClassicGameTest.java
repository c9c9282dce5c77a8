package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5, the classic game: pages of questions, images, clues, leaving, and the questions it picks.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest {

    @Before
    public void setUp() {
        TestHost.setUp();
        TestHost.glideInline();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** J5: online, the pages show their Storage image; answering all right and finishing opens the result. */
    @Test
    public void rightAnswersOnEveryPageFinishOnTheResult() {
        ClassicPlayer player = ClassicPlayer.fromSelectMode();
        assertEquals(10, player.ids.length);

        View first = player.page(0);
        assertNotNull(((ImageView) first.findViewById(R.id.question_image_view)).getDrawable());
        assertEquals(View.GONE, first.findViewById(R.id.progress_bar_layout).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.finish_button_layout).getVisibility());

        Intent result = player.play(-1);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        boolean[] allRight = new boolean[10];
        Arrays.fill(allRight, true);
        assertArrayEquals(allRight, result.getBooleanArrayExtra("results"));
    }

    /** Back asks first: "no" stays in the game, "yes" goes to the start screen. */
    @Test
    public void backAsksBeforeLeavingTheGame() {
        ClassicPlayer player = ClassicPlayer.fromSelectMode();
        View confirm = player.game.findViewById(R.id.back_start_layout);

        player.game.onBackPressed();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        player.game.findViewById(R.id.back_start_no).performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        assertNull(shadowOf(player.game).getNextStartedActivity());

        player.game.onBackPressed();
        player.game.findViewById(R.id.back_start_yes).performClick();
        Intent start = shadowOf(player.game).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * The clue, after its video: a wrong option marked (type 0), a right box ticked (type 1), the
     * first three letters written (type 2).
     */
    @Test
    public void clueAfterTheVideoHelpsEachQuestionType() {
        ClassicPlayer.installQuestions();
        ClassicPlayer player = ClassicPlayer.of(1, 14, 21);

        for (int i = 0; i < 3; i++) {
            View page = player.page(i);
            page.findViewById(R.id.clue).performClick();
            player.game.findViewById(R.id.show_clue_yes).performClick();
            ClassicPlayer.idle();
            // The host's part: the video covered the game, which comes back to the front
            player.controller.pause().resume();
            ClassicPlayer.idle();
            assertEquals(View.GONE, page.findViewById(R.id.clue_layout).getVisibility());
        }

        List<String> marked = picked(player.page(0), ClassicPlayer.BUTTONS);
        assertEquals(1, marked.size());
        assertFalse(player.solution(0).contains(marked.get(0)));
        List<String> ticked = picked(player.page(1), ClassicPlayer.CHECKBOXES);
        assertEquals(1, ticked.size());
        assertTrue(player.solution(1).contains(ticked.get(0)));

        EditText input = player.page(2).findViewById(R.id.input_edit_text);
        assertEquals(player.solution(2).get(0).substring(0, 3), input.getText().toString());
    }

    /**
     * Offline, or online with images off, the game is picked among the questions without image;
     * offline there is no clue, and a page that needs its image opens the no-network screen.
     */
    @Test
    public void withoutImagesTheGameLeavesImageQuestionsOut() {
        // The host's part: a database where only questions 11 to 20 have no image
        ClassicPlayer.installQuestions("update question set image = case when _id between 11 and 20 then 0 else 1 end");
        Context context = RuntimeEnvironment.getApplication();

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.settings_images_key), false).commit();
        ClassicPlayer imagesOff = ClassicPlayer.fromSelectMode();
        assertPicked(imagesOff.ids);
        assertEquals(View.GONE, imagesOff.page(0).findViewById(R.id.question_image_layout).getVisibility());
        assertEquals(View.VISIBLE, imagesOff.page(0).findViewById(R.id.clue_layout).getVisibility());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.settings_images_key), true).commit();
        TestHost.goOffline();
        ClassicPlayer offline = ClassicPlayer.fromSelectMode();
        assertPicked(offline.ids);
        View page = offline.page(0);
        assertEquals(View.GONE, page.findViewById(R.id.clue_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.question_image_layout).getVisibility());

        ClassicPlayer imageQuestion = ClassicPlayer.of(1);
        Intent noNetwork = shadowOf(imageQuestion.game).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), noNetwork.getComponent().getClassName());
    }

    private static void assertPicked(int[] ids) {
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        assertArrayEquals(new int[]{11, 12, 13, 14, 15, 16, 17, 18, 19, 20}, sorted);
    }

    /** The options shown marked (white buttons) or ticked (boxes). */
    private static List<String> picked(View page, int[] ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            TextView option = page.findViewById(id);
            if (option instanceof CheckBox ? ((CheckBox) option).isChecked() : option.getCurrentTextColor() == Color.WHITE) {
                texts.add(option.getText().toString());
            }
        }
        return texts;
    }
}
