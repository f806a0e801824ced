package net.lanranor.model;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import net.lanranor.database.AppgradeDatabase;

/**
 * A user's mark on an entity (favorite, recommendation, rsvp...), stored in the bookmark table.
 */
public class Bookmark {

    private String mType;
    private int mActive;

    public int getActive() {
        return mActive;
    }

    /**
     * The entity's bookmarks in an event, one per type.
     */
    public static Map<String, Bookmark> retrieveSingleBookmarksByEntityId(Entity entity, String eventSlug) {
        Map<String, Bookmark> bookmarks = new HashMap<>();
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery(
                "SELECT type, active FROM bookmark WHERE entity = ? AND entity_id = ? AND event_slug = ?",
                new String[]{entity.getEntityName(), String.valueOf(entity.getId()), eventSlug})) {
            while (c.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.mType = c.getString(0);
                bookmark.mActive = c.getInt(1);
                bookmarks.put(bookmark.mType, bookmark);
            }
        }
        return bookmarks;
    }
}
