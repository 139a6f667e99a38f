/*
 * Holds the search text, result limit and category that SuggestionTask.sendRequest writes into its
 * request; the limit is a string and is sent unchanged.
 */
package au.com.melnelin.urhome.webservice.suggestion;

import au.com.melnelin.urhome.webservice.SearchType;

public class SuggestionRequest {
  public String searchString;
  public String maxSuggestionResults;
  public SearchType category;

  public SuggestionRequest(String searchString, String maxSuggestionResults, SearchType category) {
    this.searchString = searchString;
    this.maxSuggestionResults = maxSuggestionResults;
    this.category = category;
  }
}
