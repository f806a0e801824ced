/*
 * Hands a url to whichever app handles VIEW intents, starting it from the application context.
 */
package net.lanranor.util;

import android.content.Intent;
import android.net.Uri;

import net.lanranor.AppgradeApplication;

/**
 * Opens links in the browser.
 */
public class Chrome {

    public static void open(String url) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a context that is
        // not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppgradeApplication.getContext().startActivity(intent);
    }
}
