/*
 * Binds the six view fields of a product row holder by looking up each view by resource id in the
 * source and casting it to the field's type. Unbind sets those same fields back to null.
 * ButterKnife's findRequiredView fails when an id is absent, and it names the field from the
 * description string.
 */
package net.lanranor.appgrade.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.lanranor.R;
import net.lanranor.views.FlowLayout;

public class ProductAdapter$ViewHolder$$ViewBinder<T extends ProductAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_picture, "field 'mPictureView'");
    target.mPictureView = finder.castView(view, R.id.product_picture, "field 'mPictureView'");
    view = finder.findRequiredView(source, R.id.product_title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.product_title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.product_favorite, "field 'mFavoriteView'");
    target.mFavoriteView = finder.castView(view, R.id.product_favorite, "field 'mFavoriteView'");
    view = finder.findRequiredView(source, R.id.product_premium_tag, "field 'mPremiumTagView'");
    target.mPremiumTagView = finder.castView(view, R.id.product_premium_tag, "field 'mPremiumTagView'");
    view = finder.findRequiredView(source, R.id.product_recommendation_tag, "field 'mRecommendationTagView'");
    target.mRecommendationTagView = finder.castView(view, R.id.product_recommendation_tag, "field 'mRecommendationTagView'");
    // Unlike the other five ids, the categories layout id comes from the net.lanranor.abimad R
    // class, matching the annotation on the holder field.
    view = finder.findRequiredView(source, net.lanranor.abimad.R.id.categories_layout, "field 'mCategoriesLayout'");
    target.mCategoriesLayout = finder.castView(view, net.lanranor.abimad.R.id.categories_layout, "field 'mCategoriesLayout'");
  }

  /**
   * Nulls every field assigned in bind, so the holder keeps no references to the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mPictureView = null;
    target.mTitleView = null;
    target.mFavoriteView = null;
    target.mPremiumTagView = null;
    target.mRecommendationTagView = null;
    target.mCategoriesLayout = null;
  }
}
