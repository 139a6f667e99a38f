package au.com.melnelin.urhome.webservice;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds SOAP request bodies with DOM and reads replies with a pull parser.
 */
public class XmlHelper {

    private static final String TAG = XmlHelper.class.getSimpleName();

    public static Element addElementToParent(Document doc, Element parent, String tag) {
        Element element = doc.createElement(tag);
        parent.appendChild(element);
        return element;
    }

    public static Element addElementToParentWithValue(Document doc, Element parent, String tag, String value) {
        Element element = addElementToParent(doc, parent, tag);
        element.appendChild(doc.createTextNode(value));
        return element;
    }

    /**
     * The document as text without an XML declaration, since SoapClient puts it inside its own
     * envelope.
     */
    public static String getStringFromDoc(Document doc) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }

    public static boolean startTagIs(XmlPullParser parser, int eventType, String tag) {
        return eventType == XmlPullParser.START_TAG && tag.equals(parser.getName());
    }

    /**
     * The text of the element whose start tag the parser is on; the parser is left on its end tag.
     */
    public static String loadItem(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, tag);
        return parser.nextText();
    }

    /**
     * The text of every element with the given local name, in document order.
     */
    public static ArrayList<String> getArrayResponseByTagName(String xml, String tag) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));

        ArrayList<String> values = new ArrayList<String>();
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (startTagIs(parser, eventType, tag)) {
                values.add(loadItem(parser, tag));
            }
            eventType = parser.next();
        }
        return values;
    }

    /**
     * Logs a service reply; null stands for a failed call.
     */
    public void read(String response) {
        Log.d(TAG, "Response: " + response);
    }
}
