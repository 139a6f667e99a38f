/*
 * Checks the XML helpers the SOAP tasks rely on and the app's price text helpers. A request body
 * built with XmlHelper is wrapped by SoapClient's private static buildEnvelope, reached through
 * reflection, then parsed back with a namespace-aware parser to show that the request keeps its
 * schema namespace and its escaped text. A sample reply is read by local name, and EstimateParser
 * turns an AVM reply into an Estimate or into null. The price tests run under a German default
 * locale to show that formatting and parsing do not follow the device locale.
 */
package au.com.melnelin.urhome.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.webservice.SoapClient;
import au.com.melnelin.urhome.webservice.XmlHelper;
import au.com.melnelin.urhome.webservice.GetConfigAVM.Estimate;
import au.com.melnelin.urhome.webservice.GetConfigAVM.EstimateParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/** The SOAP request bodies the tasks build, the replies they read, and the app's price text. */
@RunWith(RobolectricTestRunner.class)
public class XmlAndFormatTest {
    /**
     * The schema namespace the enveloped request must carry and the reply elements use; the
     * request lookup and both sample replies depend on it.
     */
    private static final String SCH = "http://rpdata.com/bsg/schemas";

    @Test
    public void requestBodyFitsTheEnvelopeAndRepliesAreReadByLocalName() throws Exception {
        // A body as the tasks build it: soapenv:Body root, sch: request, text with XML specials.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element body = doc.createElement("soapenv:Body");
        doc.appendChild(body);
        Element request = XmlHelper.addElementToParent(doc, body, "sch:getSuggestionListRequest");
        // The value holds <, > and &, so reading the same text back after the envelope proves it
        // was escaped rather than breaking the XML.
        XmlHelper.addElementToParentWithValue(doc, request, "searchString", "12/32 Lennox <St> & Co");
        String text = XmlHelper.getStringFromDoc(doc);

        Method envelope = SoapClient.class.getDeclaredMethod("buildEnvelope", String.class);
        envelope.setAccessible(true);
        // The receiver is null because buildEnvelope is static; it takes the serialised body text
        // and returns the whole posted document as a string.
        String posted = (String) envelope.invoke(null, text);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, the getElementsByTagNameNS lookups below would match
        // nothing.
        f.setNamespaceAware(true);
        Document sent = f.newDocumentBuilder().parse(new ByteArrayInputStream(posted.getBytes(StandardCharsets.UTF_8)));
        // The "*" wildcard finds Body under whatever namespace the envelope uses, so only the
        // request's own namespace is pinned to SCH.
        Element sentBody = (Element) sent.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
        Element sentRequest = (Element) sentBody.getElementsByTagNameNS(SCH, "getSuggestionListRequest").item(0);
        assertEquals("12/32 Lennox <St> & Co", sentRequest.getElementsByTagName("searchString").item(0).getTextContent());

        String reply = "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns2:getSuggestionListResponse xmlns:ns2=\"" + SCH + "\">"
                + "<ns2:suggestions>40 Lennox St, Richmond VIC 3121</ns2:suggestions>"
                + "<ns2:suggestions>4 Lennox St &amp; Lane, Richmond VIC 3121</ns2:suggestions>"
                + "</ns2:getSuggestionListResponse></soap:Body></soap:Envelope>";
        // The reply uses the ns2 prefix rather than sch and escapes & as &amp;, so a match on the
        // local name "suggestions" returns the decoded text of each element in document order.
        assertEquals(Arrays.asList("40 Lennox St, Richmond VIC 3121", "4 Lennox St & Lane, Richmond VIC 3121"),
                XmlHelper.getArrayResponseByTagName(reply, "suggestions"));

        Estimate estimate = new EstimateParser().getEstimate("<r xmlns=\"" + SCH + "\"><propertyAVM><faresFSDScore>7</faresFSDScore>"
                + "<estimateValue>1619000</estimateValue><valueRangeLow>1506000</valueRangeLow>"
                + "<valueRangeHigh>1732000</valueRangeHigh><confidenceLevel>HIGH</confidenceLevel></propertyAVM></r>");
        assertEquals(7, estimate.mFSD);
        assertEquals(new BigDecimal("1619000"), estimate.mEstimateValue);
        // compareTo is used because BigDecimal.equals also compares scale; the middle value equals
        // the estimate value here.
        assertEquals(0, estimate.getEstimateMid().compareTo(new BigDecimal("1619000")));
        assertEquals("HIGH", estimate.mConfidenceLevel);
        // A reply with nothing known in it (a score of 0 counts as absent) is no estimate.
        assertNull(new EstimateParser().getEstimate("<r><faresFSDScore>0</faresFSDScore></r>"));
    }

    @Test
    public void priceTextRoundTripsWhateverTheDeviceLocale() {
        // The default locale is JVM-wide, so it is saved and restored in finally to keep it from
        // leaking into later tests.
        Locale before = Locale.getDefault();
        try {
            // In the German locale "." groups digits and "," marks decimals, so "$1,250,000" shows
            // that the format is fixed whatever the default.
            Locale.setDefault(Locale.GERMANY);
            String shown = AppUtils.getFormattedPrice(new BigDecimal("1250000"));
            assertEquals("$1,250,000", shown);
            assertEquals(0, AppUtils.getBigDecimal(shown).compareTo(new BigDecimal("1250000")));
            assertEquals("$650,000", AppUtils.getFormattedPrice(650000L));
            // Surrounding spaces and grouping commas are accepted, and the fraction .50 is kept.
            assertEquals(0, AppUtils.getBigDecimal(" 650,000.50 ").compareTo(new BigDecimal("650000.50")));
            // Empty, non-numeric and null input all give ZERO instead of throwing; equals here
            // also requires a scale of 0.
            assertEquals(BigDecimal.ZERO, AppUtils.getBigDecimal(""));
            assertEquals(BigDecimal.ZERO, AppUtils.getBigDecimal("abc"));
            assertEquals(BigDecimal.ZERO, AppUtils.getBigDecimal(null));
        } finally {
            Locale.setDefault(before);
        }
    }
}
