/*
 * Sends one SOAP lookup that turns a search string and category into a list of property ids, then
 * hands the list to a Listener. sendRequest stores the category, builds the request body on the
 * calling thread and starts the task. doInBackground posts the body and keeps the raw reply in the
 * response field. onPostExecute parses that field and calls the listener with the list and the
 * stored category. An AsyncTask can be executed only once, so each lookup needs a new task.
 */
package au.com.melnelin.urhome.webservice.propertyid;

import android.os.AsyncTask;

import au.com.melnelin.urhome.webservice.SearchType;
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

public class PropertyIdTask extends AsyncTask<String, String, String> {
  /**
   * Set by sendRequest before execute and read in onPostExecute, so the listener gets back the
   * category of this task's own request.
   */
  SearchType category;

  public interface Listener {
    public void onGetPropertyIdListFromSuggestionTaskCompleted(ArrayList<String> requestedList, SearchType category);
  }

  private Listener listener;
  String response = null;

  public PropertyIdTask(Listener listener) {
    this.listener = listener;
  }

  /**
   * request.category must be non-null, because buildRequest calls getCode on it and catches only
   * parser-configuration and transformer exceptions.
   */
  public AsyncTask sendRequest(PropertyIdRequest request) {
    category = request.category;
    return this.execute(buildRequest(request.searchString, request.category));
  }

  private String buildRequest(String address, SearchType category) {
    // Stays null if building or serialising the document fails, and that null is then passed to
    // execute unchanged.
    String xmlRequest = null;
    try {
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      Document doc = docBuilder.newDocument();
      Element rootElement = doc.createElement("soapenv:Body");
      doc.appendChild(rootElement);

      Element request = XmlHelper.addElementToParent(doc, rootElement,
          "sch:getPropertyIdListFromSuggestionRequest");
      XmlHelper.addElementToParentWithValue(doc, request, "sessionToken",
          "YOUR_SESSION_TOKEN");

      XmlHelper.addElementToParentWithValue(doc, request, "searchString", address);
      XmlHelper.addElementToParentWithValue(doc, request, "searchCategory", category.getCode());

      xmlRequest = XmlHelper.getStringFromDoc(doc);
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    }

    return xmlRequest;
  }

  @Override
  protected final String doInBackground(String... request) {
    // The reply is kept in the field rather than returned, so onPostExecute reads this.response
    // and its result argument is always null; any exception from the call leaves the field null.
    response = null;
    try {
      response = SoapClient.getResponseByXML(request[0],
          "https://rpp.rpdata.com/bsgAU-2.0/ws/PropertyService");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    XmlHelper xmlHelper = new XmlHelper();
    ArrayList<String> response = new ArrayList<String>();

    PropertyIdResponseParser parser = new PropertyIdResponseParser();
    try {
      xmlHelper.read(this.response);
      response = parser.parseResponse(this.response);
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // A failed call or an empty body makes the parser return null; like the empty list left by a
    // parse exception, it is delivered as an empty list, which the caller takes as a failure.
    listener.onGetPropertyIdListFromSuggestionTaskCompleted(response != null ? response : new ArrayList<String>(), category);
  }
}
