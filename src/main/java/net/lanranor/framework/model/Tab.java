package net.lanranor.framework.model;

import androidx.fragment.app.Fragment;

/**
 * A tab of a list screen: its title, its fragment and the screen name for analytics.
 */
public class Tab {

    public final String title;
    /**
     * One instance per tab, reused on every switch to it.
     */
    public final Fragment fragment;
    public final String screenName;

    public Tab(String title, Fragment fragment, String screenName) {
        this.title = title;
        this.fragment = fragment;
        this.screenName = screenName;
    }
}
