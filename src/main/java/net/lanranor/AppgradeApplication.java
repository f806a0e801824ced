package net.lanranor;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.User;
import net.lanranor.model.UserSession;
import net.lanranor.util.ResourceManager;

/**
 * The app's Application: keeps the context for code that has none, opens the database and starts
 * the image loader. The event and the colours come from the settings in res/values.
 */
public class AppgradeApplication extends Application {

    private static Context sContext;
    private static UserSession sUserSession;
    public static int listSectionColor;
    public static int mainColor;
    public static int mainTextColor;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: UserSession, the event slugs and the database all read it, and every static
        // getter here returns null until this runs.
        sContext = getApplicationContext();
        sUserSession = new UserSession(sContext);
        // The colours are read once at start and then only through these static fields.
        listSectionColor = getResources().getColor(R.color.list_section_color);
        mainColor = getResources().getColor(R.color.main_color);
        mainTextColor = getResources().getColor(R.color.main_text_color);
        AppgradeDatabase.open(sContext);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(sContext));
    }

    public static Context getContext() {
        return sContext;
    }

    public static UserSession getUserSession() {
        return sUserSession;
    }

    public static boolean isHomeContainer() {
        return ResourceManager.getFlag("home_container");
    }

    public static boolean isAppContainer() {
        return ResourceManager.getFlag("app_container");
    }

    public static boolean isLoggedInAndIsUnifiedLogin() {
        // The flag is tested first, so User.isLoggedIn() runs only when unified login is on.
        return ResourceManager.getFlag("unified_login") && User.isLoggedIn();
    }

    public static String getAppEventSlug() {
        return sContext.getString(R.string.app_event_slug);
    }

    /**
     * The event the app shows: the app's own until another (a subevent) is made current.
     */
    public static String getCurrentEventSlug() {
        // With nothing stored this gives the app's own slug, so a fresh install shows the app's
        // event.
        return sContext.getSharedPreferences("app", MODE_PRIVATE).getString("current_event_slug", getAppEventSlug());
    }

    public static void setCurrentEventSlug(String eventSlug) {
        // apply() writes to disk later, but the next getCurrentEventSlug already sees the new
        // value.
        sContext.getSharedPreferences("app", MODE_PRIVATE).edit().putString("current_event_slug", eventSlug).apply();
    }
}
