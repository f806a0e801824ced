/*
 * Instances only carry what the constructor and setters put in; id has a setter but no getter. The
 * static methods never touch an instance: they ask AppgradeApplication's user session for the ids
 * it keeps per event slug. getTeamId goes one step further and looks that participant up in the
 * local person table of the current event.
 */
package net.lanranor.model;

import android.database.Cursor;
import android.text.TextUtils;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.callback.put.jsonbody.PersonBody;
import net.lanranor.database.AppgradeDatabase;

/**
 * The user as registration sends it, and the session's answers about the logged in user.
 */
public class User {

    private String uuid;
    private String id;
    private String name;
    private String password;
    private PersonBody person;

    public User(String uuid) {
        this.uuid = uuid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public PersonBody getPerson() {
        return person;
    }

    public void setPerson(PersonBody person) {
        this.person = person;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as not logged in, and UserSession answers "" for
     * an event it never stored.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId(AppgradeApplication.getCurrentEventSlug()));
    }

    public static String getUserId(String eventSlug) {
        return AppgradeApplication.getUserSession().getUserId(eventSlug);
    }

    public static Long getParticipantId(String eventSlug) {
        return AppgradeApplication.getUserSession().getParticipantId(eventSlug);
    }

    /**
     * The team of the user's participant in the current event, 0 for none.
     */
    public static long getTeamId() {
        String eventSlug = AppgradeApplication.getCurrentEventSlug();
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT team FROM person WHERE _id = ? AND event_slug = ?",
                new String[]{String.valueOf(getParticipantId(eventSlug)), eventSlug})) {
            // With no person row for that participant and event, the result is 0, the same as
            // having no team. The try-with-resources closes the cursor on both paths.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }
}
