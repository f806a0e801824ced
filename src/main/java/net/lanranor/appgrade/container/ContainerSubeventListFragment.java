package net.lanranor.appgrade.container;

import net.lanranor.AppgradeApplication;
import net.lanranor.appgrade.subevent.SubeventListFragment;

/**
 * The list of a container app: the upcoming events (subevents of every type) of the app.
 */
public class ContainerSubeventListFragment extends SubeventListFragment {

    public static ContainerSubeventListFragment newInstance() {
        ContainerSubeventListFragment fragment = new ContainerSubeventListFragment();
        // Reuses the parent factory's arguments: empty type, every type, and always the app's own
        // slug, never the current one.
        fragment.setArguments(SubeventListFragment.newInstance("", OPT_ALL, false, false,
                AppgradeApplication.getAppEventSlug()).getArguments());
        return fragment;
    }
}
