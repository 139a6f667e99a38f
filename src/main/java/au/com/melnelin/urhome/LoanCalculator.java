/*
 * Stateless money calculations on BigDecimal using the shared BANKERS_ROUND context. They convert
 * incomes to monthly after-tax income using tax brackets, sum monthly expenses, estimate borrowing
 * capacity from surplus income and compute monthly repayments. They also build upfront costs from
 * a scenario. Rates come in two forms: calculateBorrowingAmount takes a fraction such as 0.05,
 * while calculateLoanMonthlyRepayment and calculateCreditCardRepayments take a percentage such as
 * 5.
 */
package au.com.melnelin.urhome;

import android.util.Log;

import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.loan.Tax;
import au.com.melnelin.urhome.db.loan.UpfrontCosts;
import au.com.melnelin.urhome.db.scenario.Scenario;

import java.math.BigDecimal;
import java.util.Collection;

import static au.com.melnelin.urhome.db.AppConstants.BANKERS_ROUND;

public class LoanCalculator {
    private final static String TAG = LoanCalculator.class.getSimpleName();
    private static final BigDecimal MONTHS_PER_YEAR = BigDecimal.valueOf(12);

    // loan calculations
    private static final BigDecimal LOAN_TERM_YEARS = BigDecimal.valueOf(30);
    private static final BigDecimal MIN_BORROWING_INCOME = BigDecimal.valueOf(2900);
    private static final BigDecimal RATE_BUFFER_FACTOR = BigDecimal.valueOf(1.0128);
    private static final BigDecimal PERCENT = BigDecimal.valueOf(100);
    private static final BigDecimal MAX_BORROWING_AMOUNT = BigDecimal.valueOf(3000000);

    /**
     * Each income is taxed separately against the brackets before summing, then the annual total
     * is divided by 12. Example: incomes of 60000 and 30000 netting 48000 and 27000 give 75000 /
     * 12 = 6250.
     */
    public static BigDecimal calculateTotalNetMonthlyIncome(
            Applicant.Income[] incomes,
            Collection<Tax> tax
    ) {
        BigDecimal annualTotal = BigDecimal.ZERO;
        for (Applicant.Income income : incomes) {
            BigDecimal incomeValue = income.getAnnualAmount();
            BigDecimal incomeValueAfterTax = applyTax(incomeValue, tax);
            annualTotal = annualTotal.add(incomeValueAfterTax);
        }
        return annualTotal.divide(MONTHS_PER_YEAR, BANKERS_ROUND);
    }

    public static BigDecimal calculateTotalMonthlyExpenses(
            BigDecimal totalMonthlyLivingExpenses,
            BigDecimal totalOtherHousingExpenses,
            BigDecimal totalOtherMonthlyExpenses,
            BigDecimal creditCardLimit,
            BigDecimal creditCardRate
    ) {
        BigDecimal creditCardExpenses = calculateCreditCardRepayments(creditCardLimit, creditCardRate);
        return totalMonthlyLivingExpenses
                .add(totalOtherHousingExpenses)
                .add(totalOtherMonthlyExpenses)
                .add(creditCardExpenses);
    }

    /**
     * Limit times percentage over 100. Example: a 10000 limit at 3 gives 300 per month.
     */
    public static BigDecimal calculateCreditCardRepayments(BigDecimal creditCardLimit, BigDecimal creditCardRate) {
        return creditCardLimit.multiply(creditCardRate).divide(PERCENT, BANKERS_ROUND);
    }

    public static BigDecimal calculateBorrowingAmount(
            BigDecimal netIncomeMonthly,
            BigDecimal totalMonthlyLivingExpenses,
            BigDecimal creditCardLimit,
            BigDecimal otherLoansRepayments,
            BigDecimal familyMembersCost,
            BigDecimal rate
    ) {
        BigDecimal result;
        // Below the 2900 minimum the formula is skipped entirely and zero is returned.
        if (netIncomeMonthly.compareTo(MIN_BORROWING_INCOME) < 0) {
            result = BigDecimal.ZERO;
        } else {
            BigDecimal incomeLeftMonthly = netIncomeMonthly
                    .subtract(totalMonthlyLivingExpenses)
                    .subtract(creditCardLimit.multiply(RATE_BUFFER_FACTOR)) // borrowing power subtract the following buffers
                    .subtract(otherLoansRepayments)
                    .subtract(familyMembersCost);
            BigDecimal incomeLeftYearly = incomeLeftMonthly.multiply(MONTHS_PER_YEAR, BANKERS_ROUND);
            // Multiplying by 12 and dividing by 12 again leaves repayments equal to
            // incomeLeftMonthly, up to rounding.
            BigDecimal repayments = incomeLeftYearly.multiply(BigDecimal.valueOf(1.0)) // multiplier is redundant
                    .divide(MONTHS_PER_YEAR, BANKERS_ROUND);
            // The assessment rate is the given rate plus 0.025, with a floor of 0.074. Example:
            // 0.05 becomes 0.075, and 0.04 becomes 0.065, which is raised to 0.074.
            BigDecimal rateForCalc = rate.add(BigDecimal.valueOf(0.025));
            rateForCalc = BigDecimal.valueOf(0.074).max(rateForCalc);
            // n is -360 (30 years of months, negated), so the pow below yields (1+r)^-360.
            int n = BigDecimal.ONE.negate().multiply(LOAN_TERM_YEARS).multiply(MONTHS_PER_YEAR).intValue();
            BigDecimal monthlyRate = rateForCalc.divide(MONTHS_PER_YEAR, BANKERS_ROUND).add(BigDecimal.ONE);
            // Present value of an annuity: repayments / r × (1 − (1+r)^−n). Example: 2000 a month
            // at 0.075, where r = 0.00625 and (1.00625)^-360 ≈ 0.1061, gives 320000 × 0.8939,
            // about 286,000.
            result = repayments.divide(rateForCalc.divide(MONTHS_PER_YEAR, BANKERS_ROUND), BANKERS_ROUND)
                    .multiply(BigDecimal.ONE.subtract(monthlyRate.pow(n, BANKERS_ROUND)), BANKERS_ROUND);
            // A negative surplus gives a negative amount, which is clamped to zero. Results are
            // also capped at 3,000,000.
            if (result.compareTo(BigDecimal.ZERO) < 0) {
                result = BigDecimal.ZERO;
            } else if (result.compareTo(MAX_BORROWING_AMOUNT) > 0) {
                result = MAX_BORROWING_AMOUNT;
            }
        }
        return result;
    }

    public static BigDecimal calculateLoanMonthlyRepayment(BigDecimal loanAmount, BigDecimal rate, boolean isInterestOnly) {
        BigDecimal newRepayments;
        // Converts an annual percentage to a monthly fraction. Example: 6 becomes 0.5, then 0.005.
        rate = rate.divide(MONTHS_PER_YEAR, BANKERS_ROUND)
                .divide(PERCENT, BANKERS_ROUND);

        if (isInterestOnly) {
            // Interest only is just the monthly interest. Example: 400000 × 0.005 = 2000.
            newRepayments = loanAmount.multiply(rate);
        } else {
            int n = LOAN_TERM_YEARS.multiply(MONTHS_PER_YEAR).intValue();
            // This power is computed exactly, without a rounding context.
            BigDecimal rate1AndPowerN = rate.add(BigDecimal.ONE).pow(n);

            // A zero rate repays the loan in equal parts instead of dividing by zero in the divisor below.
            if (rate.compareTo(BigDecimal.ZERO) == 0) {
                // Example: 360000 at zero interest gives 1000 a month.
                return loanAmount.divide(BigDecimal.valueOf(n), BANKERS_ROUND).max(BigDecimal.ZERO);
            }
            // Amortized payment P × (1+r)^n / (((1+r)^n − 1) / r). Example: 400000 at 6%, where
            // (1.005)^360 ≈ 6.0226, gives a divisor of about 1004.5 and a payment of about
            // 2398.20.
            newRepayments = loanAmount.multiply(rate1AndPowerN);
            BigDecimal divisor = rate1AndPowerN.subtract(BigDecimal.ONE).divide(rate, BANKERS_ROUND);
            newRepayments = newRepayments.divide(divisor, BANKERS_ROUND);
        }
        // Only a negative loan amount can make this negative, and the result is clamped to zero.
        if (newRepayments.compareTo(BigDecimal.ZERO) < 0) {
            newRepayments = BigDecimal.ZERO;
        }
        return newRepayments;
    }

    /**
     * Tax is the bracket's lump sum plus its rate, as a fraction, times the income above the
     * bracket minimum, with a null lump sum or rate counting as zero. Example: with minimum 40000,
     * lump sum 5000, rate 0.3 and income 60000, tax is 5000 + 6000 = 11000, leaving 49000. When no
     * bracket matches, only a warning is logged and the income comes back untaxed.
     */
    private static BigDecimal applyTax(BigDecimal income, Collection<Tax> tax) {
        Tax bracket = findTaxBracket(income, tax);
        if(bracket == null) {
            Log.w(TAG, "Cannon find appropriate tax");
        } else {
            BigDecimal lumpSum = bracket.mLumpSum == null ? BigDecimal.ZERO : bracket.mLumpSum;
            BigDecimal taxOnBracket = bracket.mRate == null ? BigDecimal.ZERO
                    : bracket.mRate.multiply(income.subtract(bracket.mMinValue), BANKERS_ROUND);
            BigDecimal taxTotal = lumpSum.add(taxOnBracket);
            income = income.subtract(taxTotal);
        }
        return income;
    }

    /**
     * Returns the first bracket in iteration order with minimum ≤ income < maximum, where a
     * maximum of zero means no upper bound. Overlapping brackets are therefore decided by
     * collection order.
     */
    private static Tax findTaxBracket(BigDecimal income, Collection<Tax> tax) {
        for(Tax bracket: tax) {
            if (income.compareTo(bracket.mMinValue) >= 0
                    && (bracket.mMaxValue.equals(BigDecimal.ZERO) || income.compareTo(bracket.mMaxValue) < 0)) {
                return bracket;
            }
        }
        return null;
    }


    /**
     * Reads the state, refinancing flag, fixed-term flag, purchase price and investor flag from
     * the scenario, so property, its address and loan must all be non-null.
     */
    public static UpfrontCosts getUpfrontCost(Scenario scenario) {
        return new UpfrontCosts(
                scenario.property.mAddress.mState,
                scenario.loan.mIsRefinancing,
                scenario.loan.isFixedTerm(),
                scenario.loan.mPurchasePrice,
                scenario.loan.mIsInvestor
        );
    }
}
