/*
 * Stand-in for com.google.android.gms.games.Games (Google Play services), which needs Google's
 * Play Games servers; here the achievement, leaderboard and event state is kept on the device in
 * the stand-in's own SharedPreferences ("gms_games"), per account id, and the achievement list
 * comes from gms/achievements.properties on the class path.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;

/**
 * Entry points of Play Games.
 */
public final class Games {

    /**
     * Scope to ask for at sign-in to use Play Games.
     */
    public static final Scope SCOPE_GAMES = new Scope(Scopes.GAMES);

    private static final String PREFS = "gms_games";

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(prefs(context), account.getId());
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(prefs(context), account.getId());
    }

    public static EventsClient getEventsClient(Context context, GoogleSignInAccount account) {
        return new EventsClient(prefs(context), account.getId());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
