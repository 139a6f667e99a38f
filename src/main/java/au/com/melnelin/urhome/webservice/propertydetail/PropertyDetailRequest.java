/*
 * Holds the property id as text; the int constructor converts it, so 42 becomes "42".
 */
package au.com.melnelin.urhome.webservice.propertydetail;

public class PropertyDetailRequest {

    public String propertyId;

    public PropertyDetailRequest(String propertyId) {
        this.propertyId = propertyId;
    }

    public PropertyDetailRequest(int propertyId) {
        this.propertyId = String.valueOf(propertyId);
    }
}
