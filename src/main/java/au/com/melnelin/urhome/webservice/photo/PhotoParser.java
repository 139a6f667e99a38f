/*
 * Turns the XML text of a get-photos reply into PropertyPhoto objects using a pull parser.
 * getPhotos sets up a namespace-aware parser over the string, and parsePhotos scans every event
 * for photo start tags. It hands each one to parsePhoto, which reads child elements until the
 * matching end tag. The result holds at most 25 photos in document order.
 */
package au.com.melnelin.urhome.webservice.photo;

import au.com.melnelin.urhome.db.photo.PropertyPhoto;
import au.com.melnelin.urhome.utils.AppUtils;
import au.com.melnelin.urhome.webservice.XmlHelper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PhotoParser {

    /**
     * Parses the server response for getPhotos.
     *
     * @param inputString The server response string.
     * @return ArrayList<PropertyPhoto> Parsed results
     * @throws XmlPullParserException Parsing Error
     * @throws IOException Parsing Error
     */
    public ArrayList<PropertyPhoto> getPhotos(String inputString) throws XmlPullParserException,
            IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();

        parser.setInput(new StringReader(inputString));
        return parsePhotos(parser);
    }

    private ArrayList<PropertyPhoto> parsePhotos(XmlPullParser parser)
            throws XmlPullParserException, IOException {

        // Cap on returned photos: with 30 photo elements, the first 25 are parsed and the last 5
        // are only scanned past.
        int maxPhotos = 25;

        ArrayList<PropertyPhoto> photos = new ArrayList<>();
        // next() moves off START_DOCUMENT; an empty document or one with no photo tags gives an
        // empty list, not null.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (XmlHelper.startTagIs(parser, eventType, "photo")) {
                // When the cap is reached, later photo elements are not consumed as a unit. The
                // loop just steps through their children, and those children match nothing here
                // because only photo tags are tested.
                if (photos.size() < maxPhotos) {
                    PropertyPhoto photo = parsePhoto(parser, "photo");
                    photos.add(photo);
                }
            }
            eventType = parser.next();
        }
        return photos;
    }

    private PropertyPhoto parsePhoto(XmlPullParser parser, String tag) throws XmlPullParserException,
            IOException {
        String fileTypeValue = null;
        String imageResolutionValue = null;
        String largeImageDisplayURLValue = null;
        Date scanDate = null;

        // Run only when the parser is on the named start tag; otherwise a photo with every field
        // null is returned.
        if (parser.getEventType() == XmlPullParser.START_TAG
                && tag.compareTo(parser.getName()) == 0) {

            int eventType = parser.next();

            // Stops at the end tag with the same name. parsePhoto therefore consumes the whole
            // element, and the outer loop resumes after it.
            while (!(eventType == XmlPullParser.END_TAG
                    && tag.compareTo(parser.getName()) == 0)) {
                // If a child element repeats, the later value overwrites the earlier one.
                if (XmlHelper.startTagIs(parser, eventType, "fileType")) {
                    fileTypeValue = XmlHelper.loadItem(parser, "fileType");
                }
                if (XmlHelper.startTagIs(parser, eventType, "imageResolution")) {
                    imageResolutionValue = XmlHelper.loadItem(parser, "imageResolution");
                }
                if (XmlHelper.startTagIs(parser, eventType, "largeImageDisplayURL")) {
                    largeImageDisplayURLValue = XmlHelper.loadItem(parser, "largeImageDisplayURL");
                }
                if (XmlHelper.startTagIs(parser, eventType, "scanDate")) {
                    // Whatever value AppUtils produces from the text becomes the scan date.
                    scanDate = AppUtils.getDateFromXMLString(XmlHelper.loadItem(parser, "scanDate"));
                }
                eventType = parser.next();
            }

        }
        // Children that are absent are passed as null.
        return new PropertyPhoto(fileTypeValue, imageResolutionValue, largeImageDisplayURLValue, scanDate);
    }



}
