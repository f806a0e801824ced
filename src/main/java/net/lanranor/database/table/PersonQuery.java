/*
 * Writes one person record into the person table and, when present, a matchmaking flag into the
 * meta table, all tagged with the event slug given at construction. Each insert first runs the
 * inherited category handling and then builds the row. The photo, company name and headline come
 * from the attachment and the meta map, and a normalized search text is built from the person's
 * fields. All 24 columns are bound to a statement compiled once per instance and reused. Deleting
 * a person also removes its rel_ongoing_person rows for the same event.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawAttachment;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

public class PersonQuery extends EntityUpdater<RawPerson> {

	/**
	 * Compiled when the object is built and reused for every record. INSERT OR REPLACE makes a
	 * record whose key already exists overwrite the stored row instead of failing. The bind
	 * indexes below follow the column order listed here.
	 */
	private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO person(_id,event_slug,ext_id,name,info,premium,type,company,mail,phone,job_title,city,state,country,attending_start_time,attending_end_time,is_available_for_meeting,search_ascii,photo,company_name,headline,team,credential_id,apid) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
	/**
	 * Column order is event_slug, type, name, info, mode, link. The type gets "entity_meta", the
	 * name gets the meta key, the info gets its value, the mode gets "person" and the link gets
	 * the person id.
	 */
	SQLiteStatement sqLiteMetaStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO meta(event_slug,type,name,info,mode,link) VALUES (?,?,?,?,?,?)");
	
	
	/**
	 * Takes the records to write from the request's content and keeps the slug that every written
	 * row is tagged with.
	 */
	public PersonQuery(RequestJson<RawPerson> requestJson, String eventSlug) {
		mTableName = "person";
		mData = requestJson.content;		
		mEventSlug = eventSlug;
	}	
	
	/**
	 * Category relations are handled before the person row is written.
	 */
	@Override
	protected void insert(RawPerson person) {
		insertOrUpdateRelations(person);
		insertOrUpdatePerson(person);
	}

	/**
	 * Photo, company name and headline stay empty strings when missing, so those columns are never
	 * bound to null. Attachment relations are handled only when the person has an attachment. The
	 * matchmaking meta row is written before the person row.
	 */
	private void insertOrUpdatePerson(final RawPerson person) {
	    String currentPhotoUrl = "";
	    String currentCompanyName = "";
	    String currentHeadline = "";
		if (person.getAttachment() != null) {
		    // A thumbnail wins over a full image; only the first entry of either list is used.
		    if (person.getAttachment().getThumbnail() != null && !person.getAttachment().getThumbnail().isEmpty()) {
		        currentPhotoUrl = person.getAttachment().getThumbnail().get(0);
		    }
		    else if (person.getAttachment().getImage() != null && !person.getAttachment().getImage().isEmpty()) {
		        currentPhotoUrl = person.getAttachment().getImage().get(0);
		    }
		    manageAttachmentRelations(person);
		}
		if (person.getMeta() != null && person.getMeta().get("company_name") != null) {
            currentCompanyName = person.getMeta().get("company_name");
        }
        if (person.getMeta() != null && person.getMeta().get("headline") != null) {
            currentHeadline = person.getMeta().get("headline");
        }
        
        // Written only when the key has a value; the person id goes into the link column so the
        // flag can be found per person.
        if (person.getMeta() != null && person.getMeta().get("participant_matchmaking_enable") != null) {
            sqLiteMetaStatement.clearBindings();
            sqLiteMetaStatement.bindString(1, mEventSlug);
            sqLiteMetaStatement.bindString(2, "entity_meta");
            sqLiteMetaStatement.bindString(3, "participant_matchmaking_enable");
            sqLiteMetaStatement.bindString(4, person.getMeta().get("participant_matchmaking_enable"));
            sqLiteMetaStatement.bindString(5, "person");
            sqLiteMetaStatement.bindLong(6, person.getId());
            sqLiteMetaStatement.execute();
        }
		
		// Each nullable text falls back to "" because SQLiteStatement.bindString throws on null.
		// clearBindings drops the values left from the previous record.
		sqLiteStatement.clearBindings();
	    sqLiteStatement.bindLong(1, person.getId());
        sqLiteStatement.bindString(2, mEventSlug);
		sqLiteStatement.bindString(3, person.getExtId() != null ? person.getExtId() : "");
		sqLiteStatement.bindString(4, person.getName() != null ? person.getName() : "");		
		sqLiteStatement.bindString(5, person.getInfo() != null ? person.getInfo() : "");
		sqLiteStatement.bindLong(6, person.getPremium());
		sqLiteStatement.bindString(7, person.getType() != null ? person.getType() : "");		
		sqLiteStatement.bindLong(8, person.getCompany());		
		sqLiteStatement.bindString(9, person.getEmail() != null ? person.getEmail() : "");
		sqLiteStatement.bindString(10, person.getPhone() != null ? person.getPhone() : "");
		sqLiteStatement.bindString(11, person.getJobTitle() != null ? person.getJobTitle() : "");
        sqLiteStatement.bindString(12,  person.getCity() != null ? person.getCity() : "");
        sqLiteStatement.bindString(13, person.getState() != null ? person.getState() : "");
        sqLiteStatement.bindString(14, person.getCountry() != null ? person.getCountry() : "");
        sqLiteStatement.bindLong(15, person.getAttendingStartTime());
        sqLiteStatement.bindLong(16, person.getAttendingEndTime());
        sqLiteStatement.bindLong(17, person.isAvailableForMeeting());
        sqLiteStatement.bindString(18, getSearchString(person));        
        sqLiteStatement.bindString(19, currentPhotoUrl);
        sqLiteStatement.bindString(20, currentCompanyName);
        sqLiteStatement.bindString(21, currentHeadline);
        sqLiteStatement.bindLong(22, person.getTeam());
        sqLiteStatement.bindString(23, person.getCredentialId() != null ? person.getCredentialId() : "");
        sqLiteStatement.bindString(24, person.getApid() != null ? person.getApid() : "");
        
		sqLiteStatement.execute();		
	}

	
	/**
	 * Joins name, info, job title and the company_name meta value with single spaces, skipping
	 * empty ones, then normalizes the result. For example, name "Ana", no info, job "Chef" and
	 * company "Lux" give "Ana Chef Lux" before normalizing. With no name but info "x", the text is
	 * " x", with a leading space.
	 */
	private String getSearchString(RawPerson person) {
		String s = "";

		if (!TextUtils.isEmpty(person.getName())) {
			s = person.getName(); 
		}
		if (!TextUtils.isEmpty(person.getInfo())) {
            s += " " + person.getInfo();
        }
		if (!TextUtils.isEmpty(person.getJobTitle())) {
			s += " " + person.getJobTitle();
		}
		if (person.getMeta() != null && person.getMeta().containsKey("company_name")) {
		    if (!TextUtils.isEmpty(person.getMeta().get("company_name"))) {
		        s += " " + person.getMeta().get("company_name");
		    }
		}
		s = StringNormalizer.normalize(s);
		return s;
	}

	/**
	 * Only categories are handled here, because attachments are handled in insertOrUpdatePerson
	 * and only when an attachment is present.
	 */
	private void insertOrUpdateRelations(final RawPerson person) {
		manageCategoryRelations(person);
	}
	
	/**
	 * After the inherited delete, rows in rel_ongoing_person for this person within the same event
	 * are also removed. The id is bound as a string.
	 */
	@Override
	protected void delete(RawPerson person) {
	    super.delete(person);
	    AppgradeDatabase.mSqliteDatabase.execSQL("DELETE FROM rel_ongoing_person WHERE person_id = ? AND event_slug = ?",
	            new Object[]{String.valueOf(person.getId()), mEventSlug});	    
	}
	
}
