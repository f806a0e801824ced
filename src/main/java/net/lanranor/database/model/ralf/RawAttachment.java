package net.lanranor.database.model.ralf;

import java.util.List;

/**
 * An entity's attachments as the feed lists them: image and thumbnail URLs.
 */
public class RawAttachment {

    /**
     * Lists of URLs. A key missing from the feed leaves its list null.
     */
    private List<String> image;
    private List<String> thumbnail;

    public List<String> getImage() {
        return image;
    }

    public List<String> getThumbnail() {
        return thumbnail;
    }
}
