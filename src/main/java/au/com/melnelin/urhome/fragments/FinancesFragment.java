/*
 * Shows and edits the loan figures of the host PropertyActivity's scenario and displays the
 * derived loan amount, repayment and upfront costs. onAttach stores the host, and onCreateView
 * inflates and binds the layout. prepareFragment then fills the views from the scenario's loan one
 * second later, and only after that installs the spinner, radio and apply listeners. Each edit
 * writes into the shared loan returned by getLoan and then refreshes the derived views. One static
 * instance is reused through newInstance until it detaches.
 */
package au.com.melnelin.urhome.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.activities.UpfrontCostsPopupActivity;
import au.com.melnelin.urhome.db.loan.Config;
import au.com.melnelin.urhome.db.loan.Loan;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.loan.RateCalculator;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.ApplyLoanHelper;
import au.com.melnelin.urhome.utils.FontUtils;
import au.com.melnelin.urhome.utils.ScenarioUtils;
import au.com.melnelin.urhome.utils.UiUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class FinancesFragment extends Fragment {

    /**
     * Base that is prefixed to the config values looked up for the disclaimer link and the product
     * information link.
     */
    private static final String ONLINE_PATH = "https://www.lender.example/_util/app/";

    /**
     * Static and rebuilt on each onCreateView. Entry i is the name of loanProducts item i, so one
     * spinner position indexes both.
     */
    private static String[] loanProductNames;

    @Bind(R.id.spinner_finance_loan_product) Spinner                spinnerLoan;
    @Bind(R.id.et_finances_purchase_price) EditText                 etPurchasePrice;
    @Bind(R.id.et_finances_your_deposit) EditText                   etDeposit;
    @Bind(R.id.et_finances_additional_funds) EditText               etAdditional;
    @Bind(R.id.et_existing_loan_amount) EditText                    etExistingLoan;
    @Bind(R.id.et_finances_improvements_costs) EditText             etImprovements;
    @Bind(R.id.tv_finances_loan_amount_val) TextView                tvLoan;
    @Bind(R.id.loan_paying_principal_val_percent) TextView          tvRateValLoanBar;
    @Bind(R.id.tv_rate_val) TextView                                tvRateVal;
    @Bind(R.id.loan_paying_principal_val_per_month) TextView        tvRepaymentAmount;
    @Bind(R.id.tv_loan_repayment_header) TextView                   tvRepaymentHeader;
    @Bind(R.id.tv_loan_repayment_footer) TextView                   tvRepaymentFooter;
    @Bind(R.id.tv_finances_fragment_upfront_total) TextView         tvUpFrontCost;
    @Bind(R.id.tv_finances_purchase_price) TextView                 tvPurchaseEstimate;
    @Bind(R.id.finance_disclaimer_TV) TextView                      financeDisclaimerTV;
    @Bind(R.id.rg_paying_off) RadioGroup                            rgPaying;
    @Bind(R.id.rb_paying_principal) RadioButton                     rbPrincipalInterest;
    @Bind(R.id.rb_paying_interest) RadioButton                      rbInterestOnly;
    @Bind(R.id.rg_loan_purpose) RadioGroup                          rgLoanPurpose;
    @Bind(R.id.rb_owner_occupier) RadioButton                       rb_owner_occupier;
    @Bind(R.id.rb_investor) RadioButton                             rb_investor;
    @Bind(R.id.btn_apply_container_RL) RelativeLayout               btnApply;
    @Bind(R.id.lt_loan_improvements) RelativeLayout                 ltImprovements;
    @Bind(R.id.lt_your_deposit) RelativeLayout                      ltYourDeposit;
    @Bind(R.id.lt_existing_loan_amount) RelativeLayout              ltExistingLoanAmount;

    /**
     * Kept across onCreateView calls so that a previous tree can be detached from its old parent
     * before the new inflation replaces it. It is null until the first inflation, and
     * refreshImprovementAndLoanAmounts skips its work while it is null.
     */
    public View rootView;
    /**
     * Set in onAttach. Nearly every method reads the scenario, the loan products or the property
     * through it, so those methods assume onAttach has already run.
     */
    private PropertyActivity propertyActivity;
    /**
     * Shared object returned by newInstance; onDetach clears it only while it still points at this
     * fragment.
     */
    private static FinancesFragment instance;
    /**
     * Guards showUpfrontCostsDialog against launching a second popup; onResume clears it when this
     * fragment resumes after the popup activity closes.
     */
    private boolean upfrontDialogOpen = false;
    /**
     * It also stops setAllEditTextsToObject from copying the still empty fields into the loan
     * before the delayed fill has run.
     */
    private boolean fieldsPrimed = false; // set once the fields have been filled from the loan
    /**
     * True from onCreateView until the first spinner selection event, which consumes it without
     * sending a tracking event.
     */
    private boolean skipProductSelection;

    @Override public void onResume() {
        upfrontDialogOpen = false;
        super.onResume();
    }

    /**
     * Inflates the tablet or mobile layout, binds the views and builds the spinner names.
     * Inflation errors and null references inside the try block are printed and swallowed, so the
     * method still goes on to the keyboard, disclaimer and prepareFragment steps with whatever
     * rootView then holds.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused instance still holds the tree from its last creation. That tree is removed from
        // its old parent here, before rootView is replaced by the fresh inflation below.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            if (UiUtils.isShouldLoadTabletLayout()) {
                rootView = inflater.inflate(R.layout.fragment_finances, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_finances_mobile, container, false);
            }
            ButterKnife.bind(this, rootView);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // dont remove blank onclick responder
                }
            });

            // Each price field commits its value into the loan when it loses focus.
            // setAllEditTextsToObject later recovers these listeners by casting, so they must stay
            // PriceFocusListener instances.
            etPurchasePrice.setOnFocusChangeListener(new PriceFocusListener(etPurchasePrice));
            etDeposit.setOnFocusChangeListener(new PriceFocusListener(etDeposit));
            etAdditional.setOnFocusChangeListener(new PriceFocusListener(etAdditional));
            etExistingLoan.setOnFocusChangeListener(new PriceFocusListener(etExistingLoan));
            etImprovements.setOnFocusChangeListener(new PriceFocusListener(etImprovements));

            FontUtils.changeViewGroupFonts((ViewGroup) rootView.findViewById(R.id.fragment_finances_container), FontUtils.getFontCondencedReg());
            ((TextView) rootView.findViewById(R.id.btn_apply))
                                .setTypeface(FontUtils.getFontBold());
            // propertyActivity must already be set by onAttach. A null product list gives an empty
            // name array and therefore an empty spinner.
            loanProductNames = new String[propertyActivity.loanProducts == null ? 0 : propertyActivity.loanProducts.size()];

            for (int i = 0; i < loanProductNames.length; i++) {
                loanProductNames[i] = propertyActivity.loanProducts.get(i).mName;
            }
            UiUtils.initStyledSpinner(propertyActivity, spinnerLoan, loanProductNames, R.layout.item_filter_spinner, FontUtils.getFontCondencedReg());
        } catch (InflateException | NullPointerException ignored) {
            ignored.printStackTrace(); // dont rethrow
        }
        UiUtils.hideKeyboard(propertyActivity);
        applyDisclaimerLinks();
        // Set before prepareFragment installs the spinner listener, so that the selection event
        // that follows the installation is not tracked.
        skipProductSelection = true;
        prepareFragment();
        return rootView;
    }

    /**
     * Turns the last nine characters of the disclaimer text into a white link whose taps go to
     * TermsSpan. LinkMovementMethod is what routes those taps to the span's onClick. The text
     * needs at least nine characters; for example, a 40-character text gets both spans over the
     * range from 31 to 40.
     */
    private void applyDisclaimerLinks() {
        String s = financeDisclaimerTV.getText()
                                      .toString();
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new TermsSpan(), ss.length() - 9, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.WHITE), ss.length() - 9, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        financeDisclaimerTV.setText(ss);
        financeDisclaimerTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * create and attach change listeners to radio buttons
     */
    private void setupRadioListeners() {
        // Checking the investor button writes true into the loan and any other id writes false.
        // Repayment, upfront costs and the rate views are then recomputed from the changed loan.
        rgLoanPurpose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // purpose
                getLoan().setmIsInvestor(id == R.id.rb_investor);
                refreshRepayment();
                refreshUpfrontCosts();
                RateCalculator.setRateViewAndCheckAdditionalRates(getLoan(), tvRateVal, tvRateValLoanBar);
            }
        });
        // Only the interest-only button sets the flag. This change refreshes the repayment and the
        // rates but not the upfront costs, and each change sends two tracking events picked by
        // refinancing mode.
        rgPaying.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // repayment method
                getLoan().setInterestOnly(id == R.id.rb_paying_interest);
                refreshRepayment();
                RateCalculator.setRateViewAndCheckAdditionalRates(getLoan(), tvRateVal, tvRateValLoanBar);
                if (getLoan().mIsRefinancing) {
                    AppUtils.track("Finances:RefinanceEditRateType");
                    AppUtils.track("Finances:RefinanceEditRepaymentType");
                } else {
                    AppUtils.track("Finances:PurchaseEditRateType");
                    AppUtils.track("Finances:PurchaseEditRepaymentType");
                }
            }
        });
    }

    /**
     * Installed from prepareFragment after setProductSpinner, so the spinner already shows the
     * loan's product. A selection writes the loanProducts entry at that position into the loan,
     * which relies on loanProductNames being built in the same order, and then refreshes the rate,
     * the repayment and the upfront costs.
     */
    public void setProductListener() {
        spinnerLoan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getLoan() != null && propertyActivity.loanProducts != null && propertyActivity.loanProducts.size() > 0) {
                    getLoan().setLoanProduct(propertyActivity.loanProducts.get(position));

                    RateCalculator.setRateViewAndCheckAdditionalRates(getLoan(), tvRateVal, tvRateValLoanBar);
                    refreshRepayment();
                    refreshUpfrontCosts();
                }
                if (skipProductSelection) {
                    skipProductSelection = false; // the first selection after creating the view is not tracked
                } else {
                    if (getLoan().mIsRefinancing) {
                        AppUtils.track("Finances:RefinanceEditHLProduct");
                    } else {
                        AppUtils.track("Finances:PurchaseEditHLProduct");
                    }
                }
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * fills the views from the loan after a one second delay
     */
    public void prepareFragment() {
        // Needs a non-null rootView. The runnable is posted to the UI thread and assumes that the
        // views and the host are still present when it runs.
        rootView.postDelayed(new Runnable() {

            @Override public void run() {
                // Refinancing swaps the price label and shows the existing loan field in place of
                // the deposit field; only the visible one of those two fields gets filled.
                tvPurchaseEstimate.setText(getLoan().mIsRefinancing ? "Estimated value" : "Purchase price");
                ltYourDeposit.setVisibility(getLoan().mIsRefinancing ? View.GONE : View.VISIBLE);
                ltExistingLoanAmount.setVisibility(getLoan().mIsRefinancing ? View.VISIBLE : View.GONE);
                if (getLoan().mIsRefinancing) {
                    etExistingLoan.setText(AppUtils.getFormattedPrice(getLoan().mRefinanceExistingLoan));
                } else {
                    etDeposit.setText(AppUtils.getFormattedPrice(getLoan().mDeposit));
                }

                etPurchasePrice.setText(AppUtils.getFormattedPrice(getLoan().mPurchasePrice));
                etAdditional.setText(AppUtils.getFormattedPrice(getLoan().mAdditionalFunds));

                // fieldsPrimed flips only after the price fields hold the loan's values, so
                // setAllEditTextsToObject cannot overwrite the loan with empty text.
                refreshImprovementAndLoanAmounts();
                fieldsPrimed = true;

                if (propertyActivity.loanProducts != null && propertyActivity.loanProducts.size() > 0) {
                    // A loan without a product takes the host's default before the spinner is
                    // moved to it.
                    if (getLoan().loanProduct == null) {
                        getLoan().setLoanProduct(propertyActivity.getDefaultLoanProduct());
                    }
                    setProductSpinner(getLoan().loanProduct);
                    RateCalculator.setRateViewAndCheckAdditionalRates(getLoan(), tvRateVal, tvRateValLoanBar);
                }
                setProductListener();
                // No radio listener exists yet, so restoring the saved state neither writes into
                // the loan nor sends tracking events.
                if (getLoan().mIsInterestOnly) {
                    rbInterestOnly.setChecked(true);
                } else {
                    rbPrincipalInterest.setChecked(true);
                }
                if (getLoan().mIsInvestor) {
                    rb_investor.setChecked(true);
                } else {
                    rb_owner_occupier.setChecked(true);
                }
                // radio listeners are added after the initial checks
                setupRadioListeners();
                refreshUpfrontCosts();

                // Apply becomes clickable only once the delayed fill has run, and it hands the
                // whole scenario to the apply flow.
                btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override public void onClick(View view) {
                        ApplyLoanHelper.goToApplyLoanActivityByScenario(getActivity(), propertyActivity.scenario);
                    }
                });
            }
        }, 1_000);
    }

    /**
     * The principal comes from the scenario, not from the fields. Callers therefore write the
     * field values into the loan first and read this afterwards.
     */
    public BigDecimal getPrincipalAmount() {
        return propertyActivity.scenario.getPrincipal();
    }

    /**
     * Does nothing until the view exists and the host reports that its wait is over. The loan bar
     * receives the purchase price, with null passed as 0, and the unclamped principal. It also
     * sends an improvements tracking event on every refresh while improvements are included, even
     * when the user made no edit.
     */
    public void refreshImprovementAndLoanAmounts() {
        if (rootView != null && propertyActivity.isWaitingOver()) {
            if (getLoan() != null) {
                BigDecimal amount = getPrincipalAmount();
                setLoanTv(amount);
                ScenarioUtils.setLoanBar(propertyActivity, rootView, getLoan().mPurchasePrice == null ? 0 : getLoan().mPurchasePrice.longValue(), amount.longValue());

                if (getLoan().mImprovementsAreIncluded) {
                    ltImprovements.setVisibility(View.VISIBLE);
                    etImprovements.setText(AppUtils.getFormattedPrice(propertyActivity.scenario.getImprovementsTotalCost()));
                    if (getLoan().mIsRefinancing) {
                        AppUtils.track("Finances:RefinanceEditImprovementCosts");
                    } else {
                        AppUtils.track("Finances:PurchaseEditImprovementCosts");
                    }
                } else {
                    ltImprovements.setVisibility(View.INVISIBLE);
                }
                refreshRepayment();
            }
        }
    }

    /**
     * Recomputes the upfront costs from the whole scenario each time and shows only the total.
     */
    private void refreshUpfrontCosts() {
        tvUpFrontCost.setText(AppUtils.getFormattedPrice(LoanCalculator.getUpfrontCost(propertyActivity.scenario)
                                                                       .getTotalUpfrontCosts()));
    }

    /**
     * Selects by name. indexOf finds the first product with that name, so two products that share
     * a name both select the first one; a null product leaves the selection unchanged.
     */
    public void setProductSpinner(LoanProduct loanProduct) {
        if (loanProduct != null) {
            spinnerLoan.setSelection(Arrays.asList(loanProductNames)
                                           .indexOf(loanProduct.mName));
        }
    }

    /**
     * Returns the scenario's loan, replacing it with a fresh one when none exists or when its
     * purchase price compares equal to zero (compareTo treats 0 and 0.00 alike). The fresh loan
     * starts at the property's middle estimate when refinancing, otherwise at its purchase price
     * or middle estimate, and it gets the default product. Because every method calls this,
     * entering 0 as the purchase price makes the next call start a new loan from those defaults.
     */
    private Loan getLoan() {
        if (propertyActivity.scenario.loan == null || propertyActivity.scenario.loan.mPurchasePrice.compareTo(BigDecimal.ZERO) == 0) {
            BigDecimal defaultValueForCostEditText = propertyActivity.isRefinancing ? propertyActivity.getProperty().getEstimateMid() : propertyActivity.getProperty()
                                                                                                                                            .getPurchasePriceOrEstimateMiddle();

            propertyActivity.scenario.loan = new Loan(defaultValueForCostEditText, propertyActivity.isRefinancing, propertyActivity.getDefaultLoanProduct());
        }
        return propertyActivity.scenario.loan;
    }

    /**
     * Negative amounts display as zero: a principal of -20000 shows the formatted 0, while 0 and
     * above show as given.
     */
    public void setLoanTv(final BigDecimal amount) {
        tvLoan.setText(amount.compareTo(BigDecimal.ZERO) >= 0 ? AppUtils.getFormattedPrice(amount) : AppUtils.getFormattedPrice(BigDecimal.ZERO));
    }

    /**
     * Links one price field to the loan. The EditText it is built with supplies the text, while
     * the id of the view passed in picks which loan field receives the value; every caller passes
     * that same EditText.
     */
    private class PriceFocusListener implements View.OnFocusChangeListener {

        private EditText editText;

        public PriceFocusListener(EditText editText) {
            this.editText = editText;
        }

        @Override public void onFocusChange(View view, boolean hasFocus) {
            // Only losing focus commits, and it does so with settings persisted and the edit
            // tracked.
            if (!hasFocus) {
                setEditTextPriceToObject(view, true, true);
            }
        }

        /**
         * Parses the field, rewrites it in formatted form and stores the amount in the loan field
         * for that id. It then recomputes the principal and refreshes the loan text, the loan bar,
         * the repayment and the upfront costs. saveSettings matters only for the deposit, where it
         * stores the amount as the last deposit, and trackEdit gates the analytics events. An
         * unlisted id still triggers all the refreshes.
         */
        public void setEditTextPriceToObject(final View view, final boolean saveSettings, boolean trackEdit) {
            BigDecimal amount = AppUtils.getBigDecimal(editText.getText()
                                                               .toString());
            editText.setText(AppUtils.getFormattedPrice(amount));
            switch (view.getId()) {
                case R.id.et_finances_purchase_price:
                    getLoan().mPurchasePrice = amount;
                    if (trackEdit) {
                        if (getLoan().mIsRefinancing) {
                            AppUtils.track("Finances:RefinanceEditPropertyValue");
                        } else {
                            AppUtils.track("Finances:PurchaseEditPurchasePrice");
                        }
                    }
                    break;
                case R.id.et_finances_your_deposit:
                    getLoan().mDeposit = amount;
                    if (saveSettings) {
                        App.getInstance()
                           .getSettings()
                           .setLastDeposit(amount);
                    }
                    if (!getLoan().mIsRefinancing) {
                        if (trackEdit) {
                            AppUtils.track("Finances:PurchaseEditDeposit");
                        }
                    }

                    break;
                case R.id.et_existing_loan_amount:
                    getLoan().mRefinanceExistingLoan = amount;
                    if (getLoan().mIsRefinancing) {
                        if (trackEdit) {
                            AppUtils.track("Finances:RefinanceEditExistingLoanAmt");
                        }
                    }
                    break;
                // Additional funds are stored without saving settings or sending a tracking event.
                case R.id.et_finances_additional_funds:
                    getLoan().mAdditionalFunds = amount;
                    break;
            }
            // amount is reused for the recomputed principal, so from here on it no longer holds
            // the typed value.
            amount = getPrincipalAmount();
            setLoanTv(amount);
            ScenarioUtils.setLoanBar(propertyActivity, rootView, getLoan().mPurchasePrice.longValue(), amount.longValue());

            refreshRepayment();
            refreshUpfrontCosts();
        }
    }

    /**
     * Reads the monthly repayment from the scenario and the header and footer texts from the loan,
     * so it reflects whatever was last written into either.
     */
    private void refreshRepayment() {
        tvRepaymentAmount.setText(AppUtils.getFormattedPrice(propertyActivity.scenario.getMonthlyRepayment()));
        tvRepaymentHeader.setText(getLoan().getInterestHeader(propertyActivity));
        tvRepaymentFooter.setText(getLoan().getInterestFooter(propertyActivity));
    }

    /**
     * Scans all configs and keeps the link of the last entry whose key matches the one checked
     * here, prefixed with ONLINE_PATH, and then opens it in a viewer. A database error only prints
     * its trace and opens nothing.
     */
    private class TermsSpan extends ClickableSpan {

        @Override public void onClick(View textView) {
            try {
                String url = "";
                List<Config> configs = App.getInstance()
                                          .getDocumentService()
                                          .getConfigs();
                for (Config config : configs) {
                    url = config.mKey.equals("Melnelin_terms") ? ONLINE_PATH + config.mValue : url;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                FinancesFragment.this.startActivity(browserIntent);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cast fixes the host type: attaching to any activity other than PropertyActivity throws
     * ClassCastException.
     */
    @Override public void onAttach(Activity context) {
        super.onAttach(context);
        propertyActivity = (PropertyActivity) context;
    }

    /**
     * writes the values of the price fields into the loan
     */
    public void setAllEditTextsToObject() {
        // Commits with saveSettings and trackEdit false, so nothing is persisted or tracked. The
        // deposit is committed even when refinancing hides its field, while the existing loan is
        // committed only when refinancing. Each commit also reruns all the refreshes.
        if (fieldsPrimed) {
            PriceFocusListener edit = (PriceFocusListener) etPurchasePrice.getOnFocusChangeListener();
            edit.setEditTextPriceToObject(etPurchasePrice, false, false);
            edit = (PriceFocusListener) etDeposit.getOnFocusChangeListener();
            edit.setEditTextPriceToObject(etDeposit, false, false);
            edit = (PriceFocusListener) etAdditional.getOnFocusChangeListener();
            edit.setEditTextPriceToObject(etAdditional, false, false);
            if (getLoan().mIsRefinancing) {
                edit = (PriceFocusListener) etExistingLoan.getOnFocusChangeListener();
                edit.setEditTextPriceToObject(etExistingLoan, false, false);
            }
        }
    }

    /**
     * Sends the upfront cost breakdown under the extra named upfrontCosts to the popup activity.
     * The flag stays set until onResume, so extra taps in the meantime are ignored.
     */
    @OnClick(R.id.fragment_finances_additional_section) public void showUpfrontCostsDialog() {
        if (!upfrontDialogOpen) {
            upfrontDialogOpen = true;
            Intent i = new Intent(propertyActivity, UpfrontCostsPopupActivity.class);
            i.putExtra("upfrontCosts", LoanCalculator.getUpfrontCost(propertyActivity.scenario));
            UiUtils.openActivityWithTransitionFromBottom(propertyActivity, i);
            if (getLoan().mIsRefinancing) {
                AppUtils.track("Finances:RefinanceLaunchUpFrontCostsModal");
            } else {
                AppUtils.track("Finances:PurchaseLaunchUpFrontCostsModal");
            }
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // The identity check keeps a newer instance from being cleared when an older one detaches.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Uses the same lookup as TermsSpan but for the Prod_Info key, and the last matching config
     * wins.
     */
    @OnClick(R.id.tv_finances_more_about) public void startTheMelnelinHomePage() {
        String url = "";
        List<Config> configs = null;
        try {
            configs = App.getInstance()
                         .getDocumentService()
                         .getConfigs();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        for (Config config : configs) {
            url = config.mKey.equals("Prod_Info") ? ONLINE_PATH + config.mValue : url;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        FinancesFragment.this.startActivity(browserIntent);
    }

    /**
     * @return retained instance of this fragment
     */
    public static FinancesFragment newInstance() {
        // Later calls return the same object until it is detached, which is why onCreateView
        // detaches a previous root view.
        if (instance == null) {
            instance = new FinancesFragment();
        }
        return instance;
    }
}
