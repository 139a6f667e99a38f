/*
 * Feeds.parse turns a bank feed's JSON into typed DB rows. The second argument chooses the row
 * type, as these calls show: 1 stamp duty, 2 tax, 3 HEM, 4 fee, 5 config, 6 loan product. Some
 * results are stored through DatabaseApi and read back by state or household to check each token's
 * fields. Others are checked directly on the parsed list.
 */
package au.com.melnelin.urhome.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.db.DatabaseApi;
import au.com.melnelin.urhome.db.loan.Config;
import au.com.melnelin.urhome.db.loan.Fee;
import au.com.melnelin.urhome.db.loan.HEM;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.loan.StampDuty;
import au.com.melnelin.urhome.db.loan.Tax;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/** MelnelinLoanJsonService's parse of each bank feed: token names into the fields of the DB rows. */
@RunWith(RobolectricTestRunner.class)
public class FeedParseTest {

    /**
     * Compares with compareTo, so scale is ignored ("98.50" equals 98.5), and passes expected as
     * the failure message.
     */
    private static void same(String expected, BigDecimal actual) {
        assertEquals(expected, 0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void stampDutyAndFeeTokensBecomeRowsOfTheirState() throws Exception {
        DatabaseApi db = App.getInstance().getDocumentService();
        List<StampDuty> duties = Feeds.parse(Feeds.json("stampduty.nabfeed.content.json"), 1);
        db.createStampDuties(duties);
        // get(2) is the third VIC band, named VIC_3; the test relies on the order the DB returns.
        StampDuty vic3 = db.getStampDuties("VIC").get(2);
        assertEquals("VIC_3", vic3.mName);
        same("130000", vic3.mMinValue);
        same("960000", vic3.mMaxValue);
        same("130000", vic3.mDutyOver);
        // Percent strings are stored as the percent number (6, 1.75), unlike the advertised rate
        // below.
        assertEquals(6f, vic3.mDutyPaid, 0);          // "6%"
        same("2870", vic3.mAdditionalDuty);
        assertEquals("No", vic3.mForInvestment);
        assertEquals(1.75f, db.getStampDuties("NSW").get(2).mDutyPaid, 1e-6); // "1.75%"
        assertEquals(4, db.getStampDuties("VIC").size());

        List<Fee> fees = Feeds.parse(Feeds.json("fees.nabfeed.content.json"), 4);
        db.createFees(fees);
        Fee transfer = db.getFees("VIC").get(1);
        assertEquals("VIC_Transfer", transfer.mIdentifier);
        assertEquals("Registration of Transfer of Land", transfer.mFeeDescription);
        same("98.50", transfer.mMinValue);
        same("3621", transfer.mMaxValue);
        same("2.46", transfer.mFeePerWhole1000);
        assertTrue(transfer.mForPurchase);
        assertFalse(transfer.mForRefinance);
        // Fees that apply to every state are stored under the key "All".
        assertEquals(3, db.getFees("All").size());
        same("750", db.getFees("All").get(1).mFee);
    }

    @Test
    public void taxBandsAndHemRowsIncludingNineOrMoreDependants() throws Exception {
        DatabaseApi db = App.getInstance().getDocumentService();
        List<Tax> taxes = Feeds.parse(Feeds.json("tax.nabfeed.content.json"), 2);
        Tax third = taxes.get(2);
        // The band's lower bound comes from the token title, not its values.
        same("45000", third.mMinValue);                // from the token title
        same("135000", third.mMaxValue);
        same("0.30", third.mRate);
        same("4288", third.mLumpSum);

        db.createHems(Feeds.parse(Feeds.json("hem.nabfeed.content.json"), 3));
        assertEquals(20, db.getHems().size());
        // The "9 or more" row is returned for exactly 9 dependants.
        List<HEM> couple9 = db.getHems(HEM.HouseholdType.Couple, 9);  // "9 or more"
        assertEquals(1, couple9.size());
        same("4715", couple9.get(0).getMonthlyExpenses());
        same("1450", db.getHems(HEM.HouseholdType.Single, 0).get(0).getMonthlyExpenses());
    }

    @Test
    public void loanProductRatesAndConfigEntries() throws Exception {
        List<LoanProduct> products = Feeds.parse(Feeds.json("rates-v2.nabfeed.content.json"), 6);
        LoanProduct fixed2 = products.get(1);
        assertEquals("uhomeloan-fixed-2", fixed2.mIdentifier);
        assertEquals("uHomeLoan Fixed 2 Years", fixed2.mName);
        assertEquals(5.69f, fixed2.mOoBaseRate, 1e-6);
        assertEquals(0.30f, fixed2.mOoIoRateDifference, 1e-6);
        assertEquals(5.99f, fixed2.mInvBaseRate, 1e-6);
        assertEquals(0.30f, fixed2.mInvIoRateDifference, 1e-6);
        // 5.69% is stored as 0.0569.
        assertEquals(0.0569f, fixed2.mAdvertisedRate, 1e-6);   // a percentage stored as a fraction
        assertEquals(750000f, fixed2.mTier2LoanAmount, 0);
        assertEquals(5.69f, fixed2.mTier2Rate, 1e-6);
        // Terms given as "2y" and "30y" become 2 and 30.
        assertEquals(2, fixed2.mFixedTerm);                    // "2y"
        assertEquals(30, fixed2.mProductTerm);                 // "30y"
        assertEquals(80f, fixed2.mMaxLVR, 0);
        assertEquals(-0.1f, products.get(0).mt2RateDifference, 1e-6);
        assertEquals(0, products.get(0).mFixedTerm);           // variable: "0"

        // Tokens sit at components[].fileData[]. tokenName becomes mKey and tokenTitle becomes
        // mValue; a "version" entry in tokenValue becomes mVersion, and an empty tokenValue leaves
        // it "".
        List<Config> configs = Feeds.parse("{\"components\":[{\"fileData\":["
                + "{\"tokenName\":\"Melnelin_terms\",\"tokenTitle\":\"melnelin-terms.html\",\"tokenValue\":[{\"name\":\"version\",\"value\":\"2\"}]},"
                + "{\"tokenName\":\"clientAppVersionsAllowedAndroid\",\"tokenTitle\":\"3.1.1,3.1.2\",\"tokenValue\":[]}]}]}", 5);
        assertEquals("Melnelin_terms", configs.get(0).mKey);
        assertEquals("melnelin-terms.html", configs.get(0).mValue);
        assertEquals("2", configs.get(0).mVersion);
        assertEquals("", configs.get(1).mVersion);
        // Parsing the clientAppVersionsAllowedAndroid token also writes its title into the
        // settings.
        assertEquals("3.1.1,3.1.2", App.getInstance().getSettings().getAllowedAppVersion());
    }
}
