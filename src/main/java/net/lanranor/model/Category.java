/*
 * Holds a category with a getter and setter per field; the readers in OnGoing set only id and
 * name, and Product adds color, so info stays null and parent 0 for those.
 */
package net.lanranor.model;

/**
 * A category of an event.
 */
public class Category {

    private long id;
    private String name;
    private String info;
    private long parent;
    private String color;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getParent() {
        return parent;
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
