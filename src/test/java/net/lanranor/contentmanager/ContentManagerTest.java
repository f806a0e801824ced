/*
 * Tests of syncing from the in-process content server into the local SQLite tables, one test per
 * entity type. Each calls the base class's sync, then reads columns back with value, often joined
 * with '|' into one string. They check the stored fields, the derived search_ascii text, meta rows
 * and relation rows. The person and product tests also mark an item deleted on the server and sync
 * again; the person test checks that the row and its links go away.
 */
package net.lanranor.contentmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.ServerTest;
import net.lanranor.database.AppgradeDatabase;

import org.junit.Test;

public class ContentManagerTest extends ServerTest {

    @Test
    public void personSyncStoresRowsMetaAndRelationsAndDeletesRemovedOnes() throws Exception {
        sync("person", "person", 2);
        // In SQLite, || yields NULL if any part is NULL, so a match here also shows that none of
        // these columns is null.
        assertEquals("Ana Pérez|ana@example.org|CEO|4|participant|http://img/ana-th.png|Acme|Hello",
                value("SELECT name||'|'||mail||'|'||job_title||'|'||company||'|'||type||'|'||photo||'|'||company_name||'|'||headline FROM person WHERE _id=1 AND event_slug='demo'"));
        // search_ascii is lower-cased with the accent removed ('Pérez' becomes 'perez'), and holds
        // more than the name: here a role, the job title and the company.
        assertEquals("ana perez speaker ceo acme", value("SELECT search_ascii FROM person WHERE _id=1"));
        // Person 2 stores an empty company_name and headline rather than null, or this
        // concatenation would be null.
        assertEquals("http://img/bo.png||", value("SELECT photo||'|'||company_name||'|'||headline FROM person WHERE _id=2"));
        // A per-person meta row: mode 'person' and link '1' tie the matchmaking flag to person 1.
        assertEquals("1", value("SELECT info FROM meta WHERE event_slug='demo' AND type='entity_meta' AND name='participant_matchmaking_enable' AND mode='person' AND link='1'"));
        assertEquals("10", value("SELECT category_id FROM rel_category WHERE entity='person' AND entity_id=1"));
        assertEquals("2", value("SELECT count(*) FROM rel_attachment WHERE entity='person' AND entity_id=1"));

        // Both persons are linked to session 9, so the next sync can show that only the removed
        // person's links are dropped.
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO rel_ongoing_person(ongoing_id,person_id,event_slug) VALUES (9,1,'demo'),(9,2,'demo')");
        server.remove("demo", "person", 1);
        sync("person", "person", 1);
        assertNull(value("SELECT name FROM person WHERE _id=1"));
        assertEquals("2", value("SELECT group_concat(person_id) FROM rel_ongoing_person"));
        assertEquals("1", value("SELECT count(*) FROM meta"));
    }

    @Test
    public void productSync() throws Exception {
        sync("product", "product", 3);
        // Product 12 with no place gets an empty place name rather than null.
        assertEquals("", value("SELECT product_place_name FROM product WHERE _id=12"));
        // search_ascii joins name and info in lower case: 'Mug' and 'Blue' give 'mug blue'.
        assertEquals("Mug|Blue|3|1|Hall A|mug blue", value("SELECT name||'|'||info||'|'||sort||'|'||premium||'|'||product_place_name||'|'||search_ascii FROM product WHERE _id=5 AND event_slug='demo'"));
        assertEquals("10,11", value("SELECT group_concat(category_id) FROM rel_category WHERE entity='product' AND entity_id=5"));
        // Syncs again after product 5 is marked deleted; no column is checked afterwards.
        server.remove("demo", "product", 5);
        sync("product", "product", 2);
    }

    @Test
    public void subeventSyncStoresRowsAndItsThreeMetaRows() throws Exception {
        sync("subevent", "subevent", 3);
        // 'Día Uno' becomes 'dia uno' in search_ascii, lower-cased with the accent dropped.
        assertEquals("Día Uno|day-one|100|200|1|dia uno", value("SELECT name||'|'||slug||'|'||start_time||'|'||end_time||'|'||register_enable||'|'||search_ascii FROM subevent WHERE _id=7"));
        // The image meta row is keyed by the resource entry name of R.string.event_image, so the
        // test looks that name up instead of writing it out.
        String imageName = AppgradeApplication.getContext().getResources().getResourceEntryName(R.string.event_image);
        // A subevent's meta rows are stored under the subevent's own slug, not under 'demo'.
        assertEquals("http://img/day.png", value("SELECT info FROM meta WHERE event_slug='day-one' AND name=? AND mode='app' AND type='entity_meta' AND link='0'", imageName));
        assertEquals("1", value("SELECT info FROM meta WHERE event_slug='day-one' AND name='event_restricted'"));
        assertEquals("0", value("SELECT info FROM meta WHERE event_slug='day-one' AND name='login_register_disable'"));
        assertEquals("1", value("SELECT info FROM meta WHERE event_slug='day-two' AND name='login_register_disable'"));
        // Day two gets a login_register_disable row but no image row.
        assertNull(value("SELECT info FROM meta WHERE event_slug='day-two' AND name=?", imageName));
        // A meta row is also written under an empty event_slug.
        assertEquals("1", value("SELECT info FROM meta WHERE event_slug='' AND name='login_register_disable'"));

        // The first sync already wrote at least five meta rows (three for day-one, one for
        // day-two, one under ''). Writing them all again would go past seven, so the second
        // identical sync must not add its rows a second time.
        sync("subevent", "subevent", 3);
        assertEquals("7", value("SELECT count(*) FROM meta"));
    }

    @Test
    public void webViewSync() throws Exception {
        sync("webview", "webview", 1);
        // search_ascii holds the lower-cased name followed by the URL.
        assertEquals("Map|https://map.example.org|url|2|map https://map.example.org", value("SELECT name||'|'||info||'|'||mode||'|'||sort||'|'||search_ascii FROM webview WHERE _id=3 AND event_slug='demo'"));
    }

    @Test
    public void categorySync() throws Exception {
        sync("category", "category", 6);
        // The color column holds the text '#ff0000', which the product list test shows as FF0000.
        assertEquals("Tech|All tech|0|#ff0000|0|0", value("SELECT name||'|'||info||'|'||parent||'|'||color||'|'||login_option||'|'||required FROM category WHERE _id=10 AND event_slug='demo'"));
    }
}
