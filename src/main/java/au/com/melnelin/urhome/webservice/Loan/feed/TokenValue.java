package au.com.melnelin.urhome.webservice.Loan.feed;

/**
 * One {"name":..,"value":..} pair of a FileData entry, read by Gson.
 */
public class TokenValue {

    String name;
    String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
