package net.lanranor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, as README shows it (not one of the tests): the launcher against the stub server
 * on its data file; the first start syncs the event, the second shows it.
 */
public class StartExample extends ServerTest {

    @Test
    public void start() throws Exception {
        // The first start has no data and syncs. The wait ends once any subevent row arrives.
        Robolectric.setupActivity(MainActivity.class);
        await(() -> !"0".equals(value("SELECT count(*) FROM subevent")));
        // The second start finds the event stored.
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        System.out.println("Screen: " + current().getClass().getSimpleName() + "\n" + texts(activity.getWindow().getDecorView()));
    }

    private static String texts(View view) {
        // Hidden or gone subtrees add nothing.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each visible TextView, buttons included, gives one indented line, depth first.
        if (view instanceof TextView) return "  " + ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
