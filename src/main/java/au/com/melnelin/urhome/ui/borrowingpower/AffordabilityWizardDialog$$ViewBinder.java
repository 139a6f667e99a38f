/*
 * Connects the wizard dialog's views to its fields and its buttons to its methods. bind stores the
 * title, next, previous and step indicator views in fields. The next, previous and cancel buttons
 * get debouncing click listeners that call goToNextStep, goToPreviousStep and cancel. The cancel
 * button gets a listener but is never stored, so unbind clears only four fields.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AffordabilityWizardDialog$$ViewBinder<T extends au.com.melnelin.urhome.ui.borrowingpower.AffordabilityWizardDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'nextStepButton' and method 'goToNextStep'");
    target.nextStepButton = finder.castView(view, R.id.btn_next, "field 'nextStepButton'");
    // The debouncing listener ignores a rapid second tap, so one quick double tap cannot move
    // forward or finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToNextStep();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_previous, "field 'previousStepButton' and method 'goToPreviousStep'");
    target.previousStepButton = finder.castView(view, R.id.btn_previous, "field 'previousStepButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToPreviousStep();
      }
    });
    view = finder.findRequiredView(source, R.id.step_indicator, "field 'stepIndicator'");
    target.stepIndicator = finder.castView(view, R.id.step_indicator, "field 'stepIndicator'");
    // This view is looked up only to attach its listener; no field holds it.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  /**
   * The click listeners stay set on the views; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.nextStepButton = null;
    target.previousStepButton = null;
    target.stepIndicator = null;
  }
}
