/*
 * Drives the start activity under Robolectric to check its loading layer, its sign-in curtain, its
 * sign-out question and the rows of its side drawer. Each test launches the screen with
 * launchStart, which runs the lifecycle and then drains the main looper. It then reads view
 * visibilities, or the intents and toasts the screen produced. Sign-in goes through TestHost,
 * either before launch or by answering the sign-in screen the activity opened. Drawer rows are
 * clicked through clickDrawerRow, and StartRulesTest reuses both static helpers.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen (J1), signing in and out (J2) and the drawer (J3).
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        // Registers the content provider that Picasso's manifest declares before any activity in
        // the test is built.
        TestHost.setUp();
    }

    /**
     * Takes a new start activity through setup(), which runs create, start and resume. It then
     * idles the main looper without moving the clock, so work posted while starting has run but
     * delayed work, such as the 4-second end of the loading layer, is still pending.
     */
    static StartActivity launchStart() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Clicks the drawer row at the given list position (0 is the header). */
    static void clickDrawerRow(StartActivity start, int position) {
        ListView list = start.findViewById(R.id.left_drawer);
        // The row view comes from the adapter and the position doubles as the id handed to the
        // item-click listener. Idling afterwards lets posted work, such as a started activity or a
        // toast, settle before the test checks it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * J1: the first start shows the loading layer with the drawer locked for 4 seconds, then the
     * start screen; a later start shows the start screen at once.
     */
    @Test
    public void onlyTheFirstStartShowsTheLoadingLayer() {
        // Right after a first launch, the loading layer covers the screen and the drawer is locked
        // closed.
        StartActivity first = launchStart();
        DrawerLayout drawer = first.findViewById(R.id.drawer_layout);
        assertEquals(View.VISIBLE, first.findViewById(R.id.start_loading_layout).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        // Moving the clock 4 s runs the delayed end of loading: the layer is gone, the bar stands
        // at 100 and the drawer is unlocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, first.findViewById(R.id.start_loading_layout).getVisibility());
        assertEquals(100, ((ProgressBar) first.findViewById(R.id.start_loading_bar)).getProgress());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        // A second launch in the same test skips the loading layer and has the drawer unlocked at
        // once.
        StartActivity later = launchStart();
        assertEquals(View.GONE, later.findViewById(R.id.start_loading_layout).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) later.findViewById(R.id.drawer_layout))
                .getDrawerLockMode(GravityCompat.START));
    }

    /**
     * J1 + J2: signed out the curtain shows; signing in hides it, welcomes the player and creates
     * a new user document from zero.
     */
    @Test
    public void signInFromTheCurtainCreatesTheUser() {
        StartActivity start = launchStart();
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_in_container).getVisibility());

        // The sign-in button starts the sign-in screen for a result. Its intent is taken back so
        // TestHost can build that screen and click its button as a user would.
        start.findViewById(R.id.sign_in_button).performClick();
        Intent signInIntent = shadowOf(start).getNextStartedActivityForResult().intent;
        Intent result = TestHost.answerSignIn(signInIntent);
        // The sign-in screen answers with an account that has no document yet
        String id = "new-player-" + System.nanoTime();
        result.putExtra(SignInActivity.EXTRA_ID, id);
        // receiveResult delivers the OK result to the activity as the framework would, and idling
        // lets the follow-up work finish.
        shadowOf(start).receiveResult(signInIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, start.findViewById(R.id.sign_in_container).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_out_button).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.welcome_popup).getVisibility());
        assertEquals(result.getStringExtra(SignInActivity.EXTRA_DISPLAY_NAME),
                ((TextView) start.findViewById(R.id.welcome_text)).getText().toString());
        // Reading the document back shows what the screen wrote: the account's e-mail, both best
        // scores at 0, 195 atlas entries at 0 and today's connection time.
        DocumentSnapshot user = FirebaseFirestore.getInstance()
                .collection("geograpp-users").document(id).get().getResult();
        assertEquals(result.getStringExtra(SignInActivity.EXTRA_EMAIL), user.get("email"));
        assertEquals(0L, user.get("bestScoreTimeTrial"));
        assertEquals(0L, user.get("bestScoreResistance"));
        assertEquals(Collections.nCopies(195, 0L), user.get("atlasItems"));
        // Only the day of the year is compared, so the check holds whatever time of day was saved.
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis((Long) user.get("dateLastConnection"));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
    }

    /** J1: signed in, the start screen shows the profile link, the sign-out icon and the drawer. */
    @Test
    public void signedInStartShowsProfileAndDrawer() {
        TestHost.signIn();
        StartActivity start = launchStart();

        assertEquals(View.GONE, start.findViewById(R.id.sign_in_container).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_out_button).getVisibility());
        ListView drawer = start.findViewById(R.id.left_drawer);
        View header = drawer.getAdapter().getView(0, null, drawer);
        assertEquals(View.VISIBLE, header.findViewById(R.id.view_profile).getVisibility());
        // Rows follow the header, so adapter position i + 1 holds items[i]; for example, Contact
        // is position 3 and About is position 4.
        String[] items = {"Atlas", "Settings", "Contact", "About"};
        for (int i = 0; i < items.length; i++) {
            View row = drawer.getAdapter().getView(i + 1, null, drawer);
            assertEquals(items[i], ((TextView) row.findViewById(R.id.drawer_item_text)).getText().toString());
        }

        header.findViewById(R.id.view_profile).performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** J2: signing out asks first; "no" keeps the player signed in, "yes" shows the curtain. */
    @Test
    public void signOutAsksFirst() {
        TestHost.signIn();
        StartActivity start = launchStart();
        View confirm = start.findViewById(R.id.sign_out_layout);

        start.findViewById(R.id.sign_out_button).performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // "No" only hides the question; the sign-out icon stays because the player is still signed
        // in.
        start.findViewById(R.id.sign_out_no).performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_out_button).getVisibility());
        // Back dismisses the question too, and the screen stays
        start.findViewById(R.id.sign_out_button).performClick();
        // Back while the question is open closes only the question, and the activity is not
        // finishing afterwards.
        start.onBackPressed();
        assertEquals(View.GONE, confirm.getVisibility());
        assertFalse(start.isFinishing());

        start.findViewById(R.id.sign_out_button).performClick();
        // "Yes" signs out, and idling lets the sign-out's posted work run before the curtain is
        // checked.
        start.findViewById(R.id.sign_out_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.sign_out_button).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.sign_in_container).getVisibility());

        // The next start stays signed out
        StartActivity again = launchStart();
        assertEquals(View.VISIBLE, again.findViewById(R.id.sign_in_container).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.sign_out_button).getVisibility());
    }

    /** J3: the drawer opens the atlas with the account id, the settings and the about screens. */
    @Test
    public void drawerOpensItsScreens() {
        String id = TestHost.signIn();
        StartActivity start = launchStart();

        // Row 1 (Atlas) passes the signed-in id as the accountId extra; row 2 opens settings and
        // row 4 opens about.
        clickDrawerRow(start, 1);
        Intent atlas = shadowOf(start).getNextStartedActivity();
        assertEquals(AtlasActivity.class.getName(), atlas.getComponent().getClassName());
        assertEquals(id, atlas.getStringExtra("accountId"));
        clickDrawerRow(start, 2);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        clickDrawerRow(start, 4);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** J3: without a signed-in account the atlas row shows a toast and opens nothing. */
    @Test
    public void atlasSignedOutShowsToast() {
        StartActivity start = launchStart();

        // Without an account, the atlas row starts nothing and only shows the atlas_no_connected
        // toast.
        clickDrawerRow(start, 1);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(start.getString(R.string.atlas_no_connected), ShadowToast.getTextOfLatestToast());
    }

    /** J3: the contact row starts a mail intent only when a mail app can take it. */
    @Test
    public void contactNeedsAMailApp() {
        StartActivity start = launchStart();
        clickDrawerRow(start, 3);
        assertNull(shadowOf(start).getNextStartedActivity());

        // Registering an activity whose filter takes SENDTO with the default category and the
        // mailto scheme makes the same click start the mail intent, carrying the contact_subject
        // string.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(start.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(start.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        clickDrawerRow(start, 3);
        Intent mail = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(start.getString(R.string.contact_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
