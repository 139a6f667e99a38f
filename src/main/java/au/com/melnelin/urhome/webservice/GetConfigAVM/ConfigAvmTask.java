/*
 * Runs one property valuation request as an AsyncTask and hands the parsed Estimate to a listener.
 * getResult builds the SOAP body on the calling thread and records the property id, then starts
 * the task. doInBackground posts the body through SoapClient and keeps the reply in responseXml,
 * and onPostExecute parses that reply with EstimateParser on the main thread. The reply travels in
 * the responseXml field, not in the task's result value, which is always null. Subclasses reuse
 * the request path and replace onPostExecute.
 */
package au.com.melnelin.urhome.webservice.GetConfigAVM;

import android.os.AsyncTask;

import au.com.melnelin.urhome.webservice.SoapClient;
import au.com.melnelin.urhome.webservice.XmlHelper;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigAvmTask extends AsyncTask<String, String, String> {

    protected ConfigAvmListener listener;

    /**
     * Stays null on any request error, and onPostExecute treats null as a failure.
     */
    String responseXml = null;
    protected String propertyId;

    public interface ConfigAvmListener {

        void onAvmApiFailure();

        void onGetConfigAvmTaskCompleted(Estimate estimate, String propertyId);
    }

    public ConfigAvmTask(ConfigAvmListener listener) {
        this.listener = listener;
    }

    /**
     * An AsyncTask can run only once, so each instance serves a single request; a second call
     * throws IllegalStateException.
     */
    public AsyncTask getResult(final AvmRequest avmRequest) {
        String xml = buildRequestXml(avmRequest);
        return execute(xml);
    }

    /**
     * Produces a soapenv:Body element holding getConfigAVMRequest with token, property id and AVM
     * name children. The envelope that SoapClient wraps around this body declares its prefixes. On
     * a parser or transformer error the method returns null.
     */
    private String buildRequestXml(final AvmRequest avmRequest) {
        final String envelopeTag = "soapenv:Body";
        final String headTag = "sch:getConfigAVMRequest";
        final String token = "YOUR_SESSION_TOKEN";
        final String propertyIdTag = "propertyId";
        final String customAvm = "customAVMName";

        String xml = null;
        try {
            propertyId = avmRequest.value;
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element envelope = doc.createElement(envelopeTag);
            doc.appendChild(envelope);
            Element head = XmlHelper.addElementToParent(doc, envelope, headTag);

            XmlHelper.addElementToParentWithValue(doc, head, "sessionToken", token);
            XmlHelper.addElementToParentWithValue(doc, head, propertyIdTag, propertyId);
            XmlHelper.addElementToParentWithValue(doc, head, customAvm, "CONSUMERBANDEDAVM");

            xml = XmlHelper.getStringFromDoc(doc);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return xml;
    }


    @Override
    protected final String doInBackground(String... strings) {
        responseXml = null;
        try {
            String requestXml = strings[0];
            String rpdaUrl = "https://rpp.rpdata.com/bsgAU-2.0/ws/PropertySearchService";
            // Any exception, including the IOException SoapClient throws for a status other than
            // 200, leaves responseXml null.
            responseXml = SoapClient.getResponseByXML(requestXml, rpdaUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);


        EstimateParser xmlParser = new EstimateParser();
        // The listener must be non-null here, because both branches call it; a subclass
        // constructed with a null listener has to override this method.
        if(responseXml==null)
        {
            listener.onAvmApiFailure();
        }
        else {
            try {

                // getEstimate may return null when no known fields are found. A parse error is
                // logged and reported to the listener as a failure.
                listener.onGetConfigAvmTaskCompleted(xmlParser.getEstimate(responseXml), propertyId);
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
                listener.onAvmApiFailure();
            }
        }

    }
}
