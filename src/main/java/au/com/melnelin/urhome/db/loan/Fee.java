/*
 * Maps one row of the ORMLite fee table. Each row holds a state, an identifier and a description,
 * a min and max value, a fixed fee, and the amounts in fee_per_whole and fee_per_part. It also
 * holds a float percent of an existing loan and flags for purchase and for refinance, all in
 * public fields with no logic.
 */
package au.com.melnelin.urhome.db.loan;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName = "fee")
public class Fee {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    @DatabaseField(columnName = "state")
    public String mState;

    @DatabaseField(columnName = "identifier")
    public String mIdentifier;

    @DatabaseField(columnName = "fee_description")
    public String mFeeDescription;

    @DatabaseField(columnName = "min_value")
    public BigDecimal mMinValue;

    @DatabaseField(columnName = "max_value")
    public BigDecimal mMaxValue;

    @DatabaseField(columnName = "fee")
    public BigDecimal mFee;

    /**
     * The field names end in 1000 but the columns are fee_per_whole and fee_per_part, so queries
     * built by column name must use those strings.
     */
    @DatabaseField(columnName = "fee_per_whole")
    public BigDecimal mFeePerWhole1000;

    @DatabaseField(columnName = "fee_per_part")
    public BigDecimal mFeePerPart1000;

    @DatabaseField(columnName = "percent_of_existing_loan")
    public float mPercentOfExistingLoan;

    @DatabaseField(columnName = "for_purchase")
    public boolean mForPurchase;

    @DatabaseField(columnName = "for_refinance")
    public boolean mForRefinance;

}
