/*
 * Base asynchronous property search. getResult builds a SOAP body from a PropertySearchRequest on
 * the calling thread, doInBackground posts it and stores the raw reply in the response field, and
 * onPostExecute parses that field into Property objects for the listener. Subclasses in this
 * package override onPostExecute and read the same field to report through the other Listener
 * callbacks. doInBackground is final, so every subclass shares the same network step and reply
 * field. An AsyncTask can be executed only once, so each search needs a new task.
 */
package au.com.melnelin.urhome.webservice.propertysearch;

import android.os.AsyncTask;

import au.com.melnelin.urhome.R;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.webservice.PropertyType;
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

public class PropertySearchTask extends AsyncTask<String, String, String> {

  /**
   * This class calls only onPropertySearchTaskCompleted and onFailure; the subclasses send the
   * notification and by-category callbacks.
   */
  public interface Listener {
    void onPropertySearchTaskCompleted(ArrayList<Property> propertyList, String response);

    void onPropertySearchTaskForNotificationCompleted(Property property, String response);

    void onPropertySearchTaskByCategoryCompleted(ArrayList<Property> propertyList, SearchType searchType);

    void onFailure(int messageId);
  }

  protected Listener listener;
  /**
   * Package-private so that subclasses can read the raw reply. It is null when no reply was
   * stored, either because the call threw or because it returned null.
   */
  String response = null;

  public PropertySearchTask(Listener listener) {
    this.listener = listener;
  }

  /**
   * For a searchType other than the two constants, nothing is executed and null is returned.
   */
  public AsyncTask getResult(PropertySearchRequest request) {
    AsyncTask task = null;
    switch (request.searchType) {
      case PropertySearchRequest.SEARCH_BY_PROPERTY_IDS:
        task = this.execute(buildSearchByIdXml(request));
        break;
      case PropertySearchRequest.SEARCH_BY_CATEGORY:
        task = this.execute(buildSearchByCategoryXml(request));
        break;
    }
    return task;
  }

  private String buildSearchByIdXml(PropertySearchRequest request) {
    String xmlRequest = null;
    try {
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      Document doc = docBuilder.newDocument();
      Element rootElement = doc.createElement("soapenv:Body");
      doc.appendChild(rootElement);

      Element request0 = XmlHelper.addElementToParent(doc, rootElement,
          "sch:searchRequest");
      XmlHelper.addElementToParentWithValue(doc, request0, "sessionToken",
          "YOUR_SESSION_TOKEN");

      // Each id becomes its own propertyIdList element under propertyIdInput, in list order; an
      // empty list leaves propertyIdInput with no children.
      Element propertyIdInput = XmlHelper.addElementToParent(doc, request0, "propertyIdInput");

      for (int i = 0; i < request.propertyIds.size(); i++) {
        XmlHelper.addElementToParentWithValue(doc, propertyIdInput, "propertyIdList", request.propertyIds.get(i));
      }

      Element searchFilters = XmlHelper.addElementToParent(doc, request0, "propertySearchFilters");
      // Adds one element per allowed value, inclusive: min 2 and max 4 bedrooms add bedrooms 2, 3
      // and 4, while a min above the max adds none.
      for (int i = request.minBedrooms; i <= request.maxBedrooms; i++) {
        XmlHelper.addElementToParentWithValue(doc, searchFilters, "bedrooms", String.valueOf(i));
      }
      for (int i = request.minBathrooms; i <= request.maxBathrooms; i++) {
        XmlHelper.addElementToParentWithValue(doc, searchFilters, "bathrooms", String.valueOf(i));
      }
      for (int i = request.minCarSpaces; i <= request.maxCarSpaces; i++) {
        XmlHelper.addElementToParentWithValue(doc, searchFilters, "carSpaces", String.valueOf(i));
      }

      // Boolean flags are sent as "1" or "0".
      XmlHelper.addElementToParentWithValue(doc, request0, "fetchPropertyOTM",
          request.fetchPropertyOTM ? "1" : "0");

      Element otmCriteria = XmlHelper.addElementToParent(doc, request0, "propertyOTMCriteria");
      XmlHelper.addElementToParentWithValue(doc, otmCriteria, "pageSize", String.valueOf(request.pageSize));
      XmlHelper.addElementToParentWithValue(doc, otmCriteria, "pageNumber", String.valueOf(request.pageNumber));
      XmlHelper.addElementToParentWithValue(doc, otmCriteria, "mappingDetailsOnly", request.mappingDetailsOnly ? "1" : "0");

      xmlRequest = XmlHelper.getStringFromDoc(doc);
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    }

    return xmlRequest;
  }

  private String buildSearchByCategoryXml(PropertySearchRequest request) {
    String xmlRequest = null;
    try {
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      Document doc = docBuilder.newDocument();
      Element rootElement = doc.createElement("soapenv:Body");
      doc.appendChild(rootElement);

      Element request0 = XmlHelper.addElementToParent(doc, rootElement,
          "sch:searchRequest");
      XmlHelper.addElementToParentWithValue(doc, request0, "sessionToken",
          "YOUR_SESSION_TOKEN");

      Element searchCriteria = XmlHelper.addElementToParent(doc, request0, "searchAreaCriteria");

      for (PropertyType propertyType : request.propertyTypes) {
        XmlHelper.addElementToParentWithValue(doc, searchCriteria, "propertyTypes", propertyType.toString());
      }

      // request.category must be non-null, since a NullPointerException here is not among the
      // caught exceptions. The element name is the category's toString in lower case, with Name
      // appended for STREET, so a toString of STREET gives streetName.
      String category = request.category.toString().toLowerCase();
      category = (request.category == SearchType.STREET) ? (category + "Name") : category;
      XmlHelper.addElementToParentWithValue(doc, searchCriteria, category, request.searchValue);

      Element searchFilters = XmlHelper.addElementToParent(doc, request0, "propertySearchFilters");
      for (int i = request.minBedrooms; i <= request.maxBedrooms; i++) {
        XmlHelper.addElementToParentWithValue(doc, searchFilters, "bedrooms", String.valueOf(i));
      }
      for (int i = request.minBathrooms; i <= request.maxBathrooms; i++) {
        XmlHelper.addElementToParentWithValue(doc, searchFilters, "bathrooms", String.valueOf(i));
      }
      for (int i = request.minCarSpaces; i <= request.maxCarSpaces; i++) {
        XmlHelper.addElementToParentWithValue(doc, searchFilters, "carSpaces", String.valueOf(i));
      }

      XmlHelper.addElementToParentWithValue(doc, request0, "fetchPropertyOTM",
          request.fetchPropertyOTM ? "1" : "0");

      Element otmCriteria = XmlHelper.addElementToParent(doc, request0, "propertyOTMCriteria");
      XmlHelper.addElementToParentWithValue(doc, otmCriteria, "pageSize", String.valueOf(request.pageSize));
      XmlHelper.addElementToParentWithValue(doc, otmCriteria, "pageNumber", String.valueOf(request.pageNumber));
      XmlHelper.addElementToParentWithValue(doc, otmCriteria, "mappingDetailsOnly", request.mappingDetailsOnly ? "1" : "0");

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
    response = null;
    try {
      response = SoapClient.getResponseByXML(request[0],
          "https://rpp.rpdata.com/bsgAU-2.0/ws/PropertySearchService");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    // This local list shadows the response field; this.response below is the raw reply string.
    ArrayList<Property> response = new ArrayList<Property>();

    PropertyParser parser = new PropertyParser();
    try {
      // A null reply ends here with onFailure only, and the completion callback is not sent.
      if(this.response == null) {
        showConnectionError();
        return;
      }

      // If parsing throws, the list stays the empty one created above, and the completion callback
      // is still sent with the raw reply.
      response = parser.getProperties(this.response);
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    listener.onPropertySearchTaskCompleted(response, this.response);
  }

  /**
   * Unlike the subclass versions, this only notifies the listener and does not cancel the task.
   */
  private void showConnectionError() {
     listener.onFailure(R.string.connection_message);
  }
}
