/*
 * Pairs the text of one suggestion with a search category.
 */
package au.com.melnelin.urhome.webservice.suggestion;

import au.com.melnelin.urhome.webservice.SearchType;

public class Suggestion {
  public String suggestionText;
  public SearchType category;

  public Suggestion(String suggestionText, SearchType category) {
    this.suggestionText = suggestionText;
    this.category = category;
  }
}
