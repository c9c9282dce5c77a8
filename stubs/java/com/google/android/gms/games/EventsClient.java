/*
 * Stand-in for com.google.android.gms.games.EventsClient (Google Play services), which needs
 * Google's Play Games servers; here each event's count is kept on the device per account.
 */
package com.google.android.gms.games;

import android.content.SharedPreferences;

/**
 * Events of one signed-in account.
 */
public class EventsClient {

    private final SharedPreferences prefs;
    private final String accountId;

    EventsClient(SharedPreferences prefs, String accountId) {
        this.prefs = prefs;
        this.accountId = accountId;
    }

    /**
     * Adds the amount to the event's count.
     */
    public void increment(String eventId, int incrementAmount) {
        String key = accountId + "/event/" + eventId;
        prefs.edit().putLong(key, prefs.getLong(key, 0) + incrementAmount).commit();
    }
}
