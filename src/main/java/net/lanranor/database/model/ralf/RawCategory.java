/*
 * A category as the category feed sends it. Gson fills loginOption from login_option, and the
 * database queries treat a parent of 0 as top level and a value of 1 in login_option or required
 * as set.
 */
package net.lanranor.database.model.ralf;

/**
 * A category of the category feed.
 */
public class RawCategory extends RawEntity {

    private String name;
    private String info;
    private long parent;
    private String color;
    private long loginOption;
    private long required;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public long getParent() {
        return parent;
    }

    public String getColor() {
        return color;
    }

    public long getLoginOption() {
        return loginOption;
    }

    public long getRequired() {
        return required;
    }
}
