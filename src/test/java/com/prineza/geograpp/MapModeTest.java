package com.prineza.geograpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: the map modes (MapActivity) and their result (ResultMapActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MapModeTest {

    /** Every media player the app created, in order. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.setUp();
        // The host's part: media info for the raw sounds, and the result screen's background
        // task run in place
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** J11: Oceania from the start screen, every country found -> 14 of 14, fanfare, passport, best score. */
    @Test
    public void oceaniaAllFound() {
        String id = TestHost.signIn();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        start.findViewById(R.id.button_start).performClick();
        Intent mapIntent = openMap(shadowOf(start).getNextStartedActivity(), R.id.oceania_map_mode);

        ResultMapActivity result = showResult(play(mapIntent, 0));

        assertEquals(result.getString(R.string.score, 14, 14), text(result, R.id.score_text_view));
        assertEquals(List.of(R.raw.ta_da), soundsPlayed());
        assertEquals(View.VISIBLE, result.findViewById(R.id.map_popup).getVisibility());
        assertTrue(TestHost.isUnlocked(result.getString(R.string.ach_oceanic_passport_id)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_best_score).getVisibility());
        assertEquals(14L, user(id).get("bestScoreMapOceania"));
    }

    /** Each submenu entry asks for its own region's countries (one marker each). */
    @Test
    public void eachRegionAsksItsCountries() {
        int[] buttons = {R.id.world_map_mode, R.id.europe_map_mode, R.id.america_map_mode,
                R.id.asia_map_mode, R.id.africa_map_mode, R.id.oceania_map_mode};
        int[] counts = {195, 49, 35, 48, 54, 14};
        for (int i = 0; i < buttons.length; i++) {
            MapActivity map = Robolectric.buildActivity(MapActivity.class,
                    openMap(new Intent(), buttons[i])).setup().get();
            idle();
            assertEquals(counts[i], visibleMarkers(map).size());
        }
        // Oceania's camera is east of 150 degrees: the markers across the date line (Samoa,
        // Tonga) are inside the map too, where the player can tap them
        MapActivity oceania = Robolectric.buildActivity(MapActivity.class,
                openMap(new Intent(), R.id.oceania_map_mode)).setup().get();
        idle();
        int width = oceania.findViewById(R.id.map).getWidth();
        for (View marker : visibleMarkers(oceania)) {
            assertTrue(marker.getContentDescription().toString(), dotX(marker) >= 0 && dotX(marker) < width);
        }
    }

    /**
     * A wrong country: the wrong banner, taps ignored meanwhile, the camera on the asked country,
     * then its marker gone (the tapped one stays) and the next question; it costs the point.
     */
    @Test
    public void wrongCountryShowsTheRightOne() {
        TestHost.signIn();
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                openMap(new Intent(), R.id.oceania_map_mode)).setup().get();
        idle();
        String asked = text(map, R.id.map_question_text);
        View askedMarker = markers(map, asked).get(0);
        View tapped = otherMarker(map, asked);
        tapped.performClick();
        askedMarker.performClick();

        assertEquals(View.VISIBLE, map.findViewById(R.id.map_question_wrong).getVisibility());
        assertEquals(map.getString(R.string.wrong_map_mode, 1, 14), text(map, R.id.wrong_text_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The camera is centred on the asked country: its dot is in the middle of the map
        View mapView = map.findViewById(R.id.map);
        assertEquals(mapView.getWidth() / 2.0, dotX(askedMarker), 2);
        assertEquals(mapView.getHeight() / 2.0, askedMarker.getTop() + askedMarker.getHeight() / 2.0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.GONE, askedMarker.getVisibility());
        assertEquals(View.VISIBLE, tapped.getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.map_question_wrong).getVisibility());
        assertFalse(asked.equals(text(map, R.id.map_question_text)));

        ResultMapActivity result = showResult(play(map, 0));
        assertEquals(result.getString(R.string.score, 13, 14), text(result, R.id.score_text_view));
        assertEquals(List.of(R.raw.sad_trombone), soundsPlayed());
        assertEquals(View.GONE, result.findViewById(R.id.map_popup).getVisibility());
        assertFalse(TestHost.isUnlocked(result.getString(R.string.ach_oceanic_passport_id)));
    }

    /**
     * A map recreated before it had loaded still asks every country once; one recreated during the
     * last answer's feedback opens the result once, with its score.
     */
    @Test
    public void recreatedMapGoesOnWithItsGame() {
        Intent mapIntent = openMap(new Intent(), R.id.oceania_map_mode);
        Bundle saved = new Bundle();
        Robolectric.buildActivity(MapActivity.class, mapIntent).create().saveInstanceState(saved);
        MapActivity restored = Robolectric.buildActivity(MapActivity.class, mapIntent).setup(saved).get();
        idle();
        assertEquals(14, visibleMarkers(restored).stream().map(View::getContentDescription).distinct().count());

        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, mapIntent).setup();
        idle();
        answerAllButTheLast(controller.get());
        markers(controller.get(), text(controller.get(), R.id.map_question_text)).get(0).performClick();
        controller.recreate();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ResultMapActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(14, result.getIntExtra("score", 0));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** Leaving by the back dialog during the last answer's feedback opens no result. */
    @Test
    public void leavingDuringTheFeedbackOpensNoResult() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
                openMap(new Intent(), R.id.oceania_map_mode)).setup();
        idle();
        MapActivity map = controller.get();
        answerAllButTheLast(map);
        markers(map, text(map, R.id.map_question_text)).get(0).performClick();
        map.onBackPressed();
        map.findViewById(R.id.back_start_yes).performClick();
        // The host's part: the start screen brought back closes the game above it
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(StartActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    /** The best map score is stored only when higher, keeping the user's other fields. */
    @Test
    public void bestMapScoreOnlyWhenHigher() {
        String id = TestHost.signIn();
        Map<String, Object> stored = new HashMap<>();
        stored.put("bestScoreMapOceania", 13L);
        stored.put("bestScoreTimeTrial", 7L);
        FirebaseFirestore.getInstance().collection("geograpp-users").document(id).set(stored);

        ResultMapActivity equal = showResult(play(openMap(new Intent(), R.id.oceania_map_mode), 1));
        assertEquals(View.GONE, equal.findViewById(R.id.result_best_score).getVisibility());
        assertEquals(13L, user(id).get("bestScoreMapOceania"));

        ResultMapActivity higher = showResult(play(openMap(new Intent(), R.id.oceania_map_mode), 0));
        assertEquals(View.VISIBLE, higher.findViewById(R.id.result_best_score).getVisibility());
        assertEquals(14L, user(id).get("bestScoreMapOceania"));
        assertEquals(7L, user(id).get("bestScoreTimeTrial"));
    }

    /** A player without a user document gets one holding the map score. */
    @Test
    public void firstScoreCreatesTheUser() {
        String id = TestHost.signInNewAccount();

        ResultMapActivity result = showResult(play(openMap(new Intent(), R.id.oceania_map_mode), 1));

        assertEquals(13L, user(id).get("bestScoreMapOceania"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_best_score).getVisibility());
    }

    /** Offline nothing is sent. */
    @Test
    public void offlineResultSendsNothing() {
        String id = TestHost.signIn();
        Map<String, Object> stored = new HashMap<>();
        stored.put("bestScoreMapOceania", 2L);
        FirebaseFirestore.getInstance().collection("geograpp-users").document(id).set(stored);
        Intent resultIntent = play(openMap(new Intent(), R.id.oceania_map_mode), 0);
        TestHost.goOffline();

        ResultMapActivity result = showResult(resultIntent);

        assertEquals(2L, user(id).get("bestScoreMapOceania"));
        assertFalse(TestHost.isUnlocked(result.getString(R.string.ach_oceanic_passport_id)));
    }

    /** With the sound switched off in the settings, the result is silent. */
    @Test
    public void soundOffPlaysNothing() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        ListView list = settings.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(3), 3, 3);

        showResult(play(openMap(new Intent(), R.id.oceania_map_mode), 0));

        assertEquals(List.of(), soundsPlayed());
    }

    /**
     * Opens the select-mode screen with the given intent, the maps submenu (dismissing its
     * first-visit help) and the given region; returns the intent that starts the map.
     */
    private static Intent openMap(Intent selectIntent, int regionButton) {
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class, selectIntent).setup().get();
        select.findViewById(R.id.maps).performClick();
        if (select.findViewById(R.id.help_layout).getVisibility() == View.VISIBLE) {
            select.findViewById(R.id.help_clear).performClick();
        }
        select.findViewById(regionButton).performClick();
        return shadowOf(select).getNextStartedActivity();
    }

    private static Intent play(Intent mapIntent, int wrong) {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        idle();
        return play(map, wrong);
    }

    /** Answers every question left, the first ones wrong; returns the intent of the result screen. */
    private static Intent play(MapActivity map, int wrong) {
        Intent next = null;
        for (int i = 0; next == null; i++) {
            String asked = text(map, R.id.map_question_text);
            (i < wrong ? otherMarker(map, asked) : markers(map, asked).get(0)).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            next = shadowOf(map).getNextStartedActivity();
        }
        return next;
    }

    /** Answers every question right but the last, which stays asked. */
    private static void answerAllButTheLast(MapActivity map) {
        while (visibleMarkers(map).size() > 1) {
            markers(map, text(map, R.id.map_question_text)).get(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    private ResultMapActivity showResult(Intent resultIntent) {
        players.clear();
        ResultMapActivity result = Robolectric.buildActivity(ResultMapActivity.class, resultIntent).setup().get();
        idle();
        return result;
    }

    /** The raw sounds the result screen played. */
    private List<Integer> soundsPlayed() {
        return players.stream().map(ShadowMediaPlayer::getSourceResId).collect(Collectors.toList());
    }

    private static List<View> markers(MapActivity map, String title) {
        ArrayList<View> found = new ArrayList<>();
        map.findViewById(R.id.map).findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found;
    }

    private static List<View> visibleMarkers(MapActivity map) {
        List<View> visible = new ArrayList<>();
        ViewGroup mapView = map.findViewById(R.id.map);
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i).getVisibility() == View.VISIBLE) {
                visible.add(mapView.getChildAt(i));
            }
        }
        return visible;
    }

    /** Where a marker's dot is across the map: the dot is the marker view's left drawable. */
    private static int dotX(View marker) {
        return marker.getLeft() + marker.getPaddingLeft()
                + ((TextView) marker).getCompoundDrawables()[0].getIntrinsicWidth() / 2;
    }

    private static View otherMarker(MapActivity map, String asked) {
        for (View marker : visibleMarkers(map)) {
            if (!asked.contentEquals(marker.getContentDescription())) {
                return marker;
            }
        }
        throw new AssertionError("no other marker");
    }

    private static DocumentSnapshot user(String id) {
        return FirebaseFirestore.getInstance().collection("geograpp-users").document(id).get().getResult();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
