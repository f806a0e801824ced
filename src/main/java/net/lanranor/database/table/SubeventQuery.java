/*
 * Stores subevent records for one event in three steps: inherited attachment handling, then a
 * 17-column row in the subevent table, then up to three meta rows. The meta rows are tagged with
 * the subevent's own slug, not the event slug given at construction. They carry the first image
 * URL, the restricted flag and an inverted registration flag. Both statements are compiled once
 * per instance and rebound for each record.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawSubevent;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

public class SubeventQuery extends EntityUpdater<RawSubevent> {
	
	/**
	 * INSERT OR REPLACE lets a repeated key overwrite the stored row instead of failing.
	 */
	private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO subevent(_id," +
			"event_slug,name,info,type,address,timezone,start_time,end_time,pub_time,register_enable,ext_id,slug,user_level,restricted,search_ascii,custom_url) " +
            "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

	/**
	 * Column order here is name, info, mode, link, type, event_slug, and saveMeta binds by these
	 * positions.
	 */
	private SQLiteStatement sqLiteMetaStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO meta(name,info,mode,link,type,event_slug) VALUES (?,?,?,?,?,?)");
	
	
	public SubeventQuery(RequestJson<RawSubevent> requestJson, String eventSlug) {
		mTableName = "subevent";
		mData = requestJson.content;		
		mEventSlug = eventSlug;
	}
	
	/**
	 * Steps run in a fixed order: attachments, then the subevent row, then its meta rows.
	 */
	@Override
	protected void insert(RawSubevent subevent) {
		insertOrUpdateRelations(subevent);
		insertOrUpdateSubevent(subevent);
		insertOrUpdateMeta(subevent);
	}	
	

	/**
	 * Nullable text falls back to "" because bindString throws on null. The search column holds
	 * only the normalized name.
	 */
	private void insertOrUpdateSubevent(final RawSubevent subevent) {
		sqLiteStatement.clearBindings();
		sqLiteStatement.bindLong(1, subevent.getId());
		sqLiteStatement.bindString(2, mEventSlug);
		sqLiteStatement.bindString(3, subevent.getName() != null ? subevent.getName() : "");
		sqLiteStatement.bindString(4, subevent.getInfo() != null ? subevent.getInfo() : "");
		sqLiteStatement.bindString(5, subevent.getType() != null ? subevent.getType() : "");
		sqLiteStatement.bindString(6, subevent.getAddress() != null ? subevent.getAddress() : "");		
		sqLiteStatement.bindString(7, subevent.getTimezone() != null ? subevent.getTimezone() : "");
		sqLiteStatement.bindLong(8, subevent.getStartTime());
		sqLiteStatement.bindLong(9, subevent.getEndTime());
		sqLiteStatement.bindLong(10, subevent.getPubTime());
		sqLiteStatement.bindLong(11, subevent.getRegisterEnabled());
		sqLiteStatement.bindString(12, subevent.getExtId() != null ? subevent.getExtId() : "");
		sqLiteStatement.bindString(13, subevent.getSlug() != null ? subevent.getSlug() : "");
		sqLiteStatement.bindLong(14, subevent.getUserLevel());
		sqLiteStatement.bindLong(15, subevent.getRestricted());
		sqLiteStatement.bindString(16, getSearchString(subevent));
		sqLiteStatement.bindString(17, subevent.getCustomURL() != null ? subevent.getCustomURL() : "");		
		
		sqLiteStatement.execute();		
	}	

	/**
	 * Returns the normalized name, or the normalized empty string when the name is empty.
	 */
	private String getSearchString(RawSubevent subevent) {
		String s = "";

		if (!TextUtils.isEmpty(subevent.getName())) {
			s = subevent.getName();
		}

		s = StringNormalizer.normalize(s);
		return s;
	}

	private void insertOrUpdateRelations(final RawSubevent subevent) {
		manageAttachmentRelations(subevent);
	}

	/**
	 * The image row is written only when the attachment has at least one image, and it uses the
	 * first one. Registration is stored inverted: a getRegisterEnabled() value of 1 gives "0", and
	 * any other value, such as 0 or 2, gives "1".
	 */
	private void insertOrUpdateMeta(final RawSubevent subevent) {
	    // The meta name is the resource entry name of R.string.event_image, not its text.
	    if (subevent.getAttachment() != null && subevent.getAttachment().getImage() != null && subevent.getAttachment().getImage().size() > 0) {
	        saveMeta(AppgradeApplication.getContext().getResources().getResourceEntryName(R.string.event_image), subevent.getAttachment().getImage().get(0), subevent.getSlug());
	    }
	    saveMeta("event_restricted", String.valueOf(subevent.getRestricted()), subevent.getSlug());
	    saveMeta("login_register_disable", subevent.getRegisterEnabled() == 1 ? "0" : "1", subevent.getSlug());
	}
	
	/**
	 * Every meta row here uses mode "app", link 0 and type "entity_meta"; a null name, info or event
	 * slug becomes an empty string, as the subevent row stores a missing slug.
	 */
	private void saveMeta(String name, String info, String eventSlug) {
	    sqLiteMetaStatement.clearBindings();
	    sqLiteMetaStatement.bindString(1, name != null ? name : "");
	    sqLiteMetaStatement.bindString(2, info != null ? info : "");
	    sqLiteMetaStatement.bindString(3, "app");
	    sqLiteMetaStatement.bindLong(4, 0);
	    sqLiteMetaStatement.bindString(5, "entity_meta");
	    sqLiteMetaStatement.bindString(6, eventSlug != null ? eventSlug : "");
	    sqLiteMetaStatement.execute();
	}
}
