/*
 * Hands out one shared static map, which every getParams call clears and refills with the same
 * three string pairs in insertion order, so caller edits last only until the next call.
 */
package au.com.melnelin.urhome.webservice.Loan;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    public static Map<String, String> params;

    static {
        params = new LinkedHashMap<String, String>();
    }

    public static Map<String, String> getParams() {
        loadDefaults();
        return params;
    }

    private static void loadDefaults() {
        params.clear();
        params.put("tidy", "true");
        params.put("serialize", "true");
        params.put("ignoreproperties", "sling:resourceType");
    }
}
