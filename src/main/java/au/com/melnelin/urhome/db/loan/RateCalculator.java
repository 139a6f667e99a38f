/*
 * Picks a loan's rate from its product using the investor and interest-only flags. It then rounds
 * the rate half-up to two places and shows it in two TextViews, one of them with a percent sign.
 */
package au.com.melnelin.urhome.db.loan;

import android.widget.TextView;

import java.math.BigDecimal;

public class RateCalculator {

    public static void setRateViewAndCheckAdditionalRates(Loan loan, TextView rateText, TextView edit) {
        float rate = getFinalRate(loan);
        setRateView(rate, rateText, edit);
    }

    /**
     * Each flag pair maps to one base plus one difference; for example, an investor interest-only
     * loan uses mInvBaseRate + mInvIoRateDifference. Needs loan.loanProduct set.
     */
    public static float getFinalRate(Loan loan) {
        if (!loan.mIsInvestor && !loan.mIsInterestOnly) {
            return loan.loanProduct.mOoBaseRate + loan.loanProduct.mOoPIRateDifference;
        } else if (!loan.mIsInvestor && loan.mIsInterestOnly) {
            return loan.loanProduct.mOoBaseRate + loan.loanProduct.mOoIoRateDifference;
        } else if (loan.mIsInvestor && !loan.mIsInterestOnly) {
            return loan.loanProduct.mInvBaseRate + loan.loanProduct.mInvPIRateDifference;
        } else {
            return loan.loanProduct.mInvBaseRate + loan.loanProduct.mInvIoRateDifference;
        }
    }

    public static void setRateView(float rate, TextView rateText, TextView edit) {
        rate = round(rate, 2);
        rateText.setText(String.valueOf(rate) + "%");
        edit.setText(String.valueOf(rate));
    }

    /**
     * Goes through Float.toString, so it rounds the printed decimal rather than the binary value:
     * 5.125f gives 5.13.
     */
    public static float round(float rate, int places) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(rate));
        bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }
}
