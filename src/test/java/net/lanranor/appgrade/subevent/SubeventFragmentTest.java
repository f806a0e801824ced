/*
 * Robolectric tests of the subevent list. Four day subevents are stored around the current time,
 * and rows reads their names from the list's cursor items after idling. The tests check the split
 * into upcoming and past lists, and narrowing by search text and by category id. They also check
 * what a tap does: open a subevent's detail, or switch the app to that subevent's own event slug
 * and the home screen its meta rows name.
 */
package net.lanranor.appgrade.subevent;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.ServerTest;
import net.lanranor.database.AppgradeDatabase;

import org.junit.Before;
import org.junit.Test;

public class SubeventFragmentTest extends ServerTest {

    /**
     * Current time in seconds; the subevent offsets below are counted from it.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void storeSubevents() {
        // Days one and two are in the past and days three and four lie ahead, each lasting one
        // hour. Only Day Four is in category 10.
        subevent(1, "Día Uno", -3 * 86400, "day-one");
        subevent(2, "Day Two", -2 * 86400, "day-two");
        subevent(3, "Day Three", 86400, "day-three");
        subevent(4, "Day Four", 2 * 86400, "day-four");
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO rel_category(entity,entity_id,category_id,event_slug) VALUES ('subevent',4,10,'demo')");
    }

    private void subevent(long id, String name, long offset, String slug) {
        // search_ascii is just the lower-cased name here, so the search test matches 'four'
        // against 'day four'.
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO subevent(_id,event_slug,name,type,start_time,end_time,slug,search_ascii) "
                + "VALUES (?,'demo',?,'day',?,?,?,?)", new Object[]{id, name, now + offset, now + offset + 3600, slug, name.toLowerCase()});
    }

    private String rows() {
        // Idles first so pending loads have filled the list. Gives an empty string while the list
        // is hidden or has no adapter, and skips items that are not cursors.
        idle();
        ListView list = activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list.getVisibility() == ListView.VISIBLE && adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Cursor) rows.append(((Cursor) adapter.getItem(i)).getString(((Cursor) adapter.getItem(i)).getColumnIndex("name"))).append(';');
        }
        return rows.toString();
    }

    @Test
    public void upcomingAndPastListsAreSplitByEndTimeAndThePastButtonOpensThePast() {
        show(SubeventFragment.newInstance("day"));
        // Upcoming rows come earliest first, while the past list below shows the latest first: Day
        // Two before Día Uno.
        assertEquals("Day Three;Day Four;", rows());
        click(activity.findViewById(R.id.list), R.id.button_detail);
        assertEquals("Day Two;Día Uno;", rows());
    }

    @Test
    public void searchAndCategoryFilterNarrowTheRows() {
        SubeventFragment fragment = SubeventFragment.newInstance("day");
        show(fragment);
        MenuBuilder menu = new MenuBuilder(activity);
        fragment.onCreateOptionsMenu(menu, new SupportMenuInflater(activity));
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("four", false);
        // Only Day Four's search text contains 'four'; the empty query on the next line brings all
        // rows back before the category check.
        assertEquals("Day Four;", rows());
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("", false);
        // filter takes a category id as a string. Category 10 holds only Day Four, and no subevent
        // has category 11, so that filter lists nothing.
        fragment.filter("10");
        assertEquals("Day Four;", rows());
        fragment.filter("11");
        assertEquals("", rows());
    }

    @Test
    public void anItemOpensItsDetailOrEntersASubeventWithItsOwnMenu() throws Exception {
        show(SubeventFragment.newInstance("day"));
        ListView list = activity.findViewById(R.id.list);
        // Clicks position 1 with row id 3; the detail that opens carries objectId 3.
        list.performItemClick(null, 1, 3);
        idle();
        assertEquals(SubeventDetailFragment.class, current().getClass());
        assertEquals(3, current().requireArguments().getLong("objectId"));

        // These meta rows give the day-four event a product menu entry and a home_mode of
        // 'product', so entering it lands on ProductFragment.
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO meta(event_slug,type,name,info,mode,link) VALUES "
                + "('day-four','menu','product','shop','app','0'),('day-four','entity_meta','home_mode','product','app','0')");
        // Returns to the list, whose ListView is then looked up anew rather than reusing the
        // earlier reference.
        activity.getSupportFragmentManager().popBackStackImmediate();
        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, 2, 4);
        idle();
        // Entering subevent 4 switches the app's current event slug to that subevent's own slug.
        assertEquals("day-four", AppgradeApplication.getCurrentEventSlug());
        assertEquals("ProductFragment", current().getClass().getSimpleName());
    }
}
