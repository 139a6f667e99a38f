/*
 * Re-fetches a scenario's property details and merges any changes into the stored property. The
 * base task's background call fills response. onPostExecute here parses it, copies changed fields
 * into scenario.property and, when notifyUser is set, raises notifications describing the changes.
 * It then starts a ScenarioConfigAvmTask for the property, passing the same listener and flag.
 * Parse failures stop the chain before the AVM step; a null response does nothing at all.
 */
package au.com.melnelin.urhome.webservice.propertydetail;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.property.SaleRangeParser;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.ScenarioUtils;
import au.com.melnelin.urhome.webservice.GetConfigAVM.AvmRequest;
import au.com.melnelin.urhome.webservice.GetConfigAVM.ScenarioConfigAvmTask;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchTask;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;

import org.xmlpull.v1.XmlPullParserException;

public class PropertyDetailRefresh extends PropertyDetailTask {

    private Scenario scenario;
    private Property property;
    private PropertySearchTask.Listener listener2;
    private boolean notifyUser;

    public PropertyDetailRefresh(Scenario scenario, PropertySearchTask.Listener listener, boolean notifyUser) {
        // The base listener is null. This class's onPostExecute therefore must not call super,
        // because the base version calls that listener.
        super(null);
        this.listener2 = listener;
        this.scenario = scenario;
        this.notifyUser = notifyUser;
    }

    @Override
    protected void onPostExecute(String result) {
        // With no response there is no update, no notification and no AVM refresh.
        if (response != null) {
            PropertyParser parser = new PropertyParser();
            try {
                property = parser.getPropertyDetails(response);
                // A null parse result skips the merge, but the AVM refresh still runs.
                if (property != null) {
                    updateProperty();
                }
            } catch (XmlPullParserException | IOException | SQLException e) {
                e.printStackTrace();
                // Returns before the AVM refresh, so a parse or database error ends the chain
                // here.
                return;
            }

            // Refresh the AVM configuration for this property.
            new ScenarioConfigAvmTask(scenario, listener2, notifyUser).
                    getResult(new AvmRequest(scenario.property.mPropertyId));
        }
    }

    private void updateProperty() throws SQLException {
        // A new non-null type replaces the stored one; this change gets its own notification,
        // passed id 1.
        if (property.mPropertyType != null
                && property.mPropertyType != scenario.property.mPropertyType) {
            scenario.property.mPropertyType = property.mPropertyType;
            if (notifyUser) {
                ScenarioUtils.createNotification(scenario, scenario.property.mAddress.getPrettyAddress()
                        + ": " + App.getContext().getString(R.string.property_type_changed),
                        1);
            }
        }

        // Only moves from off-market to on-market, and only for refinancing scenarios; nothing
        // here sets it back to false.
        if (!scenario.property.mOnMarket && scenario.loan.mIsRefinancing && property.mOnMarket) {
            scenario.property.mOnMarket = true;
            if (notifyUser) {
                ScenarioUtils.createNotification(scenario, scenario.property.mAddress.getPrettyAddress()
                                + ": " + App.getContext().getString(R.string.refinance_available),
                        2);
            }
        }

        // The remaining checks add their messages to one notification under a heading line. The
        // heading alone is never sent, because sending needs anyChanges to be true.
        boolean anyChanges = false;

        StringBuilder nonLoanAffectingChanges = new StringBuilder("");
        nonLoanAffectingChanges.append(String.format(App.getContext()
                .getString(R.string.some_of_the_features_notification),
                scenario.property.mAddress.getPrettyAddress()));

        // The null check comes first because hasSalePriceChanged calls compareTo on the new price.
        if (property.mLatestSalePrice != null && hasSalePriceChanged()) {
            scenario.property.mLatestSalePrice = property.mLatestSalePrice;
            String priceRange = formatSaleRange(property.mLatestSalePrice);
            nonLoanAffectingChanges.append(String.format(App.getContext()
                    .getString(R.string.last_sale_price_notification), priceRange));
            anyChanges = true;
        }

        // The old value is written into the message before it is overwritten, so the order of
        // these two steps matters.
        if (property.mLandArea != scenario.property.mLandArea) {
            String oldLandArea =   scenario.property.mLandArea + "m\u00b2";
            String newLandArea =  property.mLandArea + "m\u00b2";
            nonLoanAffectingChanges.append(String.format(App.getContext()
                    .getString(R.string.the_land_area_notification), oldLandArea, newLandArea));
            scenario.property.mLandArea = property.mLandArea;
            anyChanges = true;
        }

        if (property.mFloorArea != scenario.property.mFloorArea) {
            String oldFloorArea = scenario.property.mFloorArea + "m\u00b2";
            String newFloorArea =  property.mFloorArea + "m\u00b2";
            nonLoanAffectingChanges.append(String.format(App.getContext()
                    .getString(R.string.the_floor_area_notification), oldFloorArea, newFloorArea));
            scenario.property.mFloorArea = property.mFloorArea;
            anyChanges = true;
        }

        // Dates are compared as "MMMM yyyy" text. A new sale date in the same month and year as
        // the stored one is neither reported nor stored.
        if (property.mLatestSaleDate != null) {
            String mLatestSaleDate = AppUtils.getStringOf(property.mLatestSaleDate,
                    "MMMM yyyy");
            String oldLatestSaleDate = AppUtils.getStringOf(scenario.property.mLatestSaleDate,
                    "MMMM yyyy");
            if (!mLatestSaleDate.equals(oldLatestSaleDate)) {
                nonLoanAffectingChanges.append(String.format(App.getContext()
                        .getString(R.string.sales_date_notification), oldLatestSaleDate,
                        mLatestSaleDate));
                scenario.property.mLatestSaleDate = property.mLatestSaleDate;

                anyChanges = true;
            }
        }

        // The message shows the stored price, then the new one, and the field is updated only
        // after the message is built.
        if (property.mLatestListedPrice != null && hasListedPriceChanged()) {
            nonLoanAffectingChanges.append(String.format(App.getContext()
                            .getString(R.string.listed_price_notification),
                    AppUtils.getFormattedPrice(scenario.property.mLatestListedPrice),
                    AppUtils.getFormattedPrice(property.mLatestListedPrice)));
            scenario.property.mLatestListedPrice = property.mLatestListedPrice;
            anyChanges = true;
        }

        // Every change found above goes out in one notification, passed id 6.
        if (anyChanges && notifyUser) {
            ScenarioUtils.createNotification(scenario, nonLoanAffectingChanges.toString(), 6);
        }
    }

    /**
     * A missing stored price counts as a change. compareTo ignores scale, so 100.0 and 100.00
     * count as unchanged.
     */
    private boolean hasListedPriceChanged() {
        return scenario.property.mLatestListedPrice == null || property.mLatestListedPrice
                .compareTo(scenario.property.mLatestListedPrice) != 0;
    }

    /**
     * Same rule as for the listed price: a null stored price, or a numerically different one,
     * counts as changed.
     */
    private boolean hasSalePriceChanged() {
        return scenario.property.mLatestSalePrice == null || property.mLatestSalePrice
                .compareTo(scenario.property.mLatestSalePrice) != 0;
    }

    /**
     * Turns a sale price into a displayed band. A null range gives "". With maxLimit set, the band
     * runs from min to max. Otherwise it runs from max minus band up to max, so max 500000 with
     * band 50000 shows 450000 to 500000. A parser error also gives "".
     */
    private String formatSaleRange(BigDecimal mLatestSalePrice) {
        SaleRangeParser parser = new SaleRangeParser(App.getContext());
        String priceRange = "";
        SaleRangeParser.SaleRange range = null;
        try {
            range = parser.getRange(mLatestSalePrice);
            if ( range == null) {
                priceRange = "";
            } else if (range.maxLimit) {
                priceRange = AppUtils.getFormattedPrice(range.min) + " - " +  AppUtils.getFormattedPrice(range.max);
            } else {
                priceRange = AppUtils.getFormattedPrice(range.max - range.band) + " - " +  AppUtils.getFormattedPrice(range.max);
            }
        } catch (XmlPullParserException e) {
           e.printStackTrace();
        }
        return priceRange;
    }
}
