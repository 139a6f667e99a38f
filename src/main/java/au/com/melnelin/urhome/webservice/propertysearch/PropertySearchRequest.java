/*
 * Carries the parameters that PropertySearchTask.getResult turns into a search request, with
 * searchType selecting which of its two XML builders is used. The first constructor searches by
 * property ids; the second searches by a category value and property types, with paging. Both
 * constructors set fetchPropertyOTM.
 */
package au.com.melnelin.urhome.webservice.propertysearch;

import au.com.melnelin.urhome.webservice.PropertyType;
import au.com.melnelin.urhome.webservice.SearchType;

import java.util.ArrayList;

public class PropertySearchRequest {
  public ArrayList<String> propertyIds = new ArrayList<String>();
  public ArrayList<PropertyType> propertyTypes = new ArrayList<PropertyType>();

  public boolean fetchPropertyOTM = false;
  public boolean mappingDetailsOnly = true;
  public int minBedrooms = 0, minBathrooms = 0, minCarSpaces = 0;
  /**
   * Bounds are inclusive, and each value in range becomes its own filter element, so the defaults
   * 0 to 50 send 51 values per count.
   */
  public int maxBedrooms = 50, maxBathrooms = 50, maxCarSpaces = 50;
  /**
   * The id constructor keeps these defaults, so an id search sends pageSize 50 and pageNumber -1.
   */
  public int pageSize = 50, pageNumber = -1;
  public int searchType;
  public SearchType category;
  public String searchValue;

  public PropertySearchRequest(ArrayList<String> propertyIds, boolean mappingDetailsOnly) {
    this.searchType = SEARCH_BY_PROPERTY_IDS;
    this.propertyIds = propertyIds;
    this.fetchPropertyOTM = true;
    this.mappingDetailsOnly = mappingDetailsOnly;
  }

  public PropertySearchRequest(ArrayList<PropertyType> propertyTypes, String searchValue,
                               SearchType category,
                               boolean mappingDetailsOnly,
                               int pageSize,
                               int pageNumber) {
    this.searchType = SEARCH_BY_CATEGORY;
    this.propertyTypes = propertyTypes;
    this.category = category;
    this.searchValue = searchValue;
    this.fetchPropertyOTM = true;
    this.mappingDetailsOnly = mappingDetailsOnly;
    this.pageSize = pageSize;
    this.pageNumber = pageNumber;
  }

  public final static int SEARCH_BY_PROPERTY_IDS = 1;
  public final static int SEARCH_BY_CATEGORY = 2;

}
