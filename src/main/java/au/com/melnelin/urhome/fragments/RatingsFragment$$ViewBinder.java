/*
 * Wires click handlers on the fragment. The required edit-categories button calls editCategories,
 * and the container calls onCategoriesButtonContainerClicked only when the layout has it.
 * DebouncingOnClickListener drops a second tap that comes too quickly. unbind has no fields to
 * clear.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RatingsFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.RatingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_categories_button, "method 'editCategories'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editCategories();
      }
    });
    view = finder.findOptionalView(source, R.id.edit_categories_button_container_RL, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onCategoriesButtonContainerClicked();
        }
      });
    }
  }

  @Override
  public void unbind(T target) {
  }
}
