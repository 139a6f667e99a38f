/*
 * Maps four search modes to the codes "1" to "4" in declaration order; getCode returns the code.
 */
package au.com.melnelin.urhome.webservice;

public enum SearchType {
    EXACT_ADDRESS("1"), STREET("2"), SUBURB("3"), POSTCODE("4");

    private String code;

    SearchType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
