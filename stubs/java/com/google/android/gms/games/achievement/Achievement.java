/*
 * Stand-in for com.google.android.gms.games.achievement.Achievement (Google Play services), which
 * needs Google's Play Games servers; here it is one achievement of the list in
 * gms/achievements.properties with its state kept on the device.
 */
package com.google.android.gms.games.achievement;

/**
 * An achievement and its state for the signed-in account.
 */
public class Achievement {

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final int state;

    /**
     * Used by the stand-in's AchievementsClient.
     */
    public Achievement(String achievementId, int state) {
        this.achievementId = achievementId;
        this.state = state;
    }

    public String getAchievementId() {
        return achievementId;
    }

    /**
     * {@link #STATE_UNLOCKED} or {@link #STATE_REVEALED}.
     */
    public int getState() {
        return state;
    }
}
