/*
 * Holds one property valuation: a score, a point estimate, a low-high range and a confidence
 * label. ORMLite stores it in the property_valuation table, Android components pass it as a
 * Parcelable, and it formats its own range for display. The Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package au.com.melnelin.urhome.webservice.GetConfigAVM;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.utils.AppUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

import static au.com.melnelin.urhome.db.AppConstants.BANKERS_ROUND;

@DatabaseTable(tableName = "property_valuation")
public class Estimate implements Parcelable {
    /**
     * The database generates this on insert, so it stays 0 on objects built with the five-argument
     * constructor until they are saved.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public long id;
    @DatabaseField(columnName = "fsd")
    public int mFSD;
    @DatabaseField(columnName = "estimate_value")
    public BigDecimal mEstimateValue;
    @DatabaseField(columnName = "value_range_low")
    public BigDecimal mValueRangeLow;
    @DatabaseField(columnName = "value_range_high")
    public BigDecimal mValueRangeHigh;
    @DatabaseField(columnName = "confidence_level")
    public String mConfidenceLevel;

    public Estimate() {

    }

    public Estimate(int faresFSDScore, BigDecimal estimateValue, BigDecimal valueRangeLow, BigDecimal valueRangeHigh, String confidenceLevel) {

        mFSD = faresFSDScore;
        mEstimateValue = estimateValue;
        mValueRangeLow = valueRangeLow;
        mValueRangeHigh = valueRangeHigh;
        mConfidenceLevel = confidenceLevel;

    }

    public Estimate(long id, int faresFSDScore, BigDecimal estimateValue, BigDecimal valueRangeLow, BigDecimal valueRangeHigh, String confidenceLevel) {

        this.id = id;
        mFSD = faresFSDScore;
        mEstimateValue = estimateValue;
        mValueRangeLow = valueRangeLow;
        mValueRangeHigh = valueRangeHigh;
        mConfidenceLevel = confidenceLevel;

    }

    /**
     * BigDecimal and String are immutable, so sharing these values does not tie the copy to this
     * object. The copy keeps the same id.
     */
    public Estimate copy(){
        return new Estimate(id, mFSD, mEstimateValue,mValueRangeLow, mValueRangeHigh, mConfidenceLevel);
    }

    /**
     * Reads in the exact order that writeToParcel writes: a long, an int, three serialised
     * BigDecimals, then the label.
     */
    public Estimate(Parcel source) {
        id = source.readLong();
        mFSD = source.readInt();
        mEstimateValue = (BigDecimal) source.readSerializable();
        mValueRangeLow = (BigDecimal) source.readSerializable();
        mValueRangeHigh = (BigDecimal) source.readSerializable();
        mConfidenceLevel = (String) source.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(mFSD);
        dest.writeSerializable(mEstimateValue);
        dest.writeSerializable(mValueRangeLow);
        dest.writeSerializable(mValueRangeHigh);
        dest.writeValue(mConfidenceLevel);
    }

    public static final Parcelable.Creator<Estimate> CREATOR = new Parcelable.Creator<Estimate>() {
        public Estimate createFromParcel(Parcel source) {
            return new Estimate(source);
        }

        public Estimate[] newArray(int size) {
            return new Estimate[size];
        }
    };

    /**
     * Returns the midpoint of the range, divided using BANKERS_ROUND at the scale of the sum. For
     * example, 500000 and 600001 sum to 1100001, whose half, 550000.5, is rounded to a whole
     * number. Returns zero, not the point estimate, when either bound is missing.
     */
    public BigDecimal getEstimateMid() {
        if (mValueRangeLow != null && mValueRangeHigh != null) {
            return mValueRangeLow.add(mValueRangeHigh).divide(new BigDecimal(2), BANKERS_ROUND);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Shows a range only when the score is at most 30 and both bounds exist; otherwise returns the
     * not_available text. A low bound other than 45000 is shown one lower, and a high bound of
     * 99999999 is left blank. So low 500000 and high 600000 give formatted 499999, " - ", then
     * formatted 600000. equals also compares scale, so 45000.00 does not match the minimum.
     */
    public String getEstimateRange(Context context) {
        if (mFSD <= 30 && mValueRangeLow != null && mValueRangeHigh != null) {
            BigDecimal estimateMin = new BigDecimal(45000);
            BigDecimal estimateMax = new BigDecimal(99999999);
            String estimateLow = "", estimateHigh = "";
            estimateLow = mValueRangeLow.equals(estimateMin) ? AppUtils.getFormattedPrice(mValueRangeLow) :
                    AppUtils.getFormattedPrice(mValueRangeLow.subtract(BigDecimal.ONE));
            estimateHigh = mValueRangeHigh.equals(estimateMax) ? "" : AppUtils.getFormattedPrice(mValueRangeHigh);
            return estimateLow + " - " + estimateHigh;
        } else {
            return context.getString(R.string.not_available);
        }
    }
}
