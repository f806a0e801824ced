/*
 * Launches MainActivity with "product" and "shop" extras against the stub server. It checks that
 * the first screen is a ProductFragment whose "type" argument is the link, then waits for the sync
 * to fill the tables.
 */
package net.lanranor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import net.lanranor.appgrade.product.ProductFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerTest {

    @Test
    public void theLauncherSyncsTheEventAndShowsTheListOfItsIntent() throws Exception {
        Intent intent = new Intent(AppgradeApplication.getContext(), MainActivity.class).putExtra("mode", "product").putExtra("link", "shop");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(ProductFragment.class, current().getClass());
        assertEquals("shop", current().requireArguments().getString("type"));
        // One query joins five counts with '|' so that a single string comparison checks them all:
        // product, person, subevent, webview and category rows.
        await(() -> "3|2|3|1|6".equals(value("SELECT (SELECT count(*) FROM product)||'|'||(SELECT count(*) FROM person)||'|'"
                + "||(SELECT count(*) FROM subevent)||'|'||(SELECT count(*) FROM webview)||'|'||(SELECT count(*) FROM category)")));
    }
}
