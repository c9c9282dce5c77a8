/*
 * Robolectric tests that drive SelectModeActivity through its two submenus, questions and maps,
 * and check which activity each entry starts and with which extras. Before a mode starts the
 * screen may show a help layout. Whether it shows depends on values in the default
 * SharedPreferences: per-mode flags the screen stores, plus the help and language settings the
 * tests write. Every started intent is read through assertStarted, which takes the next started
 * activity off the queue. Each click that starts something is therefore matched by one such read.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4, the select-mode screen: its two submenus, the help shown before a mode, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectModeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default preferences the tests write to steer the help and the language, and read back to
     * see which helps were recorded as seen.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** J4: from the start screen, each entry of both submenus opens its mode, first with its help. */
    @Test
    public void submenusOpenEveryModeAndMap() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ClassicPlayer.idle();
        // Play on the start screen opens the chooser; the select screen is built from the intent
        // that click fired.
        start.findViewById(R.id.button_start).performClick();
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();

        select.findViewById(R.id.question).performClick();
        // Opening the questions submenu hides the chooser group.
        assertEquals(View.GONE, select.findViewById(R.id.game_type_mode).getVisibility());
        // Entries and screens pair by index.
        int[] entries = {R.id.classic_mode, R.id.time_trial, R.id.resistance, R.id.capitals};
        Class<?>[] screens = {GameActivity.class, TimeTrialActivity.class, ResistanceActivity.class, CapitalsActivity.class};
        for (int k = 0; k < entries.length; k++) {
            select.findViewById(entries[k]).performClick();
            // On a fresh state each mode's help shows first, and clearing it with help_clear is
            // what starts the mode.
            assertEquals(View.VISIBLE, select.findViewById(R.id.help_layout).getVisibility());
            select.findViewById(R.id.help_clear).performClick();
            Intent mode = assertStarted(select, screens[k]);
            // Classic is sent 10 question indexes and time trial and resistance 40 indexes each;
            // for capitals (k == 3) no length is checked.
            if (k == 0) {
                assertEquals(10, mode.getIntArrayExtra("questionIndexes").length);
            } else if (k < 3) {
                assertEquals(40, mode.getIntArrayExtra("indexes").length);
            }
        }

        // Back from the questions submenu returns to the chooser so the maps entry can be pressed.
        select.onBackPressed();
        select.findViewById(R.id.maps).performClick();
        // Maps also show a help first; clearing it opens the maps submenu and starts nothing.
        select.findViewById(R.id.help_clear).performClick();
        assertEquals(View.GONE, select.findViewById(R.id.help_layout).getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.maps_mode).getVisibility());
        int[] regions = {R.id.world_map_mode, R.id.europe_map_mode, R.id.america_map_mode,
                R.id.asia_map_mode, R.id.africa_map_mode, R.id.oceania_map_mode};
        for (int k = 0; k < regions.length; k++) {
            select.findViewById(regions[k]).performClick();
            // Each region passes its position in this array as mapMode, world 0 up to oceania 5;
            // -1 would mean the extra was missing.
            assertEquals(k, assertStarted(select, MapActivity.class).getIntExtra("mapMode", -1));
        }
    }

    /** Each mode's help shows on its own first visit only, and every time with the help setting on. */
    @Test
    public void helpShowsOnTheFirstVisitOrWithTheHelpSetting() {
        SelectModeActivity first = questions();
        first.findViewById(R.id.classic_mode).performClick();
        assertEquals(context.getString(R.string.help_text_classic), helpText(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.help_image).getVisibility());
        first.findViewById(R.id.help_clear).performClick();
        assertStarted(first, GameActivity.class);

        // A second screen skips classic's help, as the first visit was recorded, while time trial,
        // not yet visited, still shows its own help and starts nothing until it is cleared.
        SelectModeActivity second = questions();
        second.findViewById(R.id.classic_mode).performClick();
        assertEquals(View.GONE, second.findViewById(R.id.help_layout).getVisibility());
        assertStarted(second, GameActivity.class);
        second.findViewById(R.id.time_trial).performClick();
        assertEquals(context.getString(R.string.help_text_time_trial), helpText(second));
        assertNull(shadowOf(second).getNextStartedActivity());

        // commit() writes at once, so the screen built next reads the setting when it is created.
        settings.edit().putBoolean(context.getString(R.string.settings_help_key), true).commit();
        SelectModeActivity third = questions();
        third.findViewById(R.id.classic_mode).performClick();
        // With the help setting on, classic's help shows again though already seen, and no mode
        // starts.
        assertEquals(View.VISIBLE, third.findViewById(R.id.help_layout).getVisibility());
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    /** In Spanish: back on a mode's help closes it for good and starts the mode; on the maps help it opens maps. */
    @Test
    public void backOnTheHelpDoesWhatItsCloseButtonDoes() {
        // Set before the screen is built, so its help texts come out in Spanish.
        settings.edit().putString(context.getString(R.string.settings_language_key), "es").commit();
        SelectModeActivity select = questions();
        select.findViewById(R.id.resistance).performClick();
        assertEquals("Resistencia: sigue respondiendo preguntas hasta que cometas tu primer fallo.", helpText(select));
        // Back acts as help_clear: the mode starts and config_help_resistance is stored true,
        // which keeps this help from showing on later visits.
        select.onBackPressed();
        assertStarted(select, ResistanceActivity.class);
        assertTrue(settings.getBoolean(context.getString(R.string.config_help_resistance), false));

        // Built without opening the questions submenu; maps is pressed straight from the chooser.
        select = Robolectric.buildActivity(SelectModeActivity.class).setup().get();
        select.findViewById(R.id.maps).performClick();
        assertEquals("Mapas: busca en el mapa el país que se te pide y pulsa su marcador.", helpText(select));
        select.onBackPressed();
        assertEquals(View.GONE, select.findViewById(R.id.help_layout).getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.maps_mode).getVisibility());
        assertTrue(settings.getBoolean(context.getString(R.string.config_help_maps), false));
    }

    /** A submenu survives a turned screen; back returns to the chooser, then to the start screen. */
    @Test
    public void backLeavesTheSubmenuThenTheScreen() {
        ActivityController<SelectModeActivity> controller = Robolectric.buildActivity(SelectModeActivity.class).setup();
        controller.get().findViewById(R.id.maps).performClick();
        controller.get().findViewById(R.id.help_clear).performClick();
        // recreate() rebuilds the activity as a turned screen does; the maps submenu must still be
        // open afterwards.
        SelectModeActivity select = controller.recreate().get();
        assertEquals(View.VISIBLE, select.findViewById(R.id.maps_mode).getVisibility());

        // The first back closes the submenu and starts nothing.
        select.onBackPressed();
        assertEquals(View.GONE, select.findViewById(R.id.maps_mode).getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.game_type_mode).getVisibility());
        assertNull(shadowOf(select).getNextStartedActivity());

        select.onBackPressed();
        // The second back starts StartActivity with FLAG_ACTIVITY_CLEAR_TOP set, found by masking
        // the intent's flags.
        assertTrue((assertStarted(select, StartActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A new select-mode screen with its questions submenu open. */
    private static SelectModeActivity questions() {
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class).setup().get();
        select.findViewById(R.id.question).performClick();
        return select;
    }

    private static String helpText(SelectModeActivity select) {
        return ((TextView) select.findViewById(R.id.help_text)).getText().toString();
    }

    private static Intent assertStarted(SelectModeActivity select, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following one, or null when nothing else started.
        Intent started = shadowOf(select).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
