package net.lanranor.framework.app.analytics;

import android.util.Log;

/**
 * Stand-in: the analytics service can't be had here, so events are only logged.
 */
public class Analytics {

    /**
     * Values are only concatenated, so nulls print as "null".
     */
    public static void sendFilterEvent(String screenName, String filter, String entityName, String entityType) {
        Log.d("Analytics", "filter " + screenName + " " + entityName + "/" + entityType + ": " + filter);
    }
}
