package au.com.melnelin.urhome.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.db.FieldEncryptor;

import com.melnelin.security.encoder.DataEncoder;
import com.melnelin.security.encoder.KeyDataException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The field cipher that keeps notes and applicant figures in the DB, and the key kept in the settings. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {

    @Test
    public void storedFormHidesTheTextAndTheSavedKeyReadsItBack() throws Exception {
        FieldEncryptor appCipher = App.getInstance().getEncoder();
        String note = "Offer 650,000 – ask agent about strata";
        String stored = appCipher.encryptString(note);
        assertNotEquals(note, stored);
        assertNotEquals(stored, appCipher.encryptString(note)); // a fresh IV each time
        assertEquals(note, appCipher.decryptString(stored));

        // The next launch: a new cipher opened with the key data the app saved in its settings.
        DataEncoder.KeyData saved = App.getInstance().getSettings().getDatabaseKey();
        FieldEncryptor nextLaunch = new FieldEncryptor();
        nextLaunch.init(saved);
        assertEquals(note, nextLaunch.decryptString(stored));
        assertEquals(0, nextLaunch.decryptBigDecimal(appCipher.encryptBigDecimal(new BigDecimal("8250.50")))
                .compareTo(new BigDecimal("8250.50")));
        assertEquals(3, nextLaunch.decryptInteger(appCipher.encryptInteger(3)));
        assertEquals(BigDecimal.ZERO, nextLaunch.decryptBigDecimal(""));

        // Key data whose check value does not match is refused, also when the same cipher tries it again.
        DataEncoder.KeyData tampered = new DataEncoder.KeyData(saved.kekSalt, saved.kekRounds, "0000000000000000",
                saved.encDekKey, saved.dekKVC);
        FieldEncryptor refused = new FieldEncryptor();
        for (int attempt = 1; attempt <= 2; attempt++) {
            try {
                refused.init(tampered);
                fail("tampered key data accepted at attempt " + attempt);
            } catch (KeyDataException expected) {
            }
        }
    }
}
