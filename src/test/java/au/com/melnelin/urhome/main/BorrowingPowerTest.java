/*
 * Drives the borrowing power wizard from the main screen through a host that taps and types like a
 * user, then checks the running totals, the saved applicant and the summary. The helpers at the
 * bottom fill an amount field or pick a frequency inside a given section, read text from within a
 * parent view, read raw database rows, and read private fields of the affordability bar.
 * assertSummary derives every expected summary figure through the app's own LoanCalculator and
 * AppUtils from the net yearly income and the expenses, so the tests only write out their inputs.
 */
package au.com.melnelin.urhome.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.Applicant;
import au.com.melnelin.urhome.db.DatabaseHelper;
import au.com.melnelin.urhome.db.FieldEncryptor;
import au.com.melnelin.urhome.host.AppHost;
import au.com.melnelin.urhome.host.Journeys;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.views.AffordabilityBar;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;
import java.util.List;

/**
 * D2 the borrowing power wizard and D3 its summary, from the Budget tab of the main screen.
 * Net incomes come from the feed's tax brackets (stubs/server/data/feeds.json): 45,000 to 135,000
 * pays 4,288 + 30% over 45,000.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowingPowerTest {

    @Test
    public void wizardTakesIncomesAndExpensesAndSavesTheApplicantEncrypted() throws Exception {
        AppHost host = Journeys.mainScreen();
        host.tap(R.id.borrowing_power_button);
        host.tap(R.id.start_button);
        // one applicant, 90,000 a year: 90,000 - 17,788 tax = 72,212 a year, 6,017.67 a month
        income(host, R.id.applicant_one_income, 90000, R.id.annually);
        // The 6,017.67 a month is shown rounded to whole dollars.
        assertEquals("$6,018", text(host, R.id.total_amount, R.id.amount));
        // two: 2,000 a fortnight = 52,000 a year - 6,388 tax = 45,612; (72,212 + 45,612) / 12
        click(host, R.id.applicants_count_radio_group, R.id.applicants_count_two);
        income(host, R.id.applicant_two_income, 2000, R.id.fortnightly);
        assertEquals("$9,819", text(host, R.id.total_amount, R.id.amount));

        host.tap(R.id.btn_next);
        host.tap(R.id.dependants_count_plus);
        host.tap(R.id.dependants_count_plus);
        assertTrue(((CheckBox) host.view(R.id.basic_expenses)).isChecked());
        assertEquals("$2,930", text(host, R.id.living_expenses, R.id.amount_value)); // HEM: couple, 2 dependants
        amount(host, R.id.home_loan_repayments, 500);
        amount(host, R.id.other_loan_repayments, 200);
        amount(host, R.id.credit_card_limits, 10000);
        assertTrue(host.shows("Credit card repayments: $300 / mth")); // 3% of the limits (config)
        // 2,930 living plus 500 home loan, 200 other loans and 300 card repayments.
        assertEquals("$3,930", text(host, R.id.total_amount, R.id.amount));
        amount(host, R.id.living_expenses, 2500); // typed: basic living expenses no longer used
        assertFalse(((CheckBox) host.view(R.id.basic_expenses)).isChecked());
        // 2,500 typed living plus 500, 200 and 300.
        assertEquals("$3,500", text(host, R.id.total_amount, R.id.amount));
        host.tap(R.id.btn_next);

        // The summary repeats the wizard's totals.
        assertEquals("$9,819", text(host, R.id.income, R.id.amount));
        assertEquals("$3,500", text(host, R.id.expenses, R.id.amount));
        // The applicant is read back through the app's own cipher, because its stored fields are
        // encrypted.
        FieldEncryptor cipher = App.getInstance().getEncoder();
        Applicant applicant = App.getInstance().getDocumentService().getApplicant();
        assertEquals(2, applicant.getApplicantCount(cipher));
        assertEquals(Applicant.Income.Frequency.Fortnightly, applicant.getApplicantBIncome(cipher).getFrequency());
        assertEquals(2, applicant.getDependantCount(cipher));
        assertFalse(applicant.isBasicExpensesEnabled());
        // The raw columns as stored, in the same order as plain below.
        List<String> stored = row("SELECT applicant_a_income, applicant_b_income, monthly_living_expenses,"
                + " monthly_home_loan_repayments, monthly_other_loan_repayments, credit_card_limits FROM applicant");
        int[] plain = {90000, 2000, 2500, 500, 200, 10000};
        for (int i = 0; i < plain.length; i++) {
            // The stored text must differ from the plain number and still decrypt back to it;
            // compareTo is used because BigDecimal.equals also compares scale, so 2000 and 2000.00
            // would not be equal.
            assertNotEquals(String.valueOf(plain[i]), stored.get(i));
            assertEquals(0, BigDecimal.valueOf(plain[i]).compareTo(cipher.decryptBigDecimal(stored.get(i))));
        }
    }

    @Test
    public void summaryShowsBorrowingPowerAndFollowsEditsOfIncomeOrExpensesAlone() throws Exception {
        AppHost host = Journeys.mainScreen();
        host.tap(R.id.borrowing_power_button);
        host.tap(R.id.start_button);
        income(host, R.id.applicant_one_income, 90000, R.id.annually);
        host.tap(R.id.btn_next);
        // One applicant with no dependants added gives the single, no-dependants figure.
        assertEquals("$1,450", text(host, R.id.living_expenses, R.id.amount_value)); // HEM: single, no dependants
        amount(host, R.id.living_expenses, 2000);
        amount(host, R.id.home_loan_repayments, 500);
        amount(host, R.id.credit_card_limits, 10000);
        host.tap(R.id.btn_next);
        // Expenses 2,800 = 2,000 living + 500 home loan + 300 card repayments (3% of 10,000).
        assertSummary(host, 72212, 2000, 2800);

        host.tap(R.id.income);
        income(host, R.id.applicant_one_income, 10000, R.id.monthly); // 120,000 a year - 26,788 tax
        host.tap(R.id.btn_next);
        // Only the income changed; living stays 2,000 and expenses 2,800.
        assertSummary(host, 93212, 2000, 2800);

        host.tap(R.id.expenses);
        amount(host, R.id.living_expenses, 2600);
        host.tap(R.id.btn_next);
        // 2,600 + 500 + 300 = 3,400, with the income unchanged.
        assertSummary(host, 93212, 2600, 3400);

        host.tap(R.id.income);
        income(host, R.id.applicant_one_income, 36000, R.id.annually);
        host.tap(R.id.btn_cancel); // nothing kept
        assertSummary(host, 93212, 2600, 3400);

        host.tap(R.id.income);
        income(host, R.id.applicant_one_income, 36000, R.id.annually); // 33,152 net: under 2,900 a month
        host.tap(R.id.btn_next);
        // The $0 is checked outright; assertSummary below also expects it through LoanCalculator.
        assertEquals("$0", text(host, R.id.result, R.id.borrowing_amount));
        assertSummary(host, 33152, 2600, 3400);
    }

    /** The summary for this yearly net income, living expenses (with 500 home loan and 300 card repayments) and total expenses. */
    static void assertSummary(AppHost host, int netYearly, int living, int expenses) throws Exception {
        // DECIMAL64 keeps 16 significant digits; it is needed because most yearly figures divided
        // by 12 do not terminate, and divide without a context would throw (72,212 gives
        // 6,017.666...).
        BigDecimal income = BigDecimal.valueOf(netYearly).divide(BigDecimal.valueOf(12), MathContext.DECIMAL64);
        // These are the same inputs the summary uses, with no other loan repayments in these
        // tests; the rate goes in as a fraction here but as a percent to the repayment call below.
        BigDecimal power = LoanCalculator.calculateBorrowingAmount(income, BigDecimal.valueOf(living),
                BigDecimal.valueOf(500), BigDecimal.ZERO, BigDecimal.valueOf(300), new BigDecimal("0.0584")); // the feed's advertised 5.84%
        BigDecimal repayment = LoanCalculator.calculateLoanMonthlyRepayment(power, new BigDecimal("5.84"), false);
        BigDecimal remaining = income.subtract(repayment).subtract(BigDecimal.valueOf(expenses));
        // The income is shown in whole dollars, rounded half-even: 6,017.67 shows as $6,018.
        assertEquals(AppUtils.getFormattedPrice(income.setScale(0, BigDecimal.ROUND_HALF_EVEN)), text(host, R.id.income, R.id.amount));
        assertEquals(AppUtils.getFormattedPrice(BigDecimal.valueOf(expenses)), text(host, R.id.expenses, R.id.amount));
        assertEquals(AppUtils.getFormattedPrice(power), text(host, R.id.result, R.id.borrowing_amount));
        assertEquals(AppUtils.getFormattedPrice(repayment) + " / mth at 5.84", text(host, R.id.result, R.id.monthly_repayment_and_interest));
        assertEquals("Ongoing costs " + AppUtils.getFormattedPrice(repayment.add(BigDecimal.valueOf(expenses))) + " / mth",
                text(host, R.id.result, R.id.ongoing_costs));
        AffordabilityBar bar = ((View) host.view(R.id.result)).findViewById(R.id.diagram);
        // The bar holds whole numbers, and intValue drops the fraction, so 6,017.67 compares as
        // 6,017.
        assertEquals(Arrays.asList(income.intValue(), expenses, repayment.intValue(), remaining.intValue()),
                Arrays.asList(field(bar, "incomeAmount"), field(bar, "expenseAmount"), field(bar, "repaymentAmount"), field(bar, "remainingAmount")));
    }

    static int field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the bar's own runtime class, not at inherited fields.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /** The first row of the app's database for this query, as stored. */
    static List<String> row(String sql) {
        // Each getHelper is matched by releaseHelper in the finally block, so the helper's use
        // count stays balanced even when the query throws.
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, null)) {
            // The query must return at least one row, or reading the columns fails.
            c.moveToFirst();
            String[] values = new String[c.getColumnCount()];
            // Values come back as text exactly as stored, so encrypted columns stay encrypted.
            for (int i = 0; i < values.length; i++) values[i] = c.getString(i);
            return Arrays.asList(values);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * The amount goes in first, then the frequency within the same applicant section.
     */
    static void income(AppHost host, int applicant, int value, int frequency) {
        amount(host, applicant, value);
        click(host, applicant, frequency);
    }

    static void amount(AppHost host, int field, int value) {
        // Each amount field is a compound view whose EditText uses one shared id, so the EditText
        // is looked up inside the given field.
        EditText edit = ((View) host.view(field)).findViewById(R.id.amount_value);
        // The field takes focus and then the text, as with a user typing; host.run() then lets the
        // screen react before the caller reads any totals.
        edit.requestFocus();
        edit.setText(String.valueOf(value));
        host.run();
    }

    static void click(AppHost host, int parent, int id) {
        // Frequency and count ids repeat across sections, so the child is found within its parent.
        host.tap(((View) host.view(parent)).findViewById(id));
    }

    static String text(AppHost host, int parent, int id) {
        return AppHost.text(host.view(parent), id);
    }
}
