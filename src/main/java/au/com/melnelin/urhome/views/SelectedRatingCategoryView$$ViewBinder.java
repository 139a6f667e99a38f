/*
 * Fills and clears the three annotated widget fields of SelectedRatingCategoryView. bind looks up
 * each id in source through the Finder, which fails with the quoted field name if a view is
 * absent. It casts the index and name views to their field types. unbind sets all three fields to
 * null.
 */
package au.com.melnelin.urhome.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class SelectedRatingCategoryView$$ViewBinder<T extends SelectedRatingCategoryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // crossView is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.category_cross, "field 'crossView'");
    target.crossView = view;
    view = finder.findRequiredView(source, R.id.category_index, "field 'indexTextView'");
    target.indexTextView = finder.castView(view, R.id.category_index, "field 'indexTextView'");
    view = finder.findRequiredView(source, R.id.category_name, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.category_name, "field 'nameEditText'");
  }

  @Override public void unbind(T target) {
    target.crossView = null;
    target.indexTextView = null;
    target.nameEditText = null;
  }
}
