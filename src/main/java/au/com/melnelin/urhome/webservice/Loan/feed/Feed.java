package au.com.melnelin.urhome.webservice.Loan.feed;

import java.util.ArrayList;

/**
 * The whole feed JSON: {"components":[{"fileData":[...]}]}, read by Gson.
 */
public class Feed {

    ArrayList<Component> components;

    public ArrayList<Component> getComponents() {
        return components;
    }
}
