/*
 * Turns a valuation reply into an Estimate by pulling the text of five known tags from anywhere in
 * the document. getEstimate wraps the string in a namespace-aware pull parser and passes it to
 * parseEstimate, which walks every event to the end of the document.
 */
package au.com.melnelin.urhome.webservice.GetConfigAVM;

import au.com.melnelin.urhome.webservice.XmlHelper;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EstimateParser {

    public Estimate getEstimate(String responseXml) throws XmlPullParserException, IOException {
        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        xmlFactoryObject.setNamespaceAware(true);
        XmlPullParser myparser = xmlFactoryObject.newPullParser();

        myparser.setInput(new StringReader(responseXml));
        Estimate estimate = parseEstimate(myparser);
        return estimate;
    }

    private Estimate parseEstimate(XmlPullParser parser) throws XmlPullParserException, IOException {
        Estimate estimate = null;
        // This first next() moves past the start of the document; the loop then checks each event
        // in turn.
        int eventType = parser.next();

        int faresFSDScore = 0;
        BigDecimal estimateValue = null,
                valueRangeLow = null,
                valueRangeHigh = null;
        String confidenceLevel = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {

            // The tags may appear at any depth, and when one repeats, the later value replaces the
            // earlier one. A non-numeric score or amount throws NumberFormatException, which is
            // not one of the declared exceptions.
            if (XmlHelper.startTagIs(parser, eventType, "faresFSDScore")) {
                faresFSDScore = Integer.parseInt(XmlHelper.loadItem(parser, "faresFSDScore"));
            } else if (XmlHelper.startTagIs(parser, eventType, "estimateValue")) {
                estimateValue = new BigDecimal(XmlHelper.loadItem(parser, "estimateValue"));
            } else if (XmlHelper.startTagIs(parser, eventType, "valueRangeLow")) {
                valueRangeLow = new BigDecimal(XmlHelper.loadItem(parser, "valueRangeLow"));
            } else if (XmlHelper.startTagIs(parser, eventType, "valueRangeHigh")) {
                valueRangeHigh = new BigDecimal(XmlHelper.loadItem(parser, "valueRangeHigh"));
            } else if (XmlHelper.startTagIs(parser, eventType, "confidenceLevel")) {
                confidenceLevel = XmlHelper.loadItem(parser, "confidenceLevel");
            }


            eventType = parser.next();
        }

        // Returns null when none of the five tags was found. A score of 0 with no other field also
        // counts as not found.
        if (confidenceLevel != null || valueRangeHigh != null || valueRangeLow != null || estimateValue != null || faresFSDScore != 0)

            estimate = new Estimate(faresFSDScore, estimateValue, valueRangeLow, valueRangeHigh, confidenceLevel);
        return estimate;
    }
}
