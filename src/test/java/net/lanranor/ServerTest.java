package net.lanranor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import net.lanranor.contentmanager.ContentManager;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stub content server from src/test/resources/content.json for each test, and shows
 * screens in the app's activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected ContentServer server;
    protected BaseActivity activity;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so changes such as remove() do not carry into other tests.
        server = new ContentServer(Paths.get(getClass().getResource("/content.json").toURI()));
        // Set before the test body, so every screen and sync the test starts sees this server's
        // url.
        System.setProperty("ralf_server_url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Syncs an entity of the "demo" event and waits until its table has that many rows. */
    protected static void sync(String entity, String table, int rows) throws Exception {
        // Always syncs the "demo" event.
        new ContentManager("demo").updateEntity(entity);
        await(() -> String.valueOf(rows).equals(value("SELECT count(*) FROM " + table)));
    }

    /** Runs the main looper until the condition holds (callbacks arrive there). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 polls 25 ms apart, about 5 seconds. The main looper is idled each time so
        // posted callbacks run.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met on the last idle still passes.
        if (!condition.call()) throw new AssertionError("timed out");
    }

    /** The first column of the first row, or null when there is none. */
    protected static String value(String sql, Object... args) {
        String[] strings = new String[args.length];
        // Arguments are bound as text, e.g. a long 5 binds as "5".
        for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery(sql, strings)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected View show(Fragment fragment) {
        // Each call starts a new activity and replaces the field.
        activity = Robolectric.setupActivity(BaseActivity.class);
        activity.switchContent(fragment);
        // Idling commits the fragment transaction, so the view exists before requireView.
        idle();
        return fragment.requireView();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment current() {
        // Null when no fragment is in the content view, e.g. after the form pops itself.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The message of the dialog on screen, or null. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Also null when the latest dialog was already dismissed.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    protected static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idling lets what the click posts run before the test asserts.
        idle();
    }
}
