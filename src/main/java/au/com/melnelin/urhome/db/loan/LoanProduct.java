/*
 * Describes one loan product as a row of the ORMLite loan_product table, keyed by a
 * caller-supplied string identifier, and as a Parcelable carried inside Loan. It holds tier, term,
 * LVR and rate fields, and RateCalculator combines the base rates and differences into a loan's
 * final rate. The 20-argument constructor, the Parcel constructor, writeToParcel and copy each
 * list every field, so a new field has to be added to all four in the same order.
 */
package au.com.melnelin.urhome.db.loan;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName = "loan_product")
public class LoanProduct implements Parcelable {

    /**
     * With id = true this string is the primary key and is not generated, so callers must set it;
     * unique makes the table reject a second row with the same identifier.
     */
    @DatabaseField(id = true, unique = true, columnName = "product_identifier")
    public String mIdentifier;

    @DatabaseField(columnName = "name")
    public String mName;

    @DatabaseField(columnName = "tier1_rate")
    public float mTier1Rate;

    @DatabaseField(columnName = "tier1_comparison_rate")
    public float mTier1ComparisonRate;

    @DatabaseField(columnName = "tier2_rate")
    public float mTier2Rate;

    @DatabaseField(columnName = "tier2_comparison_rate")
    public float mTier2ComparisonRate;

    @DatabaseField(columnName = "tier2_loan_amount")
    public float mTier2LoanAmount;

    /**
     * Loan.isFixedTerm treats any non-zero value as fixed.
     */
    @DatabaseField(columnName = "fixed_term")
    public int mFixedTerm;

    /**
     * Loan.getInterestFooter shows this as the term in years, next to mName.
     */
    @DatabaseField(columnName = "product_term")
    public int mProductTerm;

    @DatabaseField(columnName = "max_lvr")
    public float mMaxLVR;

    @DatabaseField(columnName = "advertised_rate")
    public float mAdvertisedRate;

    @DatabaseField(columnName = "var_oo_additional_rate")
    public float mVarOOAdditionalRate;

    @DatabaseField(columnName = "fixed_oo_additional_rate")
    public float mFixedOOAdditionalRate;

    /**
     * These six fields feed RateCalculator.getFinalRate. It takes the owner-occupier or investor
     * base rate, picked by the loan's investor flag, and adds the matching principal-and-interest
     * or interest-only difference, picked by its interest-only flag.
     */
    @DatabaseField(columnName = "oo_base_rate")
    public float mOoBaseRate;

    @DatabaseField(columnName = "oo_p_i_rate_difference")
    public float mOoPIRateDifference;

    @DatabaseField(columnName = "oo_io_rate_difference")
    public float mOoIoRateDifference;

    @DatabaseField(columnName = "inv_base_rate")
    public float mInvBaseRate;

    @DatabaseField(columnName = "inv_p_i_rate_difference")
    public float mInvPIRateDifference;

    @DatabaseField(columnName = "inv_io_rate_difference")
    public float mInvIoRateDifference;

    @DatabaseField(columnName = "t2_rate_difference")
    public float mt2RateDifference;

    /**
     * ORMLite needs this no-arg constructor to build rows.
     */
    public LoanProduct() {
    }

    public LoanProduct(String identifier, String name, float tier1Rate, float tier1ComparisonRate,
                       float tier2Rate, float tier2ComparisonRate, float tier2LoanAmount,
                       int fixedTerm, int productTerm,
                       float maxLVR, float advertisedRate,
                       float varOOAdditionalRate, float fixedOOAdditionalRate,
                       float ooBaseRate, float ooPIRateDifference,
                       float ooIORateDifference, float invBaseRate,
                       float invPIRateDifference, float invIORateDifference,
                       float t2RateDifference) {
        mIdentifier = identifier;
        mName = name;
        mTier1Rate = tier1Rate;
        mTier1ComparisonRate = tier1ComparisonRate;
        mTier2Rate = tier2Rate;
        mTier2ComparisonRate = tier2ComparisonRate;
        mTier2LoanAmount = tier2LoanAmount;
        mFixedTerm = fixedTerm;
        mProductTerm = productTerm;
        mMaxLVR = maxLVR;
        mAdvertisedRate = advertisedRate;
        mVarOOAdditionalRate = varOOAdditionalRate;
        mFixedOOAdditionalRate = fixedOOAdditionalRate;
        mOoBaseRate = ooBaseRate;
        mOoPIRateDifference = ooPIRateDifference;
        mOoIoRateDifference = ooIORateDifference;
        mInvBaseRate = invBaseRate;
        mInvPIRateDifference = invPIRateDifference;
        mInvIoRateDifference = invIORateDifference;
        mt2RateDifference = t2RateDifference;
    }

    /**
     * Reads the identifier and name with readValue, which also restores nulls, then the numbers in
     * writeToParcel's order. A single mismatch shifts every field that follows it.
     */
    public LoanProduct(Parcel in) {
        mIdentifier = (String) in.readValue(String.class.getClassLoader());
        mName = (String) in.readValue(String.class.getClassLoader());
        mTier1Rate = in.readFloat();
        mTier1ComparisonRate = in.readFloat();
        mTier2Rate = in.readFloat();
        mTier2ComparisonRate = in.readFloat();
        mTier2LoanAmount = in.readFloat();
        mFixedTerm = in.readInt();
        mProductTerm = in.readInt();
        mMaxLVR = in.readFloat();
        mAdvertisedRate = in.readFloat();
        mVarOOAdditionalRate = in.readFloat();
        mFixedOOAdditionalRate = in.readFloat();

        mOoBaseRate = in.readFloat();
        mOoPIRateDifference = in.readFloat();
        mOoIoRateDifference = in.readFloat();

        mInvBaseRate = in.readFloat();
        mInvPIRateDifference = in.readFloat();
        mInvIoRateDifference = in.readFloat();

        mt2RateDifference = in.readFloat();
    }

    /**
     * Builds a new instance field by field, so Loan.copy can change its product without touching
     * the source.
     */
    public LoanProduct copy() {
        return new LoanProduct(mIdentifier, mName, mTier1Rate, mTier1ComparisonRate,
                mTier2Rate, mTier2ComparisonRate, mTier2LoanAmount,
                mFixedTerm, mProductTerm, mMaxLVR, mAdvertisedRate,
                mVarOOAdditionalRate, mFixedOOAdditionalRate, mOoBaseRate,
                mOoPIRateDifference, mOoIoRateDifference, mInvBaseRate,
                mInvPIRateDifference, mInvIoRateDifference, mt2RateDifference);
    }

    /**
     * Sums two floats and then widens the result to double, so BigDecimal.valueOf keeps float
     * rounding: 5.1f alone becomes 5.099999904632568.
     */
    public BigDecimal getPrincipalInterestOO() {
        return BigDecimal.valueOf(mOoBaseRate + mOoPIRateDifference);

    }

    /**
     * Ignores this product's own fields and reads loan.loanProduct, so the result follows the
     * loan's product and its investor and interest-only flags.
     */
    public BigDecimal getPrincipalInterestOO(Loan loan) {
        return BigDecimal.valueOf(RateCalculator.getFinalRate(loan));

    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strings go through writeValue, so null names or identifiers survive the round trip. The
     * floats and ints follow in the same order that the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mIdentifier);
        dest.writeValue(mName);
        dest.writeFloat(mTier1Rate);
        dest.writeFloat(mTier1ComparisonRate);
        dest.writeFloat(mTier2Rate);
        dest.writeFloat(mTier2ComparisonRate);
        dest.writeFloat(mTier2LoanAmount);
        dest.writeInt(mFixedTerm);
        dest.writeInt(mProductTerm);
        dest.writeFloat(mMaxLVR);
        dest.writeFloat(mAdvertisedRate);
        dest.writeFloat(mVarOOAdditionalRate);
        dest.writeFloat(mFixedOOAdditionalRate);
        dest.writeFloat(mOoBaseRate);
        dest.writeFloat(mOoPIRateDifference);
        dest.writeFloat(mOoIoRateDifference);
        dest.writeFloat(mInvBaseRate);
        dest.writeFloat(mInvPIRateDifference);
        dest.writeFloat(mInvIoRateDifference);
        dest.writeFloat(mt2RateDifference);

    }

    /**
     * Loan's readParcelable uses this to rebuild the nested product.
     */
    public static final Creator<LoanProduct> CREATOR = new Creator<LoanProduct>() {
        @Override
        public LoanProduct createFromParcel(Parcel in) {
            return new LoanProduct(in);
        }

        @Override
        public LoanProduct[] newArray(int size) {
            return new LoanProduct[size];
        }
    };
}
