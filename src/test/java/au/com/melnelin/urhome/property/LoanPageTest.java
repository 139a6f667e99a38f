package au.com.melnelin.urhome.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.activities.MainActivity;
import au.com.melnelin.urhome.activities.PropertyActivity;
import au.com.melnelin.urhome.activities.UpfrontCostsPopupActivity;
import au.com.melnelin.urhome.db.loan.Loan;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * The loan page of a property opened from a search, and its upfront costs popup, against the
 * replacement servers' feeds (stubs/server/data/feeds.json). Expected figures are worked by hand
 * from those feeds: 30-year annuity at the product's rate, VIC/NSW stamp duty brackets, fees.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanPageTest {
    /** Price, deposit, extra funds and product give loan amount, rate, repayment, upfront total, bar. */
    @Test
    public void loanFiguresFollowTheUsersAmountsAndProduct() throws Exception {
        AppHost host = openLoanPage(Journeys.mainScreen(), R.id.btn_search_type_buy, "40 Lennox");
        // 1,670,000 asked, 20% deposit: 1,336,000 at 5.84% P&I; VIC duty 5.5% of the whole price
        // 91,850 + transfer capped at 3,621 + mortgage 121.70 + settlement 250.
        assertEquals("uHomeLoan Variable", ((Spinner) host.view(R.id.spinner_finance_loan_product)).getSelectedItem().toString());
        assertFigures(host, "$1,336,000", "5.84%", "$7,873", "$95,843");
        assertEquals("$1,670,000", host.text(R.id.tv_bar_property_value));
        assertEquals(View.INVISIBLE, host.view(R.id.tv_loan_bar_notice).getVisibility()); // exactly 80%

        enter(host, R.id.et_finances_purchase_price, "800000");
        enter(host, R.id.et_finances_your_deposit, "900000"); // more than the price borrows nothing
        assertEquals("$0", host.text(R.id.tv_finances_loan_amount_val));
        assertEquals("$0", host.text(R.id.loan_paying_principal_val_per_month));
        assertEquals(host.front().getString(R.string.enter_loan_amount), host.text(R.id.tv_bar_loan_amount));
        enter(host, R.id.et_finances_your_deposit, "100000");
        enter(host, R.id.et_finances_additional_funds, "20000");
        pickProduct(host, "uHomeLoan Fixed 2 Years");
        // 720,000 at 5.69%; duty (800,000 - 130,000) x 6% + 2,870 = 43,070; transfer 800 x 2.46;
        // a fixed rate adds the 750 rate lock fee.
        assertFigures(host, "$720,000", "5.69%", "$4,174", "$46,160");
        assertEquals("$720,000", host.text(R.id.tv_bar_loan_amount));
        assertEquals(90f, ((LinearLayout.LayoutParams) host.view(R.id.loan_amount_bar).getLayoutParams()).weight, 0);
        assertEquals(View.VISIBLE, host.view(R.id.tv_loan_bar_notice).getVisibility());

        host.menu(R.id.action_property_done);
        host.front(MainActivity.class);
        Loan loan = App.getInstance().getDocumentService().getScenarios().get(0).loan;
        assertEquals(0, new BigDecimal(800000).compareTo(loan.mPurchasePrice));
        assertEquals(0, new BigDecimal(100000).compareTo(loan.mDeposit));
        assertEquals(0, new BigDecimal(20000).compareTo(loan.mAdditionalFunds));
        assertEquals("uhomeloan-fixed-2", loan.loanProduct.mIdentifier);
    }

    /** RateCalculator and the repayment: owner/investor base rate plus the P&I or IO difference. */
    @Test
    public void rateAndRepaymentFollowPurposeAndRepaymentType() throws Exception {
        AppHost host = openLoanPage(Journeys.mainScreen(), R.id.btn_search_type_buy, "40 Lennox");
        host.tap(R.id.rb_paying_interest); // owner, interest only: 5.84 + 0.45, 1,336,000 x 6.29% / 12
        assertFigures(host, "$1,336,000", "6.29%", "$7,003", "$95,843");
        assertTrue(host.text(R.id.tv_loan_repayment_header).contains("interest only"));
        host.tap(R.id.rb_investor); // investor, interest only: 6.14 + 0.40
        assertFigures(host, "$1,336,000", "6.54%", "$7,281", "$95,843");
        host.tap(R.id.rb_paying_principal); // investor, P&I: 6.14 + 0 over 30 years
        assertFigures(host, "$1,336,000", "6.14%", "$8,131", "$95,843");
    }

    /** A refinance borrows the existing loan (80% of the estimate) and pays discharge, not duty or transfer. */
    @Test
    public void refinanceBorrowsTheExistingLoanWithoutStampDuty() throws Exception {
        AppHost host = openLoanPage(Journeys.mainScreen(), R.id.btn_search_type_refinance, "40 Lennox");
        assertEquals(View.GONE, host.view(R.id.lt_your_deposit).getVisibility());
        assertEquals(View.VISIBLE, host.view(R.id.lt_existing_loan_amount).getVisibility());
        assertEquals("Estimated value", host.text(R.id.tv_finances_purchase_price));
        assertEquals("$1,295,200", host.text(R.id.et_existing_loan_amount)); // 80% of the 1,619,000 estimate
        enter(host, R.id.et_existing_loan_amount, "500000");
        enter(host, R.id.et_finances_additional_funds, "50000");
        // mortgage 121.70 + discharge 121.70 + settlement 250
        assertFigures(host, "$550,000", "5.84%", "$3,241", "$493");
    }

    /** The upfront total opens the breakdown: VIC stamp duty, each fee, the total. */
    @Test
    public void upfrontCostsPopupBreaksDownTheTotal() throws Exception {
        AppHost host = openLoanPage(Journeys.mainScreen(), R.id.btn_search_type_buy, "40 Lennox");
        host.tap(R.id.fragment_finances_additional_section);
        host.front(UpfrontCostsPopupActivity.class);
        String shown = host.texts();
        assertTrue(shown, shown.contains("Estimated minimum upfront costs\n$95,843\n"));
        for (String row : new String[] {"Registration of Mortgage\n$122\n", "Registration of Transfer of Land\n$3,621\n",
                "Bank establishment fee\n$0\n", "Settlement fee\n$250\n", "Stamp duty\n$91,850\n"}) {
            assertTrue(row + shown, shown.contains(row));
        }
        assertTrue(shown, !shown.contains("Rate lock"));
        host.tap(R.id.btn_cancel);
        host.front(PropertyActivity.class);
    }

    /** Stamp duty on another state's brackets (NSW: over 1,212,000, 49,069 + 5.5%) and its flat transfer fee. */
    @Test
    public void upfrontCostsUseThePropertysStateTables() throws Exception {
        AppHost host = openLoanPage(Journeys.mainScreen(), R.id.btn_search_type_buy, "22 Glenmore");
        assertEquals("$108,830", host.text(R.id.tv_finances_fragment_upfront_total));
        host.tap(R.id.fragment_finances_additional_section);
        String shown = host.texts();
        // (2,288,000 - 1,212,000) x 5.5% + 49,069; NSW's transfer fee is flat (no per-1000 range)
        for (String row : new String[] {"Stamp duty\n$108,249\n", "Registration of Transfer of Land\n$165\n",
                "Registration of Mortgage\n$165\n", "$108,830\n"}) {
            assertTrue(row + shown, shown.contains(row));
        }
    }

    // ---- acting as the user ----

    private static void assertFigures(AppHost host, String loan, String rate, String repayment, String upfront) {
        assertEquals(loan, host.text(R.id.tv_finances_loan_amount_val));
        assertEquals(rate, host.text(R.id.tv_rate_val));
        assertEquals(repayment, host.text(R.id.loan_paying_principal_val_per_month));
        assertEquals(upfront, host.text(R.id.tv_finances_fragment_upfront_total));
    }

    /** Types an amount and leaves the field, which is when the page reads it. */
    private static void enter(AppHost host, int id, String amount) {
        host.type(id, amount);
        host.view(id).clearFocus();
        host.run();
    }

    private static void pickProduct(AppHost host, String name) {
        Spinner spinner = host.view(R.id.spinner_finance_loan_product);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i).toString())) host.pick(R.id.spinner_finance_loan_product, i);
        }
        assertEquals(name, spinner.getSelectedItem().toString());
    }

    private static AppHost openLoanPage(AppHost host, int searchType, String typed) {
        Journeys.openProperty(host, searchType, typed);
        host.tap(R.id.radio_the_loan);
        host.run(java.time.Duration.ofSeconds(2)); // the page fills itself a second after it is made
        return host;
    }
}
