/*
 * Stand-in for com.google.android.gms.games.AchievementsClient (Google Play services), which needs
 * Google's Play Games servers; here the achievements are the ones listed in
 * gms/achievements.properties (id = total steps, 0 for a plain achievement) and their state is kept
 * on the device per account. Every task is already complete.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Achievements of one signed-in account.
 */
public class AchievementsClient {

    private static final String ACHIEVEMENTS_FILE = "gms/achievements.properties";

    /** Total steps by achievement id, in file order; 0 for a plain (not incremental) one. */
    private static Map<String, Integer> totalSteps;

    private final SharedPreferences prefs;
    private final String accountId;

    AchievementsClient(SharedPreferences prefs, String accountId) {
        this.prefs = prefs;
        this.accountId = accountId;
    }

    /**
     * Every listed achievement with its state (unlocked or revealed) for this account.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> achievements = new ArrayList<>();
        for (String id : totalSteps().keySet()) {
            achievements.add(new Achievement(id,
                    prefs.getBoolean(key(id, "unlocked"), false) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements)));
    }

    /**
     * Unlocks the achievement; fails for an id that is not listed.
     */
    public Task<Void> unlockImmediate(String id) {
        if (!totalSteps().containsKey(id)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Unknown achievement " + id)));
        }
        prefs.edit().putBoolean(key(id, "unlocked"), true).commit();
        return Tasks.forResult(null);
    }

    /**
     * Adds steps to an incremental achievement, unlocking it when its total is reached. The result
     * tells whether it is now unlocked. Fails for an id that is not listed as incremental.
     */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        Integer total = totalSteps().get(id);
        if (total == null || total == 0) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Not an incremental achievement " + id)));
        }
        int steps = Math.min(total, prefs.getInt(key(id, "steps"), 0) + numSteps);
        boolean unlocked = prefs.getBoolean(key(id, "unlocked"), false) || steps >= total;
        prefs.edit()
                .putInt(key(id, "steps"), steps)
                .putBoolean(key(id, "unlocked"), unlocked)
                .commit();
        return Tasks.forResult(unlocked);
    }

    /**
     * A plain intent (no screen behind it) for the achievements list.
     */
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    private String key(String id, String field) {
        return accountId + "/achievement/" + id + "/" + field;
    }

    private static synchronized Map<String, Integer> totalSteps() {
        if (totalSteps == null) {
            final Map<String, Integer> steps = new LinkedHashMap<>();
            // Properties hands each entry to put while loading; this keeps the file order.
            Properties properties = new Properties() {
                @Override
                public synchronized Object put(Object key, Object value) {
                    steps.put((String) key, Integer.valueOf(((String) value).trim()));
                    return super.put(key, value);
                }
            };
            try (InputStream in = AchievementsClient.class.getClassLoader().getResourceAsStream(ACHIEVEMENTS_FILE)) {
                if (in == null) {
                    throw new IllegalStateException(ACHIEVEMENTS_FILE + " is not on the class path");
                }
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + ACHIEVEMENTS_FILE, e);
            }
            totalSteps = steps;
        }
        return totalSteps;
    }
}
