package com.prineza.geograpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.common.util.concurrent.MoreExecutors;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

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
     * Makes Glide load on the calling thread (as its own tests do), so that an image request is
     * done when the main looper is idle.
     */
    static void glideInline() {
        try {
            Constructor<GlideExecutor> make = GlideExecutor.class.getDeclaredConstructor(ExecutorService.class);
            make.setAccessible(true);
            GlideExecutor inline = make.newInstance(MoreExecutors.newDirectExecutorService());
            Glide.tearDown();
            Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder()
                    .setSourceExecutor(inline).setDiskCacheExecutor(inline).setAnimationExecutor(inline));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives the media player the length of the app's raw sounds, as the device's decoder would.
     */
    static void soundsReady(int... rawIds) {
        for (int rawId : rawIds) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + rawId),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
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

    /**
     * Signs in an account of its own, one no Firestore document exists for yet, as the stand-in
     * sign-in screen keeps an account on the device; returns its id.
     */
    static String signInNewAccount() {
        String id = "new-" + UUID.randomUUID();
        try {
            Method keep = GoogleSignIn.class.getDeclaredMethod("keepAccount", Context.class,
                    GoogleSignInAccount.class);
            keep.setAccessible(true);
            keep.invoke(null, RuntimeEnvironment.getApplication(),
                    new GoogleSignInAccount(id, id + "@app.example", "New Player", null, "id-token-" + id));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** Runs every AsyncTask's background work at once on the calling thread. */
    static void runAsyncTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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
