/*
 * Compares a freshly received list of loan products against the previously stored one, matching
 * products by identifier. It checks six rate components: owner-occupier and investor base rates,
 * and the principal-and-interest and interest-only differences for each. For each component that
 * changed, it counts the scenarios whose loan uses that product and whose investor and
 * interest-only flags fit the component, and posts one notification with the new rate and the
 * count. checkLoanProductRemoved handles products missing from the new list instead. It switches
 * every scenario on such a product to the default loan product, saves it, and reports the count.
 * No state is shared between calls.
 */
package au.com.melnelin.urhome.utils;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.loan.LoanProduct;
import au.com.melnelin.urhome.db.scenario.Scenario;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

public class LoanProductChangeChecker
{
    public static final String TAG = LoanProductChangeChecker.class.getSimpleName();

    /**
     *
     *  If a rate diff/rate gets changed where a scenario is using the rate create a notification.
     *
     */
    public static void checkLoanProductChanges(List<LoanProduct> lastLoanProducts, List<Scenario> scenarios, List<LoanProduct> oldLoanProducts) throws SQLException
    {
        // Each incoming product goes through all six checks independently. A product whose base
        // rate and one of its differences both changed can therefore produce several
        // notifications.
        for (int i = 0; i < lastLoanProducts.size(); i++)
        {
            OOBaseRateCheck(lastLoanProducts.get(i), scenarios, oldLoanProducts);
            OOPIDiffCheck(lastLoanProducts.get(i), scenarios, oldLoanProducts);
            OOIODiffCheck(lastLoanProducts.get(i), scenarios, oldLoanProducts);
            InvBaseRateCheck(lastLoanProducts.get(i), scenarios, oldLoanProducts);
            InvPIDiffCheck(lastLoanProducts.get(i), scenarios, oldLoanProducts);
            InvIODiffCheck(lastLoanProducts.get(i), scenarios, oldLoanProducts);
        }
    }

    /**
     * Reports an owner-occupier base-rate change. It counts every non-investor scenario on the
     * product, whether principal-and-interest or interest-only, and reports the new base rate on
     * its own.
     */
    public static void OOBaseRateCheck(LoanProduct loanProduct, List<Scenario> scenarios, List<LoanProduct> oldLoanProducts) throws SQLException
    {
        // Null when the product is new (no old entry shares its identifier) or when its
        // owner-occupier base rate is unchanged. In either case nothing is reported.
        LoanProduct matchingOldLoanProduct = findOoBaseRateMatch(loanProduct, oldLoanProducts);
        if (matchingOldLoanProduct != null)
        {
            int scenarioCount = 0;
            for (Scenario scenario: scenarios)
            {
                // The null test must come first, because isIdentifierEquals dereferences the
                // scenario's product. Matching against the old product is equivalent to matching
                // the new one, since the finder paired them by identifier.
                if(scenario.loan.loanProduct != null && isIdentifierEquals(matchingOldLoanProduct, scenario))
                {
                    if(!scenario.loan.mIsInvestor)
                    {
                        scenarioCount++;
                    }
                }
            }
            // At most one notification per product and rate component, carrying the number of
            // affected scenarios rather than one notification per scenario.
            if(scenarioCount != 0)
            {
                createNotification(matchingOldLoanProduct, loanProduct.mOoBaseRate, scenarioCount, App.getContext().getString(R.string.rate_change_notification), App.getContext().getString(R.string.owner_occupier), App.getContext().getString(R.string.base_rate));
            }
        }
    }

    /**
     * Fires only when the owner-occupier principal-and-interest difference changed; a change to
     * the base rate alone is reported by OOBaseRateCheck. It counts owner-occupied scenarios that
     * are not interest-only.
     */
    public static void OOPIDiffCheck(LoanProduct loanProduct, List<Scenario> scenarios, List<LoanProduct> oldLoanProducts) throws SQLException
    {
        LoanProduct matchingOldLoanProduct = findOoPIRateMatch(loanProduct, oldLoanProducts);
        if (matchingOldLoanProduct != null)
        {
            int scenarioCount = 0;
            for (Scenario scenario: scenarios)
            {
                if (scenario.loan.loanProduct != null && isIdentifierEquals(matchingOldLoanProduct, scenario))
                {
                    if (!scenario.loan.mIsInvestor)
                    {
                        if (!scenario.loan.mIsInterestOnly)
                        {
                            scenarioCount++;
                        }
                    }
                }
            }
            if (scenarioCount != 0)
            {
                // The reported rate is the new effective rate, base plus difference. For example,
                // a base of 5.20 with a difference of 0.35 is shown as 5.55%.
                createNotification(matchingOldLoanProduct, loanProduct.mOoBaseRate + loanProduct.mOoPIRateDifference, scenarioCount, App.getContext().getString(R.string.rate_change_notification), App.getContext().getString(R.string.owner_occupier), App.getContext().getString(R.string.principal_and_interest_));
            }
        }
    }
    /**
     * Owner-occupier interest-only counterpart. It fires when that difference changed, counts
     * owner-occupied interest-only scenarios, and reports the new base plus the interest-only
     * difference.
     */
    public static void OOIODiffCheck(LoanProduct loanProduct, List<Scenario> scenarios, List<LoanProduct> oldLoanProducts) throws SQLException
    {
        LoanProduct matchingOldLoanProduct = findOoIoRateMatch(loanProduct, oldLoanProducts);
        if (matchingOldLoanProduct != null)
        {
            int scenarioCount = 0;
            for (Scenario scenario: scenarios)
            {
                if (scenario.loan.loanProduct != null && isIdentifierEquals(matchingOldLoanProduct, scenario))
                {
                    if (!scenario.loan.mIsInvestor)
                    {
                        if (scenario.loan.mIsInterestOnly)
                        {
                            scenarioCount++;
                        }
                    }
                }
            }
            if(scenarioCount != 0)
            {
                createNotification(matchingOldLoanProduct, loanProduct.mOoBaseRate + loanProduct.mOoIoRateDifference, scenarioCount, App.getContext().getString(R.string.rate_change_notification), App.getContext().getString(R.string.owner_occupier), App.getContext().getString(R.string.interest_only));
            }
        }
    }
    /**
     * Investor base-rate counterpart. It counts every investor scenario on the product, whatever
     * its repayment type, and reports the new investor base rate.
     */
    public static void InvBaseRateCheck(LoanProduct loanProduct, List<Scenario> scenarios, List<LoanProduct> oldLoanProducts) throws SQLException
    {
        LoanProduct matchingOldLoanProduct = findInvBaseRateMatch(loanProduct, oldLoanProducts);
        if (matchingOldLoanProduct != null)
        {
            int scenarioCount = 0;
            for (Scenario scenario: scenarios)
            {
                if(scenario.loan.loanProduct != null && isIdentifierEquals(matchingOldLoanProduct, scenario))
                {
                    if(scenario.loan.mIsInvestor)
                    {
                        scenarioCount++;
                    }
                }
            }
            if(scenarioCount != 0)
            {
                createNotification(matchingOldLoanProduct, loanProduct.mInvBaseRate, scenarioCount, App.getContext().getString(R.string.rate_change_notification), App.getContext().getString(R.string.investor), App.getContext().getString(R.string.base_rate));

            }
        }
    }

    /**
     * Precondition: the scenario's loan product and its identifier must be non-null. Every caller
     * here tests the product for null before calling.
     */
    public static boolean isIdentifierEquals(LoanProduct loanProduct, Scenario scenario) {
        return scenario.loan.loanProduct.mIdentifier.equals(loanProduct.mIdentifier);
    }

    /**
     * Investor principal-and-interest counterpart. It fires when that difference changed, counts
     * investor scenarios that are not interest-only, and reports the new investor base plus the
     * difference.
     */
    public static void InvPIDiffCheck(LoanProduct loanProduct, List<Scenario> scenarios, List<LoanProduct> oldLoanProducts) throws SQLException
    {
        LoanProduct matchingOldLoanProduct = findInvPIRateMatch(loanProduct, oldLoanProducts);
        if (matchingOldLoanProduct != null)
        {
            int scenarioCount = 0;
            for (Scenario scenario: scenarios)
            {
                if(scenario.loan.loanProduct != null && isIdentifierEquals(matchingOldLoanProduct, scenario))
                {
                    if(scenario.loan.mIsInvestor)
                    {
                        if(!scenario.loan.mIsInterestOnly)
                        {
                            scenarioCount++;
                        }
                    }
                }
            }
            if(scenarioCount != 0)
            {
                createNotification(matchingOldLoanProduct, loanProduct.mInvBaseRate + loanProduct.mInvPIRateDifference, scenarioCount, App.getContext().getString(R.string.rate_change_notification), App.getContext().getString(R.string.investor), App.getContext().getString(R.string.principal_and_interest_));
            }
        }
    }

    /**
     * Investor interest-only counterpart. It fires when that difference changed, counts investor
     * interest-only scenarios, and reports the new investor base plus the difference.
     */
    public static void InvIODiffCheck(LoanProduct loanProduct, List<Scenario> scenarios, List<LoanProduct> oldLoanProducts) throws SQLException
    {
        LoanProduct matchingOldLoanProduct = findInvIoRateMatch(loanProduct, oldLoanProducts);
        if (matchingOldLoanProduct != null)
        {
            int scenarioCount = 0;
            for (Scenario scenario: scenarios)
            {
                if(scenario.loan.loanProduct != null && isIdentifierEquals(matchingOldLoanProduct, scenario))
                {
                    if(scenario.loan.mIsInvestor)
                    {
                        if(scenario.loan.mIsInterestOnly)
                        {
                            scenarioCount++;
                        }
                    }
                }
            }
            if(scenarioCount != 0)
            {
                createNotification(matchingOldLoanProduct, loanProduct.mInvBaseRate + loanProduct.mInvIoRateDifference, scenarioCount, App.getContext().getString(R.string.rate_change_notification), App.getContext().getString(R.string.investor), App.getContext().getString(R.string.interest_only));
            }
        }
    }

    /**
     * Fills the supplied format string with, in order: the old product's name, the occupancy
     * label, the rate-component label, the rate, and the scenario count. The resource's
     * placeholders must accept those five arguments in that order. The name comes from the old
     * product, while the rate passed in comes from the new one.
     */
    public static void createNotification(LoanProduct oldLoanProduct, float percentageDiff, int scenarioCount, String changeNotification, String occupier, String interestOnly) throws SQLException {
        // The rate is printed with two decimals and a dot separator whatever the device locale,
        // then a percent sign is appended, so 4.5f becomes "4.50%". The outer String.format uses
        // the default locale.
        ScenarioUtils.createNotification(null,
                String.format(changeNotification,
                        oldLoanProduct.mName,
                        occupier,
                        interestOnly,
                        String.format(Locale.US, "%.2f", percentageDiff) + "%",
                        scenarioCount
                ), 4);
    }

    /**
     * Linear search for the old product with the same identifier. It returns that product only
     * when the owner-occupier base rate differs, and null otherwise. Rates are compared with ==.
     */
    private static LoanProduct findOoBaseRateMatch(LoanProduct loanProduct, List<LoanProduct> oldLoanProducts) {
        LoanProduct matchingOldLoanProduct = null;
        for (LoanProduct oldLoanProduct:oldLoanProducts)
        {
            // Old products must have non-null identifiers, since equals is called on them. If
            // identifiers repeat, the first match wins.
            if (oldLoanProduct.mIdentifier.equals(loanProduct.mIdentifier))
            {
                matchingOldLoanProduct = oldLoanProduct;
                break;
            }
        }
        // Clearing the match when the rate is equal is what suppresses notifications for unchanged
        // rates.
        if(matchingOldLoanProduct != null && matchingOldLoanProduct.mOoBaseRate == loanProduct.mOoBaseRate)
        {
            matchingOldLoanProduct = null;
        }
        return matchingOldLoanProduct;
    }

    /**
     * Same search as findOoBaseRateMatch, but only the owner-occupier principal-and-interest
     * difference decides; the base rate is not compared.
     */
    private static LoanProduct findOoPIRateMatch(LoanProduct loanProduct, List<LoanProduct> oldLoanProducts) {
        LoanProduct matchingOldLoanProduct = null;
        for (LoanProduct oldLoanProduct:oldLoanProducts)
        {
            if (oldLoanProduct.mIdentifier.equals(loanProduct.mIdentifier))
            {
                matchingOldLoanProduct = oldLoanProduct;
                break;
            }
        }
        if(matchingOldLoanProduct != null && matchingOldLoanProduct.mOoPIRateDifference == loanProduct.mOoPIRateDifference)
        {
            matchingOldLoanProduct = null;
        }
        return matchingOldLoanProduct;
    }

    /**
     * Same search, deciding on the owner-occupier interest-only difference alone.
     */
    private static LoanProduct findOoIoRateMatch(LoanProduct loanProduct, List<LoanProduct> oldLoanProducts) {
        LoanProduct matchingOldLoanProduct = null;
        for (LoanProduct oldLoanProduct:oldLoanProducts)
        {
            if (oldLoanProduct.mIdentifier.equals(loanProduct.mIdentifier))
            {
                matchingOldLoanProduct = oldLoanProduct;
                break;
            }
        }
        if(matchingOldLoanProduct != null && matchingOldLoanProduct.mOoIoRateDifference == loanProduct.mOoIoRateDifference)
        {
            matchingOldLoanProduct = null;
        }
        return matchingOldLoanProduct;
    }

    /**
     * Same search, deciding on the investor base rate alone.
     */
    private static LoanProduct findInvBaseRateMatch(LoanProduct loanProduct, List<LoanProduct> oldLoanProducts) {
        LoanProduct matchingOldLoanProduct = null;
        for (LoanProduct oldLoanProduct:oldLoanProducts)
        {
            if (oldLoanProduct.mIdentifier.equals(loanProduct.mIdentifier))
            {
                matchingOldLoanProduct = oldLoanProduct;
                break;
            }
        }
        if(matchingOldLoanProduct != null && matchingOldLoanProduct.mInvBaseRate == loanProduct.mInvBaseRate)
        {
            matchingOldLoanProduct = null;
        }
        return matchingOldLoanProduct;
    }

    /**
     * Same search, deciding on the investor principal-and-interest difference alone.
     */
    private static LoanProduct findInvPIRateMatch(LoanProduct loanProduct, List<LoanProduct> oldLoanProducts) {
        LoanProduct matchingOldLoanProduct = null;
        for (LoanProduct oldLoanProduct:oldLoanProducts)
        {
            if (oldLoanProduct.mIdentifier.equals(loanProduct.mIdentifier))
            {
                matchingOldLoanProduct = oldLoanProduct;
                break;
            }
        }
        if(matchingOldLoanProduct != null && matchingOldLoanProduct.mInvPIRateDifference == loanProduct.mInvPIRateDifference)
        {
            matchingOldLoanProduct = null;
        }
        return matchingOldLoanProduct;
    }

    /**
     * Same search, deciding on the investor interest-only difference alone.
     */
    private static LoanProduct findInvIoRateMatch(LoanProduct loanProduct, List<LoanProduct> oldLoanProducts) {
        LoanProduct matchingOldLoanProduct = null;
        for (LoanProduct oldLoanProduct:oldLoanProducts)
        {
            if (oldLoanProduct.mIdentifier.equals(loanProduct.mIdentifier))
            {
                matchingOldLoanProduct = oldLoanProduct;
                break;
            }
        }
        if(matchingOldLoanProduct != null && matchingOldLoanProduct.mInvIoRateDifference == loanProduct.mInvIoRateDifference)
        {
            matchingOldLoanProduct = null;
        }
        return matchingOldLoanProduct;
    }

    /**
     * Handles products that no longer appear in the new list. Each scenario on such a product is
     * switched to the default loan product and saved. Then one notification per removed product
     * names the product, the scenario count and the default product.
     */
    public static void checkLoanProductRemoved(List<LoanProduct> lastLoanProducts, List<Scenario> scenarios, List<LoanProduct> oldLoanProducts) throws SQLException
    {
        // Iterates the old list, so an empty new list makes every old product count as removed.
        for (int i = 0; i < oldLoanProducts.size(); i++)
        {
            LoanProduct loanProduct = findRemovedLoanProduct(lastLoanProducts, oldLoanProducts.get(i));
            if(loanProduct != null)
            {
                // Fetched once per removed product, before the scenario loop, so all of that
                // product's scenarios receive the same instance.
                LoanProduct defaultLoanProduct = App.getInstance().getDocumentService().getDefaultLoanProduct();
                int scenarioCount = 0;
                for (Scenario scenario: scenarios)
                {
                    if (scenario.loan.loanProduct != null && scenario.loan.loanProduct.mIdentifier.equals(loanProduct.mIdentifier))
                    {
                        scenarioCount++;
                        // The scenario objects in the caller's list are changed in place as well
                        // as persisted.
                        scenario.loan.loanProduct = defaultLoanProduct;
                        // Each scenario is saved as soon as it is switched, not in a batch after
                        // the loop.
                        App.getInstance().getDocumentService().createOrUpdateLoan(scenario.loan);
                    }
                }
                // The notification is skipped when no scenario used the product or when there is
                // no default product. The reassignment above has already happened either way.
                if(scenarioCount != 0 && loanProduct != null && defaultLoanProduct != null)
                {
                    int notificationType = 4;
                    // Arguments fill rate_removed_notification in order: the removed product's
                    // name, the scenario count, and the default product's name.
                    ScenarioUtils.createNotification(null,

                            String.format(App.getContext().getString(R.string.rate_removed_notification),
                                    String.valueOf(loanProduct.mName),
                                    scenarioCount,
                                    defaultLoanProduct.mName),
                                    notificationType);
                }
            }
        }
    }

    /**
     * Returns the given old product when no entry in the new list shares its identifier, meaning
     * it was removed. Returns null when the product still exists.
     */
    private static LoanProduct findRemovedLoanProduct(List<LoanProduct> lastLoanProducts, LoanProduct loanProduct) {
        for (LoanProduct oldLoanProduct: lastLoanProducts)
        {
            if(loanProduct.mIdentifier.equals(oldLoanProduct.mIdentifier))
            {
                loanProduct = null;
                break;
            }
        }
        return loanProduct;
    }
}
