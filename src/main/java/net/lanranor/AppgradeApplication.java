package net.lanranor;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.lanranor.database.AppgradeDatabase;

/**
 * The app's Application: keeps the context for code that has none, opens the database and starts
 * the image loader. The event and the colours come from the settings in res/values.
 */
public class AppgradeApplication extends Application {

    private static Context sContext;
    public static int listSectionColor;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        listSectionColor = getResources().getColor(R.color.list_section_color);
        AppgradeDatabase.open(sContext);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(sContext));
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getAppEventSlug() {
        return sContext.getString(R.string.app_event_slug);
    }

    public static String getCurrentEventSlug() {
        return getAppEventSlug();
    }
}
