/*
 * Binds the drop-down improvement fragment's six view fields by id and attaches debounced click
 * handlers to two of those views, the spinner's text view and the view bound to btnNext. Every
 * lookup is required, so bind must run against an inflated layout that holds all six ids, or
 * findRequiredView throws. unbind clears the same six fields so the fragment stops holding views
 * after its layout goes away.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ImprovementDropDownFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.ImprovementDropDownFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_container_drop_down_rl, "field 'fragmentContainerRl'");
    target.fragmentContainerRl = finder.castView(view, R.id.main_container_drop_down_rl, "field 'fragmentContainerRl'");
    view = finder.findRequiredView(source, R.id.question_tv, "field 'questionTv'");
    target.questionTv = finder.castView(view, R.id.question_tv, "field 'questionTv'");
    view = finder.findRequiredView(source, R.id.spinner_improvement_page, "field 'mSpinner'");
    target.mSpinner = finder.castView(view, R.id.spinner_improvement_page, "field 'mSpinner'");
    // The description names both the field and the method, so a missing-view error for this id
    // reports both of its uses.
    view = finder.findRequiredView(source, R.id.spinner_improvement_page_tv, "field 'fakeSpinner' and method 'onSpinnerClick'");
    target.fakeSpinner = finder.castView(view, R.id.spinner_improvement_page_tv, "field 'fakeSpinner'");
    // A DebouncingOnClickListener ignores repeat taps that arrive before the current click is
    // handled, so a quick double tap calls onSpinnerClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpinnerClick();
      }
    });
    // This view is found by a literal numeric id, not an R constant, so btnNext and onNextClick
    // depend on that number matching a view in the inflated layout.
    view = finder.findRequiredView(source, 2131755402, "field 'btnNext' and method 'onNextClick'");
    target.btnNext = finder.castView(view, 2131755402, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_improvement_spinner_page_IV, "field 'iconIV'");
    target.iconIV = finder.castView(view, R.id.icon_improvement_spinner_page_IV, "field 'iconIV'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.fragmentContainerRl = null;
    target.questionTv = null;
    target.mSpinner = null;
    target.fakeSpinner = null;
    target.btnNext = null;
    target.iconIV = null;
  }
}
