/*
 * A person as the person feed sends it, filled by Gson from underscore names such as ext_id,
 * job_title and is_available_for_meeting. The numeric fields are primitives, so a value missing
 * from the JSON reads as 0.
 */
package net.lanranor.database.model.ralf;

/**
 * A person of the person feed.
 */
public class RawPerson extends RawEntity {

    private String extId;
    private String name;
    private String info;
    /**
     * premium arrives as a number rather than a boolean, like the person table's premium INTEGER
     * column.
     */
    private long premium;
    private String type;
    private long company;
    private String email;
    private String phone;
    private String jobTitle;
    private String city;
    private String state;
    private String country;
    private long attendingStartTime;
    private long attendingEndTime;
    /**
     * Its getter is named isAvailableForMeeting but returns the long as sent, not a boolean.
     */
    private long isAvailableForMeeting;
    private long team;
    private String credentialId;
    private String apid;

    public String getExtId() {
        return extId;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public long getPremium() {
        return premium;
    }

    public String getType() {
        return type;
    }

    public long getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public long getAttendingStartTime() {
        return attendingStartTime;
    }

    public long getAttendingEndTime() {
        return attendingEndTime;
    }

    public long isAvailableForMeeting() {
        return isAvailableForMeeting;
    }

    public long getTeam() {
        return team;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public String getApid() {
        return apid;
    }
}
