package net.lanranor.contentmanager.callback.put.jsonbody;

import java.util.List;

/**
 * A person with the ids of the categories (interests) it chose.
 */
public class PersonCategory extends PersonBody {

    /**
     * Sent under the "category" key. Left null, the key is not sent.
     */
    private List<Long> category;

    public List<Long> getCategory() {
        return category;
    }

    public void setCategory(List<Long> category) {
        this.category = category;
    }
}
