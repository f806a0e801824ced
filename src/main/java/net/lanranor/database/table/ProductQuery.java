/*
 * Writes product records into the product table for one event. It first runs the inherited
 * category and attachment handling, then binds 16 columns to a statement compiled once per
 * instance and reused for each record. The row stores a normalized search text built from name and
 * info, plus the place_name meta value, or "" when that value is absent.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawProduct;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

public class ProductQuery extends EntityUpdater<RawProduct> {
	
	/**
	 * INSERT OR REPLACE makes an existing row with the same key be overwritten instead of causing
	 * a failure.
	 */
	private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO product(_id," +
			"event_slug,ext_id,type,name,info,cod,brand,sort,premium,ongoing,place,company,person,search_ascii,product_place_name) " +
			"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
	
	
	public ProductQuery(RequestJson<RawProduct> requestJson, String eventSlug) {
		mTableName = "product";
		mData = requestJson.content;		
		mEventSlug = eventSlug;
	}


	/**
	 * Relations are handled first, then the product row is written.
	 */
	@Override
	public void insert(RawProduct product) {
		insertOrUpdateRelations(product);
		insertOrUpdateProduct(product);
	}	

	/**
	 * Text columns fall back to "" because bindString throws on null. clearBindings drops the
	 * values left from the previous product.
	 */
	private void insertOrUpdateProduct(final RawProduct product) {
	    String currentPlaceName = "";
	    if (product.getMeta() != null && product.getMeta().get("place_name") != null) {
	        currentPlaceName = product.getMeta().get("place_name");
        }
		sqLiteStatement.clearBindings();
	    sqLiteStatement.bindLong(1, product.getId());
        sqLiteStatement.bindString(2, mEventSlug);
        sqLiteStatement.bindString(3, product.getExtId() != null ? product.getExtId() : "");
        sqLiteStatement.bindString(4, product.getType() != null ? product.getType() : "");
        sqLiteStatement.bindString(5, product.getName() != null ? product.getName() : "");
        sqLiteStatement.bindString(6, product.getInfo() != null ? product.getInfo() : "");
        sqLiteStatement.bindString(7, product.getCod() != null ? product.getCod() : "");
        sqLiteStatement.bindString(8, product.getBrand() != null ? product.getBrand() : "");
        sqLiteStatement.bindLong(9, product.getSort());
        sqLiteStatement.bindLong(10, product.getPremium());
        sqLiteStatement.bindLong(11, product.getOngoing());        
        sqLiteStatement.bindLong(12, product.getPlace());
        sqLiteStatement.bindLong(13, product.getCompany());
        sqLiteStatement.bindLong(14, product.getPerson());
       	sqLiteStatement.bindString(15, getSearchString(product));
   	 	sqLiteStatement.bindString(16, currentPlaceName);
       	sqLiteStatement.execute();	
	}
	

	/**
	 * Name and info are joined by one space, then normalized. For example, name "Lamp" and info
	 * "LED" give "Lamp LED", while info "LED" alone gives " LED".
	 */
	private String getSearchString(RawProduct product) {
		String s = "";

		if (!TextUtils.isEmpty(product.getName())) {
			s = product.getName();
		}
		
		if (!TextUtils.isEmpty(product.getInfo())) {
			s += " " + product.getInfo();
		}

		s = StringNormalizer.normalize(s);
		return s;
	}

	private void insertOrUpdateRelations(final RawProduct product) {
		manageCategoryRelations(product);
		manageAttachmentRelations(product);
	}
}
