/*
 * Fetches suggestions for a search string within one category and hands them to a Listener.
 * sendRequest records the category, builds the request body on the calling thread and executes the
 * task. doInBackground posts the body and keeps the raw reply in the response field. onPostExecute
 * parses the suggestions elements and passes the list and the recorded category to the listener.
 * One instance runs one request, since an AsyncTask can be executed only once.
 */
package au.com.melnelin.urhome.webservice.suggestion;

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

public class SuggestionTask extends AsyncTask<String, String, String> {

  public interface Listener {
    public void getSuggestionListTaskCompleted(ArrayList<Suggestion> requestedList, SearchType category);
  }

  private Listener listener;
  String response = null;
  /**
   * Set by sendRequest and read on completion, so the callback carries this request's own
   * category.
   */
  SearchType category;

  public SuggestionTask(Listener listener) {
    this.listener = listener;
  }

  /**
   * request.category must be non-null, since buildRequest calls getCode on it and catches only
   * parser-configuration and transformer exceptions.
   */
  public AsyncTask sendRequest(SuggestionRequest request) {
    category = request.category;
    return this.execute(buildRequest(request.searchString, request.maxSuggestionResults,
        request.category));
  }

  private String buildRequest(String searchString, String maxSuggestionResults, SearchType category) {
    String xmlRequest = null;

    try {
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      Document doc = docBuilder.newDocument();
      Element rootElement = doc.createElement("soapenv:Body");
      doc.appendChild(rootElement);

      Element request = XmlHelper.addElementToParent(doc, rootElement,
          "sch:getSuggestionListRequest");
      XmlHelper.addElementToParentWithValue(doc, request, "sessionToken",
          "YOUR_SESSION_TOKEN");

      XmlHelper.addElementToParentWithValue(doc, request, "searchString", searchString);
      // maxSuggestionResults is written as given, with no check that it is numeric.
      XmlHelper.addElementToParentWithValue(doc, request, "maxSuggestionResults",
          maxSuggestionResults);
      XmlHelper.addElementToParentWithValue(doc, request, "searchCategories", category.getCode());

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
    // Reset and filled here, then read by onPostExecute; this method always returns null, so the
    // result argument there is never used.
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
    // This local list shadows the response field, which still holds the raw reply used below.
    ArrayList<Suggestion> response = new ArrayList<Suggestion>();

    SuggestionResponseParser parser = new SuggestionResponseParser();
    try {
      xmlHelper.read(this.response);
      // Unlike in PropertyIdTask, no null check follows: whatever SuggestionResponseParser returns
      // reaches the listener unchanged.
      response = parser.parseResponse(this.response, "suggestions", category);
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Like PropertyIdTask, this is called even on failure. After a parse exception the list is
    // the empty one created above.
    listener.getSuggestionListTaskCompleted(response, category);
  }
}
