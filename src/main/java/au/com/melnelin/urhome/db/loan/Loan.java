/*
 * Stores one loan scenario as a row of the ORMLite loan table and passes it between Android
 * components as a Parcelable. It holds either a deposit (purchase) or an existing loan amount
 * (refinance), extra funds and three flags, and it links to a LoanProduct. getPrincipal turns
 * these into a borrowed amount, and getMonthlyRepayments hands that amount to LoanCalculator with
 * the rate RateCalculator.getFinalRate picks from the product. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package au.com.melnelin.urhome.db.loan;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.LoanCalculator;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.AppConstants;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName = "loan")
public class Loan implements Parcelable {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    @DatabaseField(columnName = "purchase_price")
    public BigDecimal mPurchasePrice;

    @DatabaseField(columnName = "deposit")
    public BigDecimal mDeposit;

    @DatabaseField(columnName = "refinance_existing_loan")
    public BigDecimal mRefinanceExistingLoan;

    @DatabaseField(columnName = "additional_funds")
    public BigDecimal mAdditionalFunds;

    @DatabaseField(columnName = "improvements_are_included")
    public boolean mImprovementsAreIncluded;

    @DatabaseField(columnName = "is_interest_only")
    public boolean mIsInterestOnly;

    @DatabaseField(columnName = "inInvestor")
    public boolean mIsInvestor;

    /**
     * ORMLite stores only the product's identifier in product_identifier. Without auto-refresh, a
     * Loan read back holds a LoanProduct with only mIdentifier filled in until that product is
     * refreshed.
     */
    @DatabaseField(columnName = "product_identifier", foreign = true)
    public LoanProduct loanProduct;

    @DatabaseField(columnName = "is_refinancing")
    public boolean mIsRefinancing;

    /**
     * ORMLite needs a no-arg constructor to build rows; every field starts as null, false or 0.
     */
    public Loan() {

    }

    /**
     * Sets only the amount field that matches isRefinancing and leaves the other null. A refinance
     * puts 80% of the price in mRefinanceExistingLoan, so a price of 500000 gives 400000; a
     * purchase sets mDeposit instead.
     */
    public Loan(BigDecimal purchasePrice, boolean isRefinancing, LoanProduct loanProduct) {
        mPurchasePrice = purchasePrice;
        if(isRefinancing) {
            mRefinanceExistingLoan = percentOf(purchasePrice, 80);
        } else {
            mDeposit = getInitialDeposit(purchasePrice);
        }
        mAdditionalFunds = BigDecimal.ZERO;
        mIsRefinancing = isRefinancing;
        mImprovementsAreIncluded = false;
        mIsInterestOnly = false;
        mIsInvestor = false;
        this.loanProduct = loanProduct;
    }

    /**
     * Prefers the last deposit stored in app settings, but treats a stored zero as unset, so a
     * price of 500000 then gets a deposit of 100000.
     */
    public BigDecimal getInitialDeposit(BigDecimal purchasePrice) {
        BigDecimal deposit = App.getInstance().getSettings().getLastDeposit();
        if (deposit.compareTo(BigDecimal.ZERO) == 0) {
            /* No value in settings. Use a default 20 per cent. */
            deposit = percentOf(purchasePrice, 20);
        }
        return deposit;
    }

    public Loan(long id, BigDecimal purchasePrice, BigDecimal deposit,
                BigDecimal refinanceExistingLoan, BigDecimal additionalFunds,
                boolean improvementsAreIncluded, boolean isInterestOnly,
                boolean isInvestor, boolean isRefinancing, LoanProduct loanProduct) {
        this.id = id;
        mPurchasePrice = purchasePrice;
        mDeposit = deposit;
        mRefinanceExistingLoan = refinanceExistingLoan;
        mAdditionalFunds = additionalFunds;
        mImprovementsAreIncluded = improvementsAreIncluded;
        mIsInterestOnly = isInterestOnly;
        mIsInvestor = isInvestor;
        mIsRefinancing = isRefinancing;
        this.loanProduct = loanProduct;
    }

    /**
     * The BigDecimals are shared because they are immutable, but the LoanProduct is rebuilt, so
     * changing the copy's product leaves the original untouched.
     */
    public Loan copy() {
        return new Loan(id, mPurchasePrice, mDeposit, mRefinanceExistingLoan,
                mAdditionalFunds, mImprovementsAreIncluded, mIsInterestOnly,
                mIsInvestor, mIsRefinancing, loanProduct == null ? null : loanProduct.copy());
    }

    public void setLoanProduct(LoanProduct loanProduct) {
        this.loanProduct = loanProduct;
    }

    /**
     * Joins two string resources; the interest-only flag alone decides which one comes second.
     */
    public String getInterestHeader(Context context) {
        if(mIsInterestOnly) {
            return context.getResources().getString(R.string.initially_paying)
                    + context.getResources().getString(R.string.interest_only_of);
        } else {
            return context.getResources().getString(R.string.initially_paying)
                    + context.getResources().getString(R.string.principal_and_interest_of);
        }
    }

    /**
     * Returns an empty string when there is no product. Otherwise it returns the name, a period,
     * the term and the year_term text, so a 30-year product gives its name + ". 30" + that text.
     */
    public String getInterestFooter(Context context) {
        return loanProduct == null ? "" :
                loanProduct.mName + ". " +
                String.valueOf(loanProduct.mProductTerm) +
                context.getResources().getString(R.string.year_term);

    }

    /**
     * True only when there is a product whose mFixedTerm is non-zero.
     */
    public boolean isFixedTerm() {
        return loanProduct != null && loanProduct.mFixedTerm != 0;
    }

    /**
     * Reads in the exact order that writeToParcel writes; the booleans come back from ints, where
     * only 1 means true.
     */
    public Loan(Parcel in) {
        id = in.readLong();
        mPurchasePrice = (BigDecimal) in.readSerializable();
        mDeposit = (BigDecimal) in.readSerializable();
        mRefinanceExistingLoan = (BigDecimal) in.readSerializable();
        mAdditionalFunds = (BigDecimal) in.readSerializable();
        mImprovementsAreIncluded = in.readInt() == 1;
        mIsInterestOnly = in.readInt() == 1;
        mIsInvestor = in.readInt() == 1;
        mIsRefinancing = in.readInt() == 1;
        loanProduct = in.readParcelable(LoanProduct.class.getClassLoader());
    }

    /**
     * Returns zero for a null or zero price, so this method never returns null. For example,
     * 500000 at 80 gives 400000, with the division under AppConstants.BANKERS_ROUND.
     */
    private BigDecimal percentOf(BigDecimal purchasePrice, double percent) {
        if(purchasePrice != null && purchasePrice.compareTo(BigDecimal.ZERO) != 0) {
            return purchasePrice.multiply(BigDecimal.valueOf(percent)).divide(BigDecimal.valueOf(100), AppConstants.BANKERS_ROUND);
        } else {
            return BigDecimal.ZERO;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setInterestOnly(boolean isInterestOnly) {
        this.mIsInterestOnly = isInterestOnly;
    }

    public void setmIsInvestor(boolean isInvestor) {
        this.mIsInvestor = isInvestor;
    }

    /**
     * The four BigDecimals go through Java serialization, the flags as 1 or 0 ints, and the
     * product as a nested Parcelable. Any new field needs a read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeSerializable(mPurchasePrice);
        dest.writeSerializable(mDeposit);
        dest.writeSerializable(mRefinanceExistingLoan);
        dest.writeSerializable(mAdditionalFunds);
        dest.writeInt(mImprovementsAreIncluded ? 1 : 0);
        dest.writeInt(mIsInterestOnly ? 1 : 0);
        dest.writeInt(mIsInvestor ? 1 : 0);
        dest.writeInt(mIsRefinancing ? 1 : 0);
        dest.writeParcelable(loanProduct, 0);
    }

    /**
     * Needs loanProduct set, because the rate comes from getFinalRate reading this loan's product;
     * the interest-only flag is passed through to LoanCalculator.
     */
    public BigDecimal getMonthlyRepayments(BigDecimal improvementsAmount) {
        BigDecimal loanAmount = getPrincipal(improvementsAmount);
        BigDecimal rate = loanProduct.getPrincipalInterestOO(this);

        return LoanCalculator.calculateLoanMonthlyRepayment(loanAmount, rate, mIsInterestOnly);
    }

    /**
     * Needs the amount field that matches mIsRefinancing and mAdditionalFunds to be non-null, and
     * improvementsAmount when improvements are included. A null price gives zero, and so does a
     * zero price of scale 0, because equals also compares scale.
     */
    public BigDecimal getPrincipal(BigDecimal improvementsAmount) {
        BigDecimal principal = BigDecimal.ZERO;
        if (mPurchasePrice != null && !mPurchasePrice.equals(BigDecimal.ZERO)) {
            BigDecimal basePrincipal;

            if (mIsRefinancing) {
                basePrincipal = mRefinanceExistingLoan;
            } else {
                basePrincipal = mPurchasePrice.subtract(mDeposit);
            }

            // For example, a price of 500000, a deposit of 100000 and extra funds of 20000 give
            // 420000; with improvements of 30000 included, the result is 450000.
            principal = basePrincipal.add(mAdditionalFunds);

            if (mImprovementsAreIncluded) {
                principal = principal.add(improvementsAmount);
            }

            // A deposit above the price plus extras would make the principal negative, so it is
            // clamped to zero.
            if (principal.compareTo(BigDecimal.ZERO) < 0) {
                principal = BigDecimal.ZERO;
            }
        }
        return principal;

    }

    /**
     * Android looks up this static CREATOR to rebuild a Loan from a Parcel.
     */
    public static final Creator<Loan> CREATOR = new Creator<Loan>() {
        @Override
        public Loan createFromParcel(Parcel in) {
            return new Loan(in);
        }

        @Override
        public Loan[] newArray(int size) {
            return new Loan[size];
        }
    };
}
