/*
 * Re-checks one scenario's stored property with the shared search and updates its sold state: an
 * empty result list means the property is no longer listed. A null reply or a parse failure
 * reports onFailure, cancels the task and leaves the property unchanged. Otherwise
 * updateSoldStatus runs, and the listener gets the property and the raw reply.
 */
package au.com.melnelin.urhome.webservice.propertysearch;

import au.com.melnelin.urhome.App;
import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.scenario.Scenario;
import au.com.melnelin.urhome.utils.ScenarioUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PropertySearchNotificationTask extends PropertySearchTask {

  private Scenario scenario;
  private boolean notifyOnSold;

  public PropertySearchNotificationTask(Scenario scenario, Listener listener, boolean notifyOnSold) {
    super(listener);
    this.scenario = scenario;
    this.notifyOnSold = notifyOnSold;
  }

  @Override
  protected void onPostExecute(String result) {
    ArrayList<Property> response = new ArrayList<Property>();

    PropertyParser parser = new PropertyParser();
    try {
      if(this.response == null) {
        showConnectionError();
        return;
      }
      response = parser.getProperties(this.response);
    } catch (XmlPullParserException e) {
      showConnectionError();
      e.printStackTrace();
      return;
    } catch (IOException e) {
      showConnectionError();
      e.printStackTrace();
      return;
    }
    // Only the size of the parsed list is used; its contents are not compared with the stored
    // property.
    updateSoldStatus(response.size() > 0);
    listener.onPropertySearchTaskForNotificationCompleted(scenario.property, this.response);
  }

  private void showConnectionError() {
    listener.onFailure(R.string.connection_message);
    this.cancel(true);
  }

  private void updateSoldStatus(boolean onMarket) {
    try {
      // Only the change from on-market to sold is made here; a property already off the market is
      // left as it is, and nothing here sets mOnMarket back to true.
      if (!onMarket && scenario.property.mOnMarket) {
        scenario.property.mOnMarket = false;
        scenario.property.mHasBeenSold = true;
        if (notifyOnSold) {
          ScenarioUtils.createNotification(scenario,
              scenario.property.mAddress.getPrettyAddress()
                  + " "
                  + App.getContext().getString(
                  R.string.has_been_sold), 0);
        }
      }
      // Saves the property on every call, whether or not its flags changed.
      App.getInstance().getDocumentService()
          .createOrUpdateProperty(scenario.property);
    } catch (SQLException e) {
      e.printStackTrace();
      showConnectionError();
    }
  }
}
