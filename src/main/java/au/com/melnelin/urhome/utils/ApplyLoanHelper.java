/*
 * Turns a press on an apply button into a loan application. The listeners read the stored
 * applicant, decrypt its incomes and household counts with the app's field encoder, copy them into
 * a fresh LoanRequest and pass it to UiUtils.openApplicationForm. The scenario variant also copies
 * loan amounts, costs, rate type and property address from a Scenario, while the no-scenario
 * variant sends applicant data only. A separate helper opens ApplySelectLoanActivity with a
 * scenario already chosen.
 */
package au.com.melnelin.urhome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.activities.ApplySelectLoanActivity;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.webservice.loanmodel.LoanRequest;

import com.melnelin.security.encoder.KeyDataException;

import java.sql.SQLException;

public class ApplyLoanHelper {
    /**
     * Each call installs a new listener, which replaces any listener already on the view. The
     * scenario object is captured by reference, so changes made to it before the click are seen
     * when the request is built.
     */
    public static void setApplyListener(Context context, View applyButton, Scenario scenario) {
        applyButton.setOnClickListener(getOnClickListener(context, scenario));
    }

    public static void setApplyListenerNoScenario(Context context, Button applyButton) {
        applyButton.setOnClickListener(getOnClickListenerNoScenario(context));
    }
    /**
     * All the work happens on click, not when the listener is built, so the applicant is reloaded
     * from the database at each press. A missing applicant or a decryption failure only shows a
     * toast. The form still opens with the scenario data whenever scenario.loan is set, so two
     * toasts can appear if both applicant and loan are missing.
     */
    public static View.OnClickListener getOnClickListener(final Context context, final Scenario scenario) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event fires only when the host context is MainActivity; other
                // hosts skip it.
                if (context instanceof MainActivity) {
                    AppUtils.track("Compare:FinancesViewApply");
                }

                FieldEncryptor encoder = App.getInstance().getEncoder();
                LoanRequest loanRequest = new LoanRequest();
                Applicant applicant = null ;
                // A SQLException is logged and leaves applicant null, so it ends in the same
                // missing-data toast as an absent record.
                try {
                    applicant = App.getInstance().getDocumentService().getApplicant();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (applicant == null) {
                    Toast.makeText(context, "Affordability information is missing!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Each income getter decrypts through the encoder and may throw
                        // KeyDataException. Applicant A is flagged as before-tax (1) and applicant
                        // B as not (0).
                        loanRequest.setApplicantAIncome(applicant.getApplicantAIncome(encoder).getAmount());
                        loanRequest.setApplicantAIncomeFrequency(applicant.getApplicantAIncome(encoder).getFrequency().toString());
                        loanRequest.setApplicantAIncomeIsBeforeTax(1);
                        loanRequest.setApplicantBIncome(applicant.getApplicantBIncome(encoder).getAmount());
                        loanRequest.setApplicantBIncomeFrequency(applicant.getApplicantBIncome(encoder).getFrequency().toString());
                        loanRequest.setApplicantBIncomeIsBeforeTax(0);

                        loanRequest.setNumberOfApplicants(applicant.getApplicantCount(encoder));
                        loanRequest.setNumberOfDependants(applicant.getDependantCount(encoder));
                    } catch (KeyDataException keyDataException) {
                        keyDataException.printStackTrace();
                        // Throws away any fields copied before the failure, so the request carries
                        // no partial applicant data into the scenario step below.
                        loanRequest = new LoanRequest();
                        Toast.makeText(context, "Affordability information is missing!", Toast.LENGTH_SHORT).show();

                    }
                }

                // scenario itself must be non-null. When scenario.loan is set, scenario.property
                // and its mAddress must be set too, because they are read here.
                if (scenario.loan != null) {
                    loanRequest.setAdditionalFunds(scenario.loan.mAdditionalFunds);
                    loanRequest.setAdditionalFunds(scenario.loan.mAdditionalFunds);
                    loanRequest.setImprovementCosts(scenario.getImprovementsTotalCost());
                    loanRequest.setImprovementsAreIncluded(scenario.loan.mImprovementsAreIncluded ? 1 : 0);
                    loanRequest.setIsRefinancing(scenario.loan.mIsRefinancing ? 1 : 0);
                    // Principal and upfront costs are computed from the scenario at click time
                    // rather than read from stored fields.
                    loanRequest.setLoanAmount(scenario.getPrincipal());
                    // Booleans become the service's strings. Interest-only gives "Interest Only"
                    // and anything else gives "Principal and Interest"; likewise a fixed term
                    // gives "Fixed" and otherwise "Variable".
                    loanRequest.setPayingOff(scenario.loan.mIsInterestOnly ? "Interest Only" : "Principal and Interest");
                    loanRequest.setPropertyPrice(scenario.loan.mPurchasePrice);
                    loanRequest.setRateType(scenario.loan.isFixedTerm() ? "Fixed" : "Variable");
                    loanRequest.setRefinanceExistingLoanAmount(scenario.loan.mRefinanceExistingLoan);
                    loanRequest.setUpfrontCosts(LoanCalculator.getUpfrontCost(scenario).getTotalUpfrontCosts());

                    // The match ignores case, so "Unit" or "UNIT" gives AptUnitFlat and every
                    // other type, such as "townhouse", is sent as FullyDetachedHouse. A null
                    // property type throws NullPointerException here.
                    boolean isUnit = scenario.property.getPropertyType().equalsIgnoreCase("unit");
                    loanRequest.setPropertyType(isUnit ?"AptUnitFlat":"FullyDetachedHouse");
                    loanRequest.setPropertyStreetNumber(scenario.property.mAddress.mStreetNumber);
                    loanRequest.setPropertyState(scenario.property.mAddress.mState);
                    loanRequest.setPropertySuburb(scenario.property.mAddress.mLocality);
                    loanRequest.setPropertyStreetName(scenario.property.mAddress.mStreetName);
                    loanRequest.setPropertyStreetType(scenario.property.mAddress.mStreetExtension);
                    loanRequest.setPropertyPostCode(scenario.property.mAddress.mPostCode);
                    loanRequest.setPropertyUnitNumber(scenario.property.mAddress.mUnitNumber);



                    UiUtils.openApplicationForm(context, loanRequest);

                    // The tracking event depends only on the refinance flag, not on whether
                    // applicant data made it into the request.
                    if (scenario.loan.mIsRefinancing) {
                        AppUtils.track("Finances:RefinanceApplyForLoan");
                    } else {
                        AppUtils.track("Finances:PurchaseApplyForLoan");
                    }

                } else {
                    Toast.makeText(context, "Loan information is missing! Please try later.", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }



    /**
     * Copies the applicant the same way as the scenario listener, but opens the form only inside
     * the try. A missing applicant or a KeyDataException therefore shows a toast and opens
     * nothing.
     */
    public static View.OnClickListener getOnClickListenerNoScenario(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity) {
                    AppUtils.track("Compare:FinancesViewApply");
                }

                FieldEncryptor encoder = App.getInstance().getEncoder();
                LoanRequest loanRequest = new LoanRequest();
                Applicant applicant = null ;
                try {
                    applicant = App.getInstance().getDocumentService().getApplicant();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                if (applicant == null) {
                    Toast.makeText(context, "Affordability information is missing!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        loanRequest.setApplicantAIncome(applicant.getApplicantAIncome(encoder).getAmount());
                        loanRequest.setApplicantAIncomeFrequency(applicant.getApplicantAIncome(encoder).getFrequency().toString());
                        loanRequest.setApplicantAIncomeIsBeforeTax(1);
                        loanRequest.setApplicantBIncome(applicant.getApplicantBIncome(encoder).getAmount());
                        loanRequest.setApplicantBIncomeFrequency(applicant.getApplicantBIncome(encoder).getFrequency().toString());
                        loanRequest.setApplicantBIncomeIsBeforeTax(0);

                        loanRequest.setNumberOfApplicants(applicant.getApplicantCount(encoder));
                        loanRequest.setNumberOfDependants(applicant.getDependantCount(encoder));


                        UiUtils.openApplicationForm(context, loanRequest);

                    } catch (KeyDataException keyDataException) {
                        keyDataException.printStackTrace();
                        Toast.makeText(context, "Affordability information is missing!", Toast.LENGTH_SHORT).show();

                    }


                }


            }
        };
    }
    /**
     * context must be an Activity because it is cast for the bottom transition; any other Context
     * throws ClassCastException. The bundle sets SKIP_SELECT to true and carries the scenario
     * under the key "Scenario".
     */
    public static void goToApplyLoanActivityByScenario(Context context, Scenario scenario) {
        Intent applySelectLoanIntent = new Intent(context, ApplySelectLoanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SKIP_SELECT", true);
        bundle.putParcelable("Scenario", scenario);
        applySelectLoanIntent.putExtras(bundle);
        UiUtils.openActivityWithTransitionFromBottom((Activity) context,applySelectLoanIntent);
    }
}
