/*
 * Stand-in for com.google.android.gms.games.achievement.AchievementBuffer (Google Play services),
 * which needs Google's Play Games servers; here it is a plain list of the loaded achievements.
 */
package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

/**
 * The achievements returned by a load.
 */
public class AchievementBuffer implements Iterable<Achievement> {

    private final List<Achievement> achievements;

    /**
     * Used by the stand-in's AchievementsClient.
     */
    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    /**
     * Frees the loaded achievements; the buffer is empty afterwards.
     */
    public void release() {
        achievements.clear();
    }
}
