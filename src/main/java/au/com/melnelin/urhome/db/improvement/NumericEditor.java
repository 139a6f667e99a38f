/*
 * Holds the min and max bounds, the unit suffix and the entered number for a numeric step, filled
 * by Gson from the step's "editor" object under these same field names. setEnteredValue stores the
 * value as given.
 */
package au.com.melnelin.urhome.db.improvement;

import java.io.Serializable;

public class NumericEditor implements Serializable {
    public double min;
    public double max;
    public String suffix;
    public double enteredValue;

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public String getSuffix() {
        return suffix;
    }

    public double getEnteredValue() {
        return enteredValue;
    }

    public void setEnteredValue(double enteredValue) {
        this.enteredValue = enteredValue;
    }
}
