/*
 * Connects EditRatingCategoriesActivity's view fields to the inflated layout and wires its three
 * step buttons. bind looks up each id in source and assigns the result to the matching target
 * field. For each button it finds, it installs a click listener that calls the activity's handler.
 * The three new-category views are looked up as required and the other seven as optional. unbind
 * clears every field that bind set.
 */
package au.com.melnelin.urhome.activities;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class EditRatingCategoriesActivity$$ViewBinder<T extends EditRatingCategoriesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description in its message if the id is absent,
    // so these three views must exist in every layout the activity inflates.
    view = finder.findRequiredView(source, R.id.new_category_container, "field 'newCategoryContainer'");
    target.newCategoryContainer = finder.castView(view, R.id.new_category_container, "field 'newCategoryContainer'");
    view = finder.findRequiredView(source, R.id.new_category_index, "field 'newCategoryIndexTextView'");
    target.newCategoryIndexTextView = finder.castView(view, R.id.new_category_index, "field 'newCategoryIndexTextView'");
    view = finder.findRequiredView(source, R.id.new_category_name, "field 'newCategoryNameEditText'");
    target.newCategoryNameEditText = finder.castView(view, R.id.new_category_name, "field 'newCategoryNameEditText'");
    // From here on the lookups are optional, so a layout may leave these views out; a click
    // listener is attached only when its button is actually found.
    view = finder.findOptionalView(source, R.id.step1_column, null);
    target.step1Column = finder.castView(view, R.id.step1_column, "field 'step1Column'");
    view = finder.findOptionalView(source, R.id.step2_column, null);
    target.step2Column = finder.castView(view, R.id.step2_column, "field 'step2Column'");
    view = finder.findOptionalView(source, R.id.dot1, null);
    // The dots are stored as plain View, so no cast is needed.
    target.dot1 = view;
    view = finder.findOptionalView(source, R.id.dot2, null);
    target.dot2 = view;
    view = finder.findOptionalView(source, R.id.btn_next_edit_category, null);
    target.btnNext = finder.castView(view, R.id.btn_next_edit_category, "field 'btnNext'");
    if (view != null) {
      // DebouncingOnClickListener ignores further clicks until the current one has been
      // dispatched, so a quick double tap calls onNextBtnClicked once instead of toggling the step
      // twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onNextBtnClicked();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_done_edit_category, null);
    target.btnDone = finder.castView(view, R.id.btn_done_edit_category, "field 'btnDone'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onDoneBtnClicked();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_previous_edit_category, null);
    target.btnPre = finder.castView(view, R.id.btn_previous_edit_category, "field 'btnPre'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onPreBtnClicked();
        }
      });
    }
  }

  @Override public void unbind(T target) {
    // Nulling every bound field drops the activity's references to the view hierarchy; the click
    // listeners stay on the views themselves.
    target.newCategoryContainer = null;
    target.newCategoryIndexTextView = null;
    target.newCategoryNameEditText = null;
    target.step1Column = null;
    target.step2Column = null;
    target.dot1 = null;
    target.dot2 = null;
    target.btnNext = null;
    target.btnDone = null;
    target.btnPre = null;
  }
}
