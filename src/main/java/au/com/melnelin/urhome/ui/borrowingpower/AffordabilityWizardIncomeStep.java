/*
 * Collects the number of applicants and each applicant's income for the affordability wizard, and
 * shows their combined net monthly income. loadSettings reads the tax table and the stored
 * applicant into the radio buttons and income views. Any radio or income change calls
 * refreshTotalIncome, which shows or hides the second applicant and recomputes the total with
 * LoanCalculator. saveSettings writes the selection and both incomes back to the applicant and
 * sends tracking events.
 */
package au.com.melnelin.urhome.ui.borrowingpower;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.db.loan.Tax;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;

import java.math.BigDecimal;
import java.util.List;

public class AffordabilityWizardIncomeStep extends BaseSettingsFragment {

    private static final String logTag = AffordabilityWizardIncomeStep.class.getSimpleName();

    @Bind(R.id.applicants_count_radio_group)
    RadioGroup applicantsCountRadioGroup;

    @Bind(R.id.applicants_count_one)
    public RadioButton applicantsCountOneButton;

    @Bind(R.id.applicants_count_two)
    public RadioButton applicantsCountTwoButton;

    @Bind(R.id.applicant_one_income)
    public ApplicantIncomeView applicantAIncomeView;

    @Bind(R.id.applicant_two_income_title)
    public View applicantBIncomeTitle;

    @Bind(R.id.applicant_two_income)
    public ApplicantIncomeView applicantBIncomeView;

    @Bind(R.id.total_amount)
    public TitledCurrencyAmountView totalAmountView;

    /**
     * Tax table read in loadSettings and passed to LoanCalculator for every total computed
     * afterwards.
     */
    private List<Tax> taxes;

    @Override
    protected int getLayoutResId() { return R.layout.fragment_affordability_income_step; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Changing the applicant count only triggers a refresh. The count itself is always read
        // back from the buttons.
        applicantsCountRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                refreshTotalIncome();
            }
        });

        // One listener is shared by both income views, so a change in either one recomputes the
        // same total.
        ApplicantIncomeView.IncomeChangeListener listener = new ApplicantIncomeView.IncomeChangeListener() {
            @Override
            public void onIncomeChanged() {
                refreshTotalIncome();
            }
        };
        applicantAIncomeView.setListener(listener);
        applicantBIncomeView.setListener(listener);

        return view;
    }
    /**
     * Sends one event for applicant two's frequency, checking annual, monthly, fortnightly and
     * weekly in that order. If none is checked, nothing is sent.
     */
    public void trackAppBIncomeFrequency()
    {
        if (applicantBIncomeView.annuallyFrequencyButton.isChecked()) {
            AppUtils.track("Affordability:IncomeFrequencyApp2Annual");
        } else {
            if (applicantBIncomeView.monthlyFrequencyButton.isChecked()) {
                AppUtils.track("Affordability:IncomeFrequencyApp2Monthly");
            } else if (applicantBIncomeView.fortnightlyFrequencyButton.isChecked()) {
                AppUtils.track("Affordability:IncomeFrequencyApp2Fortnightly");
            } else if (applicantBIncomeView.weeklyFrequencyButton.isChecked()) {
                AppUtils.track("Affordability:IncomeFrequencyApp2Weekly");
            }
        }
    }

    /**
     * Same as the applicant two version, but reads applicant one's frequency buttons and sends the
     * App1 events.
     */
    public void trackAppAIncomeFrequency()
    {
        if (applicantAIncomeView.annuallyFrequencyButton.isChecked())
        {
            AppUtils.track("Affordability:IncomeFrequencyApp1Annual");
        }
        else
        {
            if (applicantAIncomeView.monthlyFrequencyButton.isChecked())
            {
              AppUtils.track("Affordability:IncomeFrequencyApp1Monthly");
            }
            else if (applicantAIncomeView.fortnightlyFrequencyButton.isChecked())
            {
                AppUtils.track("Affordability:IncomeFrequencyApp1Fortnightly");
            }
            else if (applicantAIncomeView.weeklyFrequencyButton.isChecked())
            {
                AppUtils.track("Affordability:IncomeFrequencyApp1Weekly");
            }
        }
    }

    @Override
    protected void loadSettings() {

        try {
            FieldEncryptor encoder = App.getInstance().getEncoder();

            DatabaseApi service = App.getInstance().getDocumentService();
            // Taxes are loaded before a button is checked, because checking fires the group
            // listener, which computes the total.
            taxes = service.getTaxes();
            Applicant applicant = service.getApplicant();

            int applicantCount = applicant.getApplicantCount(encoder);


            // Stored counts other than 1 or 2 fall back to one applicant; for example, a count of
            // 0 checks the one-applicant button.
            if (applicantCount == 1)
            {
                applicantsCountOneButton.setChecked(true);
            }
            else if (applicantCount == 2)
            {
                applicantsCountTwoButton.setChecked(true);
            }
            else
            {
                applicantsCountOneButton.setChecked(true);
            }

            applicantAIncomeView.setIncome(applicant.getApplicantAIncome(encoder));
            // Applicant two's income is loaded even with one applicant selected, so it is kept and
            // saved back.
            applicantBIncomeView.setIncome(applicant.getApplicantBIncome(encoder));

            // This refresh makes the total reflect both incomes set just above.
            refreshTotalIncome();
        }
        catch(Exception ex)
        {
            // String.valueOf turns a null message into text, and the exception is passed so that
            // its stack trace is logged.
            Log.e(logTag, String.valueOf(ex.getMessage()), ex);
            UiUtils.showErrorDialog(getActivity(), R.string.database_error);
        }
    }

    @Override
    protected void saveSettings() {
        try
        {
            DatabaseApi service = App.getInstance().getDocumentService();
            FieldEncryptor encoder = App.getInstance().getEncoder();
            Applicant applicant = service.getApplicant();

            int applicantCount;

            // One of the two buttons must be checked. With neither checked, the AssertionError
            // below is an Error, not an Exception, so the catch here does not handle it.
            if(applicantsCountOneButton.isChecked())
            {
                applicantCount = 1;
                AppUtils.track("Affordability:OneApplicant");
            }
            else if(applicantsCountTwoButton.isChecked())
            {
                applicantCount = 2;
                AppUtils.track("Affordability:TwoApplicants");
            }
            else
            {
                // One or two applicant must be selected!
                throw new AssertionError("One to two applicants must be selected");
            }
            applicant.setApplicantCount(encoder, applicantCount);

            applicant.setApplicantAIncome(encoder, applicantAIncomeView.getIncome());
            // Both incomes are saved regardless of the applicant count.
            applicant.setApplicantBIncome(encoder, applicantBIncomeView.getIncome());

            AppUtils.track("Affordability:IncomeIsGross");
            AppUtils.track("Affordability:IncomeIsNet");
            trackAppAIncomeFrequency();
            // Applicant two's frequency is tracked only when two applicants are selected.
            if(applicantsCountTwoButton.isChecked())
                 trackAppBIncomeFrequency();
            service.updateApplicant(applicant);

        }
        catch(Exception ex)
        {
            Log.e(logTag, ex.getMessage());
            UiUtils.showErrorDialog(getActivity(), R.string.database_error);
        }
    }

    private Applicant.Income[] getApplicantIncomes() {

        // With two applicants this returns both incomes, otherwise a one-element array holding
        // applicant one's income, so a hidden second income never counts toward the total.
        return applicantsCountTwoButton.isChecked() ? getBothApplicantIncomes() :
                new Applicant.Income[] { applicantAIncomeView.getIncome() };
    }

    private Applicant.Income[] getBothApplicantIncomes() {
        return new Applicant.Income[] {
                applicantAIncomeView.getIncome(),
                applicantBIncomeView.getIncome() };
    }

    private void refreshTotalIncome() {
        // One flag drives both the visibility of applicant two and, through getApplicantIncomes,
        // which incomes are summed.
        boolean showBothApplicants = applicantsCountTwoButton.isChecked();
        applicantBIncomeTitle.setVisibility(showBothApplicants ? View.VISIBLE : View.GONE);
        applicantBIncomeView.setVisibility(!showBothApplicants ? View.GONE : View.VISIBLE);

        BigDecimal total = LoanCalculator.calculateTotalNetMonthlyIncome(getApplicantIncomes(), taxes);
        totalAmountView.setAmount(total);
    }

}
