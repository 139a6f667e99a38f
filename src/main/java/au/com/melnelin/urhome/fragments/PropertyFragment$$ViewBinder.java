/*
 * Connects the fragment's three annotated view fields to views in the inflated layout and clears
 * them again. bind looks up each id as a required view and casts it to the field's type, so a
 * layout without one of these ids fails at bind time.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class PropertyFragment$$ViewBinder<T extends PropertyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.incorrect_info_TV, "field 'incorrectInfoTV'");
    target.incorrectInfoTV = finder.castView(view, R.id.incorrect_info_TV, "field 'incorrectInfoTV'");
    view = finder.findRequiredView(source, R.id.the_property_disclaimer_TV, "field 'propertyDisclaimerTV'");
    target.propertyDisclaimerTV = finder.castView(view, R.id.the_property_disclaimer_TV, "field 'propertyDisclaimerTV'");
    view = finder.findRequiredView(source, R.id.fragment_property_row3_col5, "field 'reaIdLinkRL'");
    target.reaIdLinkRL = finder.castView(view, R.id.fragment_property_row3_col5, "field 'reaIdLinkRL'");
  }

  /**
   * Drops all three references so the fragment keeps no views from a layout that has been torn
   * down.
   */
  @Override public void unbind(T target) {
    target.incorrectInfoTV = null;
    target.propertyDisclaimerTV = null;
    target.reaIdLinkRL = null;
  }
}
