package net.lanranor.util;

import net.lanranor.AppgradeApplication;

/**
 * The app's text lookup.
 */
public class ResourceManager {

    public static String getString(int resourceId) {
        return AppgradeApplication.getContext().getString(resourceId);
    }
}
