/*
 * Lists subevents of one type from the local database, optionally with a banner header and a
 * footer button that leads to past subevents. configureList builds an SQL condition from the time
 * option and the search text. It fetches a cursor, wraps it in a SubeventCursorAdapter and shows
 * either the list or the empty view. Tapping a row opens the subevent's menu when it has one,
 * otherwise its detail screen. update, setSearch and setCategoryIds let SubeventFragment drive a
 * re-query.
 */
package net.lanranor.appgrade.subevent;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.Calendar;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.appgrade.banner.HeaderBannerListFragment;
import net.lanranor.contentmanager.SubeventManager;
import net.lanranor.database.AppgradeDatabase;
import net.lanranor.model.Subevent;
import net.lanranor.navigationmanager.NavigationManager;
import net.lanranor.util.KeyboardResources;
import net.lanranor.util.ResourceManager;

public class SubeventListFragment extends HeaderBannerListFragment {

	/**
	 * These argument keys are also used by SubeventFragment.newInstance, which builds a bundle
	 * with the same layout.
	 */
	public static final String TYPE = "type";
	public static final String OPT = "opt";
	public static final String HEADER_FOOTER = "header_footer";
	public static final String PAST_EVENTS = "past_events";
	public static final String EVENT_SLUG = "event_slug";
	/**
	 * Only OPT_ALL adds the past-or-upcoming time condition. The three-argument newInstance passes
	 * -1, which adds no time condition at all.
	 */
	public static final int OPT_ALL = 0;

	private boolean mHeaderFooter;
	protected boolean isPastEvents;
	protected String mCategoryIds;
	protected String mSearch = "";
    protected String mEventSlug;

	private int mOpt;
	/**
	 * The fragment owns this cursor. configureList closes it when a new one replaces it.
	 */
	private Cursor mCursor;

	public static SubeventListFragment newInstance(String type, boolean isPastEvents, boolean headerFooter) {

		return newInstance(type, -1, isPastEvents, headerFooter, AppgradeApplication.getCurrentEventSlug());
	}

	public static SubeventListFragment newInstance(String type, int opt,
			boolean isPastEvents, boolean headerFooter, String eventSlug) {
		SubeventListFragment fragment = new SubeventListFragment();

		Bundle bundle = new Bundle();
		bundle.putString(TYPE, type);
		bundle.putInt(OPT, opt);
		bundle.putBoolean(HEADER_FOOTER, headerFooter);
		bundle.putBoolean(PAST_EVENTS, isPastEvents);
		bundle.putString(EVENT_SLUG, eventSlug);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListEntity = "subevent";
		mListType = getArguments().getString(TYPE);
		mHeaderFooter = getArguments().getBoolean(HEADER_FOOTER);
		isPastEvents = getArguments().getBoolean(PAST_EVENTS);
		mOpt = getArguments().getInt(OPT);
		mEventSlug = getArguments().getString(EVENT_SLUG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Restores the category filter that was saved in onSaveInstanceState, keeping the current
		// value if none was saved.
		if (savedInstanceState != null) {
			mCategoryIds = savedInstanceState.getString("mCategoryIds",
					mCategoryIds);
		}

		// Takes the parent's current search, so a list created after a search starts out filtered.
		if (getParentFragment() instanceof SubeventFragment) {
			mSearch = ((SubeventFragment) getParentFragment()).getSearch();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mSwipeRefreshLayout.setEnabled(false);

		configureHeaderAndFooter();
		configureList();

		// With header and footer on and past subevents present, the empty view also gets a
		// past-events button. Like the footer button, it opens a list with past set to true and
		// header/footer set to false, so the past list shows no further button.
		if (mHeaderFooter
				&& AppgradeDatabase.getInstance().hasAnyPastSubeventByType(
						mListType)) {

			Button pastEventButton = new net.lanranor.views.Button(getContext());
			pastEventButton.setAllCaps(false);
			pastEventButton.setText(ResourceManager
					.getString(R.string.button_past_event));
			pastEventButton.setOnClickListener(v -> {
                getBaseActivity().switchContent(
                        SubeventFragment.newInstance(mListType, OPT_ALL, true, false, mEventSlug));
            });
			mEmptyView.addView(pastEventButton);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("mCategoryIds", mCategoryIds);
	}

	/**
	 * Returns a condition string that begins with " AND ", or "" when there is nothing to add. It
	 * compares end times in seconds. For example, at 1,700,000,000,000 ms the upcoming case yields
	 * " AND subevent.end_time > 1700000000". A subevent ending exactly then matches neither case.
	 * A search adds a ? placeholder, and mSearch is passed alongside the query to the retrieval
	 * call.
	 */
	protected String configureQuery() {
		String query = "";
		if (mOpt == SubeventListFragment.OPT_ALL) {

			if (isPastEvents) { // PAST
				query += " AND subevent.end_time < "
						+ Calendar.getInstance().getTimeInMillis() / 1000;
			} else { // UPCOMING
				query += " AND subevent.end_time > "
						+ Calendar.getInstance().getTimeInMillis() / 1000;
			}
		}

		if (!TextUtils.isEmpty(mSearch)) {
			query += " AND subevent.search_ascii LIKE ? ";
		}

		return query;
	}

	protected void configureList() {

        final String query = configureQuery();

		Cursor c = AppgradeDatabase.getInstance()
				.retrieveAllSubeventByType(mListType, query, false,
                        mCategoryIds, mSearch, mEventSlug, isPastEvents);
		// The previous list's cursor is released once the new one replaces it.
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = c;

		mListView.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);

		// The original selector is saved here. The list stays transparent while empty and gets the
		// saved selector back only when rows exist.
		Drawable selector = mListView.getSelector();

		mListView.setDivider(null);
		mListView.setSelector(android.R.color.transparent);
		mListView.setDrawSelectorOnTop(false);

		// An empty result closes the cursor straight away and shows the empty view. The flag
		// passed is true when a search or category filter is active.
		if (c.getCount() > 0) {
			BaseAdapter entityAdapter = new SubeventCursorAdapter(
					getActivity(), c, true);

			// If later changes leave the adapter with no rows, the empty view is shown with the
			// same filter flag.
			entityAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					if (entityAdapter.getCount() == 0) {
						showEmptyView(!TextUtils.isEmpty(mSearch)
								|| !TextUtils.isEmpty(mCategoryIds));
					}
				}
			});

			mListView.setAdapter(entityAdapter);
			mListView.setFastScrollEnabled(true);
			mListView.setSelector(selector);
			mListView.setDrawSelectorOnTop(true);

			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// The row id is looked up using the application's current event slug.
							// A subevent whose slug has a menu goes through SubeventManager; any
							// other opens the detail screen.
							Subevent subevent = Subevent.retrieveData(id, AppgradeApplication.getCurrentEventSlug());

							if(AppgradeDatabase.getInstance().hasMenuByEventSlug(subevent.getSlug())){
								SubeventManager.Companion.init(subevent, getBaseActivity()).access();

							} else {
								openSubeventDetail(id);
							}
						}

						private void openSubeventDetail(long id) {
							KeyboardResources.hideKeyboard(getActivity());
							NavigationManager.INSTANCE.open(getBaseActivity(), "subevent", id);
						}

					});

		} else {
			c.close();
			showEmptyView(!TextUtils.isEmpty(mSearch)
					|| !TextUtils.isEmpty(mCategoryIds));
		}

	}

	private void configureHeaderAndFooter() {

		// The header is added as not selectable. Without header and footer, none of the banner or
		// footer views are added.
		if (mHeaderFooter) {

			configureBannerImages();

			hideViews();

			mListView.addHeaderView(mHeaderView, null, false);

			// Hide the banner placeholder when there are no advertisements
			if (mAdvertisementIds.size() <= 0) {
				View v = mHeaderView.findViewById(R.id.header_placeholder);
				v.setVisibility(View.GONE);
			}

			// Footer with a past events button (only if there are past events)
			boolean hasPastEvents = AppgradeDatabase.getInstance()
					.hasAnyPastSubeventByType(mListType);
			if (hasPastEvents) {
				View footer = LayoutInflater.from(getActivity()).inflate(
						R.layout.cell_button, null);
				mListView.addFooterView(footer, null, false);

				net.lanranor.views.Button pastEventButton = footer
						.findViewById(R.id.button_detail);

				pastEventButton.setAllCaps(false);
				pastEventButton.setText(ResourceManager
						.getString(R.string.button_past_event));

				// Opens the past-events list of the same type and event slug, without header or
				// footer.
				pastEventButton.setOnClickListener(v -> {
                    getBaseActivity().switchContent(
                            SubeventFragment.newInstance(mListType, OPT_ALL, true, false, mEventSlug));
                });
			}
		}
	}

	@Override
	protected void update() {
		configureList();
	}

	/**
	 * This only stores the value. The caller must call update to re-query, as SubeventFragment
	 * does.
	 */
	public void setSearch(String search) {
		mSearch = search;
	}

	/**
	 * The ids are kept across recreation by onSaveInstanceState. update must be called for them to
	 * take effect.
	 */
	public void setCategoryIds(String categoryIds) {
		mCategoryIds = categoryIds;
	}
}
