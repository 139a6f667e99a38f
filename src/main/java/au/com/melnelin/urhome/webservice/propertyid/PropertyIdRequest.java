/*
 * Holds the search text and category for one property-id lookup, read by
 * PropertyIdTask.sendRequest to build its request.
 */
package au.com.melnelin.urhome.webservice.propertyid;

import au.com.melnelin.urhome.webservice.SearchType;

public class PropertyIdRequest {
  public String searchString;
  public SearchType category;

  public PropertyIdRequest(String searchString, SearchType category) {
    this.searchString = searchString;
    this.category = category;
  }
}
