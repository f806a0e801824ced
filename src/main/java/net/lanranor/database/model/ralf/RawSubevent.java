/*
 * Holds one subevent of the feed as private fields with getters only; a string nothing fills reads
 * as null and a long reads as 0.
 */
package net.lanranor.database.model.ralf;

/**
 * A subevent of the subevent feed.
 */
public class RawSubevent extends RawEntity {

    private String name;
    private String info;
    private String type;
    private String address;
    private String timezone;
    private long startTime;
    private long endTime;
    private long pubTime;
    /**
     * Read through getRegisterEnabled(), whose name differs from the field's.
     */
    private long registerEnable;
    private String extId;
    private String slug;
    /**
     * userLevel and restricted are longs, not booleans, so any stored value reaches the caller
     * unchanged.
     */
    private long userLevel;
    private long restricted;
    /**
     * Read through getCustomURL(); the getter spells URL differently from the field.
     */
    private String customUrl;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getTimezone() {
        return timezone;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getPubTime() {
        return pubTime;
    }

    public long getRegisterEnabled() {
        return registerEnable;
    }

    public String getExtId() {
        return extId;
    }

    public String getSlug() {
        return slug;
    }

    public long getUserLevel() {
        return userLevel;
    }

    public long getRestricted() {
        return restricted;
    }

    public String getCustomURL() {
        return customUrl;
    }
}
