package net.lanranor.model;

import android.database.Cursor;

import net.lanranor.database.AppgradeDatabase;

/**
 * A web view of an event: a page shown in the app, or a link ("url" mode) opened in the browser.
 */
public class WebView extends Entity {

    private String mInfo;
    private String mMode;

    public WebView() {
        super("webview");
    }

    public String getInfo() {
        return mInfo;
    }

    public String getMode() {
        return mMode;
    }

    /**
     * When no row matches, the id is still set but info and mode stay null. Callers must allow for
     * both.
     */
    public static WebView retrieveData(long id, String eventSlug) {
        WebView webView = new WebView();
        webView.mId = id;
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery("SELECT info, mode FROM webview WHERE _id = ? AND event_slug = ?",
                new String[]{String.valueOf(id), eventSlug})) {
            if (c.moveToFirst()) {
                webView.mInfo = c.getString(0);
                webView.mMode = c.getString(1);
            }
        }
        return webView;
    }
}
