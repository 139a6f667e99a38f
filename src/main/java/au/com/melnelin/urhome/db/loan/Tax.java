/*
 * Maps one row of the ORMLite tax table: a generated id, a name, and a min value, max value, rate
 * and lump sum held as BigDecimal in public fields.
 */
package au.com.melnelin.urhome.db.loan;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName = "tax")
public class Tax {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    @DatabaseField(columnName = "name")
    public String mName;

    @DatabaseField(columnName = "min_value")
    public BigDecimal mMinValue;

    @DatabaseField(columnName = "max_value")
    public BigDecimal mMaxValue;

    @DatabaseField(columnName = "rate")
    public BigDecimal mRate;

    @DatabaseField(columnName = "lump_sum")
    public BigDecimal mLumpSum;

}
