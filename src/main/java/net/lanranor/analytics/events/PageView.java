package net.lanranor.analytics.events;

/**
 * A page view for analytics: the entity and the type of the page.
 */
public class PageView {

    private String mEntity;
    private String mType;

    public PageView setEntity(String entity) {
        mEntity = entity;
        return this;
    }

    public PageView setType(String type) {
        mType = type;
        return this;
    }

    @Override
    public String toString() {
        // An unset field prints as "null", e.g. "null/home".
        return mEntity + "/" + mType;
    }
}
