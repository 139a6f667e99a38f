/*
 * Wraps a numeric id as its decimal text, so 42 becomes "42".
 */
package au.com.melnelin.urhome.webservice.photo;

public class PhotoRequest {

    public String value;

    public PhotoRequest(int value) {
        this.value = String.valueOf(value);
    }
}
