/*
 * Fetches a property's photos in the background. getResult builds a SOAP body with the property id
 * and starts the task. doInBackground posts that body to the search service off the main thread.
 * onPostExecute, back on the main thread, parses the reply with PhotoParser and passes the list
 * and id to the listener. The raw reply travels between the two phases in the response field, not
 * as the AsyncTask result, which is always null.
 */
package au.com.melnelin.urhome.webservice.photo;

import android.os.AsyncTask;

import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.webservice.SoapClient;
import au.com.melnelin.urhome.webservice.XmlHelper;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the photos of a property from the server.
 */
public class PhotosTask extends AsyncTask<String, String, String> {

    private PhotosListener listener;
    String response = null;
    /**
     * Captured while building the request so the listener is told which property the photos belong
     * to.
     */
    private String propertyId;

    public interface PhotosListener {
        public void onGetPhotosTaskCompleted(ArrayList<PropertyPhoto> photos, String propertyId);
    }

    public PhotosTask(PhotosListener listener) {
        this.listener = listener;
    }

    /**
     * AsyncTask allows one execute per instance, so each fetch needs a new PhotosTask; a second
     * call throws IllegalStateException.
     */
    public AsyncTask getResult(PhotoRequest request) {
        return execute(buildRequest(request));
    }

    private String buildRequest(PhotoRequest request) {
        String soapBody = null;
        DocumentBuilder docBuilder;
        try {
            // Stored before any document work, so the id is kept even when building the body
            // fails.
            propertyId = request.value;
            docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            // Prefixed names are created as plain element names with no namespace URI, so the
            // prefixes appear in the text exactly as written.
            Element elBody = doc.createElement("soapenv:Body");
            doc.appendChild(elBody);

            Element elRequest = XmlHelper.addElementToParent(doc, elBody, "sch:getPhotosRequest");

            XmlHelper.addElementToParentWithValue(doc, elRequest, "sessionToken",
                    "YOUR_SESSION_TOKEN");

            XmlHelper.addElementToParentWithValue(doc, elRequest, "propertyId", this.propertyId);

            soapBody = XmlHelper.getStringFromDoc(doc);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        // Null when the builder or transformer fails; execute then passes null on as params[0].
        return soapBody;
    }

    @Override
    protected final String doInBackground(String... params) {
        response = null;
        try {
            // Any exception leaves response null, which onPostExecute handles as a failed call.
            response = SoapClient.getResponseByXML(params[0],
                    "https://rpp.rpdata.com/bsgAU-2.0/ws/PropertySearchService");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result goes unused; onPostExecute reads the response field instead.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        PhotoParser photoParser = new PhotoParser();
        ArrayList<PropertyPhoto> photos = new ArrayList<PropertyPhoto>();
        try {
            // When the call failed or parsing throws, the listener receives an empty list.
            if (response != null) {
                photos = photoParser.getPhotos(response);
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        // The listener is called on every path, with the id set in buildRequest.
        listener.onGetPhotosTaskCompleted(photos, this.propertyId);

    }
}
