/*
 * Robolectric tests of the profile screen, opened by tapping the profile button on the start
 * screen. setUp signs a player in and writes a user document of atlas items and best scores to the
 * geograpp-users Firestore collection. The tests then check how the screen renders it: a 12-row
 * score list under two foldable headers, a popup shown only on the first opening with its
 * achievement, the Play Games buttons, and the no-network screen when offline. Rows are read back
 * through the list adapter's getView, so each check sees the text a row would show.
 */
package com.prineza.geograpp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
 * J13: the profile (ProfileActivity), opened from the drawer header of the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        TestHost.setUp();
        String id = TestHost.signIn();
        // 195 zeros with ones at indexes 3 and 7, which the score list is expected to show as 2
        // unlocked atlas items.
        List<Long> atlas = new ArrayList<>(Collections.nCopies(195, 0L));
        atlas.set(3, 1L);
        atlas.set(7, 1L);
        Map<String, Object> user = new HashMap<>();
        user.put("atlasItems", atlas);
        user.put("bestScoreTimeTrial", 20L);   // number.questions.time.trial: top score
        user.put("bestScoreResistance", 4L);
        user.put("bestScoreMapWorld", 12L);
        user.put("bestScoreMapEurope", 49L);   // every European country: top score
        user.put("bestScoreMapOceania", 13L);
        // Stored under the signed-in id, the same player the profile is opened for below.
        FirebaseFirestore.getInstance().collection("geograpp-users").document(id).set(user);
    }

    /** J13: photo, name, the 12 rows of scores, knowing yourself (popup once), Play Games buttons. */
    @Test
    public void profileShowsTheScores() {
        ProfileActivity profile = openProfile();

        assertEquals("Test Player", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(R.drawable.ic_account_circle,
                shadowOf(((ImageView) profile.findViewById(R.id.profile_image)).getDrawable()).getCreatedFromResId());
        ListView list = profile.findViewById(R.id.score_list);
        assertEquals(12, list.getAdapter().getCount());
        // Each pair is a row's category and its shown result: null marks a header row and a
        // trailing '*' a top score. Capitals and three of the maps are not in the document and are
        // expected as 0.
        String[][] expected = {
                {profile.getString(R.string.profile_questions), null},
                {profile.getString(R.string.profile_atlas_items_unlocked_field), "2"},
                {profile.getString(R.string.profile_best_score_time_trial_field), "20*"},
                {profile.getString(R.string.profile_best_score_resistance_field), "4"},
                {profile.getString(R.string.profile_best_score_capitals_field), "0"},
                {profile.getString(R.string.profile_maps), null},
                {profile.getString(R.string.profile_best_score_map_world_field), "12"},
                {profile.getString(R.string.profile_best_score_map_europe_field), "49*"},
                {profile.getString(R.string.profile_best_score_map_america_field), "0"},
                {profile.getString(R.string.profile_best_score_map_asia_field), "0"},
                {profile.getString(R.string.profile_best_score_map_africa_field), "0"},
                {profile.getString(R.string.profile_best_score_map_oceania_field), "13"}};
        // row() joins category and result with a space, so a header row is expected as its
        // category followed by " null".
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0] + " " + expected[i][1], row(list, i));
        }

        // The popup and the unlocked achievement are checked on this first opening; a second
        // opening at the end of the test expects the popup hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.knowing_yourself_popup).getVisibility());
        assertTrue(TestHost.isUnlocked(profile.getString(R.string.ach_knowing_yourself_id)));
        profile.findViewById(R.id.achievements).performClick();
        // Flushes the main looper so the click's work has run before the started intent is read.
        idle();
        // Both buttons start activities for a result, with actions naming the Play Games
        // achievements and leaderboards views.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
        profile.findViewById(R.id.leaderboards).performClick();
        idle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
                shadowOf(profile).getNextStartedActivityForResult().intent.getAction());

        ProfileActivity again = openProfile();
        assertEquals(View.GONE, again.findViewById(R.id.knowing_yourself_popup).getVisibility());
    }

    /** Each header folds and unfolds its own rows. */
    @Test
    public void headersFoldTheirRows() {
        ProfileActivity profile = openProfile();
        ListView list = profile.findViewById(R.id.score_list);

        // Folding the first header hides its 4 rows: 12 - 4 = 8 rows, the maps header moves to
        // position 1 and its six rows to 2 through 7. Its arrow turns down while the maps arrow
        // stays up.
        list.performItemClick(null, 0, 0);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(profile.getString(R.string.profile_maps) + " null", row(list, 1));
        assertEquals(profile.getString(R.string.profile_best_score_map_world_field) + " 12", row(list, 2));
        assertEquals(profile.getString(R.string.profile_best_score_map_oceania_field) + " 13", row(list, 7));
        assertEquals(R.drawable.ic_keyboard_arrow_down, arrow(list, 0));
        assertEquals(R.drawable.ic_keyboard_arrow_up, arrow(list, 1));

        // Folding the maps header too leaves just the two headers: 8 - 6 = 2.
        list.performItemClick(null, 1, 1);
        assertEquals(2, list.getAdapter().getCount());

        // Unfolding the first header brings back its 4 rows: 2 + 4 = 6, with the atlas row at 1
        // and the maps header at 5.
        list.performItemClick(null, 0, 0);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(profile.getString(R.string.profile_atlas_items_unlocked_field) + " 2", row(list, 1));
        assertEquals(profile.getString(R.string.profile_maps) + " null", row(list, 5));
    }

    /** Offline the profile opens the no-network screen and its buttons stay off. */
    @Test
    public void offlineProfileOpensNoNetwork() {
        // Unlike openProfile, goes offline only after the start screen is built and idle, then
        // opens the profile.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        TestHost.goOffline();
        start.findViewById(R.id.view_profile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        idle();

        // The profile itself starts the no-network screen, and both of its Play Games buttons are
        // expected disabled.
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(profile.findViewById(R.id.achievements).isEnabled());
        assertFalse(profile.findViewById(R.id.leaderboards).isEnabled());
    }

    /**
     * Builds the start screen and idles it, expects the profile button to be visible, taps it, and
     * builds the profile from the recorded intent. It idles again so the loaded data is on screen.
     */
    private static ProfileActivity openProfile() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, start.findViewById(R.id.view_profile).getVisibility());
        start.findViewById(R.id.view_profile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        return profile;
    }

    /** A row as shown: category, then the result (null on a header) with '*' for a top score. */
    private static String row(ListView list, int position) {
        // Inflates a fresh row for the position. Header rows have no result view, so result is
        // null for them and top is never read.
        View row = list.getAdapter().getView(position, null, list);
        TextView result = row.findViewById(R.id.profile_item_result);
        View top = row.findViewById(R.id.profile_item_max_score);
        return ((TextView) row.findViewById(R.id.profile_item_category)).getText() + " "
                + (result == null ? null : result.getText() + (top.getVisibility() == View.VISIBLE ? "*" : ""));
    }

    /**
     * Returns the drawable resource id of the row's fold arrow, as recorded by Robolectric's
     * drawable shadow.
     */
    private static int arrow(ListView list, int position) {
        ImageView arrow = list.getAdapter().getView(position, null, list).findViewById(R.id.profile_collapse);
        return shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs every task queued on Robolectric's main looper so posted work finishes before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
