/*
 * Encrypts and decrypts single field values through one DataEncoder that every method shares, so
 * init must set that encoder's keys before anything is encrypted. Numbers are encrypted as their
 * decimal text and parsed back after decryption.
 */
package au.com.melnelin.urhome.db;

import android.text.TextUtils;

import au.com.melnelin.urhome.utils.AppUtils;

import com.melnelin.security.encoder.DataEncoder;
import com.melnelin.security.encoder.KeyDataException;

import java.math.BigDecimal;

/**
 * Implementation of {@link ValueCipher} which encrypts values using the "field cipher" in the uRhome encryption
 * library {@link DataEncoder}.
 */
public class FieldEncryptor implements ValueCipher {
  /**
   * Tag used for debugging.
   */
  private static final String TAG = FieldEncryptor.class.getSimpleName();

  /**
   * The encoder used.
   */
  private final DataEncoder encoder;

  /**
   * Creates a new instance.
   */
  public FieldEncryptor() {
    this.encoder = new DataEncoder();
  }

  /**
   * With null, new keys are created; otherwise the given keys are loaded. Both branches return the
   * key data now in use, so the caller holds the same keys either way. A KeyDataException from the
   * encoder is passed on unchanged.
   */
  public DataEncoder.KeyData init(final DataEncoder.KeyData keyData) throws KeyDataException {
    if (keyData == null) {
      return this.encoder.createNewKeys("ENCODER_AUTH_KEY_PLACEHOLDER");
    } else {
      this.encoder.useKeyData(keyData, "ENCODER_AUTH_KEY_PLACEHOLDER");
      return keyData;
    }
  }

  @Override
  public String encryptString(final String value) {
    return getEncoder().encryptField(value);
  }

  @Override
  public String decryptString(final String value) {
    return getEncoder().decryptField(value);
  }

  @Override
  public BigDecimal decryptBigDecimal(final String value) {
    // Null or empty input skips decryption and returns zero, so an unset column reads as 0 rather
    // than failing.
    BigDecimal bd = BigDecimal.ZERO;
    if (!TextUtils.isEmpty(value)) {
      String sbd = decryptString(value);
      bd = AppUtils.getBigDecimal(sbd);
    }
    return bd;
  }

  @Override
  public String encryptBigDecimal(final BigDecimal value) {
    return encryptString(value.toString());
  }

  @Override
  public String encryptInteger(final int value) {
    return encryptString(String.valueOf(value));
  }

  @Override
  public int decryptInteger(final String value) {
    // Null or empty input returns 0 without decrypting. A decrypted text that is not a whole
    // number, such as "12.5", makes Integer.valueOf throw NumberFormatException.
    int decrypted = 0;
    if (!TextUtils.isEmpty(value)) {
      decrypted = Integer.valueOf(decryptString(value));
    }

    return decrypted;
  }

  /**
   * Gets the encoder used.
   * @return The encoder.
   */
  private DataEncoder getEncoder() {
    return this.encoder;
  }

}
