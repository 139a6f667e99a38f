package au.com.melnelin.urhome.views;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

/**
 * Also binds the subclasses (ButterKnife falls back to the superclass binder). The category name
 * is optional; the stars container is required.
 */
public class ScenarioRatingValueView$$ViewBinder<T extends ScenarioRatingValueView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.rating_category_name, null);
    target.categoryNameView = finder.castView(view, R.id.rating_category_name, "field 'categoryNameView'");
    view = finder.findRequiredView(source, R.id.rating_stars_container, "field 'starsContainer'");
    target.starsContainer = finder.castView(view, R.id.rating_stars_container, "field 'starsContainer'");
  }

  @Override public void unbind(T target) {
    target.categoryNameView = null;
    target.starsContainer = null;
  }
}
