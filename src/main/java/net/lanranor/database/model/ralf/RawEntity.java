package net.lanranor.database.model.ralf;

import java.util.List;
import java.util.Map;

/**
 * What every entity of a content feed carries: its id, the removed mark, categories,
 * attachments and meta values.
 */
public class RawEntity {

    /**
     * Gson fills these from snake_case keys. Missing numbers stay 0 and false, missing lists and
     * maps stay null.
     */
    private long id;
    /**
     * True for an entity the feed marks as removed.
     */
    private boolean deleted;
    private List<Long> category;
    private RawAttachment attachment;
    private Map<String, String> meta;

    public long getId() {
        return id;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public List<Long> getCategory() {
        return category;
    }

    public RawAttachment getAttachment() {
        return attachment;
    }

    public Map<String, String> getMeta() {
        return meta;
    }
}
