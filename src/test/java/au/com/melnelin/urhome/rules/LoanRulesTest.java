package au.com.melnelin.urhome.rules;

import static org.junit.Assert.assertEquals;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.db.Applicant.Income;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.loan.Loan;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.loan.Tax;
import au.com.melnelin.urhome.db.loan.UpfrontCosts;
import au.com.melnelin.urhome.utils.StampDutyCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** Repayments, rates, borrowing power, stamp duty and upfront costs on the bank feeds' tables. */
@RunWith(RobolectricTestRunner.class)
public class LoanRulesTest {

    private static BigDecimal bd(String v) {
        return new BigDecimal(v);
    }

    private static void near(double expected, BigDecimal actual, double delta) {
        assertEquals(expected, actual.doubleValue(), delta);
    }

    @Test
    public void monthlyRepaymentFollowsTheProductRateForEachLoanKind() throws Exception {
        List<LoanProduct> products = Feeds.parse(Feeds.json("rates-v2.nabfeed.content.json"), 6);
        LoanProduct variable = products.get(0); // OO 5.84 (+0 P&I, +0.45 IO), investor 6.14 (+0 P&I, +0.40 IO)
        // price 600000 - deposit 100000 + extra 0 = 500000 over 30 years
        Loan loan = new Loan(0, bd("600000"), bd("100000"), null, BigDecimal.ZERO, false, false, false, false, variable);
        near(2946.51, loan.getMonthlyRepayments(BigDecimal.ZERO), 0.01);
        loan.setInterestOnly(true);
        near(500000 * 6.29 / 1200, loan.getMonthlyRepayments(BigDecimal.ZERO), 0.01);
        loan.setmIsInvestor(true);
        near(500000 * 6.54 / 1200, loan.getMonthlyRepayments(BigDecimal.ZERO), 0.01);
        loan.setInterestOnly(false);
        near(3042.90, loan.getMonthlyRepayments(BigDecimal.ZERO), 0.01);
        // A zero rate repays the loan in 360 equal parts.
        near(500000 / 360.0, LoanCalculator.calculateLoanMonthlyRepayment(bd("500000"), BigDecimal.ZERO, false), 0.01);
    }

    @Test
    public void borrowingPowerFromTaxedIncomeAndTheAssessmentRate() throws Exception {
        List<Tax> taxes = Feeds.parse(Feeds.json("tax.nabfeed.content.json"), 2);
        // Each income is taxed on its own: 100000 -> 79212 and 52 x 1000 -> 45612 a year.
        Income[] incomes = {new Income(bd("100000"), Income.Frequency.Annually), new Income(bd("1000"), Income.Frequency.Weekly)};
        near(124824 / 12.0, LoanCalculator.calculateTotalNetMonthlyIncome(incomes, taxes), 0.01);

        // 8000 - 3000 - 1000 x 1.0128 - 500 - 300 left monthly at 5.84% + 2.5 = 8.34% over 30 years
        near(420695, LoanCalculator.calculateBorrowingAmount(bd("8000"), bd("3000"), bd("1000"), bd("500"), bd("300"),
                bd("0.0584")), 50);
        // 3% + 2.5 is below the 7.4% floor
        near(722147, LoanCalculator.calculateBorrowingAmount(bd("8000"), bd("3000"), BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, bd("0.03")), 50);
        near(0, LoanCalculator.calculateBorrowingAmount(bd("2899"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, bd("0.0584")), 0);
        near(0, LoanCalculator.calculateBorrowingAmount(bd("3000"), bd("5000"), BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, bd("0.0584")), 0);
        near(3000000, LoanCalculator.calculateBorrowingAmount(bd("100000"), bd("3000"), BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, bd("0.0584")), 0);
    }

    @Test
    public void stampDutyAndUpfrontCostsOnTheStateTables() throws Exception {
        DatabaseApi db = App.getInstance().getDocumentService();
        db.createStampDuties(Feeds.parse(Feeds.json("stampduty.nabfeed.content.json"), 1));
        db.createFees(Feeds.parse(Feeds.json("fees.nabfeed.content.json"), 4));

        assertEquals(280, StampDutyCalculator.getStampDuty("VIC", 20000, false), 0.01);      // 1.4% of the whole price
        assertEquals(53909, StampDutyCalculator.getStampDuty("NSW", 1300000, false), 0.01);  // open top: 49069 + 5.5% over 1212000
        assertEquals(-1, StampDutyCalculator.getStampDuty("TAS", 500000, false), 0);        // no table

        // VIC purchase of 500000: duty 2870 + 6% over 130000, mortgage 121.70, transfer 500 x 2.46, settlement 250
        UpfrontCosts buy = new UpfrontCosts("vic", false, false, bd("500000"), false);
        near(25070, buy.getStampDutyCosts(), 0.01);
        near(26671.70, buy.getTotalUpfrontCosts(), 0.01);
        near(1601.70, buy.getOtherFees(), 0.01);
        assertEquals(5, buy.getCosts().size());  // with the bank establishment fee of 0

        // 2000000: duty 5.5% of the whole price; transfer capped at 3621
        UpfrontCosts dear = new UpfrontCosts("VIC", false, false, bd("2000000"), false);
        near(110000, dear.getStampDutyCosts(), 0.01);
        near(110000 + 121.70 + 3621 + 250, dear.getTotalUpfrontCosts(), 0.01);

        // Refinance with the rate locked: mortgage + discharge 121.70 each, rate lock 750, settlement 250; no duty or transfer
        UpfrontCosts refi = new UpfrontCosts("VIC", true, true, bd("500000"), false);
        near(1243.40, refi.getTotalUpfrontCosts(), 0.01);
        assertEquals(5, refi.getCosts().size());
    }
}
