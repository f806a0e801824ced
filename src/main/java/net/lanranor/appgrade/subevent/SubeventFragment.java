/*
 * Hosts a single "all" tab for a subevent list and passes search text and category filters down to
 * it. In home-container mode the tab holds a ContainerSubeventListFragment and the search box
 * opens already expanded. Otherwise the tab holds a SubeventListFragment built from this
 * fragment's arguments. Opening the search view hides the activity's header image and closing it
 * shows the image again.
 */
package net.lanranor.appgrade.subevent;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.appgrade.container.ContainerSubeventListFragment;
import net.lanranor.framework.app.EntityListFragment;
import net.lanranor.framework.app.analytics.Analytics;
import net.lanranor.framework.model.Tab;
import net.lanranor.util.ResourceManager;

public class SubeventFragment extends EntityListFragment {
	private Menu mMenu;
	private SubeventListFragment mEventListFragment;
	private ContainerSubeventListFragment mContainerEventListFragment;


	/**
	 * Stores the arguments under SubeventListFragment's keys, which onAttach reads back to build
	 * the inner list.
	 */
	public static SubeventFragment newInstance(String type, int opt,
			boolean isPastEvents, boolean headerFooter, String eventSlug) {
		SubeventFragment fragment = new SubeventFragment();

		Bundle b = new Bundle();
		b.putString(SubeventListFragment.TYPE, type);
		b.putInt(SubeventListFragment.OPT, opt);
		b.putBoolean(SubeventListFragment.PAST_EVENTS, isPastEvents);
		b.putBoolean(SubeventListFragment.HEADER_FOOTER, headerFooter);
		b.putString(SubeventListFragment.EVENT_SLUG, eventSlug);
		fragment.setArguments(b);

		return fragment;
	}

	/**
	 * Defaults to all subevents for the current event: upcoming only, with header and footer.
	 */
	public static SubeventFragment newInstance(String type) {
		return newInstance(type, SubeventListFragment.OPT_ALL, false, true, AppgradeApplication.getCurrentEventSlug());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mEntityName = "subevent";
		mEntityType = getArguments().getString(SubeventListFragment.TYPE);
		
		int opt = getArguments().getInt(SubeventListFragment.OPT);
		boolean isPastEvents = getArguments().getBoolean(SubeventListFragment.PAST_EVENTS);
		boolean headerFooter = getArguments().getBoolean(SubeventListFragment.HEADER_FOOTER);
		String eventSlug = getArguments().getString(SubeventListFragment.EVENT_SLUG);

		List<Tab> tabs = new ArrayList<Tab>();

		// In home-container mode the arguments read above go unused; only the other branch passes
		// them to its list.
		if (AppgradeApplication.isHomeContainer()) {
			mContainerEventListFragment = ContainerSubeventListFragment.newInstance();
			tabs.add(new Tab(ResourceManager.getString(R.string.tab_all), mContainerEventListFragment, mScreenName+" List"));
		} else {
			mEventListFragment = SubeventListFragment.newInstance(mEntityType, opt, isPastEvents, headerFooter, eventSlug);
			tabs.add(new Tab(ResourceManager.getString(R.string.tab_all), mEventListFragment, mScreenName+" List"));
		}

		setTabs(tabs);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Kept so that expandSearchActionView can reach the search item. Calling that method
		// before this point finds mMenu null.
		mMenu = menu;

		configureSubeventSearch(menu);

		if (AppgradeApplication.isHomeContainer()) {
			expandSearchActionView();
		}

	}

	private void configureSubeventSearch(Menu menu) {
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		// Returning false from the close listener lets SearchView carry out its normal close after
		// the header is shown again.
		searchView.setOnSearchClickListener(v -> {
            View headerView = getActivity().findViewById(R.id.header_image_view);
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
        });
		searchView.setOnCloseListener(() -> {
            View headerView = getActivity().findViewById(R.id.header_image_view);
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
            return false;
        });
	}

	public void expandSearchActionView() {
		MenuItem item = mMenu.findItem(R.id.menu_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
		// Passing false to setIconified expands the search view and shows the text field.
		searchView.setIconified(false);
	}

	/**
	 * SubeventListFragment reads this value when it creates its view, so a list built later still
	 * picks up the current search.
	 */
	public String getSearch() {
		return mSearch;
	}
	
	@Override
	protected void applySearch() {
		Analytics.sendFilterEvent(mScreenName, mSearch, mEntityName, mEntityType);

		// Only a visible list is updated at once. A hidden one gets the search through getSearch
		// when its view is next created.
		if (AppgradeApplication.isHomeContainer()) {
			if (mContainerEventListFragment != null && mContainerEventListFragment.isVisible()) {
				mContainerEventListFragment.setSearch(mSearch);
				mContainerEventListFragment.update();
			}
		} else {
			if (mEventListFragment != null && mEventListFragment.isVisible()) {
				mEventListFragment.setSearch(mSearch);
				mEventListFragment.update();
			}
		}
	}

    @Override
    protected void applyFilter() {
        Analytics.sendFilterEvent(mScreenName, mFilterCategoryIds, mEntityName, mEntityType);

        // Category filters reach only the plain subevent list. In home-container mode just the
        // analytics event is sent.
        if (!AppgradeApplication.isHomeContainer() && mEventListFragment != null && mEventListFragment.isVisible()) {
            mEventListFragment.setCategoryIds(mFilterCategoryIds);
            mEventListFragment.update();
        }
    }
}
