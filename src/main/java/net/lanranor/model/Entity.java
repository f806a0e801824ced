package net.lanranor.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the models: the entity's name (its table), its id and its bookmarks by type.
 */
public class Entity {

    /**
     * Used as the entity value in the bookmark and relation tables, so it must match the names
     * stored there.
     */
    protected final String mEntityName;
    protected long mId;
    /**
     * Starts empty; models fill it from the bookmark table.
     */
    protected Map<String, Bookmark> mBookmarks = new HashMap<>();

    public Entity(String entityName) {
        mEntityName = entityName;
    }

    public String getEntityName() {
        return mEntityName;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public Map<String, Bookmark> getBookmarks() {
        return mBookmarks;
    }

    public void setBookmarks(Map<String, Bookmark> bookmarks) {
        mBookmarks = bookmarks;
    }
}
