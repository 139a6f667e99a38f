/*
 * Stores one loan applicant's household finances as an ORMLite row. Counts and money amounts are
 * kept only as strings produced by a ValueCipher, while the income frequencies and the
 * basic-expenses flag stay in plain columns. Every accessor for an encrypted value takes the
 * cipher, so reads must use the same cipher that wrote the value. The derived methods decrypt the
 * stored values and pass them to LoanCalculator for net income, total expenses and credit card
 * repayments. getActualIncomes chooses one or two incomes from the applicant count.
 */
package au.com.melnelin.urhome.db;

import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.db.loan.Tax;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melnelin.security.encoder.KeyDataException;

import java.math.BigDecimal;
import java.util.List;

@DatabaseTable(tableName = "applicant")
public class Applicant {
    /**
     * Assigned by the database when the row is inserted.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    /**
     * The column is non-null and defaults to true in the schema; the boxed value is unboxed by
     * isBasicExpensesEnabled.
     */
    @DatabaseField(columnName = "is_basic_expenses_enabled", canBeNull = false, defaultValue = "true")
    private Boolean mIsBasicExpensesEnabled;

    @DatabaseField(columnName = "applicant_count") private String mEncryptedApplicantCount;

    @DatabaseField(columnName = "applicant_a_income") private String mEncryptedApplicantAIncomeAmount;
    /**
     * The frequency is stored in plain form beside the encrypted amount and defaults to Monthly,
     * so an Income is rebuilt from two columns.
     */
    @DatabaseField(columnName = "applicant_a_income_freq", defaultValue = "Monthly")
    private Income.Frequency mApplicantAIncomeFrequency;

    @DatabaseField(columnName = "applicant_b_income") private String mEncryptedApplicantBIncomeAmount;
    @DatabaseField(columnName = "applicant_b_income_freq", defaultValue = "Monthly")
    private Income.Frequency mApplicantBIncomeFrequency;

    @DatabaseField(columnName = "dependant_count") private String mEncryptedDependantCount;
    @DatabaseField(columnName = "monthly_living_expenses") private String mEncryptedMonthlyLivingExpenses;
    @DatabaseField(columnName = "monthly_home_loan_repayments") private String mEncryptedMonthlyHomeLoanRepayments;
    @DatabaseField(columnName = "monthly_other_loan_repayments") private String mEncryptedMonthlyOtherLoanRepayments;
    @DatabaseField(columnName = "credit_card_limits") private String mEncryptedCreditCardLimits;

    //region applicant count
    public int getApplicantCount(ValueCipher cipher) {
        int count = cipher.decryptInteger(mEncryptedApplicantCount);
        // A count that decrypts to 0 is treated as one applicant; any other value, such as 2, is
        // returned as is.
        return count == 0 ? 1 : count;
    }

    public void setApplicantCount(ValueCipher cipher, int value) {
        mEncryptedApplicantCount = cipher.encryptInteger(value);
    }
    //endregion

    //region applicant A income
    public Income getApplicantAIncome(ValueCipher cipher) throws KeyDataException {
        return buildIncome(cipher, mEncryptedApplicantAIncomeAmount, mApplicantAIncomeFrequency);
    }

    public void setApplicantAIncome(ValueCipher cipher, Income value) throws KeyDataException {
        // Amount and frequency are written together so the pair read back by getApplicantAIncome
        // stays consistent; value must not be null, since getAmount is called on it.
        mEncryptedApplicantAIncomeAmount = cipher.encryptBigDecimal(value.getAmount());
        mApplicantAIncomeFrequency = value.getFrequency();
    }
    //endregion

    //region applicant B income
    public Income getApplicantBIncome(ValueCipher cipher) throws KeyDataException {
        return buildIncome(cipher, mEncryptedApplicantBIncomeAmount, mApplicantBIncomeFrequency);
    }

    public void setApplicantBIncome(ValueCipher cipher, Income value) throws KeyDataException {
        mEncryptedApplicantBIncomeAmount = cipher.encryptBigDecimal(value.getAmount());
        mApplicantBIncomeFrequency = value.getFrequency();
    }
    //endregion

    //region dependant count
    public int getDependantCount(ValueCipher cipher) {
        // Unlike the applicant count, a decrypted 0 is returned unchanged and means no dependants.
        return cipher.decryptInteger(mEncryptedDependantCount);
    }

    public void setDependantCount(ValueCipher cipher, int value) {
        mEncryptedDependantCount = cipher.encryptInteger(value);
    }
    //endregion

    //region monthly living expenses
    public BigDecimal getMonthlyLivingExpenses(ValueCipher cipher) throws KeyDataException {
        return cipher.decryptBigDecimal(mEncryptedMonthlyLivingExpenses);
    }

    public void setMonthlyLivingExpenses(ValueCipher cipher, BigDecimal value) throws KeyDataException {
        mEncryptedMonthlyLivingExpenses = cipher.encryptBigDecimal(value);
    }
    //endregion

    //region monthly home loan repayments
    public BigDecimal getMonthlyHomeLoanRepayments(ValueCipher cipher) throws KeyDataException {
        return cipher.decryptBigDecimal(mEncryptedMonthlyHomeLoanRepayments);
    }

    public void setMonthlyHomeLoanRepayments(ValueCipher cipher, BigDecimal value) throws KeyDataException {
        mEncryptedMonthlyHomeLoanRepayments = cipher.encryptBigDecimal(value);
    }
    //endregion

    //region monthly other loan repayments
    public BigDecimal getMonthlyOtherLoanRepayments(ValueCipher cipher) throws KeyDataException {
        return cipher.decryptBigDecimal(mEncryptedMonthlyOtherLoanRepayments);
    }

    public void setMonthlyOtherLoanRepayments(ValueCipher cipher, BigDecimal value) throws KeyDataException {
        mEncryptedMonthlyOtherLoanRepayments = cipher.encryptBigDecimal(value);
    }
    //endregion

    //region credit card limits
    public BigDecimal getMonthlyCreditCardLimits(ValueCipher cipher) throws KeyDataException {
        return cipher.decryptBigDecimal(mEncryptedCreditCardLimits);
    }

    public void setMonthlyCreditCardLimits(ValueCipher cipher, BigDecimal value) throws KeyDataException {
        mEncryptedCreditCardLimits = cipher.encryptBigDecimal(value);
    }
    //endregion

    private Income buildIncome(ValueCipher cipher, String encryptedAmount, Income.Frequency frequency)
            throws KeyDataException {
        // Shared by both income getters: it decrypts the amount and pairs it with the plain
        // frequency from the matching column.
        return new Income(cipher.decryptBigDecimal(encryptedAmount), frequency);
    }

    //region basic expenses
    public boolean isBasicExpensesEnabled() {
        // Returns the stored flag; the field is a Boolean, so the row value is unboxed here.
        return mIsBasicExpensesEnabled;
    }

    public void setBasicExpensesEnabled(boolean value) {
        mIsBasicExpensesEnabled = value;
    }
    //endregion

    public Applicant.Income[] getActualIncomes(ValueCipher cipher) throws KeyDataException {
        Applicant.Income[] incomes;
        // Only counts of 1 and 2 are accepted: 1 yields applicant A's income alone, 2 yields A
        // then B, and any other value, such as 3, throws AssertionError. The count is decrypted
        // again for each comparison.
        if (getApplicantCount(cipher) == 1) {
            incomes = new Applicant.Income[] { getApplicantAIncome(cipher) };
        } else if (getApplicantCount(cipher) == 2) {
            incomes = new Applicant.Income[] {
                    getApplicantAIncome(cipher),
                    getApplicantBIncome(cipher) };
        } else {
            throw new AssertionError("Unexpected applicant count");
        }
        return incomes;
    }

    public BigDecimal getTotalNetMonthlyIncome(ValueCipher cipher, List<Tax> taxes) throws KeyDataException {
        // Net income uses whichever incomes getActualIncomes selected, so applicant B's income is
        // ignored when the count is 1.
        return LoanCalculator.calculateTotalNetMonthlyIncome(getActualIncomes(cipher), taxes);
    }

    public BigDecimal getTotalMonthlyExpenses(ValueCipher cipher, BigDecimal basicMonthlyExpenses) throws KeyDataException {
        // Decrypts the four stored monthly amounts and passes them to LoanCalculator in this fixed
        // order, together with the caller's basic expense figure.
        return LoanCalculator.calculateTotalMonthlyExpenses(
                getMonthlyLivingExpenses(cipher),
                getMonthlyHomeLoanRepayments(cipher),
                getMonthlyOtherLoanRepayments(cipher),
                getMonthlyCreditCardLimits(cipher),
                basicMonthlyExpenses);
    }

    public BigDecimal getMonthlyCreditCardRepayments(ValueCipher cipher, BigDecimal repaymentPercentage) throws KeyDataException {
        // Repayments are not stored; they are derived from the decrypted card limits and the
        // caller's percentage.
        return LoanCalculator.calculateCreditCardRepayments(getMonthlyCreditCardLimits(cipher), repaymentPercentage);
    }

    /**
     * Immutable pairing of an amount with how often it is received.
     */
    public static class Income {
        private final BigDecimal amount;
        private final Frequency frequency;

        public enum Frequency {
            /**
             * Each constant carries its number of payments per year, which getAnnualAmount uses to
             * annualise an amount.
             */
            Annually(1),
            Monthly(12),
            Fortnightly(26),
            Weekly(52);

            private final int countPerYear;

            Frequency(int countPerYear) {
                this.countPerYear = countPerYear;
            }

            public int getCountPerYear() {
                return countPerYear;
            }
        }

        public Income(BigDecimal amount, Frequency frequency) {
            this.amount = amount;
            this.frequency = frequency;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public Frequency getFrequency() {
            return frequency;
        }

        public BigDecimal getAnnualAmount() {
            // The annual amount is the amount times payments per year: 1000 Fortnightly gives 1000
            // × 26 = 26000, while 1000 Monthly gives 12000.
            return amount.multiply(BigDecimal.valueOf(frequency.getCountPerYear()));
        }
    }
}
