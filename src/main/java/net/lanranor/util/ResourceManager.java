/*
 * Every string lookup first looks for a local meta row with the event slug, the name and mode
 * 'app', then falls back to the string resource. The int overloads get the name from the resource
 * id, and the String overloads find the id from the name. The one-argument overloads use the
 * current event slug. getFlag and getConfigList parse the strings these lookups return.
 */
package net.lanranor.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.database.AppgradeDatabase;

/**
 * The app's texts and settings. An event's meta rows of mode "app" override the app's string
 * resource of the same name; a name that neither has gives "".
 */
public class ResourceManager {

    public static String getString(int resourceId) {
        return getString(resourceId, AppgradeApplication.getCurrentEventSlug());
    }

    public static String getString(int resourceId, String eventSlug) {
        Context context = AppgradeApplication.getContext();
        // getResourceEntryName turns an id such as R.string.yes into "yes", the name that meta
        // rows use.
        String eventValue = getEventValue(context.getResources().getResourceEntryName(resourceId), eventSlug);
        return eventValue != null ? eventValue : context.getString(resourceId);
    }

    public static String getString(String name) {
        return getString(name, AppgradeApplication.getCurrentEventSlug());
    }

    private static String getString(String name, String eventSlug) {
        String eventValue = getEventValue(name, eventSlug);
        if (eventValue != null) {
            return eventValue;
        }
        Context context = AppgradeApplication.getContext();
        int resourceId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier gives 0 for an unknown name, which becomes "".
        return resourceId != 0 ? context.getString(resourceId) : "";
    }

    public static boolean getFlag(String name) {
        String value = getString(name);
        // Only "1", or "true" in any case, counts as set. "yes", "0" and "" are all false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * A comma separated setting as a list; an empty setting gives an empty list.
     */
    public static List<String> getConfigList(String name, String eventSlug) {
        String value = getString(name, eventSlug);
        List<String> list = new ArrayList<>();
        // For example, " a, ,b " splits into " a", " ", "b " and gives [a, b]. Blank items are
        // dropped, so "" gives an empty list.
        for (String item : Arrays.asList(value.split(","))) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    private static String getEventValue(String name, String eventSlug) {
        // With no event slug the database is skipped, and only resources answer.
        if (eventSlug == null) {
            return null;
        }
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery(
                "SELECT info FROM meta WHERE event_slug = ? AND name = ? AND mode = 'app'", new String[]{eventSlug, name})) {
            // No row gives null and so the resource fallback. With several rows, the cursor's
            // first one wins.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
