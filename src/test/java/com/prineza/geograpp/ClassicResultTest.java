/*
 * Robolectric tests for the classic game's result screen: ClassicPlayer plays a game from the
 * select-mode screen and passes its result intent to ResultActivity. Before each test, TestHost
 * goes offline and prepares the two result sounds, and a create listener records every MediaPlayer
 * the app makes into players. Each test first writes an atlas of 195 entries to the user's
 * Firestore document, with 1 for unlocked and 0 for locked. It then reads the document back to see
 * which entry, if any, the result turned to 1.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6, the classic game's result: score, rows, sound, and the atlas item a perfect row unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicResultTest {

    /**
     * A new test instance per test method starts this list empty; it holds the MediaPlayers in the
     * order they are created.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.setUp();
        TestHost.goOffline();
        TestHost.soundsReady(R.raw.ta_da, R.raw.sad_trombone);
        // Each MediaPlayer the app creates adds its shadow here, so tests can count the sounds and
        // read their source and state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * J6: a perfect game shows 10 of 10, right rows, ta-da, and one of the locked countries, unlocked;
     * on a phone the perfect-row popup is clear of the atlas item card.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void perfectGameScoresPlaysAndUnlocksAnAtlasItem() {
        DocumentReference user = user(TestHost.signIn());
        // Only entries 0 and 100 are locked, so a perfect game can unlock only one of them; the
        // test accepts either of the two.
        user.set(atlas(0, 100));
        // play(-1) answers every page right and returns the intent that finishing opens.
        ResultActivity result = result(ClassicPlayer.fromSelectMode().play(-1)).get();

        assertEquals("You got 10 out of 10", text(result, R.id.score_text_view));
        ListView rows = result.findViewById(R.id.score_list);
        assertEquals(10, rows.getAdapter().getCount());
        assertEquals("Question 10: right", rowText(rows, 9));
        // Exactly one player, ta-da, started: the perfect game plays no other sound.
        assertEquals(1, players.size());
        assertEquals(R.raw.ta_da, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        assertEquals(View.VISIBLE, result.findViewById(R.id.perfect_row_popup).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.atlas_unlocked_item_layout).getVisibility());
        Rect perfectRow = new Rect();
        Rect atlasCard = new Rect();
        // Both rectangles must be on screen; the card is the layout's first child, and the layout
        // itself may fill the screen.
        assertTrue(result.findViewById(R.id.perfect_row_popup).getGlobalVisibleRect(perfectRow));
        assertTrue(((ViewGroup) result.findViewById(R.id.atlas_unlocked_item_layout)).getChildAt(0)
                .getGlobalVisibleRect(atlasCard));
        assertFalse(perfectRow + " " + atlasCard, Rect.intersects(perfectRow, atlasCard));
        // Which country gets unlocked is not fixed, so the text decides the expected flag and
        // stored list. Lithuania is entry 100 and Afghanistan is entry 0.
        boolean lithuania = text(result, R.id.atlas_unlocked_item_text).endsWith("Lithuania");
        assertEquals("New country in your atlas: " + (lithuania ? "Lithuania" : "Afghanistan"),
                text(result, R.id.atlas_unlocked_item_text));
        ImageView flag = result.findViewById(R.id.atlas_unlocked_item_image);
        assertEquals(lithuania ? R.drawable.flag_lithuania : R.drawable.flag_afghanistan,
                shadowOf(flag.getDrawable()).getCreatedFromResId());
        // If entry 100 was unlocked, only entry 0 is still locked, which gives atlas(0); otherwise
        // atlas(100) is expected.
        assertEquals(atlas(lithuania ? 0 : 100).get("atlasItems"), atlasItems(user));
        result.findViewById(R.id.atlas_unlocked_item_ok).performClick();
        assertEquals(View.GONE, result.findViewById(R.id.atlas_unlocked_item_layout).getVisibility());

        result.findViewById(R.id.restart_game).performClick();
        Intent restart = shadowOf(result).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), restart.getComponent().getClassName());
        // Restart starts a new game with ten questions again.
        assertEquals(10, restart.getIntArrayExtra("questionIndexes").length);
        result.findViewById(R.id.return_home).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // Home goes to the start screen with CLEAR_TOP set, so the screens above the start screen
        // are closed.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A turned screen shows the same result again, without a second item or a second sound. */
    @Test
    public void recreatedResultUnlocksAndSoundsOnce() {
        DocumentReference user = user(TestHost.signIn());
        // Two entries are locked, so unlocking twice would leave no zero at all. A count of
        // exactly one zero proves the recreated screen unlocked nothing more.
        user.set(atlas(3, 4));
        ActivityController<ResultActivity> controller = result(ClassicPlayer.fromSelectMode().play(-1));
        controller.recreate();
        ClassicPlayer.idle();

        assertEquals(1, Collections.frequency(atlasItems(user), 0L));
        // Still one player after recreate: the sound was not played a second time.
        assertEquals(1, players.size());
        assertEquals("You got 10 out of 10", text(controller.get(), R.id.score_text_view));
    }

    /** One wrong answer: 9 of 10, that row wrong, the sad trombone, and the atlas untouched. */
    @Test
    public void oneWrongAnswerUnlocksNothing() {
        DocumentReference user = user(TestHost.signIn());
        user.set(atlas(100));
        // play(4) answers page index 4 wrong, which the result lists as question 5 at row index 4.
        ResultActivity result = result(ClassicPlayer.fromSelectMode().play(4)).get();

        assertEquals("You got 9 out of 10", text(result, R.id.score_text_view));
        assertEquals("Question 5: wrong", rowText(result.findViewById(R.id.score_list), 4));
        assertEquals(R.raw.sad_trombone, players.get(0).getSourceResId());
        // With one wrong answer, the one locked entry stays 0 and the stored list is equal to what
        // was written.
        assertEquals(atlas(100).get("atlasItems"), atlasItems(user));
        assertEquals(View.GONE, result.findViewById(R.id.atlas_unlocked_item_layout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.perfect_row_popup).getVisibility());
    }

    private static ActivityController<ResultActivity> result(Intent resultIntent) {
        ActivityController<ResultActivity> controller =
                Robolectric.buildActivity(ResultActivity.class, resultIntent).setup();
        // Idling after setup runs the work the screen posts, so the text, rows and atlas are done
        // before the test reads them.
        ClassicPlayer.idle();
        return controller;
    }

    private static DocumentReference user(String accountId) {
        return FirebaseFirestore.getInstance().collection("geograpp-users").document(accountId);
    }

    /** A user document whose atlas has every country unlocked but the given ones. */
    private static Map<String, Object> atlas(int... locked) {
        // The values are Longs, and equals against the values read back from Firestore depends on
        // that. With no arguments every entry is unlocked; an index outside 0 to 194 throws.
        List<Long> items = new ArrayList<>(Collections.nCopies(195, 1L));
        for (int i : locked) {
            items.set(i, 0L);
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("email", "player@app.example");
        fields.put("atlasItems", items);
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> atlasItems(DocumentReference user) {
        // The field is read as a raw list, which is why the unchecked cast is there.
        return (List<Object>) user.get().getResult().get("atlasItems");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView rows, int i) {
        // The row is taken from the adapter with no recycled view, so any index can be read even
        // when that row is not laid out on screen.
        View row = rows.getAdapter().getView(i, null, rows);
        return ((TextView) row.findViewById(R.id.score_item_text_view)).getText().toString();
    }
}
