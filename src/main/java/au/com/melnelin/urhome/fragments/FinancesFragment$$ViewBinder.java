/*
 * Connects a FinancesFragment to its inflated layout. bind looks up each required view in source
 * by resource id, casts it to the type of the matching fragment field and stores it there, then
 * attaches click handlers to two views that call fragment methods. unbind later sets those fields
 * back to null so the fragment stops holding the view tree. bind must run after the layout exists
 * and before any code reads the fields; FinancesFragment calls it right after inflating in
 * onCreateView.
 */
package au.com.melnelin.urhome.fragments;

import android.view.View;

import au.com.melnelin.urhome.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type bound lets one binder serve FinancesFragment or any subclass, and it writes the
 * fragment's package-private fields directly because both classes sit in the same package.
 */
public class FinancesFragment$$ViewBinder<T extends FinancesFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each field is filled by a pair of calls that reuse one local view. findRequiredView fails
     * when the id is absent from source, and castView converts the view to the field's declared
     * type. The quoted description names the field or method in the failure message. The lookups
     * follow the order of the field declarations, so a missing id stops binding at that field and
     * the later fields stay unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.spinner_finance_loan_product, "field 'spinnerLoan'");
        target.spinnerLoan = finder.castView(view, R.id.spinner_finance_loan_product, "field 'spinnerLoan'");
        view = finder.findRequiredView(source, R.id.et_finances_purchase_price, "field 'etPurchasePrice'");
        target.etPurchasePrice = finder.castView(view, R.id.et_finances_purchase_price, "field 'etPurchasePrice'");
        view = finder.findRequiredView(source, R.id.et_finances_your_deposit, "field 'etDeposit'");
        target.etDeposit = finder.castView(view, R.id.et_finances_your_deposit, "field 'etDeposit'");
        view = finder.findRequiredView(source, R.id.et_finances_additional_funds, "field 'etAdditional'");
        target.etAdditional = finder.castView(view, R.id.et_finances_additional_funds, "field 'etAdditional'");
        view = finder.findRequiredView(source, R.id.et_existing_loan_amount, "field 'etExistingLoan'");
        target.etExistingLoan = finder.castView(view, R.id.et_existing_loan_amount, "field 'etExistingLoan'");
        view = finder.findRequiredView(source, R.id.et_finances_improvements_costs, "field 'etImprovements'");
        target.etImprovements = finder.castView(view, R.id.et_finances_improvements_costs, "field 'etImprovements'");
        view = finder.findRequiredView(source, R.id.tv_finances_loan_amount_val, "field 'tvLoan'");
        target.tvLoan = finder.castView(view, R.id.tv_finances_loan_amount_val, "field 'tvLoan'");
        view = finder.findRequiredView(source, R.id.loan_paying_principal_val_percent, "field 'tvRateValLoanBar'");
        target.tvRateValLoanBar = finder.castView(view, R.id.loan_paying_principal_val_percent, "field 'tvRateValLoanBar'");
        view = finder.findRequiredView(source, R.id.tv_rate_val, "field 'tvRateVal'");
        target.tvRateVal = finder.castView(view, R.id.tv_rate_val, "field 'tvRateVal'");
        view = finder.findRequiredView(source, R.id.loan_paying_principal_val_per_month, "field 'tvRepaymentAmount'");
        target.tvRepaymentAmount = finder.castView(view, R.id.loan_paying_principal_val_per_month, "field 'tvRepaymentAmount'");
        view = finder.findRequiredView(source, R.id.tv_loan_repayment_header, "field 'tvRepaymentHeader'");
        target.tvRepaymentHeader = finder.castView(view, R.id.tv_loan_repayment_header, "field 'tvRepaymentHeader'");
        view = finder.findRequiredView(source, R.id.tv_loan_repayment_footer, "field 'tvRepaymentFooter'");
        target.tvRepaymentFooter = finder.castView(view, R.id.tv_loan_repayment_footer, "field 'tvRepaymentFooter'");
        view = finder.findRequiredView(source, R.id.tv_finances_fragment_upfront_total, "field 'tvUpFrontCost'");
        target.tvUpFrontCost = finder.castView(view, R.id.tv_finances_fragment_upfront_total, "field 'tvUpFrontCost'");
        view = finder.findRequiredView(source, R.id.tv_finances_purchase_price, "field 'tvPurchaseEstimate'");
        target.tvPurchaseEstimate = finder.castView(view, R.id.tv_finances_purchase_price, "field 'tvPurchaseEstimate'");
        view = finder.findRequiredView(source, R.id.finance_disclaimer_TV, "field 'financeDisclaimerTV'");
        target.financeDisclaimerTV = finder.castView(view, R.id.finance_disclaimer_TV, "field 'financeDisclaimerTV'");
        view = finder.findRequiredView(source, R.id.rg_paying_off, "field 'rgPaying'");
        target.rgPaying = finder.castView(view, R.id.rg_paying_off, "field 'rgPaying'");
        view = finder.findRequiredView(source, R.id.rb_paying_principal, "field 'rbPrincipalInterest'");
        target.rbPrincipalInterest = finder.castView(view, R.id.rb_paying_principal, "field 'rbPrincipalInterest'");
        view = finder.findRequiredView(source, R.id.rb_paying_interest, "field 'rbInterestOnly'");
        target.rbInterestOnly = finder.castView(view, R.id.rb_paying_interest, "field 'rbInterestOnly'");
        view = finder.findRequiredView(source, R.id.rg_loan_purpose, "field 'rgLoanPurpose'");
        target.rgLoanPurpose = finder.castView(view, R.id.rg_loan_purpose, "field 'rgLoanPurpose'");
        view = finder.findRequiredView(source, R.id.rb_owner_occupier, "field 'rb_owner_occupier'");
        target.rb_owner_occupier = finder.castView(view, R.id.rb_owner_occupier, "field 'rb_owner_occupier'");
        view = finder.findRequiredView(source, R.id.rb_investor, "field 'rb_investor'");
        target.rb_investor = finder.castView(view, R.id.rb_investor, "field 'rb_investor'");
        // The apply target is bound as the whole container layout rather than its inner text view,
        // so the fragment's later click listener covers the full area.
        view = finder.findRequiredView(source, R.id.btn_apply_container_RL, "field 'btnApply'");
        target.btnApply = finder.castView(view, R.id.btn_apply_container_RL, "field 'btnApply'");
        view = finder.findRequiredView(source, R.id.lt_loan_improvements, "field 'ltImprovements'");
        target.ltImprovements = finder.castView(view, R.id.lt_loan_improvements, "field 'ltImprovements'");
        view = finder.findRequiredView(source, R.id.lt_your_deposit, "field 'ltYourDeposit'");
        target.ltYourDeposit = finder.castView(view, R.id.lt_your_deposit, "field 'ltYourDeposit'");
        view = finder.findRequiredView(source, R.id.lt_existing_loan_amount, "field 'ltExistingLoanAmount'");
        target.ltExistingLoanAmount = finder.castView(view, R.id.lt_existing_loan_amount, "field 'ltExistingLoanAmount'");
        // Method bindings keep no field: the looked-up view only receives a listener that forwards
        // to the fragment, and unbind leaves that listener in place.
        view = finder.findRequiredView(source, R.id.tv_finances_more_about, "method 'startTheMelnelinHomePage'");
        // DebouncingOnClickListener drops a click that follows another too quickly. The anonymous
        // class captures the final target, so the handler always calls the fragment that was
        // bound.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startTheMelnelinHomePage();
            }
        });
        // This handler opens the upfront-costs screen. The fragment adds its own open flag on top
        // of the debounce, so repeated taps before it resumes still launch only one screen.
        view = finder.findRequiredView(source, R.id.fragment_finances_additional_section, "method 'showUpfrontCostsDialog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showUpfrontCostsDialog();
            }
        });
    }

    /**
     * Clears each field set in bind, one per lookup, so the fragment no longer references views
     * after its layout goes away; any read of these fields before the next bind gets null.
     */
    @Override
    public void unbind(T target) {
        target.spinnerLoan = null;
        target.etPurchasePrice = null;
        target.etDeposit = null;
        target.etAdditional = null;
        target.etExistingLoan = null;
        target.etImprovements = null;
        target.tvLoan = null;
        target.tvRateValLoanBar = null;
        target.tvRateVal = null;
        target.tvRepaymentAmount = null;
        target.tvRepaymentHeader = null;
        target.tvRepaymentFooter = null;
        target.tvUpFrontCost = null;
        target.tvPurchaseEstimate = null;
        target.financeDisclaimerTV = null;
        target.rgPaying = null;
        target.rbPrincipalInterest = null;
        target.rbInterestOnly = null;
        target.rgLoanPurpose = null;
        target.rb_owner_occupier = null;
        target.rb_investor = null;
        target.btnApply = null;
        target.ltImprovements = null;
        target.ltYourDeposit = null;
        target.ltExistingLoanAmount = null;
    }
}
