/*
 * Holds one web view of the feed as private fields with getters only, so its values are set from
 * outside the class; sort is a long that reads 0 when unset.
 */
package net.lanranor.database.model.ralf;

/**
 * A web view of the web view feed.
 */
public class RawWebView extends RawEntity {

    private String name;
    private String info;
    private String icon;
    private String type;
    private long sort;
    private String mode;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public long getSort() {
        return sort;
    }

    public String getMode() {
        return mode;
    }
}
