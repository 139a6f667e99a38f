/*
 * Wires ImprovementButtonsFragment to its layout: one container field is looked up and cast, and
 * each of eight buttons gets a click listener that calls the matching handler on the target. The
 * listeners extend DebouncingOnClickListener, which drops a second click that follows the first
 * too quickly. Every lookup uses findRequiredView, so a layout missing any of these ids fails at
 * bind time with the quoted member name.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ImprovementButtonsFragment$$ViewBinder<T extends au.com.melnelin.urhome.fragments.ImprovementButtonsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_container_buttons_rl, "field 'mainContainerRL'");
    target.mainContainerRL = finder.castView(view, R.id.main_container_buttons_rl, "field 'mainContainerRL'");
    // The view variable is reused for each button; only the listener keeps a reference to the
    // target, captured through the final parameter.
    view = finder.findRequiredView(source, R.id.btn_bathroom, "method 'onBathroomButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBathroomButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_painting, "method 'onPaintingButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPaintingButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_outdoor, "method 'onOutDoorButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOutDoorButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_other, "method 'onOtherButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOtherButtonClick();
      }
    });
    // Kitchen and the three buttons after it call handlers that open sub pages rather than the
    // code-based list.
    view = finder.findRequiredView(source, R.id.btn_kitchen, "method 'onKitchenButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onKitchenButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_extensions, "method 'onExtensionsButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onExtensionsButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_flooring, "method 'onFlooringButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFlooringButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_roofing, "method 'onRoofingButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRoofingButtonClick();
      }
    });
  }

  /**
   * Clears only the container field; the button listeners stay on their views, since bind stores
   * nothing else on the target.
   */
  @Override public void unbind(T target) {
    target.mainContainerRL = null;
  }
}
