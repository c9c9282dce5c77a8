package com.prineza.geograpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a test run (what the device and the sign-in screen would do), shared by the tests.
 */
final class TestHost {

    private TestHost() {
    }

    /** Sets up the content provider that Picasso's manifest declares. */
    static void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.prineza.geograpp.com.squareup.picasso");
    }

    /** Turns the device's network off. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Answers the sign-in screen opened by the given intent as a user would (OK) and returns the
     * result intent it gives back.
     */
    static Intent answerSignIn(Intent signInIntent) {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        findButton(signIn.getWindow().getDecorView()).performClick();
        return shadowOf(signIn).getResultIntent();
    }

    /** Signs the user in on the stand-in sign-in screen; returns the account id. */
    static String signIn() {
        return answerSignIn(new Intent()).getStringExtra(SignInActivity.EXTRA_ID);
    }

    /** Whether Play Games holds the achievement as unlocked for the signed-in account. */
    static boolean isUnlocked(String achievementId) {
        Context context = RuntimeEnvironment.getApplication();
        for (Achievement achievement : Games.getAchievementsClient(context,
                GoogleSignIn.getLastSignedInAccount(context)).load(true).getResult().get()) {
            if (achievement.getAchievementId().equals(achievementId)) {
                return achievement.getState() == Achievement.STATE_UNLOCKED;
            }
        }
        return false;
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
