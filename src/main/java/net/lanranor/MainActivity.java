package net.lanranor;

import android.os.Bundle;

import net.lanranor.contentmanager.ContentManager;
import net.lanranor.framework.app.BaseActivity;
import net.lanranor.navigationmanager.ListFragmentManager;
import net.lanranor.util.ResourceManager;

/**
 * The launcher: syncs the current event's content and shows the list of the intent's "mode" and
 * "link", or the event's home module (home_mode, home_link).
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the fragment manager restores the list, and the
        // sync is not repeated.
        if (savedInstanceState == null) {
            new ContentManager(AppgradeApplication.getCurrentEventSlug()).updateEntities();
            String mode = getIntent().getStringExtra("mode");
            String link = getIntent().getStringExtra("link");
            // The home settings apply only when no mode is given; a mode without a link opens with
            // "".
            if (mode == null) {
                mode = ResourceManager.getString("home_mode");
                link = ResourceManager.getString("home_link");
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ListFragmentManager.INSTANCE.open(mode, link != null ? link : ""))
                    .commit();
        }
    }
}
