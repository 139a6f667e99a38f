/*
 * Connects an AffordabilityWizardExpensesStep to its inflated layout. bind looks up each required
 * view by resource id in source and casts it into the matching target field. It also wires the
 * checkbox and the two dependant buttons to target methods. unbind clears the same eight fields.
 * The quoted description passed with each lookup names the field or method involved, so every
 * listed id is expected in the layout. The listeners capture target and always forward to the
 * fragment given to this bind call.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;
import android.widget.CompoundButton;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AffordabilityWizardExpensesStep$$ViewBinder<T extends au.com.melnelin.urhome.ui.borrowingpower.AffordabilityWizardExpensesStep> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent. castView
    // converts the found view to the type of the field it is assigned to.
    view = finder.findRequiredView(source, R.id.dependants_count, "field 'dependantCountView'");
    target.dependantCountView = finder.castView(view, R.id.dependants_count, "field 'dependantCountView'");
    view = finder.findRequiredView(source, R.id.living_expenses, "field 'livingExpensesEdit'");
    target.livingExpensesEdit = finder.castView(view, R.id.living_expenses, "field 'livingExpensesEdit'");
    // basic_expenses serves both a field and a method, so one lookup feeds the cast below and the
    // checked-change listener.
    view = finder.findRequiredView(source, R.id.basic_expenses, "field 'basicExpensesCheckBox' and method 'onBasicExpensesToggled'");
    target.basicExpensesCheckBox = finder.castView(view, R.id.basic_expenses, "field 'basicExpensesCheckBox'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onBasicExpensesToggled(button, checked);
      }
    });
    view = finder.findRequiredView(source, R.id.home_loan_repayments, "field 'homeLoanRepaymentsEdit'");
    target.homeLoanRepaymentsEdit = finder.castView(view, R.id.home_loan_repayments, "field 'homeLoanRepaymentsEdit'");
    view = finder.findRequiredView(source, R.id.other_loan_repayments, "field 'otherLoanRepaymentsEdit'");
    target.otherLoanRepaymentsEdit = finder.castView(view, R.id.other_loan_repayments, "field 'otherLoanRepaymentsEdit'");
    view = finder.findRequiredView(source, R.id.credit_card_limits, "field 'creditCardLimitsEdit'");
    target.creditCardLimitsEdit = finder.castView(view, R.id.credit_card_limits, "field 'creditCardLimitsEdit'");
    view = finder.findRequiredView(source, R.id.credit_card_repayments, "field 'creditCardRepaymentsView'");
    target.creditCardRepaymentsView = finder.castView(view, R.id.credit_card_repayments, "field 'creditCardRepaymentsView'");
    view = finder.findRequiredView(source, R.id.total_amount, "field 'totalExpensesView'");
    target.totalExpensesView = finder.castView(view, R.id.total_amount, "field 'totalExpensesView'");
    // The plus and minus buttons are looked up only for their click handlers and are kept in no
    // field. DebouncingOnClickListener forwards clicks through doClick and ignores rapid repeat
    // clicks.
    view = finder.findRequiredView(source, R.id.dependants_count_plus, "method 'addDependant'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.addDependant();
        }
      });
    view = finder.findRequiredView(source, R.id.dependants_count_minus, "method 'removeDependant'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clickedView
        ) {
          target.removeDependant();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled, so the target no longer holds the views. The listeners set in
    // bind remain attached to the views themselves.
    target.dependantCountView = null;
    target.livingExpensesEdit = null;
    target.basicExpensesCheckBox = null;
    target.homeLoanRepaymentsEdit = null;
    target.otherLoanRepaymentsEdit = null;
    target.creditCardLimitsEdit = null;
    target.creditCardRepaymentsView = null;
    target.totalExpensesView = null;
  }
}
