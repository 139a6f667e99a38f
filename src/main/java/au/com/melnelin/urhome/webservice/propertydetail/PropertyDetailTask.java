/*
 * Fetches a property's details in the background. getResult builds a SOAP body with the property
 * id and starts the task. doInBackground posts it to the property service and keeps the raw reply
 * in the response field. onPostExecute then reports either failure or the reply text to the
 * listener. doInBackground is final, so subclasses can change only what happens with the reply on
 * the main thread.
 */
package au.com.melnelin.urhome.webservice.propertydetail;

import android.os.AsyncTask;

import au.com.melnelin.urhome.webservice.SoapClient;
import au.com.melnelin.urhome.webservice.XmlHelper;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Gets property detail information from server.
 */
public class PropertyDetailTask extends AsyncTask<String, String, String> {

    protected PropertyDetailListener listener;
    /**
     * Protected so subclasses read the reply directly; it is written on the background thread and
     * read in onPostExecute.
     */
    protected String response = null;

    public interface PropertyDetailListener {
        public void onGetPropertyDetailTaskCompleted(String response);
        public void onFailure();
    }

    public PropertyDetailTask(PropertyDetailListener listener) {
        this.listener = listener;
    }

    /**
     * One execute per instance, as AsyncTask requires; a second call throws IllegalStateException.
     */
    public AsyncTask getResult(PropertyDetailRequest request) {
        return execute(buildRequest(request));
    }

    private String buildRequest(PropertyDetailRequest request) {
        String soapBody = null;
        DocumentBuilder docBuilder;
        try {
            docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            Element elBody = doc.createElement("soapenv:Body");
            doc.appendChild(elBody);

            Element elRequest = XmlHelper.addElementToParent(doc, elBody, "sch:getPropertyDetailRequest");

            XmlHelper.addElementToParentWithValue(doc, elRequest, "sessionToken",
                    "YOUR_SESSION_TOKEN");

            XmlHelper.addElementToParentWithValue(doc, elRequest, "propertyId", request.propertyId);

            soapBody = XmlHelper.getStringFromDoc(doc);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // Null when building the document or transforming it to text fails.
        return soapBody;
    }

    @Override
    protected final String doInBackground(String... params) {
        // Reset so only a successful call leaves a reply; any exception keeps it null.
        response = null;
        try {
            response = SoapClient.getResponseByXML(params[0],
                    "https://rpp.rpdata.com/bsgAU-2.0/ws/PropertyService");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null response from any failure calls onFailure; otherwise the unparsed reply text goes
        // to the listener.
        if (response == null) {
            listener.onFailure();
        } else {
            listener.onGetPropertyDetailTaskCompleted(response);
        }
    }
}
