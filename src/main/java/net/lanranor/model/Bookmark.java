package net.lanranor.model;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import net.lanranor.database.AppgradeDatabase;

/**
 * A user's mark on an entity (favorite, recommendation, rsvp...), stored in the bookmark table.
 */
public class Bookmark {

    private long mId;
    private String mType;
    private int mActive;

    public long getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public int getActive() {
        return mActive;
    }

    /**
     * The entity's bookmarks in an event, one per type.
     */
    public static Map<String, Bookmark> retrieveSingleBookmarksByEntityId(Entity entity, String eventSlug) {
        // Keyed by type, so if several rows share a type, the last one read wins.
        Map<String, Bookmark> bookmarks = new HashMap<>();
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery(
                "SELECT type, active, _id FROM bookmark WHERE entity = ? AND entity_id = ? AND event_slug = ?",
                new String[]{entity.getEntityName(), String.valueOf(entity.getId()), eventSlug})) {
            while (c.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.mType = c.getString(0);
                // save() stores active as 1 or 0.
                bookmark.mActive = c.getInt(1);
                bookmark.mId = c.getLong(2);
                bookmarks.put(bookmark.mType, bookmark);
            }
        }
        return bookmarks;
    }

    /**
     * Stores the entity's bookmark of a type in an event; id is the server's, 0 for a local one.
     */
    public static void save(Entity entity, String type, boolean active, long id, String eventSlug) {
        // A row that clashes on a unique key of the bookmark table is replaced, not duplicated.
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT OR REPLACE INTO bookmark(_id, entity, entity_id, type, active, event_slug) "
                + "VALUES (?, ?, ?, ?, ?, ?)", new Object[]{id, entity.getEntityName(), entity.getId(), type, active ? 1 : 0, eventSlug});
    }
}
