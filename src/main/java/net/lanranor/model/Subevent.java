package net.lanranor.model;

import android.database.Cursor;

import net.lanranor.database.AppgradeDatabase;

/**
 * A subevent of an event; its slug names the subevent as an event of its own.
 */
public class Subevent extends Entity {

    private String mSlug;

    public Subevent() {
        super("subevent");
    }

    public String getSlug() {
        return mSlug;
    }

    /**
     * Never null; the slug stays null when no row matches the id in this event.
     */
    public static Subevent retrieveData(long id, String eventSlug) {
        Subevent subevent = new Subevent();
        subevent.mId = id;
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT slug FROM subevent WHERE _id = ? AND event_slug = ?",
                new String[]{String.valueOf(id), eventSlug})) {
            if (c.moveToFirst()) {
                subevent.mSlug = c.getString(0);
            }
        }
        return subevent;
    }
}
