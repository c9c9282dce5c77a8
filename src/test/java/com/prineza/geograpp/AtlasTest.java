/*
 * Robolectric tests of the atlas screen. Each test signs in, keeping the returned id, and writes
 * that user's document in "geograpp-users" with an atlasItems list of 195 longs, 1 for an unlocked
 * country and 0 for a locked one. openAtlas then starts the start screen, taps drawer row 1 and
 * builds the atlas from the intent it fired. The tests show the order the screen needs: a help
 * layer comes first, and the grid and score appear only after that layer is dismissed and the
 * looper runs. The item helper scrolls the grid so a far position has a view holder to read.
 */
package com.prineza.geograpp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: the atlas (AtlasActivity), opened from the start screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasTest {

    /**
     * Set by signIn before each test; storeUser writes under this id, so it must be set before any
     * user is stored.
     */
    private String id;

    @Before
    public void setUp() {
        TestHost.setUp();
        id = TestHost.signIn();
    }

    /** J12: unlocked countries show their flag in the sorted 2-column grid and open their page. */
    @Test
    public void atlasShowsUnlockedCountries() {
        // 195 entries all 0, then the first and last set to 1, so the expected score is 2 of 195.
        List<Long> items = new ArrayList<>(Collections.nCopies(195, 0L));
        items.set(0, 1L);   // Afghanistan
        items.set(194, 1L); // Zimbabwe
        storeUser(items);
        AtlasActivity atlas = openAtlas();
        assertEquals(View.VISIBLE, atlas.findViewById(R.id.help_layout).getVisibility());
        assertEquals(atlas.getString(R.string.help_text_atlas), text(atlas.findViewById(R.id.help_text)));
        atlas.findViewById(R.id.help_clear).performClick();
        // The grid and score are filled only after the help is dismissed, so the looper must run
        // before they are checked.
        idle();

        assertEquals(View.GONE, atlas.findViewById(R.id.help_layout).getVisibility());
        assertEquals(atlas.getString(R.string.atlas_score, 2, 195), text(atlas.findViewById(R.id.atlas_total_countries)));
        RecyclerView grid = atlas.findViewById(R.id.atlas_list);
        // The adapter holds all 195 countries, locked ones included; only their text and image
        // differ.
        assertEquals(195, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View first = item(grid, 0);
        assertEquals(atlas.getString(R.string.map_afghanistan), text(first.findViewById(R.id.atlas_item_text)));
        assertEquals(R.drawable.flag_afghanistan, drawable(first));
        View locked = item(grid, 1);
        assertEquals(atlas.getString(R.string.atlas_locked), text(locked.findViewById(R.id.atlas_item_text)));
        assertEquals(R.drawable.atlas_item_locked, drawable(locked));
        locked.performClick();
        // A locked item opens nothing, so no intent is queued.
        assertNull(shadowOf(atlas).getNextStartedActivity());
        View last = item(grid, 194);
        assertEquals(atlas.getString(R.string.map_zimbabwe), text(last.findViewById(R.id.atlas_item_text)));
        assertEquals(R.drawable.flag_zimbabwe, drawable(last));
        last.performClick();
        Intent web = shadowOf(atlas).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // An unlocked item opens the web view on that country's address, titled with its name.
        assertEquals(atlas.getString(R.string.url_zimbabwe), web.getStringExtra("web_view_url"));
        assertEquals(atlas.getString(R.string.map_zimbabwe), web.getStringExtra("web_view_title"));
    }

    /**
     * Dismissing the atlas help marks only the atlas help as seen: the next atlas visit skips it,
     * the classic mode's first-visit help still shows; with the help setting on it shows again.
     */
    @Test
    public void atlasHelpOnFirstVisitOrWithHelpOn() {
        storeUser(new ArrayList<>(Collections.nCopies(195, 0L)));
        openAtlas().findViewById(R.id.help_clear).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Dismissing the help stores true under "config_help_atlas".
        assertTrue(prefs.getBoolean("config_help_atlas", false));

        // Built directly, without an intent; the classic help still showing proves only the atlas
        // flag was set.
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class).setup().get();
        select.findViewById(R.id.classic_mode).performClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.help_layout).getVisibility());
        assertEquals(select.getString(R.string.help_text_classic), text(select.findViewById(R.id.help_text)));

        AtlasActivity second = openAtlas();
        assertEquals(View.GONE, second.findViewById(R.id.help_layout).getVisibility());
        assertEquals(second.getString(R.string.atlas_score, 0, 195), text(second.findViewById(R.id.atlas_total_countries)));

        // With "settings_help" on, the help shows again even though the atlas flag is already set.
        prefs.edit().putBoolean("settings_help", true).commit();
        AtlasActivity withHelp = openAtlas();
        assertEquals(View.VISIBLE, withHelp.findViewById(R.id.help_layout).getVisibility());
        // Back while the help shows closes the help and fills the grid instead of starting another
        // screen.
        withHelp.onBackPressed();
        idle();
        assertEquals(View.GONE, withHelp.findViewById(R.id.help_layout).getVisibility());
        assertEquals(195, ((RecyclerView) withHelp.findViewById(R.id.atlas_list)).getAdapter().getItemCount());
        assertNull(shadowOf(withHelp).getNextStartedActivity());
    }

    /** Every country unlocked: the cartographer achievement and its popup, once. */
    @Test
    public void fullAtlasUnlocksCartographer() {
        // All 195 entries are 1, so the score is 195 of 195 and the achievement is due.
        storeUser(new ArrayList<>(Collections.nCopies(195, 1L)));
        AtlasActivity atlas = openAtlas();
        atlas.findViewById(R.id.help_clear).performClick();
        idle();

        assertEquals(atlas.getString(R.string.atlas_score, 195, 195), text(atlas.findViewById(R.id.atlas_total_countries)));
        assertEquals(View.VISIBLE, atlas.findViewById(R.id.cartographer_popup).getVisibility());
        assertTrue(TestHost.isUnlocked(atlas.getString(R.string.ach_cartographer_id)));
        // Five seconds of looper time are enough for the popup to hide itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, atlas.findViewById(R.id.cartographer_popup).getVisibility());

        AtlasActivity again = openAtlas();
        // On the next visit the popup does not show again, so it appears once per user.
        assertEquals(View.GONE, again.findViewById(R.id.cartographer_popup).getVisibility());
    }

    /** Offline the atlas is not built: the no-network screen opens. */
    @Test
    public void offlineAtlasOpensNoNetwork() {
        storeUser(new ArrayList<>(Collections.nCopies(195, 0L)));
        AtlasActivity atlas = openAtlas();
        // Offline is set after the atlas is open but before the help is dismissed, which is the
        // step that would build the grid, so its adapter stays null.
        TestHost.goOffline();
        atlas.findViewById(R.id.help_clear).performClick();

        Intent next = shadowOf(atlas).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), next.getComponent().getClassName());
        assertNull(((RecyclerView) atlas.findViewById(R.id.atlas_list)).getAdapter());
    }

    private void storeUser(List<Long> atlasItems) {
        Map<String, Object> user = new HashMap<>();
        user.put("atlasItems", atlasItems);
        // set() with a new map replaces the whole user document, so each call starts from only
        // atlasItems.
        FirebaseFirestore.getInstance().collection("geograpp-users").document(id).set(user);
    }

    /** Starts the app, taps Atlas in the drawer and opens the screen it starts. */
    private static AtlasActivity openAtlas() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs the start screen's posted work so the drawer's rows exist before one is tapped.
        idle();
        ListView drawer = start.findViewById(R.id.left_drawer);
        // Position 1 and id 1 select the atlas row; getChildAt(1) is that row's view.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        AtlasActivity atlas = Robolectric.buildActivity(AtlasActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        return atlas;
    }

    /** The grid's view of the item at the given position, scrolled into view. */
    private static View item(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        // Lets a layout pass run after the scroll; without it findViewHolderForAdapterPosition can
        // give null and the next call fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int drawable(View item) {
        // The resource id the image's drawable was created from, compared with R.drawable values.
        return shadowOf(((ImageView) item.findViewById(R.id.atlas_item_image)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
