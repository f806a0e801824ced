/*
 * Shows the current event's products of the type given in the arguments, in a sticky-header list
 * built directly in onCreateView through ProductAdapter. Tapping a row opens that product through
 * the navigation manager.
 */
package net.lanranor.appgrade.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.lanranor.AppgradeApplication;
import net.lanranor.framework.app.ContentFragment;
import net.lanranor.model.Product;
import net.lanranor.navigationmanager.NavigationManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The current event's products of one type, sorted by name, under sticky letter headers; a
 * product opens its detail.
 */
public class ProductFragment extends ContentFragment {

	private static final String TYPE = "type";

	/**
	 * The type travels in the arguments so it survives the fragment being recreated; onCreateView
	 * reads it back under the same key.
	 */
	public static ProductFragment newInstance(String type) {
		ProductFragment fragment = new ProductFragment();
		Bundle args = new Bundle();
		args.putString(TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StickyListHeadersListView listView = new StickyListHeadersListView(getActivity());
		// The products are read again each time the view is created, for the event that is current
		// at that moment.
		listView.setAdapter(new ProductAdapter(getActivity(),
				Product.retrieveAllByType(getArguments().getString(TYPE), AppgradeApplication.getCurrentEventSlug())));
		// The row id from the adapter is passed on as the product id, so the adapter's getItemId
		// must return the product's id.
		listView.setOnItemClickListener((parent, view, position, id) ->
				NavigationManager.INSTANCE.open(getBaseActivity(), "product", id));
		return listView;
	}
}
