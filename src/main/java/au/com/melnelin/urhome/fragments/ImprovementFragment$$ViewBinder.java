/*
 * Wires ImprovementFragment's eight category buttons to debounced click handlers and binds its
 * seven view fields. The buttons are found by literal numeric ids and are kept only through their
 * listeners, not as fields. Every lookup except the disclaimer is required, so each layout the
 * fragment may inflate must contain those ids or findRequiredView throws. unbind clears the seven
 * fields and leaves the button listeners in place.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ImprovementFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.ImprovementFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each handler below hangs on a literal id. Both the tablet and the mobile layout chosen in
    // onCreateView must contain all eight, and a number that matches no view stops binding with an
    // exception.
    view = finder.findRequiredView(source, 2131755413, "method 'onFlooringButtonClick'");
    // The debounce stops a double tap from starting the popup twice through the same button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlooringButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131755417, "method 'onOtherButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131755415, "method 'onOutDoorButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOutDoorButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131755410, "method 'onKitchenButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKitchenButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131755412, "method 'onExtensionsButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExtensionsButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131755416, "method 'onRoofingButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRoofingButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131755411, "method 'onBathroomButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBathroomButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131755414, "method 'onPaintingButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPaintingButtonClick();
      }
    });
    // From here on only fields are bound. These are the views that onCreateView and
    // onActivityResult read and change.
    view = finder.findRequiredView(source, R.id.total_cost_tv, "field 'totalCostTv'");
    target.totalCostTv = finder.castView(view, R.id.total_cost_tv, "field 'totalCostTv'");
    // The list view is looked up as required, since the fragment adds a footer and an adapter to
    // it without checking.
    view = finder.findRequiredView(source, R.id.improvements_lv, "field 'improvementsListView'");
    target.improvementsListView = finder.castView(view, R.id.improvements_lv, "field 'improvementsListView'");
    view = finder.findRequiredView(source, R.id.include_improvement_cb, "field 'includeImprovementCB'");
    target.includeImprovementCB = finder.castView(view, R.id.include_improvement_cb, "field 'includeImprovementCB'");
    view = finder.findRequiredView(source, R.id.main_container_improvement_fl, "field 'mainContainerFL'");
    target.mainContainerFL = finder.castView(view, R.id.main_container_improvement_fl, "field 'mainContainerFL'");
    view = finder.findRequiredView(source, R.id.default_improvement_page_ll, "field 'defaultContainer'");
    target.defaultContainer = finder.castView(view, R.id.default_improvement_page_ll, "field 'defaultContainer'");
    view = finder.findRequiredView(source, R.id.selected_improvement_page_ll, "field 'selectedContainer'");
    target.selectedContainer = finder.castView(view, R.id.selected_improvement_page_ll, "field 'selectedContainer'");
    // This is an optional lookup, so a layout without the disclaimer id does not raise the
    // required-view error that the other lookups would.
    view = finder.findOptionalView(source, R.id.disclaimer_improvement_tv, null);
    target.disclaimerTV = finder.castView(view, R.id.disclaimer_improvement_tv, "field 'disclaimerTV'");
  }

  /**
   * Only the fields are nulled; the button listeners still point at the fragment.
   */
  @Override
  public void unbind(T target) {
    target.totalCostTv = null;
    target.improvementsListView = null;
    target.includeImprovementCB = null;
    target.mainContainerFL = null;
    target.defaultContainer = null;
    target.selectedContainer = null;
    target.disclaimerTV = null;
  }
}
