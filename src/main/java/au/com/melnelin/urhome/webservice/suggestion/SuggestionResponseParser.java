package au.com.melnelin.urhome.webservice.suggestion;

import au.com.melnelin.urhome.webservice.SearchType;
import au.com.melnelin.urhome.webservice.XmlHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class SuggestionResponseParser {
  /**
   * One Suggestion per element named tagName, each tagged with the requested category. Null or
   * empty input gives an empty list.
   */
  public ArrayList<Suggestion> parseResponse(String inputStream, String tagName, SearchType category) throws XmlPullParserException, IOException {
    ArrayList<Suggestion> suggestions = new ArrayList<Suggestion>();
    if (inputStream != null && !inputStream.equalsIgnoreCase("")) {
      for (String text : XmlHelper.getArrayResponseByTagName(inputStream, tagName)) {
        suggestions.add(new Suggestion(text, category));
      }
    }
    return suggestions;
  }
}
