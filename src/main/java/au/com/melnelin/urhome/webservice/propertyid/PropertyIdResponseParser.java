package au.com.melnelin.urhome.webservice.propertyid;

import au.com.melnelin.urhome.webservice.XmlHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PropertyIdResponseParser {
  public ArrayList<String> parseResponse(String inputStream) throws XmlPullParserException, IOException {
    // Null or empty input returns null, which PropertyIdTask delivers as an empty list.
    if (inputStream != null && !inputStream.equalsIgnoreCase("")) {
      return XmlHelper.getArrayResponseByTagName(inputStream, "propertyIdList");
    }

    return null;
  }
}
