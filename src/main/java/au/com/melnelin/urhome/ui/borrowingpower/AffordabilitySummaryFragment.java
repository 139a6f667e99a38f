/*
 * Displays the borrowing-power summary: net monthly income, monthly expenses and an estimated
 * borrowing amount, each read from the stored applicant through the encoder. refreshSummary takes
 * a bit mask and redraws only the chosen panels. It runs for all panels on every start, and again
 * whenever a wizard dialog returns result code 1. Tapping income or expenses opens the wizard in a
 * single-section mode with request code 1 or 2, and the edit menu item opens the full wizard with
 * code 0. onActivityResult maps each code back to the panels that section affects.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.db.ValueCipher;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.loan.Tax;
import au.com.melnelin.urhome.utils.LinkSpan;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.UiUtils;
import au.com.melnelin.urhome.webservice.ApiFactory;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnelin.security.encoder.KeyDataException;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

public class AffordabilitySummaryFragment extends Fragment {
    @Bind(R.id.income)
    AffordabilitySummarySourceView incomeView;
    @Bind(R.id.expenses)
    AffordabilitySummarySourceView expensesView;
    @Bind(R.id.result)
    AffordabilitySummaryResultView resultView;
    /**
     * Shows the disclaimer text, followed by a tappable more-info link when a terms URL is
     * configured.
     */
    @Bind(R.id.disclaimer)
    TextView disclaimerTextView;

    private static final String TAG = AffordabilitySummaryFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ViewGroup root;
        // Both layouts must contain all four bound ids, because ButterKnife's required lookups
        // fail on a missing view.
        if (UiUtils.isShouldLoadTabletLayout()) {
            root = (ViewGroup) inflater.inflate(R.layout.fragment_affordability_summary, container, false);
        } else {

            root = (ViewGroup) inflater.inflate(R.layout.fragment_affordability_summary_mobile, container, false);

        }

        ButterKnife.bind(this, root);
        FontUtils.changeViewGroupFonts(root, FontUtils.getFontCondencedReg());

        // This runs after binding because buildDisclaimerText reads this text view's current color
        // for the link span.
        disclaimerTextView.setText(buildDisclaimerText());
        // Without LinkMovementMethod, the LinkSpan inside the text would not receive taps.
        disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return root;
    }

    public void startWizard() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        DialogFragment dialog = AffordabilityWizardDialog.createDialog(AffordabilityWizardDialog.WizardMode.Wizard);
        // Request code 0 makes onActivityResult refresh all three panels (flags 7).
        dialog.setTargetFragment(this, 0);
        dialog.show(transaction, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_affordability, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // action_edit opens the full wizard, and the item is still passed to super, so the return
        // value is the base class's.
        if(item.getItemId() == R.id.action_edit) {
            startWizard();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // On phones the options menu exists only while this fragment is resumed: it is added here
        // and removed again in onPause. Tablets never get it.
        if (!UiUtils.isShouldLoadTabletLayout()) {
            setHasOptionsMenu(true);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (!UiUtils.isShouldLoadTabletLayout()) {
            setHasOptionsMenu(false);
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // 7 = 1|2|4: income, expenses and result are all recomputed each time the fragment starts,
        // so stored changes show up.
        refreshSummary(7);
    }

    @OnClick(R.id.income)
    public void openIncome() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        DialogFragment dialog = AffordabilityWizardDialog.createDialog(AffordabilityWizardDialog.WizardMode.IncomeOnly);
        // Request code 1 leads to flags 5 = 1|4, which refreshes income and result. The dialog is
        // created either way but shown only when the static isShowing flag is clear, and the flag
        // is set right after.
        dialog.setTargetFragment(this, 1);
        if(!AffordabilityWizardDialog.isShowing) {
            dialog.show(transaction, null);
            AffordabilityWizardDialog.isShowing = true;
        }
    }

    @OnClick(R.id.expenses)
    public void openExpenses() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        DialogFragment dialog = AffordabilityWizardDialog.createDialog(AffordabilityWizardDialog.WizardMode.ExpensesOnly);
        // Request code 2 leads to flags 6 = 2|4, which refreshes expenses and result and leaves
        // income as it is.
        dialog.setTargetFragment(this, 2);
        if(!AffordabilityWizardDialog.isShowing) {
            dialog.show(transaction, null);
            AffordabilityWizardDialog.isShowing = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than 1 is ignored, so a cancelled dialog leaves the panels unchanged.
        // Flag 4 is in every mask because borrowing power depends on both income and expenses.
        if(resultCode == 1) {
            if(requestCode == 1) {
                refreshSummary(5);
            }
            else if(requestCode == 2) {
                refreshSummary(6);
            }
            else if(requestCode == 0) {
                refreshSummary(7);
            }
        }
    }

    /**
     * The same percentage is passed to both the expenses and the result calculations within one
     * refresh, so the two panels agree.
     */
    private BigDecimal getCreditCardExpensePercentage(DatabaseApi db) throws SQLException {
        return db.getConfigBigDecimalValue("Credit_card_expense_percentage");
    }

    // Flags: 1 = income, 2 = expenses, 4 = result
    private void refreshSummary(int refreshFlags) {
        // Database and decryption errors from any panel end up here: the message is logged and a
        // generic database error dialog is shown. Panels updated before the failure keep their new
        // values.
        try {
            DatabaseApi db = App.getInstance().getDocumentService();
            Applicant applicant = db.getApplicant();
            FieldEncryptor encoder = App.getInstance().getEncoder();
            // These are loaded before the flags are checked, so they are fetched even when only
            // one panel needs them.
            BigDecimal creditCardExpensePercentage = getCreditCardExpensePercentage(db);
            List<Tax> taxes = db.getTaxes();

            if((refreshFlags & 1) != 0) {
                updateIncomeView(encoder, applicant, db.getTaxes());
            }
            if((refreshFlags & 2) != 0) {
                updateExpensesView(encoder, applicant, creditCardExpensePercentage);
            }
            if((refreshFlags & 4) != 0) {
                // The default loan product supplies the rate. When it is null, updateResultView
                // does nothing and the result panel keeps its previous content.
                updateResultView(encoder, applicant, taxes, creditCardExpensePercentage, db.getDefaultLoanProduct());
            }
        }
        catch (KeyDataException | SQLException e) {
            Log.e(TAG, e.getMessage());
            UiUtils.showErrorDialog(getActivity(), R.string.database_error);
        }
    }

    private void updateIncomeView(ValueCipher encoder, Applicant applicant, List<Tax> taxes) throws KeyDataException {
        // For income, the participant count is the number of applicants, and the amount is total
        // net monthly income after the given taxes.
        incomeView.setParticipantCount(applicant.getApplicantCount(encoder));
        incomeView.setAmount(applicant.getTotalNetMonthlyIncome(encoder, taxes));
    }

    private void updateExpensesView(ValueCipher encoder, Applicant applicant, BigDecimal creditCardExpensePercentage) throws KeyDataException {
        // For expenses, the count shown is the number of dependants, not applicants.
        expensesView.setParticipantCount(applicant.getDependantCount(encoder));
        expensesView.setAmount(applicant.getTotalMonthlyExpenses(encoder, creditCardExpensePercentage));
    }

    private void updateResultView(ValueCipher encoder, Applicant applicant, List<Tax> taxes, BigDecimal creditCardExpensePercentage, LoanProduct loanProduct) throws KeyDataException {
        if(loanProduct != null) {
            BigDecimal income = applicant.getTotalNetMonthlyIncome(encoder, taxes);
            // LoanCalculator receives net income, four monthly outgoings and the product's
            // advertised rate. The result view then works out the repayment with a different
            // product rate, getPrincipalInterestOO.
            BigDecimal borrowingPower = LoanCalculator.calculateBorrowingAmount (
                    income,
                    applicant.getMonthlyLivingExpenses(encoder),
                    applicant.getMonthlyHomeLoanRepayments(encoder),
                    applicant.getMonthlyOtherLoanRepayments(encoder),
                    applicant.getMonthlyCreditCardRepayments(encoder, creditCardExpensePercentage),
                    BigDecimal.valueOf(loanProduct.mAdvertisedRate));

            // Total expenses, computed with the same credit-card percentage, feed the result
            // view's ongoing costs, diagram and remaining amount.
            BigDecimal expenses = applicant.getTotalMonthlyExpenses(encoder, creditCardExpensePercentage);

            resultView.updateContent(borrowingPower, income, expenses, loanProduct);
        }
    }

    private CharSequence buildDisclaimerText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(getString(R.string.affordability_summary_disclaimer));
        // Characters 0 to 12 of the disclaimer resource are bolded, so the resource must be at
        // least 12 characters long or setSpan throws.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 12, 0);
        builder.append(" ");

        try {
            // If no terms URL is configured, or the lookup throws (logged as a warning), the
            // disclaimer is shown without the more-info link.
            String url = App.getInstance().getDocumentService().getConfigStringValue("Melnelin_terms");

            if (url != null) {
                url = ApiFactory.getUrl(url);

                SpannableString info = SpannableString.valueOf(getString(R.string.more_info));
                info.setSpan(new LinkSpan(getActivity(), url), 0, info.length(), 0);
                // Giving the link the text view's own color makes it match the surrounding
                // disclaimer text.
                info.setSpan(new ForegroundColorSpan(disclaimerTextView.getCurrentTextColor()), 0, info.length(), 0);

                builder.append(info);
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage());
        }

        return builder;
    }

}
