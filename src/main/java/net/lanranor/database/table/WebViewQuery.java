/*
 * Writes webview records into the webview table for one event. Nine columns, including a
 * normalized search text, are bound to a statement compiled once per instance and reused for each
 * record. No relation or meta rows are written.
 */
package net.lanranor.database.table;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.database.model.ralf.RawWebView;
import net.lanranor.database.model.ralf.RequestJson;
import net.lanranor.util.StringNormalizer;

public class WebViewQuery extends EntityUpdater<RawWebView> {
	
	/**
	 * INSERT OR REPLACE makes a repeated key overwrite the stored row instead of failing.
	 */
	private SQLiteStatement sqLiteStatement = AppgradeDatabase.mSqliteDatabase.compileStatement("INSERT OR REPLACE INTO webview(_id,event_slug,name,info,icon,type,sort,mode,search_ascii) VALUES (?,?,?,?,?,?,?,?,?)");
	
	
	public WebViewQuery(RequestJson<RawWebView> requestJson, String eventSlug) {
		mTableName = "webview";
		mData = requestJson.content;		
		mEventSlug = eventSlug;
	}


	@Override
	protected void insert(RawWebView webView) {
		insertOrUpdateWebView(webView);
	}

	/**
	 * Nullable text falls back to "" because bindString throws on null. clearBindings drops the
	 * values left from the previous record.
	 */
	private void insertOrUpdateWebView(final RawWebView webView) {
		sqLiteStatement.clearBindings();
		sqLiteStatement.bindLong(1, webView.getId());
		sqLiteStatement.bindString(2, mEventSlug);
		sqLiteStatement.bindString(3, webView.getName() != null ? webView.getName() : "");
		sqLiteStatement.bindString(4, webView.getInfo() != null ? webView.getInfo() : "");
		sqLiteStatement.bindString(5, webView.getIcon() != null ? webView.getIcon() : "");
		sqLiteStatement.bindString(6, webView.getType() != null ? webView.getType() : "");
        sqLiteStatement.bindLong(7, webView.getSort());
        sqLiteStatement.bindString(8, webView.getMode() != null ? webView.getMode() : "");
        sqLiteStatement.bindString(9, getSearchString(webView));
		sqLiteStatement.execute();
	}	

	/**
	 * Name and info are joined by a space, then normalized. For example, "Map" and "Hall B" give
	 * "Map Hall B" before normalizing, while info alone gives a leading space.
	 */
	private String getSearchString(RawWebView webView) {
		String s = "";

		if (!TextUtils.isEmpty(webView.getName())) {
			s = webView.getName();
		}		
		if (!TextUtils.isEmpty(webView.getInfo())) {
			s += " " + webView.getInfo();
		}
		
		s = StringNormalizer.normalize(s);
		return s;
	}	
}
