/*
 * Refreshes the stored valuation of a scenario's property, then starts a property search for the
 * same property. It reuses ConfigAvmTask's request path but replaces onPostExecute, so it never
 * uses the parent's listener. It parses the reply and compares it field by field with the stored
 * estimate. When anything differs, it saves the result through the document service and can also
 * post a notification. Only the high bound, low bound and point estimate are compared; score and
 * confidence are never copied into an existing estimate.
 */
package au.com.melnelin.urhome.webservice.GetConfigAVM;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.utils.ScenarioUtils;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchNotificationTask;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchRequest;
import au.com.melnelin.urhome.webservice.propertysearch.PropertySearchTask;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParserException;

public class ScenarioConfigAvmTask extends ConfigAvmTask {
    private Scenario scenario;
    private PropertySearchTask.Listener callback;
    private boolean notifyUser;

    public ScenarioConfigAvmTask(Scenario scenario, PropertySearchTask.Listener callback, boolean notifyUser) {
        // Null is passed because onPostExecute is overridden and does not call the parent version.
        super(null);
        this.callback = callback;
        this.scenario = scenario;
        this.notifyUser = notifyUser;
    }

    @Override
    protected void onPostExecute(String s) {
        EstimateParser xmlParser = new EstimateParser();
        try {
            // Returning here also skips the property search below. That search runs only when a
            // reply arrived, even if parsing it failed or found nothing.
            if (responseXml == null) {
                return;
            }
            Estimate currentValue = xmlParser.getEstimate(responseXml);
            if (currentValue != null) {
                applyEstimate(currentValue);
            }
        } catch (XmlPullParserException | IOException | SQLException e) {
            e.printStackTrace();
        }
        // Runs after applyEstimate has updated scenario.property.mEstimate, and wraps the property
        // id in a one-element list.
        new PropertySearchNotificationTask(scenario, callback, notifyUser).getResult(
                new PropertySearchRequest(new ArrayList<String>(Collections.singletonList(String.valueOf
                        (scenario.property.mPropertyId))), false));
    }

    /**
     * Builds the notification text from a header plus one line for each changed field. When the
     * property has no stored estimate, every non-null field counts as changed. Numbers are
     * compared with compareTo, so 500000 and 500000.00 count as equal. Each changed field is
     * copied into the stored estimate before it is saved.
     */
    private void applyEstimate(Estimate currentValue) throws SQLException {
        boolean hasChanges = false;
        StringBuilder changeBuilder = new StringBuilder("");
        changeBuilder.append(String.format(
                App.getContext().getString(R.string.some_of_the_features_notification),
                scenario.property.mAddress.getPrettyAddress()));
        if (currentValue.mValueRangeHigh != null &&
                (scenario.property.mEstimate == null ||
                        isValueChanged(currentValue.mValueRangeHigh, scenario.property.mEstimate.mValueRangeHigh))) {
            hasChanges = true;
            changeBuilder.append(String.format(
                    App.getContext().getString(R.string.high_value_estimation_notification),
                    AppUtils.getFormattedPrice(currentValue.mValueRangeHigh)));
            if (scenario.property.mEstimate != null) {
                scenario.property.mEstimate.mValueRangeHigh = currentValue.mValueRangeHigh;
            }
        }
        if (currentValue.mValueRangeLow != null &&
                (scenario.property.mEstimate == null ||
                        isValueChanged(currentValue.mValueRangeLow, scenario.property.mEstimate.mValueRangeLow))) {
            hasChanges = true;
            changeBuilder.append(String.format(
                    App.getContext().getString(R.string.low_value_estimation_notification),
                    AppUtils.getFormattedPrice(currentValue.mValueRangeLow)));
            if (scenario.property.mEstimate != null) {
                scenario.property.mEstimate.mValueRangeLow = currentValue.mValueRangeLow;
            }
        }
        if (currentValue.mEstimateValue != null &&
                (scenario.property.mEstimate == null ||
                        isValueChanged(currentValue.mEstimateValue, scenario
                                .property.mEstimate.mEstimateValue))) {
            hasChanges = true;
            changeBuilder.append(String.format(
                    App.getContext().getString(R.string.value_estimation_notification),
                    AppUtils.getFormattedPrice(currentValue.mEstimateValue)));
            if (scenario.property.mEstimate != null) {
                scenario.property.mEstimate.mEstimateValue = currentValue.mEstimateValue;
            }
        }

        // With a stored estimate, changed fields are written through the document service. Without
        // one, currentValue is written and attached to the property (updating the property row
        // does not create its foreign estimate).
        if (hasChanges) {
            if (notifyUser) {
                ScenarioUtils.createNotification(scenario, changeBuilder.toString(), 3);
            }
            if(scenario.property.mEstimate != null) {
                App.getInstance().getDocumentService()
                        .createOrUpdateEstimation(scenario.property.mEstimate);
            }
            else
            {
                App.getInstance().getDocumentService().createOrUpdateEstimation(currentValue);
                scenario.property.mEstimate = currentValue;
            }
        }
    }

    /**
     * A null stored value counts as a change. The first argument is the new value and must be
     * non-null; each caller checks this first.
     */
    private boolean isValueChanged(BigDecimal scenarioValue, BigDecimal currentScenarioValue) {
        return currentScenarioValue == null || scenarioValue.compareTo(currentScenarioValue) != 0;
    }
}
