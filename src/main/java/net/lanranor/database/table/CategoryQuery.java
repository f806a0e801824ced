/*
 * Writes a category feed into the category table of one event: the constructor stores the feed's
 * entities and the slug, and the inherited update() calls insert for each entity not flagged
 * deleted, which binds eight values and runs one INSERT OR REPLACE.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawCategory;
import net.lanranor.database.model.ralf.RequestJson;

public class CategoryQuery extends EntityUpdater<RawCategory> {

	/**
	 * Eight placeholders, bound in this column order by insertOrUpdateCategory.
	 */
	private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO category(_id,event_slug,name,info,parent,color,login_option,required) VALUES (?,?,?,?,?,?,?,?)");


	public CategoryQuery(RequestJson<RawCategory> requestJson, String eventSlug) {
		mTableName = "category";
		// Left null when the feed has no content; update() then writes nothing but still commits.
		mData = requestJson.content;
		mEventSlug = eventSlug;
	}

	@Override
	protected void insert(RawCategory category) {
		insertOrUpdateCategory(category);
	}

	private void insertOrUpdateCategory(final RawCategory category) {
		sqLiteStatement.clearBindings();
		sqLiteStatement.bindLong(1, category.getId());
		sqLiteStatement.bindString(2, mEventSlug);
		// bindString rejects null, so a missing name, info or color is stored as an empty string.
		sqLiteStatement.bindString(3, category.getName() != null ? category.getName() : "");
		sqLiteStatement.bindString(4, category.getInfo() != null ? category.getInfo() : "");
		sqLiteStatement.bindLong(5, category.getParent());
		sqLiteStatement.bindString(6, category.getColor() != null ? category.getColor() : "");
		sqLiteStatement.bindLong(7, category.getLoginOption());
		sqLiteStatement.bindLong(8, category.getRequired());
		sqLiteStatement.execute();
	}
}
