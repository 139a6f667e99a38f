/*
 * Declares paired conversions between integer, BigDecimal and String values and their encrypted
 * string form.
 */
package au.com.melnelin.urhome.db;

import java.math.BigDecimal;

public interface ValueCipher {
    public int decryptInteger(String value);    
    public BigDecimal decryptBigDecimal(String value);
    public String decryptString(String value);
    public String encryptInteger(int value);
    public String encryptBigDecimal(BigDecimal value);
    public String encryptString(String value);
}
