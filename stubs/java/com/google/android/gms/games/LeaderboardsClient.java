/*
 * Stand-in for com.google.android.gms.games.LeaderboardsClient (Google Play services), which needs
 * Google's Play Games servers; here the best score per leaderboard is kept on the device per
 * account.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Leaderboards of one signed-in account.
 */
public class LeaderboardsClient {

    private final SharedPreferences prefs;
    private final String accountId;

    LeaderboardsClient(SharedPreferences prefs, String accountId) {
        this.prefs = prefs;
        this.accountId = accountId;
    }

    /**
     * Keeps the score when it beats the account's best on that leaderboard.
     */
    public void submitScore(String leaderboardId, long score) {
        String key = accountId + "/leaderboard/" + leaderboardId;
        if (!prefs.contains(key) || score > prefs.getLong(key, 0)) {
            prefs.edit().putLong(key, score).commit();
        }
    }

    /**
     * A plain intent (no screen behind it) for the list of leaderboards.
     */
    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }
}
