/*
 * Builds its view in code: a vertical layout holding, when more than one tab is set, a strip with
 * a button per tab, then a frame with id tab_content for the current tab's fragment. setTabs must
 * run before onCreateView, or no strip and no first tab appear. Showing a tab swaps the child
 * fragment and logs a page view; subclasses read mSearch and mFilterCategoryIds in applySearch and
 * applyFilter, which are set just before each call.
 */
package net.lanranor.framework.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import net.lanranor.R;
import net.lanranor.framework.model.Tab;
import net.lanranor.views.Button;

/**
 * Host of a list screen: its tabs (a button each when there are several), and a search in the
 * options menu. A search or a category filter is handed to applySearch() / applyFilter().
 */
public abstract class EntityListFragment extends ContentFragment {

    protected String mEntityName;
    protected String mEntityType;
    protected String mScreenName = "";
    protected String mSearch = "";
    protected String mFilterCategoryIds;
    /**
     * Starts empty, so a screen whose tabs are never set builds without a strip and shows nothing
     * in the frame.
     */
    private List<Tab> mTabs = new ArrayList<>();

    protected void setTabs(List<Tab> tabs) {
        mTabs = tabs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // A single tab gets no button but is still shown by onViewCreated.
        if (mTabs.size() > 1) {
            LinearLayout tabStrip = new LinearLayout(getContext());
            for (Tab tab : mTabs) {
                Button button = new Button(getContext());
                button.setText(tab.title);
                button.setOnClickListener(v -> showTab(tab));
                tabStrip.addView(button);
            }
            layout.addView(tabStrip);
        }
        FrameLayout content = new FrameLayout(getContext());
        content.setId(R.id.tab_content);
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child fragment manager restores the fragment that was shown, so the
        // first tab is not put in again nor its page view logged twice.
        if (savedInstanceState == null && !mTabs.isEmpty()) {
            showTab(mTabs.get(0));
        }
    }

    private void showTab(Tab tab) {
        // Each showing reuses the same fragment instance held by the Tab.
        getChildFragmentManager().beginTransaction().replace(R.id.tab_content, tab.fragment).commit();
        trackPage(tab.screenName, mEntityName, mEntityType);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_entity_list, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Runs on every change of the text, not only on submit, which onQueryTextSubmit
                // forwards here.
                mSearch = text;
                applySearch();
                return true;
            }
        });
    }

    /**
     * Shows only the items of these categories (comma separated ids; empty for all).
     */
    public void filter(String categoryIds) {
        mFilterCategoryIds = categoryIds;
        applyFilter();
    }

    protected abstract void applySearch();

    protected abstract void applyFilter();
}
