/*
 * Carries the fields that a registration or participant edit sends as its JSON body. The Gson
 * converter writes each field under its underscore name, so jobTitle goes out as job_title and
 * companyName inside meta as company_name.
 */
package net.lanranor.contentmanager.callback.put.jsonbody;

import java.util.ArrayList;
import java.util.List;

/**
 * A person as the registration forms send it to the server.
 */
public class PersonBody {

    /**
     * Boxed types leave unset values null, and Gson by default leaves null fields out of the JSON.
     */
    private Long id;
    private String name;
    private String email;
    private String info;
    private String jobTitle;
    private String phone;
    private Integer isAvailableForMeeting;
    private String type;
    /**
     * Meta and the link list start non-null, so the body always sends a meta object and a
     * hyperlink array, which is empty if nothing was added.
     */
    private Meta meta = new Meta();
    private List<Hyperlink> hyperlink = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * This field has a setter but no getter; Gson reads it directly when writing the body.
     */
    public void setIsAvailableForMeeting(Integer isAvailableForMeeting) {
        this.isAvailableForMeeting = isAvailableForMeeting;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * The body's own list: a link added to it is sent.
     */
    public List<Hyperlink> getHyperlink() {
        return hyperlink;
    }

    /**
     * The new link is not added to the body; the caller must add it to getHyperlink() for it to be
     * sent.
     */
    public Hyperlink createHyperlink() {
        return new Hyperlink();
    }

    public static class Meta {

        private String companyName;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }

    public static class Hyperlink {

        private String name;
        private String icon;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
