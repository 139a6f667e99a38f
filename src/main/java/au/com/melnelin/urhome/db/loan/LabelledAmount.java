/*
 * Pairs a display label with a BigDecimal amount in public fields; it is Serializable, so both
 * field types must stay serializable.
 */
package au.com.melnelin.urhome.db.loan;

import java.io.Serializable;
import java.math.BigDecimal;

public class LabelledAmount implements Serializable {

    public String label;
    public BigDecimal amount;

    public LabelledAmount(String label, BigDecimal amount) {
        this.label = label;
        this.amount = amount;
    }
}
