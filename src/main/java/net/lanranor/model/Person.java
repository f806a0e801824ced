/*
 * Builds a Person two ways: fromCursor copies id, name and job title from the current row of a
 * cursor opened elsewhere, looking columns up by name, while retrieveMyData runs its own query for
 * phone, info, company name and job title but not the name.
 */
package net.lanranor.model;

import android.database.Cursor;

import net.lanranor.database.AppgradeDatabase;

/**
 * A person of an event, read from the person table.
 */
public class Person extends Entity {

    private String mName;
    private String mPhone;
    private String mInfo;
    private String mCompanyName;
    private String mJobTitle;

    public Person() {
        super("person");
    }

    public String getName() {
        return mName;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getInfo() {
        return mInfo;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getJobTitle() {
        return mJobTitle;
    }

    public static Person fromCursor(Cursor c) {
        Person person = new Person();
        // The cursor must include _id, name and job_title; phone, info and company name stay null.
        person.mId = c.getLong(c.getColumnIndex("_id"));
        person.mName = c.getString(c.getColumnIndex("name"));
        person.mJobTitle = c.getString(c.getColumnIndex("job_title"));
        return person;
    }

    /**
     * The user's own person row in an event.
     */
    public static Person retrieveMyData(long id, String eventSlug) {
        Person person = new Person();
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery(
                "SELECT phone, info, company_name, job_title FROM person WHERE _id = ? AND event_slug = ?",
                new String[]{String.valueOf(id), eventSlug})) {
            // With no row the returned Person has id 0 and null fields, unlike
            // Company.retrieveData, which keeps the requested id.
            if (c.moveToFirst()) {
                person.mId = id;
                person.mPhone = c.getString(0);
                person.mInfo = c.getString(1);
                person.mCompanyName = c.getString(2);
                person.mJobTitle = c.getString(3);
            }
        }
        return person;
    }
}
