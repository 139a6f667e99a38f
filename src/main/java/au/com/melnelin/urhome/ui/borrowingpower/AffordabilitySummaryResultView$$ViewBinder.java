/*
 * Fills the nine view fields of the result panel from its inflated layout and clears them again.
 * bind looks up each required id on the source, which fails if any id is missing, and casts the
 * view into the matching public field. unbind nulls all nine fields. No click listeners are
 * attached, so the panel only displays values.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;

public class AffordabilitySummaryResultView$$ViewBinder<T extends au.com.melnelin.urhome.ui.borrowingpower.AffordabilitySummaryResultView> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.borrowing_amount, "field 'borrowingAmountTextView'");
        target.borrowingAmountTextView = finder.castView(view, R.id.borrowing_amount, "field 'borrowingAmountTextView'");
        view = finder.findRequiredView(source, R.id.interest_header, "field 'interestHeaderTextView'");
        target.interestHeaderTextView = finder.castView(view, R.id.interest_header, "field 'interestHeaderTextView'");
        view = finder.findRequiredView(source, R.id.monthly_repayment_and_interest, "field 'monthlyRepaymentTextView'");
        target.monthlyRepaymentTextView = finder.castView(view, R.id.monthly_repayment_and_interest, "field 'monthlyRepaymentTextView'");
        view = finder.findRequiredView(source, R.id.interest_footer, "field 'interestFooterTextView'");
        target.interestFooterTextView = finder.castView(view, R.id.interest_footer, "field 'interestFooterTextView'");
        view = finder.findRequiredView(source, R.id.ongoing_costs, "field 'ongoingCostsTextView'");
        target.ongoingCostsTextView = finder.castView(view, R.id.ongoing_costs, "field 'ongoingCostsTextView'");
        // The summary fragment also binds R.id.expenses, to its expenses source view. Here the
        // search starts from this view as the source, so the id is resolved inside the result
        // panel's own layout.
        view = finder.findRequiredView(source, R.id.expenses, "field 'expensesTextView'");
        target.expensesTextView = finder.castView(view, R.id.expenses, "field 'expensesTextView'");
        view = finder.findRequiredView(source, R.id.repayments, "field 'repaymentsTextView'");
        target.repaymentsTextView = finder.castView(view, R.id.repayments, "field 'repaymentsTextView'");
        view = finder.findRequiredView(source, R.id.remaining, "field 'remainingTextView'");
        target.remainingTextView = finder.castView(view, R.id.remaining, "field 'remainingTextView'");
        // The view is cast to AffordabilityBar, the field's type, so a layout with another view
        // class under this id fails at bind time.
        view = finder.findRequiredView(source, R.id.diagram, "field 'diagram'");
        target.diagram = finder.castView(view, R.id.diagram, "field 'diagram'");
    }

    @Override
    public void unbind(T target)
    {
        // Clearing every field lets the panel's child views be released once the target is
        // unbound.
        target.borrowingAmountTextView = null;
        target.interestHeaderTextView = null;
        target.monthlyRepaymentTextView = null;
        target.interestFooterTextView = null;
        target.ongoingCostsTextView = null;
        target.expensesTextView = null;
        target.repaymentsTextView = null;
        target.remainingTextView = null;
        target.diagram = null;
    }
}
