/*
 * Feeds a sticky-header list of products, one row per product, grouped under headers by the first
 * letter of the product name. getView inflates a row once, keeps a ViewHolder in its tag and
 * reuses both when the list recycles the row. bindViewHolder then fills in the picture, the title,
 * the favorite icon, the recommendation and premium tags and the category chips. Header ids come
 * from the normalized name, while the header text comes from the raw name. updateData swaps in a
 * new list and redraws.
 */
package net.lanranor.appgrade.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lanranor.AppgradeApplication;
import net.lanranor.R;
import net.lanranor.model.Bookmark;
import net.lanranor.model.Category;
import net.lanranor.model.Product;
import net.lanranor.util.Placeholder;
import net.lanranor.util.ResourceManager;
import net.lanranor.util.StringNormalizer;
import net.lanranor.views.FlowLayout;
import net.lanranor.views.StickyListHeader;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ProductAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	private Context mContext;
	private List<Product> mProducts;
	private final LayoutInflater mLayoutInflater;
	private final DisplayImageOptions mImageLoaderOptions;
	private final int mListSectionColor;
	private final int mFavoriteOnImg;
	private final int mFavoriteOffImg;
	private final String mRecommendationText;
	private final String mPremiumText;

	/**
	 * Resolves the colour, the icons and the tag texts once here, so no row has to look them up
	 * again. It also builds one shared set of image options: a placeholder shows while a picture
	 * loads, another covers an empty URI or a failed load, and results are cached in both memory
	 * and on disk.
	 */
	public ProductAdapter(Context context, List<Product> products) {
		this.mContext = context;
		this.mProducts = products;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mListSectionColor = AppgradeApplication.listSectionColor;
		mFavoriteOnImg = R.drawable.ic_favorite_on;
		mFavoriteOffImg = R.drawable.ic_favorite_off;

		mRecommendationText = ResourceManager
				.getString(R.string.recommendation_tag);
		mPremiumText = ResourceManager.getString(R.string.premium_tag);

		Drawable loading = Placeholder.loadingThumbnailImage();
		Drawable empty = Placeholder.emptyThumbnailImage();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(empty);
		builder.showImageOnFail(empty);
		builder.showImageOnLoading(loading);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);

		mImageLoaderOptions = builder.build();

	}

	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return mProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the product's own id as the row id, not its position.
		return mProducts.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Product product = mProducts.get(position);

		View v;
		ViewHolder holder;
		// A fresh row gets a new holder stored in its tag. A recycled row must already carry a
		// ViewHolder tag, because the cast assumes it.
		if (convertView == null) {
			v = mLayoutInflater.inflate(R.layout.cell_entity_product, parent,
					false);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// The two tag backgrounds are cast to GradientDrawable, so the layout has to give those
		// TextViews shape backgrounds. Any other drawable type throws a ClassCastException.
		holder.bindViewHolder(product);

		((GradientDrawable) holder.mRecommendationTagView.getBackground())
				.setColor(mListSectionColor);
		holder.mRecommendationTagView.setText(mRecommendationText);

		((GradientDrawable) holder.mPremiumTagView.getBackground())
				.setColor(mListSectionColor);
		holder.mPremiumTagView.setText(mPremiumText);

		return v;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		StickyListHeader h;
		// Reuses a recycled header view when there is one; otherwise it builds a new
		// StickyListHeader.
		if (convertView == null) {
			h = new StickyListHeader(mContext);
		} else {
			h = (StickyListHeader) convertView;
		}

		// Product names must be non-empty, because substring(0, 1) throws on an empty string.
		String sectionKey = mProducts.get(position).getName();
		h.mText.setText(sectionKey.substring(0, 1).toUpperCase(Locale.getDefault()));
		return h;
	}

	@Override
	public long getHeaderId(int position) {
		// StickyListHeaders puts consecutive rows with equal ids under one header. For example,
		// "apple" and "Avocado" both reduce to "A", so they share the id "A".hashCode(). The list
		// should therefore already be ordered by this key.
		String rawSectionKey = StringNormalizer.normalize(mProducts.get(
				position).getName());
		String firstLetter = rawSectionKey.substring(0, 1).toUpperCase(Locale.getDefault());
		return firstLetter.hashCode();
	}

	/**
	 * Replaces the list reference rather than copying it, then notifies the list so it re-queries
	 * getCount and getView.
	 */
	public void updateData(ArrayList<Product> data) {
		mProducts = data;
		notifyDataSetChanged();
	}

	/**
	 * This is an inner, non-static class because binding uses the adapter's inflater, context,
	 * image options and icon ids.
	 */
	class ViewHolder {

		@Bind(R.id.product_picture)
		ImageView mPictureView;

		@Bind(R.id.product_title)
		TextView mTitleView;

		@Bind(R.id.product_favorite)
		ImageView mFavoriteView;

		@Bind(R.id.product_premium_tag)
		TextView mPremiumTagView;

		@Bind(R.id.product_recommendation_tag)
		TextView mRecommendationTagView;

		@Bind(net.lanranor.abimad.R.id.categories_layout)
		FlowLayout mCategoriesLayout;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		public void bindViewHolder(final Product product) {
			ImageLoader.getInstance().displayImage(product.getPhoto(),
					mPictureView, mImageLoaderOptions);

			mTitleView.setText(product.getName());


			// Every field is reset on every bind because rows are recycled. The icon starts as
			// "off" and turns "on" only when the bookmarks map has a "favorite" entry whose active
			// value is 1.
			int imageResId = mFavoriteOffImg;
			if (product.getBookmarks() != null) {
				Bookmark favoriteBookmark = product.getBookmarks().get(
						"favorite");
				if (favoriteBookmark != null && favoriteBookmark.getActive() == 1) {
					imageResId = mFavoriteOnImg;
				}
			}

			mFavoriteView.setImageResource(imageResId);

			// Check flags
			int visibility = View.GONE;
			// The recommendation tag follows the same rule as the favorite icon, using the
			// "recommendation" bookmark key. A missing map or missing key leaves the tag GONE.
			if (product.getBookmarks() != null) {
				Bookmark recommendationBookmark = product.getBookmarks().get("recommendation");
				if(recommendationBookmark != null && recommendationBookmark.getActive() == 1) {
					visibility = View.VISIBLE;
				}
			}
			mRecommendationTagView.setVisibility(visibility);

			// Premium tag
			int premiumTagVisibility = View.GONE;
			if(product.isPremium()) {
				premiumTagVisibility = View.VISIBLE;
			}
			mPremiumTagView.setVisibility(premiumTagVisibility);

			// Categories
			mCategoriesLayout.removeAllViews();
			// The previous product's chips were removed just above, so a reused row starts empty.
			// getColoredCategories must not return null. An empty list hides the whole layout.
			List<Category> categories = product.getColoredCategories();
			if (categories.size() > 0) {
				mCategoriesLayout.setVisibility(View.VISIBLE);
				for (Category category : categories) {
					// Each category gets its own chip, inflated from the tag layout without a
					// parent and then added to the flow layout.
					TextView textView = (TextView) mLayoutInflater.inflate(
							R.layout.text_view_tag, null, false);
					textView.setVisibility(View.VISIBLE);
					textView.setText(category.getName());

					// Set color of the tag
					int color = mContext.getResources().getColor(
							R.color.default_category_color); // Default color
					// A null or empty colour keeps the default colour. Otherwise the value is
					// parsed, for example "#FF0000" becomes red, and an unparseable string makes
					// Color.parseColor throw IllegalArgumentException.
					if (!TextUtils.isEmpty(category.getColor())) {
						color = Color.parseColor(category.getColor());
					}

					// Tags share their background's state; mutate() gives this tag its own colour.
					((GradientDrawable) textView.getBackground().mutate())
							.setColor(color);

					mCategoriesLayout.addView(textView);
				}
			} else {
				mCategoriesLayout.setVisibility(View.GONE);
			}
		}

	}

}
