package net.lanranor.util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;

/**
 * The images shown while a thumbnail loads and where there is none.
 */
public class Placeholder {

    /**
     * Resolved with the application context, so theme attributes come from the application's
     * theme, not an activity's.
     */
    public static Drawable loadingThumbnailImage() {
        return ContextCompat.getDrawable(AppgradeApplication.getContext(), R.drawable.placeholder_loading);
    }

    public static Drawable emptyThumbnailImage() {
        return ContextCompat.getDrawable(AppgradeApplication.getContext(), R.drawable.placeholder_empty);
    }
}
