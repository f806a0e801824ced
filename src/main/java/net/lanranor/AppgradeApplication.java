package net.lanranor;

import android.app.Application;
import android.content.Context;

import net.lanranor.database.AppgradeDatabase;

/**
 * The app's Application: keeps the context for code that has none and opens the database.
 */
public class AppgradeApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        AppgradeDatabase.open(sContext);
    }

    public static Context getContext() {
        return sContext;
    }
}
