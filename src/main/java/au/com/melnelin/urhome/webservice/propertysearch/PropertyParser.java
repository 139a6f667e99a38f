/*
 * Turns a property-search XML reply into Property objects using a namespace-aware pull parser.
 * getProperties wraps the string in a parser, and parseProperties walks every event, handing each
 * propertySearchOTMs start tag to parseProperty. parseProperty reads leaf fields until the
 * matching end tag. It passes the nested propertyAttributes and propertyAddress elements to
 * parseAttributes and parseAddress, which read up to their own end tags, so the outer loop resumes
 * after them. Fields absent from the XML keep their defaults: 0 for int fields, null for the rest.
 */
package au.com.melnelin.urhome.webservice.propertysearch;

import au.com.melnelin.urhome.db.address.PropertyAddress;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.webservice.PropertyType;
import au.com.melnelin.urhome.webservice.XmlHelper;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PropertyParser {

  public PropertyParser() {
  }

  /**
   * inputStream must not be null, because the StringReader constructor rejects null; the task
   * classes check for a null reply before calling.
   */
  public ArrayList<Property> getProperties(String inputStream) throws XmlPullParserException,
      IOException {
    XmlPullParserFactory pullParserFactory;
    XmlPullParser parser;

    pullParserFactory = XmlPullParserFactory.newInstance();
    // With namespace awareness on, getName returns the local name without its prefix, so the
    // comparisons with _tag below match plain names such as propertySearchOTMs even when the reply
    // uses prefixes.
    pullParserFactory.setNamespaceAware(true);
    parser = pullParserFactory.newPullParser();

    parser.setInput(new StringReader(inputStream));

    return parseProperties(parser);

  }

  private ArrayList<Property> parseProperties(XmlPullParser parser) throws
      XmlPullParserException, IOException {
    ArrayList<Property> propertyArrayList = new ArrayList<Property>();
    Property item;

    int eventType = parser.next();
    while (eventType != XmlPullParser.END_DOCUMENT) {
      // Each matching start tag yields one Property, in document order; a reply with none yields
      // an empty list, not null.
      if (XmlHelper.startTagIs(parser, eventType, "propertySearchOTMs")) {
        item = parseProperty(parser, "propertySearchOTMs");
        propertyArrayList.add(item);
      }
      eventType = parser.next();
    }

    return propertyArrayList;
  }

  /**
   * Must be called with the parser on the start tag named _tag; otherwise the loop is skipped and
   * a Property built from the defaults alone is returned.
   */
  private Property parseProperty(XmlPullParser parser, String _tag) throws
      XmlPullParserException, IOException {

    int propertyId = 0;
    String listedType = null;
    String imageUrl = null;
    BigDecimal listedPrice = null;
    Double longitude = null;
    Double latitude = null;
    PropertyType propertyType = null;
    // Index 0 is bedrooms, 1 bathrooms and 2 carSpaces, matching the array parseAttributes
    // returns; a property without propertyAttributes keeps three zeros.
    int[] attributes = new int[3];
    PropertyAddress address = null;

    if (parser.getEventType() == XmlPullParser.START_TAG && _tag.compareTo(parser.getName()) == 0) {
      int eventType = parser.next();
      // Ends only at an end tag whose name equals _tag; the end tags of child elements keep the
      // loop going.
      while (eventType != XmlPullParser.END_TAG || _tag.compareTo(parser.getName()) != 0) {
        // Each field check is independent, and if a tag appears more than once the last value read
        // wins, because each match overwrites the local.
        if (XmlHelper.startTagIs(parser, eventType, "propertyId")) {
          String value = XmlHelper.loadItem(parser, "propertyId");
          // Integer.valueOf throws NumberFormatException for empty or non-numeric text; that
          // exception is unchecked and is not declared here.
          propertyId = Integer.valueOf(value);
        }

        if (XmlHelper.startTagIs(parser, eventType, "propertyType")) {
          String value = XmlHelper.loadItem(parser, "propertyType");
          propertyType = PropertyType.valueOf(value);
        }

        if (XmlHelper.startTagIs(parser, eventType, "longitude")) {
          String value = XmlHelper.loadItem(parser, "longitude");
          longitude = Double.valueOf(value);
        }

        if (XmlHelper.startTagIs(parser, eventType, "latitude")) {
          String value = XmlHelper.loadItem(parser, "latitude");
          latitude = Double.valueOf(value);
        }

        if (XmlHelper.startTagIs(parser, eventType, "listedType")) {
          listedType = XmlHelper.loadItem(parser, "listedType");
        }

        if (XmlHelper.startTagIs(parser, eventType, "mediumURL")) {
          imageUrl = XmlHelper.loadItem(parser, "mediumURL");
        }

        if (XmlHelper.startTagIs(parser, eventType, "listedPrice")) {
          String value = XmlHelper.loadItem(parser, "listedPrice");
          // The value goes through a double, so BigDecimal.valueOf uses the double's canonical
          // text: "450000" becomes 450000.0 with scale 1.
          listedPrice = BigDecimal.valueOf(Double.valueOf(value));
        }

        if (XmlHelper.startTagIs(parser, eventType, "propertyAddress")) {
          // parseAddress returns on the address end tag, so the next call to next here moves past
          // it without ending this loop early.
          address = parseAddress(parser, "propertyAddress");
        }

        if (XmlHelper.startTagIs(parser, eventType, "propertyAttributes")) {
          attributes = parseAttributes(parser, "propertyAttributes");
        }

        eventType = parser.next();
      }
    }

    return new Property(propertyId, propertyType, attributes[0], attributes[1], attributes[2],
        longitude, latitude, listedPrice, listedType, imageUrl, address);
  }

  private int[] parseAttributes(XmlPullParser parser, String _tag) throws
      XmlPullParserException, IOException {

    int bedrooms = 0, bathrooms = 0, carSpaces = 0;

    if (parser.getEventType() == XmlPullParser.START_TAG && _tag.compareTo(parser.getName()) == 0) {
      int eventType = parser.next();
      while (eventType != XmlPullParser.END_TAG || _tag.compareTo(parser.getName()) != 0) {
        if (XmlHelper.startTagIs(parser, eventType, "bedrooms")) {
          String value = XmlHelper.loadItem(parser, "bedrooms");
          bedrooms = Integer.valueOf(value);
        }

        if (XmlHelper.startTagIs(parser, eventType, "bathrooms")) {
          String value = XmlHelper.loadItem(parser, "bathrooms");
          bathrooms = Integer.valueOf(value);
        }

        if (XmlHelper.startTagIs(parser, eventType, "carSpaces")) {
          String value = XmlHelper.loadItem(parser, "carSpaces");
          carSpaces = Integer.valueOf(value);
        }

        eventType = parser.next();
      }
    }
    // Counts missing from the XML stay 0.
    return new int[]{bedrooms, bathrooms, carSpaces};
  }

  private PropertyAddress parseAddress(XmlPullParser parser, String _tag) throws
      XmlPullParserException, IOException {

    String suburb = null;
    String postcode = null;
    String state = null;
    String streetExtension = null;
    String streetName = null;
    String streetNumber = null;
    String unitNumber = null;

    if (parser.getEventType() == XmlPullParser.START_TAG && _tag.compareTo(parser.getName()) == 0) {
      int eventType = parser.next();
      while (eventType != XmlPullParser.END_TAG || _tag.compareTo(parser.getName()) != 0) {
        if (XmlHelper.startTagIs(parser, eventType, "suburb")) {
          suburb = XmlHelper.loadItem(parser, "suburb");
        }

        if (XmlHelper.startTagIs(parser, eventType, "postcode")) {
          postcode = XmlHelper.loadItem(parser, "postcode");
        }

        if (XmlHelper.startTagIs(parser, eventType, "state")) {
          state = XmlHelper.loadItem(parser, "state");
        }

        if (XmlHelper.startTagIs(parser, eventType, "streetExtension")) {
          streetExtension = XmlHelper.loadItem(parser, "streetExtension");
        }

        if (XmlHelper.startTagIs(parser, eventType, "streetName")) {
          streetName = XmlHelper.loadItem(parser, "streetName");
        }

        if (XmlHelper.startTagIs(parser, eventType, "streetNumber")) {
          streetNumber = XmlHelper.loadItem(parser, "streetNumber");
        }

        if (XmlHelper.startTagIs(parser, eventType, "unitNumber")) {
          unitNumber = XmlHelper.loadItem(parser, "unitNumber");
        }

        eventType = parser.next();
      }
    }

    // The array order (suburb, postcode, state, streetExtension, streetName, streetNumber,
    // unitNumber) is the only link between each value and its meaning, so it must stay in step
    // with what PropertyAddress expects; absent parts are null.
    return new PropertyAddress(
        new String[]{suburb,
            postcode,
            state,
            streetExtension,
            streetName,
            streetNumber,
            unitNumber
        });

  }

}
