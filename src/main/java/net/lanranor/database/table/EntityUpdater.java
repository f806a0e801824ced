/*
 * Subclasses fill mTableName, mData and mEventSlug in their constructors and implement insert;
 * update() walks mData inside one transaction, deleting flagged items and inserting the rest. The
 * relation helpers, which an insert may call, first delete the item's rows for this table and
 * event, then add one row per category id or url. Both relation statements are compiled when the
 * object is built, so AppgradeDatabase.mSqliteDatabase must be open by then.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawAttachment;
import net.lanranor.database.model.ralf.RawEntity;

/**
 * Base of the table updaters: writes one feed of an entity into its table, in one transaction.
 */
public abstract class EntityUpdater<T extends RawEntity> {

	protected String mTableName;
	protected List<T> mData;
	protected String mEventSlug;
	private final SQLiteStatement mCategoryStatement = AppgradeDatabase.mSqliteDatabase.compileStatement(
			"INSERT INTO rel_category(entity,entity_id,category_id,event_slug) VALUES (?,?,?,?)");
	private final SQLiteStatement mAttachmentStatement = AppgradeDatabase.mSqliteDatabase.compileStatement(
			"INSERT INTO rel_attachment(entity,entity_id,type,url,event_slug) VALUES (?,?,?,?,?)");

	public void update() {
		// If any insert or delete throws, setTransactionSuccessful is skipped and endTransaction
		// rolls back every item of the feed, not just the failing one.
		AppgradeDatabase.mSqliteDatabase.beginTransaction();
		try {
			if (mData != null) {
				for (T item : mData) {
					if (item.isDeleted()) {
						delete(item);
					} else {
						insert(item);
					}
				}
			}
			AppgradeDatabase.mSqliteDatabase.setTransactionSuccessful();
		} finally {
			AppgradeDatabase.mSqliteDatabase.endTransaction();
		}
	}

	protected abstract void insert(T item);

	protected void delete(T item) {
		// Removes only the row of this event, leaving the entity's rows in rel_category and
		// rel_attachment untouched.
		AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM " + mTableName + " WHERE _id = ? AND event_slug = ?",
				new Object[]{item.getId(), mEventSlug});
	}

	protected void manageCategoryRelations(T item) {
		// Clearing first makes a resent item replace its categories instead of adding to them:
		// item 5 with {1,2} resent with {2,3} ends with rows for 2 and 3 only.
		deleteRelations("rel_category", item);
		if (item.getCategory() == null) {
			return;
		}
		for (Long categoryId : item.getCategory()) {
			mCategoryStatement.bindString(1, mTableName);
			mCategoryStatement.bindLong(2, item.getId());
			mCategoryStatement.bindLong(3, categoryId);
			mCategoryStatement.bindString(4, mEventSlug);
			mCategoryStatement.executeInsert();
		}
	}

	protected void manageAttachmentRelations(T item) {
		deleteRelations("rel_attachment", item);
		RawAttachment attachment = item.getAttachment();
		if (attachment == null) {
			return;
		}
		insertAttachments(item, "image", attachment.getImage());
		insertAttachments(item, "thumbnail", attachment.getThumbnail());
	}

	private void insertAttachments(T item, String type, List<String> urls) {
		if (urls == null) {
			return;
		}
		for (String url : urls) {
			mAttachmentStatement.bindString(1, mTableName);
			mAttachmentStatement.bindLong(2, item.getId());
			mAttachmentStatement.bindString(3, type);
			mAttachmentStatement.bindString(4, url);
			mAttachmentStatement.bindString(5, mEventSlug);
			mAttachmentStatement.executeInsert();
		}
	}

	private void deleteRelations(String relationTable, T item) {
		AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM " + relationTable + " WHERE entity = ? AND entity_id = ? AND event_slug = ?",
				new Object[]{mTableName, item.getId(), mEventSlug});
	}
}
