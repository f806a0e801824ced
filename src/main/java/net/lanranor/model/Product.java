/*
 * retrieveAllByType runs one query for the products of a type and then, per product, one query for
 * its categories and one for its bookmarks, so n products take 1 + 2n queries.
 */
package net.lanranor.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.database.AppgradeDatabase;

/**
 * A product of an event, read from the product table with its photo, categories and bookmarks.
 */
public class Product extends Entity {

    private String mName;
    private String mPhoto;
    private boolean mPremium;
    private final List<Category> mColoredCategories = new ArrayList<>();

    public Product() {
        super("product");
    }

    public String getName() {
        return mName;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public boolean isPremium() {
        return mPremium;
    }

    public List<Category> getColoredCategories() {
        return mColoredCategories;
    }

    /**
     * The event's products of a type, sorted by name (accents aside, as in search_ascii).
     */
    public static List<Product> retrieveAllByType(String type, String eventSlug) {
        List<Product> products = new ArrayList<>();
        // The subquery takes one url from the product's attachments of this event; a.type =
        // 'image' is 0 for other types and 1 for images, and ascending order puts 0 first, so a
        // non-image url such as a thumbnail is taken before an image url. With no attachment,
        // photo is null.
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT _id, name, premium, "
                + "(SELECT url FROM rel_attachment a WHERE a.entity = 'product' AND a.entity_id = product._id "
                + "AND a.event_slug = product.event_slug ORDER BY a.type = 'image' LIMIT 1) "
                + "FROM product WHERE type = ? AND event_slug = ? ORDER BY search_ascii, name",
                new String[]{type, eventSlug})) {
            while (c.moveToNext()) {
                Product product = new Product();
                product.mId = c.getLong(0);
                product.mName = c.getString(1);
                // Only a stored 1 counts as premium.
                product.mPremium = c.getInt(2) == 1;
                product.mPhoto = c.getString(3);
                product.loadCategories(eventSlug);
                product.mBookmarks = Bookmark.retrieveSingleBookmarksByEntityId(product, eventSlug);
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Appends to mColoredCategories without clearing it; here it runs once on each fresh Product,
     * so no duplicates arise.
     */
    private void loadCategories(String eventSlug) {
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT category._id, category.name, category.color "
                + "FROM rel_category JOIN category ON category._id = rel_category.category_id "
                + "AND category.event_slug = rel_category.event_slug "
                + "WHERE rel_category.entity = 'product' AND rel_category.entity_id = ? AND rel_category.event_slug = ?",
                new String[]{String.valueOf(mId), eventSlug})) {
            while (c.moveToNext()) {
                // Info and parent are not read and stay null and 0.
                Category category = new Category();
                category.setId(c.getLong(0));
                category.setName(c.getString(1));
                category.setColor(c.getString(2));
                mColoredCategories.add(category);
            }
        }
    }
}
