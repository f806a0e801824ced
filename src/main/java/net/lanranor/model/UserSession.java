package net.lanranor.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What the app keeps of its user: a per-install id, and per event the user and participant ids
 * the server gave at registration.
 */
public class UserSession {

    private final SharedPreferences mPreferences;

    public UserSession(Context context) {
        mPreferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    /**
     * Made on the first call and kept from then on, so it stays the same for this install until
     * the app's data is cleared. Later calls read the value that apply() already put in memory.
     */
    public String getUuid() {
        String uuid = mPreferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            mPreferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public String getUserId(String eventSlug) {
        // Keys are per event, e.g. "user_id_demo". The result is "" when that event has no login.
        return mPreferences.getString("user_id_" + eventSlug, "");
    }

    public long getParticipantId(String eventSlug) {
        return mPreferences.getLong("participant_id_" + eventSlug, 0);
    }

    public void logIn(String eventSlug, String userId, long participantId) {
        // Both ids go in one edit, so they are stored together.
        mPreferences.edit().putString("user_id_" + eventSlug, userId)
                .putLong("participant_id_" + eventSlug, participantId).apply();
    }
}
