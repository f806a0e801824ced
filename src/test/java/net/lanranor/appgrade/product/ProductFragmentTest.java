/*
 * Robolectric test of the product list. It syncs categories and products from the content server,
 * adds bookmarks by hand, shows the list fragment and reads each row of the sticky-header list
 * into one string. That string checks letter headers, titles, the favorite star, recommendation
 * and premium tags, and category chips with their colors. It then rebinds a row view through the
 * adapter to check that a stale tag is hidden, and clicks a row to check the detail's arguments.
 */
package net.lanranor.appgrade.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.lanranor.R;
import net.lanranor.ServerTest;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.Product;
import net.lanranor.views.FlowLayout;
import net.lanranor.views.StickyListHeader;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class ProductFragmentTest extends ServerTest {

    @Test
    public void listShowsEachProductRowUnderOneLetterHeaderPerInitial() throws Exception {
        sync("category", "category", 6);
        sync("product", "product", 3);
        // Product 5 gets an active favorite and a recommendation; product 6's favorite is
        // inactive, so it must show no star.
        AppgradeDatabase.mSqliteDatabase.execSQL("INSERT INTO bookmark(entity,entity_id,type,active,event_slug) VALUES "
                + "('product',5,'favorite',1,'demo'),('product',5,'recommendation',1,'demo'),('product',6,'favorite',0,'demo')");

        ListView list = ((StickyListHeadersListView) show(ProductFragment.newInstance("shop"))).getWrappedList();
        // Three child views means every row is laid out, so the loop below sees the whole list.
        assertEquals(3, list.getChildCount());

        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            WrapperView wrapper = (WrapperView) list.getChildAt(i);
            View row = wrapper.getItem();
            // Only the first row of each initial carries a header. 'Eclair' and 'Éclair' both fall
            // under [E], so the accented initial is grouped with its plain letter.
            if (wrapper.hasHeader()) {
                rows.append('[').append(((StickyListHeader) wrapper.getHeader()).mText.getText()).append(']');
            }
            rows.append(((TextView) row.findViewById(R.id.product_title)).getText());
            // A star is recorded only when the favorite icon was built from the 'on' drawable,
            // read back through Robolectric's shadow.
            rows.append(shadowOf(((ImageView) row.findViewById(R.id.product_favorite)).getDrawable())
                    .getCreatedFromResId() == R.drawable.ic_favorite_on ? "*" : "");
            rows.append(row.findViewById(R.id.product_recommendation_tag).getVisibility() == View.VISIBLE ? " rec" : "");
            rows.append(row.findViewById(R.id.product_premium_tag).getVisibility() == View.VISIBLE ? " premium" : "");
            FlowLayout tags = row.findViewById(R.id.categories_layout);
            for (int t = 0; t < tags.getChildCount(); t++) {
                TextView tag = (TextView) tags.getChildAt(t);
                int color = ((GradientDrawable) tag.getBackground()).getColor().getDefaultColor();
                // Masking with 0xFFFFFF drops the alpha byte so only RGB is compared; opaque red
                // 0xFFFF0000 prints as FF0000.
                rows.append(String.format(" %s#%06X", tag.getText(), color & 0xFFFFFF));
            }
            rows.append(';');
        }
        // Categories without their own color are expected in the default_category_color resource,
        // masked the same way.
        int defaultColor = activity.getResources().getColor(R.color.default_category_color) & 0xFFFFFF;
        assertEquals(String.format("[E]Eclair;Éclair Sweet#%06X;[M]Mug* rec premium Tech#FF0000 Sweet#%06X;",
                defaultColor, defaultColor), rows.toString());

        // The recommended row, recycled for a product without bookmarks, hides its tag.
        ProductAdapter adapter = (ProductAdapter) ((StickyListHeadersListView) list.getParent()).getAdapter();
        ((Product) adapter.getItem(0)).setBookmarks(null);
        // Row 2 is Mug's view with its recommendation tag showing. Binding item 0, now without
        // bookmarks, into that view must set the tag back to GONE.
        View recycled = adapter.getView(0, ((WrapperView) list.getChildAt(2)).getItem(), list);
        assertEquals(View.GONE, recycled.findViewById(R.id.product_recommendation_tag).getVisibility());

        // Clicking the third row, Mug, opens product 5's detail, with the 'demo' slug in its
        // arguments even though the list was created for 'shop'.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        idle();
        assertEquals(5, current().requireArguments().getLong("objectId"));
        assertEquals("demo", current().requireArguments().getString("eventSlug"));
    }
}
