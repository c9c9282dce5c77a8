/*
 * Robolectric tests for SettingsActivity, built in setUp from the intent the start screen fires
 * when its drawer item at position 2 is tapped. The helpers address rows of the preference list by
 * position: 0 language, 1 help, 2 images and 3 audio. Each tap is followed by a main-looper idle,
 * so dialogs, stored values and recreation have happened before the next read.
 */
package com.prineza.geograpp;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15: the settings (SettingsActivity), opened from the start screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept as a controller because choosing a language and recreate() replace the activity; get()
     * returns the current instance.
     */
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() {
        TestHost.setUp();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        ListView drawer = start.findViewById(R.id.left_drawer);
        // performItemClick takes the child view along with the position and id, here all for item
        // 2.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        idle();
    }

    /** J15: choosing Español stores it and recreates the screen in Spanish; back home in Spanish. */
    @Test
    public void spanishRecreatesTheScreen() {
        SettingsActivity english = settings.get();
        assertEquals("Language: English", row(0));
        tapRow(0);
        // The language choice dialog's list, where position 1 is Español.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getChildAt(1), 1, 1);
        idle();

        // A different instance shows the screen was recreated, not relabelled in place.
        assertFalse(settings.get() == english);
        assertEquals("Idioma: Español", row(0));
        // Only row 3's title is compared, split off at the colon.
        assertEquals("Sonido", row(3).split(":")[0]);
        assertEquals("es", prefs().getString("settings_language", null));
        settings.get().onBackPressed();
        // The start screen built from the back intent shows its play button in Spanish.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        assertEquals("Jugar", ((TextView) start.findViewById(R.id.button_start)).getText().toString());
    }

    /** The help, images and audio switches store their settings (defaults: off, on, on). */
    @Test
    public void switchesStoreTheirSettings() {
        // Defaults: help off, images and audio on; each tap below flips one of them.
        assertFalse(switchOn(1));
        assertTrue(switchOn(2));
        assertTrue(switchOn(3));
        tapRow(1);
        tapRow(2);
        tapRow(3);

        // Each getBoolean fallback is the opposite of the expected value, so an assertion passes
        // only if a value was stored.
        assertTrue(prefs().getBoolean("settings_help", false));
        assertFalse(prefs().getBoolean("settings_images", true));
        assertFalse(prefs().getBoolean("settings_audio", true));
        // After recreation the switches must show the stored values, not the old views.
        settings.recreate();
        idle();
        assertTrue(switchOn(1));
        assertFalse(switchOn(2));
        assertFalse(switchOn(3));
    }

    private View rowView(int position) {
        ListView list = settings.get().findViewById(android.R.id.list);
        // getChildAt counts only laid-out children, so a position matches a row only while that
        // row is on screen.
        return list.getChildAt(position);
    }

    private void tapRow(int position) {
        ListView list = settings.get().findViewById(android.R.id.list);
        list.performItemClick(rowView(position), position, position);
        idle();
    }

    /** A row as shown: "title: summary". */
    private String row(int position) {
        // title and summary are the standard ids inside a preference row.
        return ((TextView) rowView(position).findViewById(android.R.id.title)).getText() + ": "
                + ((TextView) rowView(position).findViewById(android.R.id.summary)).getText();
    }

    private boolean switchOn(int position) {
        ViewGroup widget = rowView(position).findViewById(android.R.id.widget_frame);
        // The switch is taken as the first child of the row's widget frame.
        return ((Checkable) widget.getChildAt(0)).isChecked();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(settings.get());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
