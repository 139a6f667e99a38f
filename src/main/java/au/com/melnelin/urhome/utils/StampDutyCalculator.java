/*
 * Computes stamp duty for a price in a given state from bracket rows stored in the database. Each
 * calculator loads that state's rows and sorts them, reversing the order when isForeign is set. It
 * then scans the rows and uses the first one whose range holds the price; if none matches it
 * returns -1. VIC and NT have their own rules for the lowest and top brackets, and all other codes
 * share a common rule.
 */
package au.com.melnelin.urhome.utils;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.db.loan.StampDuty;

import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class StampDutyCalculator {

    /**
     * The switch on the state code is case-sensitive, and a null state throws
     * NullPointerException. SQLException from loading the rows is passed on to the caller.
     */
    public static double getStampDuty(String state, double price, boolean isForeign) throws SQLException {

        switch(state) {
            case "VIC":
                return calculateVicDuty(price, isForeign);
            case "NT":
             return calculateNtDuty(price, isForeign);
            default:
                return calculateStateDuty(price, state, isForeign);
        }
    }

    private static double calculateNtDuty(double price, boolean isForeign) throws SQLException {

        List<StampDuty> duties = App.getInstance().getDocumentService().getStampDuties("NT");
        Collections.sort(duties);
        if (isForeign) {
            duties = Lists.reverse(duties);
        }
        for (int i = 0; i < duties.size(); ++i) {

            double min = duties.get(i).mMinValue.doubleValue();
            double max = duties.get(i).mMaxValue.doubleValue();
            double dutyPaid = duties.get(i).mDutyPaid.doubleValue();
            double additionalDuty = duties.get(i).mAdditionalDuty.doubleValue();
            // The lowest bracket uses a quadratic in the price per thousand instead of the row's
            // rates. A price of 500000 gives va = 500, and 15*500 + 0.06571441*500*500 ≈ 23928.6.
            if (min == 0 && isInRange(price, min, max)) {

                double va = price / 1000;
                return 15 * va + 0.06571441 * va * va;
            }
            // a max of 0 marks the open-ended top bracket
            if (max == 0 && price >= min || isInRange(price, min, max)) {
                // Other brackets pass an over value of 0, so the rate applies to the whole price
                // plus the additional duty.
                return calculateBracketDuty(price, 0, dutyPaid, additionalDuty);
            }
        }
        return -1;
    }


    /**
     * Inclusive at both ends, so a price on a shared boundary matches whichever row comes first in
     * the scan.
     */
    private static boolean isInRange(double x, double min, double max) {
        return x >= min && x <= max;
    }

    /**
     * dutyPaid is a rate per 100 of the amount above over. A value of 600000 with over 500000,
     * rate 5.5 and additional 21970 gives 1000*5.5 + 21970 = 27470.
     */
    private static double calculateBracketDuty( double value, double over, double dutyPaid, double additionalDuty) {
        return (value - over)/100 * dutyPaid + additionalDuty;
    }

    private static double calculateVicDuty( double price, boolean isForeign) throws SQLException {

        List<StampDuty> duties = App.getInstance().getDocumentService().getStampDuties("VIC");
        Collections.sort(duties);
        if (isForeign) {
            duties = Lists.reverse(duties);
        }
        for (int i = 0; i < duties.size(); ++i) {

            double over = duties.get(i).mDutyOver.doubleValue();
            double min = duties.get(i).mMinValue.doubleValue();
            double max = duties.get(i).mMaxValue.doubleValue();
            double dutyPaid = duties.get(i).mDutyPaid.doubleValue();
            double additionalDuty = duties.get(i).mAdditionalDuty.doubleValue();

            // The lowest bracket and the open-ended top bracket apply the rate to the whole price
            // with no base amount, so 2000000 at 5.5 gives 110000. Middle brackets use the
            // amount-above-over formula.
            if (min == 0 && isInRange(price, min, max)) {

                return price / 100 * dutyPaid;
            }
            // a max of 0 marks the open-ended top bracket
            if (max == 0 && price >= min) {
                return price / 100 * dutyPaid;
            }
            if (isInRange(price, min, max)) {
                return calculateBracketDuty(price, over, dutyPaid, additionalDuty);
            }

        }
        return -1;
    }

    private static double calculateStateDuty(double price, String state, boolean isForeign) throws SQLException {
        List<StampDuty> duties = App.getInstance().getDocumentService().getStampDuties(state);
        Collections.sort(duties);
        if (isForeign) {
            duties = Lists.reverse(duties);
        }

        for(int i = 0; i < duties.size(); ++i) {
            double over = duties.get(i).mDutyOver.doubleValue();
            double min = duties.get(i).mMinValue.doubleValue();
            double max = duties.get(i).mMaxValue.doubleValue();
            double dutyPaid = duties.get(i).mDutyPaid.doubleValue();
            double additionalDuty = duties.get(i).mAdditionalDuty.doubleValue();

            // A row with max 0 matches any price at or above its min.
            if (max == 0) { // open-ended top bracket
                if (price >= min || isInRange(price, min, max)) {
                    return calculateBracketDuty(price, over, dutyPaid, additionalDuty);
                }
            } else {
                if (isInRange(price, min, max)) {
                    return calculateBracketDuty(price, over, dutyPaid, additionalDuty);
                }
            }
        }

        // -1 means no row matched, which also covers a state with no rows.
        return -1;
    }

}
