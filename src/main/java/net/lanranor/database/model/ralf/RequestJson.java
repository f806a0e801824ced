package net.lanranor.database.model.ralf;

import java.util.List;

/**
 * A content feed as the server sends it: the entities under "content".
 */
public class RequestJson<T> {
    /**
     * Null when the feed has no content; EntityUpdater.update() then writes nothing.
     */
    public List<T> content;
}
