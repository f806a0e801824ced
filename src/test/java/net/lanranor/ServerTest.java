package net.lanranor;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import net.lanranor.contentmanager.ContentManager;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the stub content server from src/test/resources/content.json for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(Paths.get(getClass().getResource("/content.json").toURI()));
        System.setProperty("ralf_server_url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Syncs an entity of the "demo" event and waits until its table has that many rows. */
    protected static void sync(String entity, String table, int rows) throws Exception {
        new ContentManager("demo").updateEntity(entity);
        await(() -> String.valueOf(rows).equals(value("SELECT count(*) FROM " + table)));
    }

    /** Runs the main looper until the condition holds (callbacks arrive there). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) throw new AssertionError("timed out");
    }

    /** The first column of the first row, or null when there is none. */
    protected static String value(String sql, Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = String.valueOf(args[i]);
        try (Cursor c = AppgradeDatabase.mSqliteDatabase.rawQuery(sql, strings)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
