package au.com.melnelin.urhome.db.property;

import android.content.Context;

import au.com.melnelin.urhome.webservice.XmlHelper;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SaleRangeParser {

  private final Context context;

  public SaleRangeParser(Context context) {
    this.context = context;
  }

  /**
   * Finds the sale range from the bundled asset that contains the given value.
   *
   * @param value sale range value
   * @return a parsed {@code SaleRange} object, or null if none matches
   * @throws XmlPullParserException if the default parser was not found
   */
  public SaleRange getRange(BigDecimal value) throws XmlPullParserException {
    // The fraction is dropped before comparing, so 250000.99 is matched as 250000.
    int val = value.intValue();
    SaleRange range;
    // Get an instance of the parser and set it to XML source
    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    try (InputStream is = context.getApplicationContext().getAssets().open("saleRange.xml")) {

      XmlPullParser parser = factory.newPullParser();
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      parser.setInput(is, null);

      int eventType = parser.next();
      while (eventType != XmlPullParser.END_DOCUMENT) {

        // look for a sale range element that contains the value
        if (XmlHelper.startTagIs(parser, eventType, "saleRange")) {
          // This leaves the parser on the saleRange end tag, so the next() below resumes after
          // this element.
          range = parseSaleRange(parser);
          // Both bounds are inclusive and ranges are checked in document order, so where two
          // ranges overlap the earlier one wins.
          if (val >= range.min && val <= range.max) {
            is.close();
            return range;
          }
        }

        eventType = parser.next();
      }

    } catch (XmlPullParserException | IOException e) {
      // Read and parse errors end the search and give null, the same result as finding no match.
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Parses a sale range object.
   *
   * @param parser the {@code XmlPullParser}
   * @return the parsed {@code SaleRange}
   */
  private SaleRange parseSaleRange(XmlPullParser parser) throws XmlPullParserException, IOException {
    // Expects to be positioned on the saleRange start tag and consumes events up to its matching
    // end tag.
    int position = parser.getEventType();
    // Child elements that are absent keep these defaults of 0 and false.
    int min = 0;
    int max = 0;
    int band = 0;
    boolean maxlimit = false;
    while (!(position == XmlPullParser.END_TAG && "saleRange".compareTo(parser.getName()) == 0)) {
      if (XmlHelper.startTagIs(parser, position, "min")) {
        min = Integer.parseInt(XmlHelper.loadItem(parser, "min"));
      } else if (XmlHelper.startTagIs(parser, position, "max")) {
        max = Integer.parseInt(XmlHelper.loadItem(parser, "max"));
      } else if (XmlHelper.startTagIs(parser, position, "band")) {
        band = Integer.parseInt(XmlHelper.loadItem(parser, "band"));
      } else if (XmlHelper.startTagIs(parser, position, "maxlimit")) {
        maxlimit = Boolean.valueOf(XmlHelper.loadItem(parser, "maxlimit"));
      }
      position = parser.next();
    }
    return new SaleRange(min, max, band, maxlimit);
  }

  /**
   * This is an inner class, so each instance holds a reference to the enclosing parser.
   */
  public class SaleRange {

    public int min, max, band;
    public boolean maxLimit;

    public SaleRange(int min, int max, int band, boolean maxLimit) {
      this.min = min;
      this.max = max;
      this.band = band;
      this.maxLimit = maxLimit;
    }
  }

}
