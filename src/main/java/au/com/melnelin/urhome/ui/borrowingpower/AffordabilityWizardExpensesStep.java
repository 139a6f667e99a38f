/*
 * Collects the monthly expense figures for the affordability wizard and keeps a running total.
 * loadSettings reads the stored applicant into the edits. User edits and checkbox toggles
 * recompute the credit-card repayment text and the total through LoanCalculator. saveSettings
 * writes the on-screen amounts back to the applicant. When basic expenses is checked, the
 * living-expense amount comes from a HEM row chosen by household type and dependant count; the
 * user's own figure is kept in livingExpenses so unchecking can restore it. A shared
 * AmountChangeListener is switched off around updates made from code.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.db.loan.HEM;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

public class AffordabilityWizardExpensesStep extends BaseSettingsFragment {

    private static final String logTag = AffordabilityWizardExpensesStep.class.getSimpleName();

    @Bind(R.id.dependants_count)
    TextView dependantCountView;

    @Bind(R.id.living_expenses)
    TitledCurrencyAmountEdit livingExpensesEdit;

    @Bind(R.id.basic_expenses)
    CheckBox basicExpensesCheckBox;

    @Bind(R.id.home_loan_repayments)
    TitledCurrencyAmountEdit homeLoanRepaymentsEdit;

    @Bind(R.id.other_loan_repayments)
    TitledCurrencyAmountEdit otherLoanRepaymentsEdit;

    @Bind(R.id.credit_card_limits)
    TitledCurrencyAmountEdit creditCardLimitsEdit;

    @Bind(R.id.credit_card_repayments)
    TextView creditCardRepaymentsView;

    @Bind(R.id.total_amount)
    TitledCurrencyAmountView totalExpensesView;

    /**
     * Shared by all four amount edits. Its enabled flag separates user edits from values written
     * by this class.
     */
    private final AmountChangeListener amountListener = new AmountChangeListener();

    /**
     * Set from the applicant in loadSettings. A value of 1 selects the Single HEM household and
     * any other value selects Couple.
     */
    private int applicantCount = 0;
    /**
     * The user's own living-expense figure. It is shown when basic expenses is off and restored
     * when the box is unchecked.
     */
    private BigDecimal livingExpenses = BigDecimal.ZERO;
    /**
     * Config value used for both the credit-card repayment text and the total. It stays zero until
     * loadSettings reads it.
     */
    private BigDecimal creditCardExpensePercentage = BigDecimal.ZERO;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_affordability_expenses_step;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The amount edits are used right after super.onCreateView returns, so the views must
        // already be bound by then.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        livingExpensesEdit.setListener(amountListener);
        homeLoanRepaymentsEdit.setListener(amountListener);
        otherLoanRepaymentsEdit.setListener(amountListener);
        creditCardLimitsEdit.setListener(amountListener);

        // Each focus listener also tags its edit's inner field with a name. When focus is lost,
        // that tag selects which tracking event fires.
        livingExpensesEdit.amountEdit.setOnFocusChangeListener(new TagFocusListener(livingExpensesEdit.amountEdit, "living_expenses"));
        homeLoanRepaymentsEdit.amountEdit.setOnFocusChangeListener(new TagFocusListener(homeLoanRepaymentsEdit.amountEdit, "home_loan_repayments"));
        otherLoanRepaymentsEdit.amountEdit.setOnFocusChangeListener(new TagFocusListener(otherLoanRepaymentsEdit.amountEdit, "other_loan_repayments"));
        creditCardLimitsEdit.amountEdit.setOnFocusChangeListener(new TagFocusListener(creditCardLimitsEdit.amountEdit, "credit_card_limits"));

        return view;
    }

    @Override
    protected void loadSettings() {
        // Any exception, from the database or otherwise, is logged and shown as a database error
        // dialog. Fields set before the failure keep their new values.
        try {
            DatabaseApi api = App.getInstance().getDocumentService();
            Applicant applicant = api.getApplicant();
            FieldEncryptor encoder = App.getInstance().getEncoder();

            // The count and the percentage are set before setDependantCount, because that call
            // refreshes living expenses through the HEM lookup and the total.
            applicantCount = applicant.getApplicantCount(encoder);
            creditCardExpensePercentage = api.getConfigBigDecimalValue("Credit_card_expense_percentage");

            setDependantCount(applicant.getDependantCount(encoder));
            // Disabled while the stored amounts are written into the edits. refreshLivingExpenses
            // and onBasicExpensesToggled below turn the listener back on when they return.
            amountListener.setEnabled(false);

            homeLoanRepaymentsEdit.setAmount(applicant.getMonthlyHomeLoanRepayments(encoder));
            otherLoanRepaymentsEdit.setAmount(applicant.getMonthlyOtherLoanRepayments(encoder));
            creditCardLimitsEdit.setAmount(applicant.getMonthlyCreditCardLimits(encoder));
            // Only kept in the field at this point. It reaches the edit through
            // refreshLivingExpenses when basic expenses is off.
            livingExpenses = applicant.getMonthlyLivingExpenses(encoder);

            // setChecked fires onBasicExpensesToggled only when the checked state actually
            // changes.
            if (applicant.isBasicExpensesEnabled())
            {
                basicExpensesCheckBox.setChecked(true);
            }
            else
            {
                basicExpensesCheckBox.setChecked(false);
            }

            // Living expenses are settled first so the credit-card text and the total are computed
            // from the final amounts.
            refreshLivingExpenses();
            refreshCreditCardRepayments();
            refreshTotalExpenses();

            amountListener.setEnabled(true);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            UiUtils.showErrorDialog(getActivity(), R.string.database_error);
        }
    }

    @Override
    protected void saveSettings() {
        // Fetches the applicant, copies the on-screen values onto it and stores it with
        // updateApplicant. Any failure is logged and shown as a database error.
        try {
            DatabaseApi api = App.getInstance().getDocumentService();
            FieldEncryptor encoder = App.getInstance().getEncoder();
            Applicant applicant = api.getApplicant();

            applicant.setDependantCount(encoder, getDependantCount());
            // The edit's amount is saved, so with basic expenses on, the stored living figure is
            // the HEM value shown.
            applicant.setMonthlyLivingExpenses(encoder, livingExpensesEdit.getAmount());
            applicant.setMonthlyHomeLoanRepayments(encoder, homeLoanRepaymentsEdit.getAmount());
            applicant.setMonthlyOtherLoanRepayments(encoder, otherLoanRepaymentsEdit.getAmount());
            applicant.setMonthlyCreditCardLimits(encoder, creditCardLimitsEdit.getAmount());
            AppUtils.track("Affordability:EditedExpenseAmount");
            AppUtils.track("Affordability:ExpenseFrequencyMonthly");

            applicant.setBasicExpensesEnabled(basicExpensesCheckBox.isChecked());
            if (applicant.isBasicExpensesEnabled())
                AppUtils.track("Affordability:BasicLivingExpensesOn");

            api.updateApplicant(applicant);

        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
            UiUtils.showErrorDialog(getActivity(), R.string.database_error);
        }
    }

    @OnClick(R.id.dependants_count_plus)
    public void addDependant() {
        // Caps the count at 9. From 8, a click shows 9 and tracks NoOfDependants9; at 9, the click
        // does nothing.
        if (getDependantCount() + 1 <= 9) {
            AppUtils.track("Affordability:NoOfDependants" + (getDependantCount() + 1));
            setDependantCount(getDependantCount() + 1);
        }
    }

    @OnClick(R.id.dependants_count_minus)
    public void removeDependant() {
        // The count never goes below 0. From 1, a click tracks NoOfDependants0; at 0, nothing
        // happens.
        if (getDependantCount() - 1 >= 0) {
            AppUtils.track("Affordability:NoOfDependants" + (getDependantCount() - 1));
            setDependantCount(getDependantCount() - 1);
        }
    }

    @OnCheckedChanged(R.id.basic_expenses)
    public void onBasicExpensesToggled(CompoundButton button, boolean isChecked) {
        // The listener is off while refreshing. Otherwise, writing into the living-expense edit
        // would look like a user edit and uncheck the box again.
        amountListener.setEnabled(false);
        refreshLivingExpenses();
        refreshTotalExpenses();
        amountListener.setEnabled(true);
    }

    private int getDependantCount() {
        // The count lives only in the text view and is parsed back on every call. The text must
        // stay a plain integer, as setDependantCount writes it.
        return Integer.valueOf(dependantCountView.getText().toString());
    }

    public void setDependantCount(int count) {
        dependantCountView.setText(String.valueOf(count));
        // Refreshing here lets a dependant change update the HEM living figure and the total when
        // basic expenses is on.
        refreshLivingExpenses();
    }

    /**
     * Returns zero when no HEM row matches or the query throws SQLException. Only the first
     * returned row is used; for example, two applicants with 2 dependants query the Couple
     * household with 2 dependants.
     */
    private BigDecimal getHemMonthlyExpenses() {
        BigDecimal monthlyExpenses = BigDecimal.ZERO;

        DatabaseApi api = App.getInstance().getDocumentService();
        try {

            HEM.HouseholdType houseHoldType =
                    applicantCount == 1 ? HEM.HouseholdType.Single : HEM.HouseholdType.Couple;

            List<HEM> hemList = api.getHems(houseHoldType, getDependantCount());

            if (!hemList.isEmpty()) {
                monthlyExpenses = hemList.get(0).getMonthlyExpenses();
            }
        } catch (SQLException ex) {
            Log.e(logTag, ex.getMessage());
            UiUtils.showErrorDialog(getActivity(), R.string.database_error);
        }

        return monthlyExpenses;
    }

    private void refreshLivingExpenses() {
        // Picks the HEM amount when the box is checked, otherwise the user's saved figure, then
        // recomputes the total. The listener is off so that this write neither overwrites
        // livingExpenses nor unchecks the box.
        amountListener.setEnabled(false);

        BigDecimal expenses = basicExpensesCheckBox.isChecked() ? getHemMonthlyExpenses() : livingExpenses;

        livingExpensesEdit.setAmount(expenses);
        refreshTotalExpenses();
        amountListener.setEnabled(true);
    }

    private void refreshTotalExpenses() {
        // Hands LoanCalculator the credit-card limit and the percentage, not a repayment amount,
        // so the card share of the total is worked out there.
        BigDecimal expenses = LoanCalculator.calculateTotalMonthlyExpenses(
                livingExpensesEdit.getAmount(),
                homeLoanRepaymentsEdit.getAmount(),
                otherLoanRepaymentsEdit.getAmount(),
                creditCardLimitsEdit.getAmount(),
                creditCardExpensePercentage);

        totalExpensesView.setAmount(expenses);
    }

    private void refreshCreditCardRepayments() {
        // intValue drops the fraction, so a repayment of 123.75 is formatted as 123.
        BigDecimal repayments = calculateCreditCardRepayments();
        String formattedString = String.format(
                getString(R.string.affordability_credit_card_repayments_format),
                repayments.intValue());
        creditCardRepaymentsView.setText(formattedString);
    }

    private BigDecimal calculateCreditCardRepayments() {
        return LoanCalculator.calculateCreditCardRepayments(creditCardLimitsEdit.getAmount(), creditCardExpensePercentage);
    }

    /**
     * Sends an analytics event when an amount field loses focus. The view's tag, set in the
     * constructor, selects the event.
     */
    private class TagFocusListener implements View.OnFocusChangeListener {
        private CurrencyAmountEdit amountEdit;

        public TagFocusListener(CurrencyAmountEdit amountEdit, String tag) {
            this.amountEdit = amountEdit;
            this.amountEdit.setTag(tag);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                setEditTextPriceToObject(v);
            }
        }

        public void setEditTextPriceToObject(View v) {
            // The tag compared here was set in the constructor on the same view that this listener
            // watches.
            if (v.getTag().equals("living_expenses")) {
                AppUtils.track("Affordability:EditedExpenseAmount");
            } else if (v.getTag().equals("home_loan_repayments")) {
                AppUtils.track("Affordability:providedHomeloanExpense");
            } else if (v.getTag().equals("other_loan_repayments")) {
                AppUtils.track("Affordability:providedOtherLoanExpense");
            } else if (v.getTag().equals("credit_card_limits")) {
                AppUtils.track("Affordability:providedCreditCardLimit");
            }
        }
    }

    /**
     * enabled starts false by default, so changes are ignored until setEnabled(true) is first
     * called.
     */
    private class AmountChangeListener implements TitledCurrencyAmountEdit.AmountChangeListener {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onAmountChanged(TitledCurrencyAmountEdit source, BigDecimal amount) {
            if (enabled) {
                // A user edit of living expenses becomes the new own figure and unchecks basic
                // expenses. That uncheck fires onBasicExpensesToggled, which rewrites the edit
                // with livingExpenses, the value just typed.
                if (source == livingExpensesEdit) {
                    livingExpenses = livingExpensesEdit.getAmount();
                    basicExpensesCheckBox.setChecked(false);
                }
                // Any amount change recomputes the credit-card text, since the limit may have
                // changed, and then the total.
                refreshCreditCardRepayments();
                refreshTotalExpenses();
            }
        }
    }
}
