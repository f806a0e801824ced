/*
 * Holds the views shared by list screens with a banner header. onCreateView inflates the layout
 * and picks out the swipe-refresh, list and empty views, then inflates the header row. Subclasses
 * fill the list in update(), may call configureBannerImages to read the current event's
 * advertisement ids, and use hideViews or showEmptyView to switch the empty text off or on.
 */
package net.lanranor.appgrade.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.util.ResourceManager;

/**
 * Base of the lists with a banner header: the list, its empty view and the event's banners (the
 * advertisement_ids setting).
 */
public abstract class HeaderBannerListFragment extends ContentFragment {

    protected ListView mListView;
    protected LinearLayout mEmptyView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected View mHeaderView;
    protected List<String> mAdvertisementIds = new ArrayList<>();
    protected String mListEntity;
    protected String mListType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header_banner_list, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mListView = view.findViewById(R.id.list);
        mEmptyView = view.findViewById(R.id.empty_view);
        // The list is passed only for layout params and attachToRoot is false, so the header is
        // not in the list until a subclass adds it.
        mHeaderView = inflater.inflate(R.layout.header_banner, mListView, false);
        return view;
    }

    protected void configureBannerImages() {
        // Replaces the whole list each call, so ids from an earlier event do not linger after the
        // current event changes.
        mAdvertisementIds = ResourceManager.getConfigList("advertisement_ids", AppgradeApplication.getCurrentEventSlug());
    }

    protected void hideViews() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Shows the search text when searching is true and the plain empty text otherwise; nothing
     * here makes the list visible again, and hideViews only hides the empty view.
     */
    protected void showEmptyView(boolean searching) {
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(
                ResourceManager.getString(searching ? R.string.empty_search : R.string.empty_list));
    }

    protected abstract void update();
}
