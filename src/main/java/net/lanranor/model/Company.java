/*
 * Reads a company's name and photo for one event from the company table.
 */
package net.lanranor.model;

import android.database.Cursor;

import net.lanranor.database.AppgradeDatabase;

/**
 * A company of an event.
 */
public class Company extends Entity {

    private String mName;
    private String mPhoto;

    public Company() {
        super("company");
    }

    public String getName() {
        return mName;
    }

    public String getPhoto() {
        return mPhoto;
    }

    /**
     * Always returns a Company with the given id, even when no row matches; name and photo then
     * stay null, so a missing row shows only as null fields.
     */
    public static Company retrieveData(long id, String eventSlug) {
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery(
                "SELECT name, photo FROM company WHERE _id = ? AND event_slug = ?", new String[]{String.valueOf(id), eventSlug})) {
            Company company = new Company();
            company.mId = id;
            if (c.moveToFirst()) {
                company.mName = c.getString(0);
                company.mPhoto = c.getString(1);
            }
            return company;
        }
    }
}
