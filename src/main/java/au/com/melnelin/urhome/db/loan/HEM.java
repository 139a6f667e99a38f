/*
 * Maps one row of the ORMLite hem table: a name, a marital status, a dependent count and a
 * BigDecimal monthly expense figure, all in private fields. Only the expense has a getter; the
 * other three can be set but not read from outside. The nested HouseholdType enum pairs each
 * constant with a fixed display label.
 */
package au.com.melnelin.urhome.db.loan;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName = "hem")
public class HEM {

    /**
     * Two constants, each returning its own label from getStringValue rather than from name(), so
     * Couple gives "Adult Couple".
     */
    public enum HouseholdType {
        Single("Single Adult"),
        Couple("Adult Couple");

        private final String label;

        HouseholdType(String label) {
            this.label = label;
        }

        public String getStringValue() {
            return label;
        }

    }


    @DatabaseField(generatedId = true, columnName = "id")
    private long id;

    @DatabaseField(columnName = "name")
    private String mName;

    @DatabaseField(columnName = "marital_status")
    private String mMaritalStatus;

    @DatabaseField(columnName = "no_of_dependents")
    private int mNumberOfDependents;

    @DatabaseField(columnName = "monthly_expenses")
    private BigDecimal mMonthlyExpenses;

    public void setName(String name) { mName = name; }

    public void setMaritalStatus(String maritalStatus) { mMaritalStatus = maritalStatus; }

    public void setNumberOfDependents(int numberOfDependents) { mNumberOfDependents = numberOfDependents; }

    public BigDecimal getMonthlyExpenses() {
        return mMonthlyExpenses;
    }

    public void setMonthlyExpenses(BigDecimal expenses) {
        mMonthlyExpenses = expenses;
    }
}
