/*
 * Maps one row of the ORMLite stamp_duty table. Each row holds a state, a name, a min and max
 * value, a minimum duty, duty_over, duty_paid as a nullable Float, additional duty and a string
 * investment flag. compareTo sorts rows by that flag alone, so rows with equal flags compare as
 * equal whatever their value ranges.
 */
package au.com.melnelin.urhome.db.loan;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName = "stamp_duty")
public class StampDuty implements Comparable<StampDuty> {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    @DatabaseField(columnName = "state")
    public String mState;

    @DatabaseField(columnName = "name")
    public String mName;

    @DatabaseField(columnName = "min_value")
    public BigDecimal mMinValue;

    @DatabaseField(columnName = "max_value")
    public BigDecimal mMaxValue;

    @DatabaseField(columnName = "min_duty")
    public BigDecimal mMinDuty;

    @DatabaseField(columnName = "duty_over")
    public BigDecimal mDutyOver;

    @DatabaseField(columnName = "duty_paid")
    public Float mDutyPaid;

    @DatabaseField(columnName = "additional_duty")
    public BigDecimal mAdditionalDuty;

    @DatabaseField(columnName = "for_investment")
    public String mForInvestment;

    @Override
    public int compareTo(StampDuty another) {
        // Orders by the investment flag; a missing flag is stored back as an empty string.
        if (mForInvestment == null) {
            mForInvestment = "";
        }
        if (another.mForInvestment == null) {
            another.mForInvestment = "";
        }
        // Plain String order puts "" before any non-empty flag, so rows without a flag sort first.
        return mForInvestment.compareTo(another.mForInvestment);
    }
}
