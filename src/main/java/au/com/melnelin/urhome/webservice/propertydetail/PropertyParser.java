/*
 * Turns the XML text returned by the property details service into a single Property object using
 * a pull parser. getPropertyDetails builds the parser and hands it to readProperty, which skips
 * ahead to the first property element. readPropertyElement then walks that element's children and
 * passes each known section to a dedicated reader. Each reader expects the parser to sit on its
 * own start tag, advances up to the matching end tag, and returns plain values (arrays, strings or
 * small objects) that readPropertyElement assembles. All readers share one parser cursor, so the
 * caller's next parser.next() resumes just after the section a reader consumed.
 */
package au.com.melnelin.urhome.webservice.propertydetail;

import au.com.melnelin.urhome.db.address.PropertyAddress;
import au.com.melnelin.urhome.db.agent.PropertyAgent;
import au.com.melnelin.urhome.db.property.Property;
import au.com.melnelin.urhome.db.property.PropertyDefaultPhoto;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.webservice.PropertyType;
import au.com.melnelin.urhome.webservice.XmlHelper;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps no fields; each getPropertyDetails call creates its own parser, so one instance can be
 * reused for successive documents.
 */
public class PropertyParser {
	/*
	 * Used for parsing of a xml from property details service
	 */
	public Property getPropertyDetails(String xmlStr) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespace awareness on, getName returns the local name without any prefix, which is
		// what every tag comparison below relies on.
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();      
		parser.setInput(new StringReader(xmlStr ));      
		return readProperty(parser);
	}
		
	/**************************** private methods **********************************************/
	
	private Property readProperty(XmlPullParser parser) throws XmlPullParserException, IOException {
	  	Property property = null;
		
		// The first next() moves past START_DOCUMENT; scanning stops at the first property start
		// tag, so any later property elements are ignored and the result is null when none exists.
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (XmlHelper.startTagIs(parser, event, "property")) {
				property = readPropertyElement(parser, "property");
				break;
			}
			event = parser.next();
		}
        
        return property;
    }
	
	/**
	 * Collects every field of a Property from the children of the element named by tag, keeping
	 * defaults (0, null, zeroed arrays) for sections that never appear.
	 */
	private Property readPropertyElement(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        int propertyId = 0;
		PropertyType propertyType = null;
		String reaId = "";
		// Five slots filled by readAttributes in the order bedrooms, bathrooms, car spaces, land
		// area, floor area, and passed to the Property constructor in that same order.
		int[] attributes = new int[5];
		double[] coords = new double[2];
		PropertyDefaultPhoto defaultPhoto = null;
	    BigDecimal listingPrice = null;
	    int daysListed = 0;
	    String listingType = null;
	    String priceDescription = null;
	    Date lastSoldDate = null;
	    BigDecimal lastSoldPrice = null;
	    PropertyAddress address = null;
	    ArrayList<PropertyAgent> agents = new ArrayList<PropertyAgent>();
	    
	    // Guard shared by all readers: if the parser is not on the expected start tag, nothing is
	    // consumed and a Property built from the defaults is returned.
	    if (parser.getEventType() != XmlPullParser.START_TAG || tag.compareTo(parser.getName()) != 0) {
	        return new Property(propertyId, propertyType, attributes[0], attributes[1], attributes[2],
	            attributes[3], attributes[4], coords[0], coords[1], defaultPhoto, 
	            listingPrice, daysListed, listingType, lastSoldDate, lastSoldPrice, priceDescription, address, 
	            agents, reaId);
	    }
	    Date listingDate = null;
	    // Stays 0 until the first listingList has been read. It switches later listingList
	    // elements to agent-only handling.
	    int firstListingFlag = 0;
        
	    int event = parser.next();
	    // Loops until the closing tag of this element; section readers leave the parser on their
	    // own end tag, so the next() at the bottom steps past it.
	    while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
			    	
	    	if (XmlHelper.startTagIs(parser, event, "propertyId")){
				propertyId = Integer.valueOf(XmlHelper.loadItem(parser, "propertyId")); 
			}
			if (XmlHelper.startTagIs(parser, event, "propertyAddress")) {
				address = readAddress(parser, "propertyAddress");
			}
			if (XmlHelper.startTagIs(parser, event, "propertyAttributes")) {
				attributes = readAttributes(parser, "propertyAttributes");
			}
			if (XmlHelper.startTagIs(parser, event, "propertyCoords")) {
				coords = readCoords(parser, "propertyCoords");
			}
			if (XmlHelper.startTagIs(parser, event, "propertyDefaultPhoto")) {
				defaultPhoto = readDefaultPhoto(parser, "propertyDefaultPhoto");
			}
			if (XmlHelper.startTagIs(parser, event, "propertyDescriptors")) {
				// Enum valueOf is case-sensitive, hence the upper-casing; a category name with no
				// matching constant throws IllegalArgumentException.
				propertyType = PropertyType.valueOf(readCategory(parser, "propertyDescriptors").toUpperCase());
			}
			if (XmlHelper.startTagIs(parser, event, "reaAttribtes")) {
				// reaId keeps its initial value when no reaAttribtes element appears, but becomes
				// null if that element has no reaId child.
				reaId = readReaId(parser, "reaAttribtes");
			}
			if (XmlHelper.startTagIs(parser, event, "listingList")) {
				// Only the first listingList supplies price, days listed, type and description,
				// and its date becomes the reference date for the agents of later listings.
				if (firstListingFlag == 0) {
					String[] listing = readListing(parser, "listingList");
					
					listingDate = AppUtils.getDateFromXMLString(listing[0]);
		 		    // A missing price becomes "0", so listingPrice is 0.0 rather than null; for
		 		    // example "450000" is parsed as a double and becomes BigDecimal 450000.0.
		 		    listingPrice = BigDecimal.valueOf(Double.valueOf(listing[1] != null ? listing[1] : "0"));
		 		    daysListed = Integer.valueOf(listing[2]);
		 		    listingType = listing[3];
		 		    priceDescription = listing[4];
					// Indices 5 to 8 of the readListing array are agency name, agency phone, agent
					// name and agent phone, in the order the PropertyAgent constructor takes them.
					agents.add(new PropertyAgent(listing[5], listing[6], listing[7], listing[8]));
					firstListingFlag = 1;
				}
				else {
				    // readAgent returns null unless this listing's date equals listingDate, so
				    // only agents from listings dated the same day as the first one are added.
				    PropertyAgent agent = readAgent(parser, "listingList", listingDate);
					if (agent != null)
						agents.add(agent);
				}
			}
			if (XmlHelper.startTagIs(parser, event, "salesHistoryList")) {
				String[] salesHistory = readSalesHistory(parser, "salesHistoryList");
				Date historyDate = AppUtils.getDateFromXMLString(salesHistory[0]);
				
				// Date.compareTo returns 1 when historyDate is later, so the newest transfer wins
				// whatever the element order; entries dated 2010 at 500000 and 2015 at 700000
				// leave lastSoldPrice at 700000.0.
				if ((lastSoldDate == null) || (historyDate.compareTo(lastSoldDate) == 1)) {
				    // As with the listing price, a missing transfer price is recorded as 0.0.
				    lastSoldPrice = BigDecimal.valueOf(Double.valueOf(salesHistory[1] != null ? salesHistory[1] : "0"));
				    lastSoldDate = historyDate;
				}
			}
			
			event = parser.next();
	    }
		
		return new Property(propertyId, propertyType, attributes[0], attributes[1], attributes[2],
			attributes[3], attributes[4], coords[0], coords[1], defaultPhoto, 
			listingPrice, daysListed, listingType, lastSoldDate, lastSoldPrice, priceDescription, address, 
			agents, reaId);
	}
	
	/**
	 * Each child value is parsed with Integer.valueOf; missing children stay 0.
	 */
	private int[] readAttributes(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		int numBeds = 0;
		int numBath = 0;
		int carSpaces = 0;
		int landArea = 0;
		int floorArea = 0;

		if (parser.getEventType() != XmlPullParser.START_TAG || tag.compareTo(parser.getName()) != 0) {
	        return new int[]{numBeds, numBath, carSpaces, landArea, floorArea};
	    }
	    
	    int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
		    if (XmlHelper.startTagIs(parser, event, "bedrooms")) {
		    	numBeds = Integer.valueOf(XmlHelper.loadItem(parser, "bedrooms"));
		    }
		    if (XmlHelper.startTagIs(parser, event, "bathrooms")) {
		    	numBath = Integer.valueOf(XmlHelper.loadItem(parser, "bathrooms"));
		    }
		    if (XmlHelper.startTagIs(parser, event, "carSpaces")) {
		    	carSpaces = Integer.valueOf(XmlHelper.loadItem(parser, "carSpaces"));
		    }
		    if (XmlHelper.startTagIs(parser, event, "landArea")) {
		    	landArea = Integer.valueOf(XmlHelper.loadItem(parser, "landArea"));
		    }
		    if (XmlHelper.startTagIs(parser, event, "floorArea")) {
		    	floorArea = Integer.valueOf(XmlHelper.loadItem(parser, "floorArea"));
		    }
		    
		    event = parser.next();
		}
		// Order matters: readPropertyElement reads these positions by index.
		return new int[]{numBeds, numBath, carSpaces, landArea, floorArea};
	}
	
	/**
	 * Boxed Doubles let the method tell a missing coordinate apart from a real 0.
	 */
	private double[] readCoords(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		Double latitude = null;
		Double longitude = null;

		if (parser.getEventType() != XmlPullParser.START_TAG || tag.compareTo(parser.getName()) != 0) {
	        return new double[]{0,0};
	    }
	    
	    int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
		    if (XmlHelper.startTagIs(parser, event, "latitude")) {
		    	latitude = Double.valueOf(XmlHelper.loadItem(parser, "latitude"));
		    }
		    if (XmlHelper.startTagIs(parser, event, "longitude")) {
		    	longitude = Double.valueOf(XmlHelper.loadItem(parser, "longitude"));
		    }
		    
		    event = parser.next();
		}
		// Both coordinates are needed; with a latitude but no longitude the result is {0, 0}, the
		// same as when the section is absent.
		if ((latitude != null) && (longitude != null))
			return new double[]{latitude.doubleValue(), longitude.doubleValue()};
		
		return new double[]{0,0};  
	}
	
	/**
	 * Uses else-if because a single event can match at most one child tag. Note the constructor
	 * takes scanDate, mediumURL, largeURL, not the declaration order.
	 */
	private PropertyDefaultPhoto readDefaultPhoto(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		String largeURL = null;
		String mediumURL = null;
		Date scanDate = null;

		if (parser.getEventType() != XmlPullParser.START_TAG || tag.compareTo(parser.getName()) != 0) {
	        return new PropertyDefaultPhoto(scanDate, mediumURL, largeURL);
	    }
	    
	    int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
		    if (XmlHelper.startTagIs(parser, event, "largeURL")) {
		    	largeURL = XmlHelper.loadItem(parser, "largeURL");
		    }
		    else if (XmlHelper.startTagIs(parser, event, "mediumURL")) {
		        mediumURL = XmlHelper.loadItem(parser, "mediumURL");
		    }
		    else if (XmlHelper.startTagIs(parser, event, "scanDate")) {
		        scanDate = AppUtils.getDateFromXMLString(XmlHelper.loadItem(parser, "scanDate"));
		    }
		    
		    event = parser.next();
		}
		return new PropertyDefaultPhoto(scanDate, mediumURL, largeURL);
	}
	
	/**
	 * Returns the last categoryTypeName found inside the element, or null when there is none or
	 * the parser is not on the expected tag.
	 */
	private String readCategory(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		String word = null;

		if (parser.getEventType() != XmlPullParser.START_TAG || tag.compareTo(parser.getName()) != 0) {
	        return word;
	    }
	    
	    int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
		    if (XmlHelper.startTagIs(parser, event, "categoryTypeName")) {
		    	word = XmlHelper.loadItem(parser, "categoryTypeName");
		    }
		    
		    event = parser.next();
		}
		return word;
	}
	
	/**
	 * Same pattern as readCategory, picking the reaId child instead.
	 */
	private String readReaId(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		String word = null;

		if (parser.getEventType() != XmlPullParser.START_TAG || tag.compareTo(parser.getName()) != 0) {
	        return word;
	    }
	    
	    int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
		    if (XmlHelper.startTagIs(parser, event, "reaId")) {
		    	word = XmlHelper.loadItem(parser, "reaId");
		    }
		    
		    event = parser.next();
		}
		return word;
	}
	
	/**
	 * Returns nine raw strings in a fixed order: list date, price, days listed, listing type,
	 * price description, agency name, agency phone, agent name, agent phone. Callers convert them
	 * and rely on these positions.
	 */
	private String[] readListing(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		String latestListDate = null;
		String latestListedPrice = null;
		String daysListed = null;
		String listingTypeDescription = null;
		String latestListedPriceDescription = null;
		String agencyName = null;
		String agencyPhone = null;
		String agentName = null;
		String agentPhone = null;

		if (parser.getEventType() != XmlPullParser.START_TAG || tag.compareTo(parser.getName()) != 0) {
	        return new String[]{ latestListDate, latestListedPrice, daysListed,
	        	    listingTypeDescription, latestListedPriceDescription, agencyName,
	        	    agencyPhone, agentName, agentPhone };
	    }
	    
	    int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
		    if (XmlHelper.startTagIs(parser, event, "latestListDate")) {
		    	latestListDate = XmlHelper.loadItem(parser, "latestListDate");
		    }
		    if (XmlHelper.startTagIs(parser, event, "latestListedPrice")) {
		    	latestListedPrice = XmlHelper.loadItem(parser, "latestListedPrice");
		    }
		    if (XmlHelper.startTagIs(parser, event, "daysListed")) {
		    	daysListed = XmlHelper.loadItem(parser, "daysListed");
		    }
		    if (XmlHelper.startTagIs(parser, event, "listingTypeDescription")) {
		    	listingTypeDescription = XmlHelper.loadItem(parser, "listingTypeDescription");
		    }
		    if (XmlHelper.startTagIs(parser, event, "latestListedPriceDescription")) {
		    	latestListedPriceDescription = XmlHelper.loadItem(parser, "latestListedPriceDescription");
		    }
		    if (XmlHelper.startTagIs(parser, event, "agencyName")) {
		    	agencyName = XmlHelper.loadItem(parser, "agencyName");
		    }
		    if (XmlHelper.startTagIs(parser, event, "agencyPhone")) {
		    	agencyPhone = XmlHelper.loadItem(parser, "agencyPhone");
		    }
		    if (XmlHelper.startTagIs(parser, event, "agentName")) {
		    	agentName = XmlHelper.loadItem(parser, "agentName");
		    }
		    if (XmlHelper.startTagIs(parser, event, "agentPhone")) {
		    	agentPhone = XmlHelper.loadItem(parser, "agentPhone");
		    }
		    
		    event = parser.next();
		}
		return new String[]{ latestListDate, latestListedPrice, daysListed,
			    listingTypeDescription, latestListedPriceDescription, agencyName,
			    agencyPhone, agentName, agentPhone };
	}
	
	/**
	 * Reads a later listingList for its agency and agent only, using its latestListDate to decide
	 * whether the agent belongs with the first listing.
	 */
	private PropertyAgent readAgent(XmlPullParser parser, String tag, Date listingDate) throws XmlPullParserException, IOException {
		String agencyName = null;
		String agencyPhone = null;
		String agentName = null;
		String agentPhone = null;
		Date latestListDate = null;

	    PropertyAgent agent = null;
	    
		// On a mismatch, the loop is skipped and all fields stay null. No agent is then returned,
		// since latestListDate stays null.
		if (parser.getEventType() == XmlPullParser.START_TAG && tag.compareTo(parser.getName()) == 0) {
		    int event = parser.next();
			while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
			    if (XmlHelper.startTagIs(parser, event, "latestListDate")) {
			        // The date is converted here, unlike in readListing, so it can be compared
			        // directly with the first listing's date.
			        latestListDate = AppUtils.getDateFromXMLString(XmlHelper.loadItem(parser, "latestListDate"));
			    }
			    if (XmlHelper.startTagIs(parser, event, "agencyName")) {
			    	agencyName = XmlHelper.loadItem(parser, "agencyName");
			    }
			    if (XmlHelper.startTagIs(parser, event, "agencyPhone")) {
			    	agencyPhone = XmlHelper.loadItem(parser, "agencyPhone");
			    }
			    if (XmlHelper.startTagIs(parser, event, "agentName")) {
			    	agentName = XmlHelper.loadItem(parser, "agentName");
			    }
			    if (XmlHelper.startTagIs(parser, event, "agentPhone")) {
			    	agentPhone = XmlHelper.loadItem(parser, "agentPhone");
			    }
			    
			    event = parser.next();
			}
		}
		
		// Only agents of listings made on the first listing's date are kept
		if (listingDate != null && latestListDate != null && listingDate.compareTo(latestListDate) == 0)
		    agent = new PropertyAgent(agencyName, agencyPhone, agentName, agentPhone);
		
		return agent;
	}
	
	/**
	 * Returns {transferDate, transferPrice} as raw strings; readPropertyElement parses the date
	 * and price.
	 */
	private String[] readSalesHistory(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		String transferDate = null;
		String transferPrice = null;

		if (parser.getEventType() != XmlPullParser.START_TAG || tag.compareTo(parser.getName()) != 0) {
	        return new String[]{ transferDate, transferPrice };
	    }
	    
	    int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
		    if (XmlHelper.startTagIs(parser, event, "transferDate")) {
		    	transferDate = XmlHelper.loadItem(parser, "transferDate");
		    }
		    
		    if (XmlHelper.startTagIs(parser, event, "transferPrice")) {
		    	transferPrice = XmlHelper.loadItem(parser, "transferPrice");
		    }
		    
		    event = parser.next();
		}
		return new String[]{ transferDate, transferPrice };
	}
	
	/**
	 * Unlike the other readers there is no early return: on a tag mismatch the loop is skipped and
	 * construction still runs with the null fields.
	 */
	private PropertyAddress readAddress(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		String localityName = null;
		String postCode = null;
		String stateCode = null;
		String streetExtension = null;
		String streetName = null;
		String streetDesignator = null;
		String unitDesignator = null;

		if (parser.getEventType() == XmlPullParser.START_TAG && tag.compareTo(parser.getName()) == 0) {
		    int event = parser.next();
			while (!(event == XmlPullParser.END_TAG && tag.compareTo(parser.getName()) == 0)) {
			    if (XmlHelper.startTagIs(parser, event, "localityName")) {
			    	localityName = XmlHelper.loadItem(parser, "localityName");
			    }
			    else if (XmlHelper.startTagIs(parser, event, "postCode")) {
			    	postCode = XmlHelper.loadItem(parser, "postCode");
			    }
			    else if (XmlHelper.startTagIs(parser, event, "stateCode")) {
			    	stateCode = XmlHelper.loadItem(parser, "stateCode");
			    }
			    else if (XmlHelper.startTagIs(parser, event, "streetExtension")) {
			    	streetExtension = XmlHelper.loadItem(parser, "streetExtension");
			    }
			    else if (XmlHelper.startTagIs(parser, event, "streetName")) {
			    	streetName = XmlHelper.loadItem(parser, "streetName");
			    }
			    else if (XmlHelper.startTagIs(parser, event, "streetDesignator")) {
			    	streetDesignator = XmlHelper.loadItem(parser, "streetDesignator");
			    }
			    else if (XmlHelper.startTagIs(parser, event, "unitDesignator")) {
			    	unitDesignator = XmlHelper.loadItem(parser, "unitDesignator");
			    }
			    
			    event = parser.next();
			}
		}
		// Array order is locality, postcode, state code (upper-cased), street extension, street
		// name, street designator, unit designator, which PropertyAddress receives positionally.
		return new PropertyAddress(new String[]{ localityName, postCode, stateCode.toUpperCase(),
	            streetExtension, streetName, streetDesignator, unitDesignator });
	}
}
