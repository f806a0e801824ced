/*
 * Robolectric tests for the session detail screen. Before each test, session 5 is stored with its
 * company, category, link and speaker in the local database. The screen is opened through the
 * companion factory and read back as text: texts flattens the visible views into one
 * pipe-separated string for the assertions, and find, tapRsvp and confirm drive the RSVP card and
 * its confirmation dialog. The tests then check the bookmark table, scheduled alarms and toasts.
 * When RSVP sync is on, they also check the bookmark held by the in-process content server.
 */
package net.lanranor.appgrade.ongoing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.ServerTest;
import net.lanranor.database.AppgradeDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OnGoingDetailFragmentTest extends ServerTest {

    /**
     * Seconds since the epoch, one hour ahead, so session 5 is still to come. RSVP stays open for
     * it, and the favorite alarm, checked at start * 1000 milliseconds, lies in the future.
     */
    private final long start = System.currentTimeMillis() / 1000 + 3600;

    /**
     * Runs before each test, so every test sees session 5 with company 4 (Acme), category 10
     * (Tech), the Slides link and speaker Ana. These rows point at the session through entity
     * 'ongoing' and id 5, or through rel_ongoing_person.
     */
    @Before
    public void storeSession() {
        session(5, start, "Keynote");
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO company(_id,event_slug,name) VALUES (4,'demo','Acme')");
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO category(_id,event_slug,name) VALUES (10,'demo','Tech')");
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO rel_category(entity,entity_id,category_id,event_slug) VALUES ('ongoing',5,10,'demo')");
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO hyperlink(entity,entity_id,name,url,event_slug) VALUES ('ongoing',5,'Slides','https://slides','demo')");
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO person(_id,event_slug,name,job_title) VALUES (1,'demo','Ana','CEO')");
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO rel_ongoing_person(ongoing_id,person_id,event_slug) VALUES (5,1,'demo')");
    }

    private static void session(long id, long startTime, String name) {
        // Each session lasts one hour (end = start + 3600) and uses company 4 and place 9 'Hall
        // A'; question_count 2 gives the '2 questions' card. The stored rsvp_count is 1, yet the
        // logged-in RSVP tests wait for '0 attendees', so once a user is logged in the shown count
        // is not this column.
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO ongoing(_id,event_slug,name,info,type,start_time,end_time,company,place,"
                + "place_name,question_enable,question_count,rsvp_enable,rsvp_count) VALUES (?,'demo',?,'The opening talk','ongoing',?,?,4,9,'Hall A',1,2,1,1)",
                new Object[]{id, name, startTime, startTime + 3600});
    }

    private View showSession(long id) {
        // Builds the fragment for the given session in event 'demo' and hands it to the base
        // class's show, whose returned view the tests read.
        return show(OnGoingDetailFragment.Companion.newInstance(id, "demo"));
    }

    private static String texts(View view) {
        // Walks the tree depth-first and appends each visible TextView's text followed by '|'. A
        // view that is not VISIBLE adds nothing, children included, so hidden cards never reach
        // the string. Example: a visible group holding 'Keynote' and a GONE 'Tech' gives
        // 'Keynote|'.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static View find(View view, String text) {
        // Returns the first TextView, in depth-first order, whose text equals the given string
        // exactly, ignoring visibility; returns null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Clicks the view two levels above the 'Attend' label, which the tests use as the RSVP
     * control, then idles so the click's work runs. With no 'Attend' label in the tree, find
     * returns null and this line throws a NullPointerException.
     */
    private static void tapRsvp(View view) {
        ((View) find(view, "Attend").getParent().getParent()).performClick();
        idle();
    }

    /**
     * Presses the positive button of the most recent dialog, which must be an androidx
     * AlertDialog, then idles so the confirmed RSVP is processed.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String rsvpBookmark() {
        // The active flag of the RSVP bookmark for session 5, as text: '1' or '0', or null while
        // no such row exists.
        return value("SELECT active FROM bookmark WHERE entity='ongoing' AND entity_id=5 AND type='rsvp'");
    }

    @Test
    public void showsTheSessionWithItsCategoryAndCards() {
        // The order of the asserted pieces fixes the card order. Title and category come first,
        // then When and where, company, place, questions and Attend, and later Links, About,
        // Speakers and Categories.
        String text = texts(showSession(5));
        assertEquals(true, text.startsWith("Keynote|Tech|When and where|"));
        assertEquals(true, text.contains("|Acme|Place|Hall A|Questions|2 questions|Attend|"));
        assertEquals(true, text.contains("|Links|Slides|https://slides|"
                + "About|The opening talk|Speakers|Ana|CEO|Categories|Tech|"));
    }

    @Test
    public void favoriteTogglesTheBookmarkAndTheAlarm() {
        showSession(5);
        OnGoingDetailFragment fragment = (OnGoingDetailFragment) current();
        // The PopupMenu only supplies an empty Menu. Calling onCreateOptionsMenu directly inflates
        // the favorite item into it, so onOptionsItemSelected can be called with that item.
        Menu menu = new PopupMenu(activity, fragment.requireView()).getMenu();
        fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
        MenuItem favorite = menu.findItem(R.id.menu_favorite);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // The first selection makes the favorite bookmark active and schedules an alarm at the
        // session start in milliseconds. The second keeps the row but sets active to 0, and leaves
        // no alarm scheduled.
        fragment.onOptionsItemSelected(favorite);
        assertEquals("1", value("SELECT active FROM bookmark WHERE entity='ongoing' AND entity_id=5 AND type='favorite'"));
        assertEquals(start * 1000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        fragment.onOptionsItemSelected(favorite);
        assertEquals("0", value("SELECT active FROM bookmark WHERE entity='ongoing' AND entity_id=5 AND type='favorite'"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void rsvpWithoutSyncAddsAndRemovesWithTheCount() throws Exception {
        // Logged in as user-1 with no rsvp_sync_enable meta row, so the RSVP is handled without
        // the server. The await lets the count settle before the first tap.
        AppgradeApplication.getUserSession().logIn("demo", "user-1", 1);
        View view = showSession(5);
        await(() -> texts(view).contains("|Attend|0 attendees|"));
        tapRsvp(view);
        confirm();
        assertEquals("You will attend this session.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", rsvpBookmark());
        // One attendee reads '1 attendee' in the singular, while zero reads '0 attendees'.
        assertEquals(true, texts(view).contains("|Attend|1 attendee|"));
        tapRsvp(view);
        confirm();
        assertEquals("You no longer attend this session.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", rsvpBookmark());
        assertEquals(true, texts(view).contains("|Attend|0 attendees|"));
    }

    @Test
    public void rsvpIsRefusedLoggedOutInConflictAndOnceClosed() {
        View view = showSession(5);
        // Logged out, the tap only shows the login toast and opens no dialog, which is why confirm
        // is not called here.
        tapRsvp(view);
        assertEquals("Please log in to continue.", ShadowToast.getTextOfLatestToast());

        AppgradeApplication.getUserSession().logIn("demo", "user-1", 1);
        // Workshop 6 runs from start + 1800 to start + 5400, overlapping session 5 (start to start
        // + 3600) by half an hour. Its active RSVP bookmark makes the tap on session 5 refused.
        session(6, start + 1800, "Workshop");
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO bookmark(entity,entity_id,type,active,event_slug) VALUES ('ongoing',6,'rsvp',1,'demo')");
        tapRsvp(view);
        assertEquals("You already attend another session at this time.", ShadowToast.getTextOfLatestToast());

        // Breakfast 7 starts at start - 7200, an hour before now, and ends at about now, so
        // answers for it are closed. It does not overlap workshop 6, so the closed message, not
        // the conflict one, is shown.
        session(7, start - 7200, "Breakfast");
        tapRsvp(showSession(7));
        assertEquals("Answers for this session are closed.", ShadowToast.getTextOfLatestToast());
        // None of the three refused taps wrote an RSVP bookmark for session 5.
        assertNull(rsvpBookmark());
    }

    @Test
    public void rsvpWithSyncGoesToTheServerAndItsBroadcastUpdatesTheCount() throws Exception {
        // Turns on RSVP sync for event demo, so the RSVP goes to the content server. The test
        // therefore awaits the new count instead of checking it at once.
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO meta(event_slug,type,name,info,mode,link) VALUES ('demo','entity_meta','rsvp_sync_enable','1','app','0')");
        AppgradeApplication.getUserSession().logIn("demo", "user-1", 1);
        View view = showSession(5);
        await(() -> texts(view).contains("|Attend|0 attendees|"));
        // Paused under another window and resumed, without being stopped.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(current(), Lifecycle.State.STARTED).commitNow();
        // Back to RESUMED; the await after the tap checks that the count still updates after this
        // pause and resume.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(current(), Lifecycle.State.RESUMED).commitNow();
        tapRsvp(view);
        confirm();
        await(() -> texts(view).contains("|Attend|1 attendee|"));
        assertEquals("You will attend this session.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", rsvpBookmark());
        // The query has no entity filter, so it relies on this being the only RSVP bookmark. The
        // local _id equals the server's id, since that id finds the bookmark in the server's store
        // with user 'user-1'.
        long serverId = Long.parseLong(value("SELECT _id FROM bookmark WHERE type='rsvp'"));
        assertEquals("user-1", server.find("demo", "bookmark", serverId).get("user").getAsString());
    }
}
