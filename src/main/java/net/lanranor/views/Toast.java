/*
 * Forwards to android.widget.Toast, exposing its LENGTH_LONG and makeText under the app's class
 * and returning the platform toast unchanged.
 */
package net.lanranor.views;

import android.content.Context;

/**
 * The app's toasts.
 */
public class Toast {

    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    public static android.widget.Toast makeText(Context context, String text, int duration) {
        return android.widget.Toast.makeText(context, text, duration);
    }
}
