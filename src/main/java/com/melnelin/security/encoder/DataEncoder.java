package com.melnelin.security.encoder;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A utility class to perform password-based AES-CBC encryption using PBEKDF2 key derivation
 * and a derived key verification check value.
 * <p/>
 * To store data:
 * <ul>
 * <li>call {@link #createNewKeys(String)} to create a new set of field encryption keys
 * and then store the returned KeyData</li>
 * <li>use the encryptField method to encrypt the fields to be stored and store the resulting
 * encrypted fields</li>
 * </ul>
 * <p/>
 * <p>
 * To retrieve data:
 * <ul>
 * <li>call {@link #useKeyData(KeyData, String)} to unlock the previously created KeyData</li>
 * <li>use the decryptField method to decrypt the encrypted fields to be retrieved</li>
 * </ul>
 */
@SuppressWarnings("WeakerAccess")
public class DataEncoder {

    /**
     * Keys are held as hex strings. KEK and DEK are both 16 bytes, which is 32 hex characters, so
     * AES-128 is used.
     */
    private static final String unsetString = null;
    private static final byte[] emptyBytes = null;

    private final int blockSize = 16;
    /**
     * PBKDF2 output length follows this value: 16 bytes, or 128 bits.
     */
    private final int keySize = blockSize;

    private KeyData keyData;

    // NOTE: keys kept as hex here for simplicity
    private String kek; // key encrypted key
    private String dek; // data encryption key

    /**
     * Create new random data encryption and key encryption keys.
     *
     * @param passphrase the passphrase used to lock/unlock the encryption key
     * @return data encoded as a KeyData object
     */
    public KeyData createNewKeys(String passphrase) {
        // Only key creation checks the passphrase. A null or empty one throws
        // IllegalArgumentException.
        requirePassphrase(passphrase);

        dek = generateDekHex();
        keyData = createKeyData(dek, passphrase);
        // The KEK moves into this object and masterKey is cleared, so the returned KeyData can be
        // stored without the KEK.
        kek = keyData.masterKey;
        keyData.masterKey = unsetString;

        return keyData;
    }

    /**
     * Retrieve existing data encryption and key encryption keys.
     *
     * @param keyData    existing keyData
     * @param passphrase the passphrase used to lock/unlock the encryption key
     */
    public void useKeyData(KeyData keyData, String passphrase) throws KeyDataException {
        if (this.keyData != keyData) {
            kek = deriveKek(keyData, passphrase);

            // The check value proves the passphrase-derived KEK matches the one used at creation
            // without storing the KEK itself.
            String kvc = computeKvcFromHex(kek);

            if (!kvc.equals(keyData.kekKVC)) {
                throw new KeyDataException("Passphrase not valid for KeyData");
            }

            dek = decryptValue(kek, keyData.encDekKey);

            // A second check confirms encDekKey decrypted to the original DEK.
            kvc = computeKvcFromHex(dek);

            if (!kvc.equals(keyData.dekKVC)) {
                throw new KeyDataException("Can't decrypt DEK from derived KEK");
            }
            // Remembered only once unlocked, so a refused KeyData is checked again on the next call.
            this.keyData = keyData;
        }
    }

    /**
     * Encrypt the plainText field value using the cipher key.
     *
     * @param value the value to be encrypted
     * @return the encrypted value
     */
    public String encryptField(String value) {
        // Requires a DEK from createNewKeys or useKeyData first. A null value gives null.
        return encryptValue(dek, value);
    }

    /**
     * Decrypt the cipher text field value using the cipher key.
     *
     * @param encryptedValue the encrypted value
     * @return the decrypted field
     */
    public String decryptField(String encryptedValue) {
        return decryptValue(dek, encryptedValue);
    }

    private String generateSaltHex() {
        return bytesToHex(generateSalt());
    }

    private String generateDekHex() {
        return bytesToHex(generateIv());
    }

    private byte[] aesEncrypt(byte[] key, byte[] data) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = secureRandomBytes(blockSize);
            // Pads to the next 16-byte boundary and always adds at least one byte. For example, 5
            // bytes gives padVal 11 and 16 bytes, and 16 bytes gives padVal 16 and 32 bytes.
            byte padVal = (byte) (blockSize - data.length % blockSize);
            int dataLength = data.length + padVal;
            byte[] paddedData = Arrays.copyOf(data, dataLength);
            for (int i = data.length; i < dataLength; i++)
                paddedData[i] = padVal;

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            byte[] encryptedData = cipher.doFinal(paddedData);
            // Stored layout is the ciphertext followed by the 16-byte IV. aesDecrypt splits it
            // back in that order.
            byte[] evalue = Arrays.copyOf(encryptedData, encryptedData.length + iv.length);
            System.arraycopy(iv, 0, evalue, encryptedData.length, iv.length);
            return evalue;
        } catch (Exception e) {
            throw new RuntimeException("Unable to encrypt", e);
        }
    }

    private byte[] aesDecrypt(byte[] key, byte[] encryptedData) throws Exception {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[blockSize];
            // Input shorter than 16 bytes makes this length negative. The resulting exception is
            // wrapped as "Unable to decrypt".
            byte[] tmpValue = new byte[encryptedData.length - iv.length];
            System.arraycopy(encryptedData, 0, tmpValue, 0, tmpValue.length);
            System.arraycopy(encryptedData, tmpValue.length, iv, 0, iv.length);

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            byte[] paddedData = cipher.doFinal(tmpValue);
            byte padVal = paddedData[paddedData.length - 1];
            // The last byte is read as the pad length written by aesEncrypt. Values outside 1–16
            // yield emptyBytes.
            return (padVal >= 1 && padVal <= blockSize)
                    ? Arrays.copyOfRange(paddedData, 0, paddedData.length - padVal)
                    : emptyBytes;
        } catch (Exception e) {
            throw new Exception("Unable to decrypt", e);
        }
    }

    /**
     * Derives the KEK from a fresh salt and a round count timed to about one second. The DEK is
     * then encrypted under it, and a check value is recorded for each key.
     */
    private KeyData createKeyData(String dekHex, String passphrase) {
        KeyData keyData = new KeyData();
        keyData.kekSalt = generateSaltHex();
        keyData.kekRounds = estimateRounds(1.0);
        keyData.masterKey = deriveKek(keyData, passphrase);
        keyData.kekKVC = computeKvcFromHex(keyData.masterKey);
        keyData.encDekKey = encryptValue(keyData.masterKey, dekHex);
        keyData.dekKVC = computeKvcFromHex(dekHex);
        return keyData;
    }

    private String encryptValue(String keyHex, String value) {
        String result = unsetString;
        if (value != unsetString) {
            try {
                result = bytesToHex(aesEncrypt(hexToBytes(keyHex), value.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Can't encrypt because", e);
            }
        }
        return result;
    }

    /**
     * A null input returns null. Any key, format or padding failure becomes a RuntimeException.
     */
    private String decryptValue(String keyHex, String encryptedValue) {
        String result = unsetString;
        try {
            if (encryptedValue != unsetString) {
                result = new String(aesDecrypt(hexToBytes(keyHex), hexToBytes(encryptedValue)), "UTF-8");
            }
        } catch (Exception e) {
            throw new RuntimeException("Can't decrypt data because", e);
        }
        return result;
    }

    private String deriveKeyHex(String passphrase, int rounds, String saltHex) {
        return bytesToHex(pbkdf2(passphrase, rounds, hexToBytes(saltHex)));
    }

    private byte[] pbkdf2(String passphrase, int rounds, byte[] salt) {
        byte[] pbkdfKey;
        try {
            PBEKeySpec keySpec = new PBEKeySpec(passphrase.toCharArray(), salt, rounds,
                    keySize * 8
            );
            pbkdfKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(keySpec).getEncoded();
        } catch (Exception e) {
            throw new RuntimeException("Unable to generate an encryption key", e);
        }
        return pbkdfKey;
    }

    private String deriveKek(KeyData keyData, String passphrase) {
        return deriveKeyHex(passphrase, (int) keyData.kekRounds, keyData.kekSalt);
    }

    private String computeKvcFromHex(String hexBytes) {
        return computeKvc(hexToBytes(hexBytes));
    }

    /**
     * Encrypts one all-zero block with an all-zero IV and keeps the first 16 hex characters, which
     * are 8 bytes, as the check value.
     */
    private String computeKvc(byte[] keyBytes) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] iv = zeroBytes(blockSize);
            byte[] inputBytes = zeroBytes(blockSize);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            byte[] kvcBytes = cipher.doFinal(inputBytes);
            return bytesToHex(kvcBytes).substring(0, 16);
        } catch (Exception e) {
            throw new RuntimeException("Unable to derive the KVC", e);
        }
    }

    private byte[] generateSalt() {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            return secureRandomBytes(cipher.getBlockSize());
        } catch (Exception e) {
            throw new RuntimeException("Unable to generate salt", e);
        }
    }

    /**
     * Scales rounds so derivation takes about the given seconds on this device. If 3000 rounds
     * take 12 ms, 1000 × 1.0 / 12 × 3000 gives 250000. Any exception leaves the default of 10000.
     */
    private long estimateRounds(double seconds) {
        long rounds = 10000;
        try {
            byte[] saltBytes = generateSalt();
            long elapsedMs = 0;
            int tryRounds = 0;
            // The Stopwatch has millisecond resolution. Adding 1000 rounds per attempt until a run
            // takes at least 10 ms also keeps elapsedMs from being zero in the division.
            while (elapsedMs < 10) { // use at least 10ms to get a measurable length of time given milliseconds
                tryRounds += 1000;
                Stopwatch stopwatch = new Stopwatch();
                pbkdf2("The cat sat on mat", tryRounds, saltBytes);
                elapsedMs = stopwatch.getElapsed();
            }
            rounds = (long) (1000.0 * seconds / elapsedMs * (float) tryRounds);
        } catch (Exception e) {
            // just return 10k as the default number of rounds
        }
        return rounds;
    }

    private byte[] zeroBytes(int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = 0;
        return bytes;
    }

    private byte[] secureRandomBytes(int length) {
        return (length <= 0) ? emptyBytes : SecureRandom.getSeed(length);
    }

    private byte[] generateIv() {
        return secureRandomBytes(blockSize);
    }

    /**
     * Two characters per byte; an odd trailing character is dropped. Non-hex input throws
     * NumberFormatException.
     */
    private byte[] hexToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, (i * 2) + 2), 16);
        return bytes;
    }

    /**
     * Lowercase, and always two characters per byte; for example 0x0A gives "0a".
     */
    private String bytesToHex(byte[] byteArray) {
        String tmpValue = "";
        for (int i = 0; i < byteArray.length; i++) {
            String hexValue = Integer.toHexString(byteArray[i] & 0xFF);
            if (hexValue.length() == 1)
                tmpValue += "0" + hexValue;
            else
                tmpValue += hexValue;

            if (i < byteArray.length - 1) {
                tmpValue = "" + tmpValue;
            }
        }
        return tmpValue;
    }

    private void requirePassphrase(String passphrase) {
        if (passphrase == unsetString || "".equals(passphrase)) {
            throw new IllegalArgumentException("Can't have missing or empty passphrase");
        }
    }

    /**
     * The persisted unlock record. The five-argument constructor is for reloading it, and
     * masterKey stays null there.
     */
    public static class KeyData {
        public String kekSalt;          // the salt used to derive the key encrypted key (KEK) from the passphrase
        public long kekRounds;          // the number of rounds of PBKDF2 used to derive the KEK from the passphrase with the salt
        public String kekKVC;           /// the check value for the KEK, used to check that the passphrase unlocks the correct KEK
        public String encDekKey;        // the encrypted data encryption key
        public String dekKVC;           /// the check value for the DEK, used to check that the DEK was correctly decrypted from the KEK
        public String masterKey;        /// initially the KEK during creation of new KeyData

        public KeyData() {
        }

        public KeyData(String kekSalt, long kekRounds, String kekKVC, String encDekKey, String dekKVC) {
            this.kekSalt = kekSalt;
            this.kekRounds = kekRounds;
            this.kekKVC = kekKVC;
            this.encDekKey = encDekKey;
            this.dekKVC = dekKVC;
        }

        @Override
        public String toString() {
            return "KeyData{" +
                    "kekSalt='" + kekSalt + '\'' +
                    ", kekRounds=" + kekRounds +
                    ", kekKVC='" + kekKVC + '\'' +
                    ", encDekKey='" + encDekKey + '\'' +
                    ", dekKVC='" + dekKVC + '\'' +
                    ", masterKey='" + masterKey + '\'' +
                    '}';
        }
    }

    /**
     * Wall-clock timer measured from construction.
     */
    private static class Stopwatch {
        private long startTime;

        private Stopwatch() {
            startTime = System.currentTimeMillis();
        }

        public long getElapsed() {
            return System.currentTimeMillis() - startTime;
        }
    }
}
