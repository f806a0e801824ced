/*
 * Opens the app's SQLite store and answers the screens' queries about stored content. open must
 * run before anything else: it creates the single helper and keeps one writable database in a
 * static field that every query method uses. On first creation, onCreate runs each SCHEMA
 * statement. Every query filters by an event slug, either passed in or the current event's, and
 * the boolean checks go through exists, which reports whether the query returned a row.
 */
package net.lanranor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.model.User;
import net.lanranor.util.ResourceManager;
import net.lanranor.util.StringNormalizer;

/**
 * The app's SQLite database. Entity tables are keyed by (_id, event_slug) so that a synced row
 * replaces the one stored before it.
 */
public class AppgradeDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "appgrade.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The tables without a key (rel_category, rel_attachment, rel_ongoing_person, hyperlink)
     * accept duplicate rows. bookmark is keyed by entity, entity id, type and event, so each
     * entity has at most one bookmark of a type per event. The queries below treat start and end
     * times in ongoing and subevent as seconds.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE person(_id INTEGER, event_slug TEXT, ext_id TEXT, name TEXT, info TEXT, premium INTEGER, type TEXT, company INTEGER, mail TEXT, phone TEXT, job_title TEXT, city TEXT, state TEXT, country TEXT, attending_start_time INTEGER, attending_end_time INTEGER, is_available_for_meeting INTEGER, search_ascii TEXT, photo TEXT, company_name TEXT, headline TEXT, team INTEGER, credential_id TEXT, apid TEXT, PRIMARY KEY (_id, event_slug))",
            "CREATE TABLE product(_id INTEGER, event_slug TEXT, ext_id TEXT, type TEXT, name TEXT, info TEXT, cod TEXT, brand TEXT, sort INTEGER, premium INTEGER, ongoing INTEGER, place INTEGER, company INTEGER, person INTEGER, search_ascii TEXT, product_place_name TEXT, PRIMARY KEY (_id, event_slug))",
            "CREATE TABLE subevent(_id INTEGER, event_slug TEXT, name TEXT, info TEXT, type TEXT, address TEXT, timezone TEXT, start_time INTEGER, end_time INTEGER, pub_time INTEGER, register_enable INTEGER, ext_id TEXT, slug TEXT, user_level INTEGER, restricted INTEGER, search_ascii TEXT, custom_url TEXT, PRIMARY KEY (_id, event_slug))",
            "CREATE TABLE webview(_id INTEGER, event_slug TEXT, name TEXT, info TEXT, icon TEXT, type TEXT, sort INTEGER, mode TEXT, search_ascii TEXT, PRIMARY KEY (_id, event_slug))",
            "CREATE TABLE category(_id INTEGER, event_slug TEXT, name TEXT, info TEXT, parent INTEGER, color TEXT, login_option INTEGER, required INTEGER, PRIMARY KEY (_id, event_slug))",
            "CREATE TABLE meta(event_slug TEXT, type TEXT, name TEXT, info TEXT, mode TEXT, link TEXT, UNIQUE (event_slug, type, name, mode, link))",
            "CREATE TABLE rel_category(entity TEXT, entity_id INTEGER, category_id INTEGER, event_slug TEXT)",
            "CREATE TABLE rel_attachment(entity TEXT, entity_id INTEGER, type TEXT, url TEXT, event_slug TEXT)",
            "CREATE TABLE bookmark(_id INTEGER, entity TEXT, entity_id INTEGER, type TEXT, active INTEGER, event_slug TEXT, PRIMARY KEY (entity, entity_id, type, event_slug))",
            "CREATE TABLE rel_ongoing_person(ongoing_id INTEGER, person_id INTEGER, event_slug TEXT)",
            "CREATE TABLE ongoing(_id INTEGER, event_slug TEXT, name TEXT, info TEXT, type TEXT, start_time INTEGER, end_time INTEGER, company INTEGER, place INTEGER, place_name TEXT, question_enable INTEGER, question_count INTEGER, rsvp_enable INTEGER, rsvp_count INTEGER, PRIMARY KEY (_id, event_slug))",
            "CREATE TABLE hyperlink(entity TEXT, entity_id INTEGER, name TEXT, icon TEXT, url TEXT, event_slug TEXT)",
            "CREATE TABLE company(_id INTEGER, event_slug TEXT, name TEXT, photo TEXT, PRIMARY KEY (_id, event_slug))",
            "CREATE TABLE lead(_id INTEGER, event_slug TEXT, PRIMARY KEY (_id, event_slug))",
            "CREATE TABLE mail(_id INTEGER, event_slug TEXT, PRIMARY KEY (_id, event_slug))",
            "CREATE TABLE entry(_id INTEGER, event_slug TEXT, PRIMARY KEY (_id, event_slug))",
    };

    private static AppgradeDatabase sInstance;
    /**
     * Shared by all instances and static callers; it stays null until open has run.
     */
    public static SQLiteDatabase mSqliteDatabase;

    private AppgradeDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void open(Context context) {
        sInstance = new AppgradeDatabase(context);
        mSqliteDatabase = sInstance.getWritableDatabase();
    }

    public static AppgradeDatabase getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet, so an
        // existing file keeps the tables it was created with.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Selects the top-level login-option categories (parent 0). It has one placeholder of its own,
     * which any query that embeds it must bind.
     */
    private static final String LOGIN_OPTION_SUPER_CATEGORIES =
            "SELECT _id FROM category WHERE event_slug = ? AND login_option = 1 AND parent = 0";

    public boolean hasLoginOptionCategories(String eventSlug) {
        return exists("SELECT 1 FROM category WHERE event_slug = ? AND login_option = 1", eventSlug);
    }

    public Cursor retrieveLoginOptionSuperCategories(String eventSlug) {
        return mSqliteDatabase.rawQuery("SELECT _id, name FROM category WHERE event_slug = ? AND login_option = 1 "
                + "AND parent = 0 ORDER BY name", new String[]{eventSlug});
    }

    /**
     * The subcategories of the login-option super categories.
     */
    public Cursor retrieveLoginOptionSubCategories(String eventSlug) {
        // Two bindings are needed: the first slug is for the outer query and the second for the
        // embedded super-category subquery.
        return mSqliteDatabase.rawQuery("SELECT _id, name, info, parent, color FROM category WHERE event_slug = ? "
                + "AND parent IN (" + LOGIN_OPTION_SUPER_CATEGORIES + ") ORDER BY name", new String[]{eventSlug, eventSlug});
    }

    /**
     * The category ids of the user's participant in the event.
     */
    public Cursor retrieveMyInterests(String eventSlug) {
        return mSqliteDatabase.rawQuery("SELECT category_id FROM rel_category WHERE entity = 'person' AND entity_id = ? "
                + "AND event_slug = ?", new String[]{String.valueOf(User.getParticipantId(eventSlug)), eventSlug});
    }

    /**
     * Whether a required login-option super category has none of its subcategories among the ids.
     */
    public boolean hasRequiredLoginOptionSuperCategoriesNotSelected(String eventSlug, List<Long> categoryIds) {
        // The first two arguments are the slugs for the outer and inner query, and the ids follow
        // in order: for ids [4, 9] the list becomes "?,?", bound to "4" and "9".
        String[] args = new String[categoryIds.size() + 2];
        StringBuilder placeholders = new StringBuilder();
        args[0] = eventSlug;
        args[1] = eventSlug;
        for (int i = 0; i < categoryIds.size(); i++) {
            placeholders.append(i == 0 ? "?" : ",?");
            args[i + 2] = String.valueOf(categoryIds.get(i));
        }
        // A required super category counts as unselected when none of its children is among the
        // ids. With an empty list the IN clause is empty, which SQLite accepts and matches
        // nothing, so any required super category makes this true.
        return exists("SELECT 1 FROM category parent_category WHERE event_slug = ? AND login_option = 1 AND parent = 0 "
                + "AND required = 1 AND NOT EXISTS (SELECT 1 FROM category WHERE event_slug = ? "
                + "AND parent = parent_category._id AND _id IN (" + placeholders + "))", args);
    }

    public boolean hasEntityById(String table, long id, String eventSlug) {
        // The table name is concatenated, not bound, so it must name a table with _id and
        // event_slug columns.
        return exists("SELECT 1 FROM " + table + " WHERE _id = ? AND event_slug = ?", String.valueOf(id), eventSlug);
    }

    /**
     * With unified login, rows stored under the app's own event count too.
     */
    public boolean hasEntityByIdWithUnifiedLogin(String table, long id, String eventSlug) {
        // The app-event lookup runs only when the first lookup misses and the unified_login flag
        // is set.
        return hasEntityById(table, id, eventSlug) || (ResourceManager.getFlag("unified_login")
                && hasEntityById(table, id, AppgradeApplication.getAppEventSlug()));
    }

    public Cursor retrievePersonById(long id, String eventSlug) {
        return mSqliteDatabase.rawQuery("SELECT * FROM person WHERE _id = ? AND event_slug = ?",
                new String[]{String.valueOf(id), eventSlug});
    }

    /**
     * Whether another session of the current event with an active RSVP overlaps these times (ms).
     */
    public boolean hasAnyOnGoingConflict(long id, long startDate, long endDate) {
        // Two sessions overlap when each starts before the other ends, so endDate is bound first
        // for the start_time test. Stored seconds are scaled to milliseconds, and CAST makes the
        // comparison with the text-bound arguments numeric. The tests are strict, so a session
        // from 10:00 to 11:00 does not conflict with one starting at 11:00. The session itself is
        // excluded by its id.
        return exists("SELECT 1 FROM ongoing JOIN bookmark ON bookmark.entity = 'ongoing' AND bookmark.entity_id = ongoing._id "
                + "AND bookmark.event_slug = ongoing.event_slug AND bookmark.type = 'rsvp' AND bookmark.active = 1 "
                + "WHERE ongoing.event_slug = ? AND ongoing._id != ? AND ongoing.start_time * 1000 < CAST(? AS INTEGER) "
                + "AND ongoing.end_time * 1000 > CAST(? AS INTEGER)",
                AppgradeApplication.getCurrentEventSlug(), String.valueOf(id), String.valueOf(endDate), String.valueOf(startDate));
    }

    public boolean hasMenuByEventSlug(String eventSlug) {
        // An event has its own menu when any meta row of type 'menu' is stored for it.
        return exists("SELECT 1 FROM meta WHERE event_slug = ? AND type = 'menu'", eventSlug);
    }

    /**
     * Whether the current event has ended subevents of the type ("" for every type).
     */
    public boolean hasAnyPastSubeventByType(String type) {
        // A null type becomes "", and the "? = ''" test then matches every type. end_time, in
        // seconds, is compared with the current time converted from milliseconds.
        String subeventType = type != null ? type : "";
        return exists("SELECT 1 FROM subevent WHERE event_slug = ? AND (? = '' OR type = ?) AND end_time < CAST(? AS INTEGER)",
                AppgradeApplication.getCurrentEventSlug(), subeventType, subeventType, String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * The event's subevents of the type ("" for every type), narrowed by the query's conditions (its
     * LIKE placeholder takes the search), the categories (comma separated ids) and, with
     * onlyFavorites, the favorites; upcoming ones soonest first, past ones newest first.
     */
    public Cursor retrieveAllSubeventByType(String type, String query, boolean onlyFavorites, String categoryIds,
                                            String search, String eventSlug, boolean isPast) {
        String subeventType = type != null ? type : "";
        List<String> args = new ArrayList<>(Arrays.asList(eventSlug, subeventType, subeventType));
        // The caller's query is appended right after the type filter, so its placeholders are
        // bound next. The search term, added only when search is non-empty, must fill exactly one
        // placeholder in it, and the category ids are bound after that.
        StringBuilder sql = new StringBuilder("SELECT * FROM subevent WHERE subevent.event_slug = ? AND (? = '' OR subevent.type = ?)").append(query);
        if (!TextUtils.isEmpty(search)) {
            // The normalized search is wrapped in % so the LIKE matches it anywhere in the column.
            args.add("%" + StringNormalizer.normalize(search) + "%");
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            sql.append(" AND subevent._id IN (SELECT entity_id FROM rel_category WHERE entity = 'subevent' ")
                    .append("AND event_slug = subevent.event_slug AND category_id IN (");
            // Ids are split on commas and trimmed, so "3, 7" binds "3" and "7" to the placeholders
            // "?,?".
            String[] ids = categoryIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(ids[i].trim());
            }
            sql.append("))");
        }
        if (onlyFavorites) {
            sql.append(" AND subevent._id IN (SELECT entity_id FROM bookmark WHERE entity = 'subevent' AND type = 'favorite' ")
                    .append("AND active = 1 AND event_slug = subevent.event_slug)");
        }
        // isPast only reverses the order; which subevents count as past must come from the query's
        // own conditions.
        sql.append(" ORDER BY subevent.start_time").append(isPast ? " DESC" : "");
        return mSqliteDatabase.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    private boolean exists(String sql, String... args) {
        // The cursor is closed when the check returns, and moveToFirst is false for an empty
        // result.
        try (Cursor c = mSqliteDatabase.rawQuery(sql, args)) {
            return c.moveToFirst();
        }
    }
}
