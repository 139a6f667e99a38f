/*
 * Runs the shared property search and reports the parsed list together with the category given at
 * construction. A missing reply, an expired-token reply or a parse failure becomes onFailure plus
 * cancellation instead.
 */
package au.com.melnelin.urhome.webservice.propertysearch;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.webservice.SearchType;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PropertySearchByCategoryTask extends PropertySearchTask {

  private SearchType category;

  public PropertySearchByCategoryTask(SearchType category, Listener listener) {
    super(listener);
    this.category = category;
  }

  @Override
  protected void onPostExecute(String result) {
    // The base handler is not called, so its completion and failure callbacks are not sent as well.
    ArrayList<Property> response = new ArrayList<Property>();

    PropertyParser parser = new PropertyParser();
    try {

      if(this.response == null) {

        showError(R.string.connection_message);
        return;
      }

      // A reply naming the expired auth token gets the same message as a parse failure, before any
      // parsing is tried.
      if(this.response.contains("error.integrator.authtoken.expired")) {
        showError(R.string.unable_to_reach_server_please);
        return;
      }

      response = parser.getProperties(this.response);
    } catch (XmlPullParserException e) {
      e.printStackTrace();
      showError(R.string.unable_to_reach_server_please);
      return;
    } catch (IOException e) {
      e.printStackTrace();
      showError(R.string.unable_to_reach_server_please);
      return;
    }

    listener.onPropertySearchTaskByCategoryCompleted(response, category);
  }

  /**
   * Every failure path goes through here and returns right after, so the completion callback is
   * never sent after onFailure.
   */
  private void showError(int messageId) {
    listener.onFailure(messageId);
    this.cancel(true);
  }

}
