package au.com.melnelin.urhome.db.loan;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.utils.StampDutyCalculator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Describes upfront costs a purchaser incurs when purchasing a property
 * This includes govt imposed upfront costs such as stamp duty etc
 * and upfront costs imposed by the bank for loan origination
 */
public class UpfrontCosts implements Serializable {
    private BigDecimal totalUpfrontCosts = new BigDecimal(0);
    private BigDecimal purchasePrice = new BigDecimal(0);
    private BigDecimal stampDuty = new BigDecimal(0);
    private BigDecimal bankFees = new BigDecimal(0);
    private String state;
    ArrayList<LabelledAmount> costs;

    /**
     * @param state         which state or country subdivision
     *                      for which these costs are being calculated.
     * @param refinance     whether this analysis is for refinance of a loan
     * @param rateLock      whether to include any fees associated with locking in the rate
     * @param purchasePrice the purchase price of the property
     * @param concession    whether a stamp duty concession applies
     */
    public UpfrontCosts(String state, boolean refinance, boolean rateLock, BigDecimal purchasePrice, boolean concession) {
        this.state = state;
        this.purchasePrice = purchasePrice;
        this.costs = new ArrayList<>();

        // Stamp duty is computed first, then state fees, then nationwide fees. Stamp duty joins
        // the list and total only for a purchase. On refinance it is still calculated and returned
        // by getStampDutyCosts.
        try {
            stampDuty = calculateStampDuty(concession);
            addStateFees(refinance);
            addFees(refinance, rateLock);

            if (!refinance) {
                costs.add(new LabelledAmount("Stamp duty", stampDuty));
                totalUpfrontCosts = totalUpfrontCosts.add(stampDuty);
            }
        } catch (SQLException e) {
            // A failed fee lookup is swallowed. The object keeps whatever costs and total were
            // added before the failure, so the total may be partial.
            e.printStackTrace();
        }
    }

    private void addFees(boolean refinance, boolean rateLock) throws SQLException {
        // fees that apply to the entire country
        for (Fee fee : App.getInstance().getDocumentService().getFees("All")) {
            // The last "All_MelneLin" fee seen wins. The fee is not skipped here, so it can also be
            // counted below if its purchase or refinance flag matches.
            if (fee.mIdentifier.equalsIgnoreCase("All_MelneLin")) {
                bankFees = fee.mFee; // isolate the upfront costs imposed on the applicant by the bank
            }
            // The rate lock fee is counted only when rateLock is set, whatever its purchase and
            // refinance flags say. The continue stops it from being added a second time.
            if (fee.mIdentifier.equalsIgnoreCase("All_MelneLin_RateLock")) {
                if (rateLock) {
                    costs.add(new LabelledAmount(fee.mFeeDescription, fee.mFee));// include rate lock fee in report
                    totalUpfrontCosts = totalUpfrontCosts.add(fee.mFee);
                }
                continue;
            }
            if (refinance && fee.mForRefinance) {
                costs.add(new LabelledAmount(fee.mFeeDescription, fee.mFee));
                totalUpfrontCosts = totalUpfrontCosts.add(fee.mFee);
            } else if (!refinance && fee.mForPurchase) {
                costs.add(new LabelledAmount(fee.mFeeDescription, fee.mFee));// include fee in report
                totalUpfrontCosts = totalUpfrontCosts.add(fee.mFee);
            }
        }
    }

    private void addStateFees(boolean refinance) throws SQLException {
        // fees from government subdivision
        for (Fee fee : App.getInstance().getDocumentService().getFees(state.toUpperCase())) {
            // The discharge fee applies only to a refinance and ignores its own mForRefinance and
            // mForPurchase flags.
            if (fee.mFeeDescription.equalsIgnoreCase("Registration of Discharge of Mortgage")) {
                if (refinance) {
                    costs.add(new LabelledAmount(fee.mFeeDescription, fee.mFee));
                    totalUpfrontCosts = totalUpfrontCosts.add(fee.mFee);
                }
                continue;
            }
            // && binds tighter than ||, so this reads (refinance and mForRefinance) or (purchase
            // and mForPurchase).
            if (refinance && fee.mForRefinance || !refinance && fee.mForPurchase) {
                // The transfer fee scales with the purchase price instead of using the flat mFee.
                if (fee.mFeeDescription.equalsIgnoreCase("Registration of Transfer of Land")) {
                    costs.add(new LabelledAmount(fee.mFeeDescription, calculateValueBasedFee(fee)));
                    totalUpfrontCosts = totalUpfrontCosts.add(calculateValueBasedFee(fee));
                } else {
                    costs.add(new LabelledAmount(fee.mFeeDescription, fee.mFee));
                    totalUpfrontCosts = totalUpfrontCosts.add(fee.mFee);
                }
            }
        }
    }

    /**
     * Charges per started thousand of price, clamped to the fee's range. For example, a price of
     * 450,500 gives ceil(450.5) = 451 thousands. At 2.50 per thousand that is 1,127.50, then
     * raised to mMinValue or cut to mMaxValue. When both bounds are zero, the flat mFee is used.
     */
    private BigDecimal calculateValueBasedFee(Fee fee) {
        BigDecimal feeBigDecimal;

        final BigDecimal feeMin = fee.mMinValue;
        final BigDecimal feeMax = fee.mMaxValue;
        final BigDecimal feePerWhole1000 = fee.mFeePerWhole1000;

        if (feeMin.compareTo(BigDecimal.ZERO) != 0 || feeMax.compareTo(BigDecimal.ZERO) != 0) {
            // A null price counts as 0, so the per-thousand charge is 0 and the minimum applies.
            double purchasePriceAsDouble = (purchasePrice == null ? 0 : purchasePrice.doubleValue());
            double ceil = Math.ceil(purchasePriceAsDouble / 1000d);
            BigDecimal numWhole1000;
            numWhole1000 = new BigDecimal(ceil);
            BigDecimal value = feePerWhole1000.multiply(numWhole1000);
            // The minimum is checked before the maximum, so a value below the minimum is never
            // compared with the maximum.
            if (value.compareTo(feeMin) < 0) {
                value = feeMin;
            } else if (value.compareTo(feeMax) > 0) {
                value = feeMax;
            }
            feeBigDecimal = value;
        } else {
            feeBigDecimal = fee.mFee;
        }
        return feeBigDecimal;
    }

    private BigDecimal calculateStampDuty(boolean concession) throws SQLException {
        return new BigDecimal(StampDutyCalculator.getStampDuty(
                state.toUpperCase(),
                purchasePrice == null ? 0 : purchasePrice.doubleValue(),
                concession
        ));
    }

    public BigDecimal getTotalUpfrontCosts() {
        return totalUpfrontCosts;
    }

    public BigDecimal getBankFees() {
        return bankFees;
    }

    public BigDecimal getOtherFees() {
        // Whatever remains of the total after removing the bank fee and the stamp duty field.
        return getTotalUpfrontCosts().subtract(bankFees).subtract(stampDuty);
    }

    public BigDecimal getOtherFeesNoStampDuties() {
        return getTotalUpfrontCosts().subtract(bankFees);
    }

    public ArrayList<LabelledAmount> getCosts() {
        return costs;
    }

    public BigDecimal getStampDutyCosts() {
        return stampDuty;
    }

}
