/*
 * Carries one property identifier as text; the int constructor converts its argument with
 * String.valueOf.
 */
package au.com.melnelin.urhome.webservice.GetConfigAVM;

public class AvmRequest {
    public String value;

    public AvmRequest(String value) {
        this.value = value;
    }

    public AvmRequest(int value) {
        this.value = String.valueOf(value);
    }
}
