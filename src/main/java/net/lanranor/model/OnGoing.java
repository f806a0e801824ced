/*
 * retrieveData and update fill the session from five reads keyed by the same id and event slug:
 * its row, hyperlinks, persons through rel_ongoing_person, categories through rel_category, and
 * bookmarks. update() can run again on the same object, since each list is cleared before it is
 * refilled. eventSlug must be set before update(), as it is part of every query.
 */
package net.lanranor.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.contentmanager.callback.put.jsonbody.PersonBody.Hyperlink;
import net.lanranor.database.AppgradeDatabase;

/**
 * A session of an event (the ongoing table; times here in milliseconds) with its company, place,
 * persons, hyperlinks, categories and bookmarks. As a Parcelable it carries its id and event,
 * and update() reads the rest again.
 */
public class OnGoing extends Entity implements Parcelable {

    private String eventSlug;
    private String name;
    private String info;
    private String type;
    private long startDate;
    private long endDate;
    private Company company;
    private Place place;
    private String placeName;
    private boolean questionEnable;
    private int questionCount;
    private boolean rsvpEnable;
    private int rsvpCount;
    /**
     * The lists are final and refilled in place, so a list taken from a getter before update()
     * shows the new contents after it.
     */
    private final List<Hyperlink> hyperlinks = new ArrayList<>();
    private final List<Person> persons = new ArrayList<>();
    private final List<Category> category = new ArrayList<>();

    public OnGoing() {
        super("ongoing");
    }

    public static OnGoing retrieveData(long id, String eventSlug) {
        OnGoing onGoing = new OnGoing();
        onGoing.mId = id;
        onGoing.eventSlug = eventSlug;
        onGoing.update();
        return onGoing;
    }

    public void update() {
        // One argument array serves all four queries, with the id passed as its decimal string.
        String[] args = {String.valueOf(mId), eventSlug};
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT name, info, type, start_time, end_time, company, place, "
                + "place_name, question_enable, question_count, rsvp_enable, rsvp_count FROM ongoing WHERE _id = ? AND event_slug = ?", args)) {
            // With no session row, the method returns before the hyperlinks, persons, categories
            // and bookmarks are read, and earlier values remain.
            if (!c.moveToFirst()) {
                return;
            }
            name = c.getString(0);
            info = c.getString(1);
            type = c.getString(2);
            // Stored values are multiplied by 1000 to get milliseconds, so 1800 in the column
            // becomes 1800000 here.
            startDate = c.getLong(3) * 1000;
            endDate = c.getLong(4) * 1000;
            // A company column of 0 means none and gives null; otherwise a further query builds
            // the Company, which is never null but may have no name.
            company = c.getLong(5) != 0 ? Company.retrieveData(c.getLong(5), eventSlug) : null;
            // Reset first so a repeated update() whose place column is 0 drops the old Place.
            place = null;
            if (c.getLong(6) != 0) {
                place = new Place();
                // Only the id is filled; the place_name column is read into placeName separately.
                place.setId(c.getLong(6));
            }
            placeName = c.getString(7);
            // Only a stored 1 counts as enabled; 0 or 2 both give false.
            questionEnable = c.getInt(8) == 1;
            questionCount = c.getInt(9);
            rsvpEnable = c.getInt(10) == 1;
            rsvpCount = c.getInt(11);
        }
        hyperlinks.clear();
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT name, icon, url FROM hyperlink "
                + "WHERE entity = 'ongoing' AND entity_id = ? AND event_slug = ?", args)) {
            while (c.moveToNext()) {
                Hyperlink hyperlink = new Hyperlink();
                hyperlink.setName(c.getString(0));
                hyperlink.setIcon(c.getString(1));
                hyperlink.setUrl(c.getString(2));
                hyperlinks.add(hyperlink);
            }
        }
        persons.clear();
        // The join matches event slug as well as id, so a person with the same id in another event
        // is left out; person.* gives fromCursor the named columns it looks up.
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT person.* FROM rel_ongoing_person JOIN person "
                + "ON person._id = rel_ongoing_person.person_id AND person.event_slug = rel_ongoing_person.event_slug "
                + "WHERE rel_ongoing_person.ongoing_id = ? AND rel_ongoing_person.event_slug = ? ORDER BY person.name", args)) {
            while (c.moveToNext()) {
                persons.add(Person.fromCursor(c));
            }
        }
        category.clear();
        // Only the id and name of each category are read.
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT category._id, category.name FROM rel_category "
                + "JOIN category ON category._id = rel_category.category_id AND category.event_slug = rel_category.event_slug "
                + "WHERE rel_category.entity = 'ongoing' AND rel_category.entity_id = ? AND rel_category.event_slug = ?", args)) {
            while (c.moveToNext()) {
                Category item = new Category();
                item.setId(c.getLong(0));
                item.setName(c.getString(1));
                category.add(item);
            }
        }
        // Replaces the whole bookmark map with a fresh one from the bookmark table.
        mBookmarks = Bookmark.retrieveSingleBookmarksByEntityId(this, eventSlug);
    }

    public String getEventSlug() {
        return eventSlug;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public Company getCompany() {
        return company;
    }

    public Place getPlace() {
        return place;
    }

    public String getPlaceName() {
        return placeName;
    }

    public boolean isQuestionEnable() {
        return questionEnable;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public boolean isRSVPEnable() {
        return rsvpEnable;
    }

    public int getRsvpCount() {
        return rsvpCount;
    }

    /**
     * Changes only this object; nothing here writes the count back to the table.
     */
    public void setRsvpCount(int rsvpCount) {
        this.rsvpCount = rsvpCount;
    }

    public List<Hyperlink> getHyperlinks() {
        return hyperlinks;
    }

    public List<Person> getPersons() {
        return persons;
    }

    public List<Category> getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id and event slug travel, in the order createFromParcel reads them back.
        dest.writeLong(mId);
        dest.writeString(eventSlug);
    }

    public static final Creator<OnGoing> CREATOR = new Creator<OnGoing>() {
        @Override
        public OnGoing createFromParcel(Parcel source) {
            // Every other field stays empty; update() must be called before reading them.
            OnGoing onGoing = new OnGoing();
            onGoing.mId = source.readLong();
            onGoing.eventSlug = source.readString();
            return onGoing;
        }

        @Override
        public OnGoing[] newArray(int size) {
            return new OnGoing[size];
        }
    };
}
